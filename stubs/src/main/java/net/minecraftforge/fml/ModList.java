// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml;

import java.util.Optional;

/** The mods present: the loaded mod, minecraft, forge and those the host declared. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        // A new container each call; Forge keeps one per mod.
        return Optional.ofNullable(StandInLoader.MODS.get(modId)).map(ModContainer::new);
    }
}
