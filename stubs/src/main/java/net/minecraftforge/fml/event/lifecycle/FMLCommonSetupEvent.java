// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

/** Posted on the mod bus after construction; the loader runs the enqueued work after the post. */
public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<Runnable> work;

    /** {@code work} receives what listeners enqueue. */
    public FMLCommonSetupEvent(List<Runnable> work) {
        this.work = work;
    }

    /**
     * Forge returns a CompletableFuture; this returns nothing.
     */
    public void enqueueWork(Runnable runnable) {
        work.add(runnable);
    }
}
