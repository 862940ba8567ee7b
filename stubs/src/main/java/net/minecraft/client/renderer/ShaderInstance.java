// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.renderer;

/** A shader program; there are none here. */
public class ShaderInstance {
}
