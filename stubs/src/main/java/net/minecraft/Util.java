// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    /** getMillis: a monotonic clock in milliseconds. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** getPlatform */
    public static OS m_137581_() {
        return PLATFORM;
    }

    /** The desktop of this machine; links are not opened by the stand-in, only logged. */
    public static class OS {
        /** openUri */
        public void m_137646_(String uri) {
            System.out.println("[link] " + uri);
        }
    }
}
