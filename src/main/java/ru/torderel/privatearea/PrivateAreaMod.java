/*
 * Mod entry point run when the loader constructs the mod. It registers the common config spec and
 * the item registry, then adds two mod-bus listeners: one queues network registration during
 * common setup, the other adds the region wand to a single creative tab.
 */
package ru.torderel.privatearea;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import ru.torderel.privatearea.config.PrivateAreaConfig;
import ru.torderel.privatearea.item.ModItems;
import ru.torderel.privatearea.network.NetworkHandler;

@Mod(PrivateAreaMod.MOD_ID)
public class PrivateAreaMod {
    public static final String MOD_ID = "private_area";

    public PrivateAreaMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The config is registered as COMMON, so the same spec is loaded on both the client and
        // the server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PrivateAreaConfig.SPEC);
        ModItems.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addCreativeTabItems);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers NetworkHandler.register to the main thread after the parallel setup
        // phase, instead of running it on a setup worker thread.
        event.enqueueWork(NetworkHandler::register);
    }

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key equals CreativeModeTabs.f_256869_ gets the wand; events for every
        // other tab fall through untouched.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.REGION_WAND.get());
        }
    }
}
