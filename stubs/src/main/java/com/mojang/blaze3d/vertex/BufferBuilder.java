// Stand-in for Minecraft 1.20.1 (blaze3d), not the real game: only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Accepts vertices and drops them: nothing is drawn, the vertices are only counted. */
public class BufferBuilder {
    private long vertices;

    /** How many vertices were put in, over every batch. */
    public long vertices() {
        return vertices;
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    /** vertex */
    public BufferBuilder m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    /** uv */
    public BufferBuilder m_7421_(float u, float v) {
        return this;
    }

    /** color */
    public BufferBuilder m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        vertices++;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        return new RenderedBuffer();
    }

    /** A finished (empty) batch of vertices. */
    public static final class RenderedBuffer {
    }
}
