package ru.torderel.privatearea.client.video;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Streams a {@code .pawv} video into a single dynamic texture so a clip can be
 * played without holding all of its frames in memory. A background thread reads
 * and decodes frames into a small bounded queue; the render thread uploads the
 * current frame into one reusable {@link DynamicTexture} and loops the video
 * forever. Call {@link #close()} when the video is no longer shown to stop the
 * thread and free the file and texture.
 */
public final class StreamingVideoPlayer {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** How far ahead the background thread may decode (bounds transient memory). */
    private static final int BUFFER_FRAMES = 8;

    private final String resourcePath;
    private final ResourceLocation textureLoc;
    /**
     * Bounded queue: the producer blocks once 8 decoded frames wait, which caps native image
     * memory.
     */
    private final BlockingQueue<NativeImage> queue = new ArrayBlockingQueue<>(BUFFER_FRAMES);

    private PawvVideo video;
    private DynamicTexture texture;
    private Thread producer;
    private volatile boolean running;
    private boolean ready;
    private boolean firstShown;
    private int width;
    private int height;
    private int fps;
    private int frameCount;
    private long startMs;
    private int shownIdx = -1;

    public StreamingVideoPlayer(String resourcePath, ResourceLocation textureLoc) {
        this.resourcePath = resourcePath;
        this.textureLoc = textureLoc;
    }

    public void start() {
        try {
            video = PawvVideo.openFromResource(resourcePath);
        } catch (Exception ex) {
            LOGGER.error("PrivateArea: failed to open learning video {}", resourcePath, ex);
            ready = false;
            return;
        }
        width = video.width;
        height = video.height;
        // fps is clamped to at least 1 so the frame-duration division in render never divides by
        // zero.
        fps = Math.max(1, video.fps);
        frameCount = video.frameCount;
        // An empty video stays not ready and renders only the placeholder; no texture or thread is
        // created.
        if (frameCount <= 0) { ready = false; return; }

        // One reusable texture, overwritten in place with each shown frame.
        texture = new DynamicTexture(new NativeImage(NativeImage.Format.RGBA, width, height, false));
        // The texture is registered before the producer starts so render can bind it as soon as
        // ready turns true.
        Minecraft.m_91087_().m_91097_().m_118495_(textureLoc, texture);

        startMs = Util.m_137550_();
        shownIdx = -1;
        firstShown = false;
        running = true;
        producer = new Thread(this::produce, "PrivateArea-Video");
        producer.setDaemon(true);
        producer.start();
        ready = true;
        LOGGER.info("PrivateArea: learning video {} started ({} frames, {}x{} @ {} fps)",
                resourcePath, frameCount, width, height, fps);
    }

    /** Background loop: decode frames ahead into the bounded queue. */
    private void produce() {
        // Frames are produced strictly in order and wrap to 0, so the consumer can infer each
        // frame's index from its position in the queue.
        int idx = 0;
        while (running) {
            NativeImage img;
            try {
                img = WebPFrames.decode(video.readFrame(idx));
            } catch (Throwable t) {
                LOGGER.error("PrivateArea: failed to read/decode frame {} of {}", idx, resourcePath, t);
                return;
            }
            try {
                queue.put(img); // blocks while the buffer is full
            } catch (InterruptedException ex) {
                // An interrupt while waiting drops the image that was not queued, freeing its
                // native memory.
                img.close();
                return;
            }
            idx = (idx + 1) % frameCount;
        }
    }

    public void render(GuiGraphics graphics, int x, int y, int drawWidth, int drawHeight) {
        if (!ready) {
            placeholder(graphics, x, y, drawWidth, drawHeight);
            return;
        }
        // Integer division: at 30 fps a frame lasts 33 ms, so playback runs slightly fast.
        long frameDurMs = Math.max(1L, 1000L / fps);
        // Target index from wall time, e.g. 5000 ms at 33 ms per frame is frame 151, modulo
        // frameCount.
        int target = (int) (((Util.m_137550_() - startMs) / frameDurMs) % frameCount);

        int guard = 0;
        // Frames behind the target are discarded to catch up; the guard caps one call at
        // frameCount+1 polls.
        while (shownIdx != target && guard++ <= frameCount) {
            NativeImage next = queue.poll();
            if (next == null) break; // nothing decoded yet — keep showing the current frame
            int newIdx = (shownIdx + 1) % frameCount;
            // Only the frame matching the target is uploaded; skipped frames are just closed.
            if (newIdx == target) {
                texture.m_117991_().m_85054_(next);
                texture.m_117985_();
                firstShown = true;
            }
            // The texture copies pixels on upload, so every polled image is closed here, shown or
            // not.
            next.close();
            shownIdx = newIdx;
        }

        // Until one frame has been uploaded, the blank texture would show, so the placeholder is
        // drawn instead.
        if (!firstShown) {
            placeholder(graphics, x, y, drawWidth, drawHeight);
            return;
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        // The full-size texture is scaled to the draw box rather than resampled.
        graphics.m_280168_().m_85841_((float) drawWidth / width, (float) drawHeight / height, 1f);
        graphics.m_280398_(textureLoc, 0, 0, 0, 0.0F, 0.0F, width, height, width, height);
        graphics.m_280168_().m_85849_();
    }

    private static void placeholder(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, 0xFF101014);
    }

    /** Stops the decoder thread and frees the file handle and GPU texture. */
    public void close() {
        running = false;
        if (producer != null) {
            producer.interrupt();
            // The join waits at most 250 ms; the restored interrupt flag keeps the caller's
            // interruption visible.
            try { producer.join(250); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
            producer = null;
        }
        // Frames left in the queue hold native memory and are closed here, after the producer was
        // asked to stop.
        for (NativeImage n; (n = queue.poll()) != null; ) n.close();
        if (texture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(textureLoc);
            texture = null;
        }
        if (video != null) {
            video.close();
            video = null;
        }
        ready = false;
        firstShown = false;
    }
}
