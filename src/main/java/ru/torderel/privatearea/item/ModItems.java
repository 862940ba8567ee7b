/*
 * Holds the mod's deferred item register for the "private_area" namespace with its single
 * "region_wand" entry; register attaches it to the mod event bus so Forge creates the item during
 * registry setup.
 */
package ru.torderel.privatearea.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "private_area");

    /**
     * The supplier runs only when the registry fires, so REGION_WAND.get() works only after that
     * point.
     */
    public static final RegistryObject<Item> REGION_WAND = ITEMS.register("region_wand",
            () -> new RegionWandItem(new Item.Properties().m_41487_(1)));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
