package ru.torderel.privatearea.client.video;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Decodes one stored video frame (see {@link PawvVideo}) into a {@link NativeImage}.
 */
public final class WebPFrames {

    private WebPFrames() {}

    /** Decodes one frame's bytes. May be called on any thread. */
    public static NativeImage decode(byte[] bytes) throws IOException {
        return NativeImage.m_85058_(new ByteArrayInputStream(bytes));
    }
}
