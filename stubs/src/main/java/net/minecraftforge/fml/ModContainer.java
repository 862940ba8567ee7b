// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

/** A mod present in the game. */
public class ModContainer {
    private final String displayName;

    ModContainer(String displayName) {
        this.displayName = displayName;
    }

    public IModInfo getModInfo() {
        return () -> displayName;
    }
}
