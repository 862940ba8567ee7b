// Stand-in for Minecraft 1.20.1 (blaze3d), not the real game: only what the mod calls.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** drawWithShader: nothing is drawn */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
