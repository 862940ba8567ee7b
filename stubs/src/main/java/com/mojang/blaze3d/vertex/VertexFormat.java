// Stand-in for Minecraft 1.20.1 (blaze3d), not the real game: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** A vertex layout, known only by identity here. */
public class VertexFormat {
    VertexFormat() {
    }

    public enum Mode { QUADS }
}
