// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Listener order on a post, HIGHEST first. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
