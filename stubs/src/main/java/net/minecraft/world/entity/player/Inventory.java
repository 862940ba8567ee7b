// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots, 4 armour slots and off hand. */
public class Inventory implements Container {
    /** items */
    public final List<ItemStack> f_35974_ = slots(36);
    /** armor */
    public final List<ItemStack> f_35975_ = slots(4);
    /** offhand */
    public final List<ItemStack> f_35976_ = slots(1);
    /** selected */
    public int f_35977_;
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> slots(int size) {
        return new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    public ItemStack getSelected() {
        // Minecraft returns the empty stack when selected is not a hotbar slot; this stub reads
        // any index.
        return f_35974_.get(f_35977_);
    }

    public boolean isEmpty() {
        return java.util.stream.Stream.of(f_35974_, f_35975_, f_35976_).flatMap(List::stream).allMatch(ItemStack::m_41619_);
    }

    /** Empties every slot (the player died without keeping the inventory). */
    public void clearContent() {
        Collections.fill(f_35974_, ItemStack.f_41583_);
        Collections.fill(f_35975_, ItemStack.f_41583_);
        Collections.fill(f_35976_, ItemStack.f_41583_);
    }
}
