// Stand-in for Minecraft 1.20.1 (blaze3d), not the real game: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image held in memory as one ARGB int per pixel; closing frees the pixels. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this(width, height, new int[width * height]);
    }

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** read: decodes image bytes (PNG and the other formats javax.imageio knows) */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: unknown or bad image data");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        return new NativeImage(w, h, image.getRGB(0, 0, w, h, null, 0, w));
    }

    /** copyFrom: copies the other image's pixels into this one (same size needed) */
    public void m_85054_(NativeImage other) {
        if (pixels == null || other.pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (other.width != width || other.height != height) {
            throw new IllegalArgumentException("Image sizes differ: " + other.width + "x" + other.height
                    + " vs " + width + "x" + height);
        }
        System.arraycopy(other.pixels, 0, pixels, 0, pixels.length);
    }

    @Override
    public void close() {
        pixels = null;
    }

    public enum Format { RGBA }
}
