// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    /** Which file a config goes to: COMMON is {@code config/<modid>-common.toml}. */
    public enum Type {
        /**
         * Forge also has CLIENT and SERVER.
         */
        COMMON
    }
}
