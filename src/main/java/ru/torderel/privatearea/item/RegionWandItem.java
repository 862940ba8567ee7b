/*
 * Defines the region wand item. Using it in the air or on a block opens the main private-area
 * screen only when the level's m_5776_() is true and the code runs on a physical client. Its
 * tooltip adds two fixed lines before the default lines.
 */
package ru.torderel.privatearea.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import ru.torderel.privatearea.client.gui.PrivateAreaClientGui;

public class RegionWandItem extends Item {
    public RegionWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            // DistExecutor keeps GUI opening client-only even though the item class is common.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PrivateAreaClientGui.openMainScreen());
        }

        // The held stack is returned unchanged, and the boolean passed to m_19092_ is the same
        // m_5776_() flag that gated the screen, so the result type follows that flag.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().m_5776_()) {
            // This uses the same DistExecutor guard as the air-use path, so clicking a block opens
            // the same screen without referencing client classes on a server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PrivateAreaClientGui.openMainScreen());
        }

        return InteractionResult.m_19078_(context.m_43725_().m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both lines are added before super.m_7373_ runs, so any lines the superclass appends
        // appear after them.
        tooltip.add(Component.m_237115_("tooltip.private_area.region_wand.line1"));
        tooltip.add(Component.m_237115_("tooltip.private_area.region_wand.line2"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
