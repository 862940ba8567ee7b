// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.registries;

/** Posted by the loader on a mod's bus when the registries take entries; deferred registers fill then. */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {
}
