// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.api.distmarker;

/** The physical side; this stand-in process is a client (with its integrated server). */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
