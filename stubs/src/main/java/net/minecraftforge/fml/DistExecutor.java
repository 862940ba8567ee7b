// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs the supplied code when {@code dist} is the running side; here that is CLIENT. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Always CLIENT here, unlike Forge, which checks the real side.
        if (dist == StandInLoader.DIST) {
            toRun.get().run();
        }
    }
}
