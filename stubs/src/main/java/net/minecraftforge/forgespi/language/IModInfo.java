// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.forgespi.language;

/** What the loader knows of a mod. */
public interface IModInfo {
    String getDisplayName();
}
