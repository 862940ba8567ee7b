package ru.torderel.privatearea.client.video;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A video stored as a "PAWV" container: a small header, a frame index and the
 * encoded frame data, all inside one file. Frames are read on demand with plain
 * file seeks.
 *
 * <p>Format (little-endian):
 * <pre>
 *   header : "PAWV" magic, 2 skipped bytes, width u16, height u16,
 *            fps u16, frameCount u32, 4 skipped bytes
 *   index  : frameCount entries of (offset u32, length u32), offsets from
 *            the start of the file
 *   data   : encoded frames
 * </pre>
 * {@link #readFrame(int)} returns just that frame's bytes, ready for
 * {@link WebPFrames#decode(byte[])}.
 */
public final class PawvVideo {

    /** Resource path -> a materialized temp file (see {@link #extract}). */
    private static final Map<String, Path> EXTRACTED = new ConcurrentHashMap<>();

    public final int width;
    public final int height;
    public final int fps;
    public final int frameCount;

    private final long[] frameOffset;
    private final int[] frameLength;
    private final RandomAccessFile file;

    private PawvVideo(RandomAccessFile file, int width, int height, int fps,
                      long[] frameOffset, int[] frameLength) {
        this.file = file;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frameCount = frameOffset.length;
        this.frameOffset = frameOffset;
        this.frameLength = frameLength;
    }

    /**
     * Opens a {@code .pawv} video. The classpath resource is first copied
     * to a temp file because {@link RandomAccessFile} can only open a real file
     * path. Caches the extracted file so re-opens are cheap.
     */
    public static PawvVideo openFromResource(String resourcePath) throws IOException {
        // The cache is filled once per path for the life of the process; a failed extract returns
        // null, which is not stored, so the next open retries.
        Path temp = EXTRACTED.computeIfAbsent(resourcePath, PawvVideo::extract);
        if (temp == null) {
            throw new IOException("Missing video resource: " + resourcePath);
        }
        // Each open gets its own handle on the shared temp file, so several videos can read the
        // same resource independently.
        RandomAccessFile raf = new RandomAccessFile(temp.toFile(), "r");

        // Header is 20 bytes: 4 magic, 2 skipped, three u16 fields, a u32 count and 4 skipped
        // bytes.
        byte[] head = new byte[4 + 1 + 1 + 2 + 2 + 2 + 4 + 4];
        raf.readFully(head);
        ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        byte m0 = hb.get(), m1 = hb.get(), m2 = hb.get(), m3 = hb.get();
        if (m0 != 'P' || m1 != 'A' || m2 != 'W' || m3 != 'V') {
            raf.close();
            throw new IOException("Bad PAWV magic: " + resourcePath);
        }
        hb.get(); // skipped
        hb.get(); // skipped
        // The 0xFFFF mask reads the u16 fields as unsigned, so 65535 stays 65535 instead of
        // becoming -1.
        int width = hb.getShort() & 0xFFFF;
        int height = hb.getShort() & 0xFFFF;
        int fps = hb.getShort() & 0xFFFF;
        // The count is read as a signed int; a stored value at or above 2^31 comes back negative,
        // and the allocation below then throws.
        int count = hb.getInt();
        hb.getInt(); // skipped

        // Eight bytes per index entry, e.g. 300 frames give a 2400-byte index read right after the
        // header.
        byte[] idx = new byte[count * 8];
        raf.readFully(idx);
        ByteBuffer ib = ByteBuffer.wrap(idx).order(ByteOrder.LITTLE_ENDIAN);
        long[] offsets = new long[count];
        int[] lengths = new int[count];
        for (int i = 0; i < count; i++) {
            // Offsets are masked to unsigned so files past 2 GiB still seek forward; lengths are
            // kept as signed ints.
            offsets[i] = ib.getInt() & 0xFFFFFFFFL;
            lengths[i] = ib.getInt();
        }
        return new PawvVideo(raf, width, height, fps, offsets, lengths);
    }

    /** Copies the classpath resource into a temp file; null if absent. */
    private static Path extract(String resourcePath) {
        // The path is resolved relative to this class unless it starts with '/'.
        try (InputStream in = PawvVideo.class.getResourceAsStream(resourcePath)) {
            if (in == null) return null;
            Path temp = Files.createTempFile("pa_learn_", ".pawv");
            // The temp copy is removed when the JVM exits normally, not when the video is closed,
            // since the cache may still hand it out.
            temp.toFile().deleteOnExit();
            Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
            return temp;
        } catch (IOException ex) {
            return null;
        }
    }

    /** Reads frame {@code index}'s encoded bytes. Synchronized: shared file pointer. */
    public byte[] readFrame(int index) throws IOException {
        // An index outside 0..frameCount-1 throws ArrayIndexOutOfBoundsException before the file
        // is touched.
        byte[] buf = new byte[frameLength[index]];
        // Seek and read must stay one atomic step; another thread seeking in between would read
        // the wrong frame.
        synchronized (file) {
            file.seek(frameOffset[index]);
            file.readFully(buf);
        }
        return buf;
    }

    /**
     * Close errors are swallowed; the video is unusable afterwards either way.
     */
    public void close() {
        try { file.close(); } catch (IOException ignored) {}
    }
}
