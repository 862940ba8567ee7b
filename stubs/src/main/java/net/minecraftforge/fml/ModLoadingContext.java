// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The context of the mod being loaded. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Binds the spec to {@code config/<modid>-<type>.toml} under the game directory and reads it. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String file = StandInLoader.loading + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        StandInLoader.CONFIGS.put(spec, file);
        // Read at once here; Forge loads it after construction.
        spec.bindFile(configFile(file));
    }

    // The loader binds again on a later load (a restart in another game directory).
    static Path configFile(String name) {
        return StandInLoader.gameDir.resolve("config").resolve(name);
    }
}
