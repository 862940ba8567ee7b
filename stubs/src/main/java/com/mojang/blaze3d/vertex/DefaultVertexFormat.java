// Stand-in for Minecraft 1.20.1 (blaze3d), not the real game: only what the mod calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat();
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
