// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

/** An event bus: listeners by event type and priority; posting honours cancellation. */
public interface IEventBus {
    /**
     * Registers the static {@link SubscribeEvent} methods of a class, or the instance ones of an
     * object; each takes one event parameter, whose type (and its subtypes) it listens to.
     */
    void register(Object target);

    /** Listens with NORMAL priority to the event type of the listener's parameter. */
    <T extends Event> void addListener(Listener<T> listener);

    /** Calls the listeners of the event's type and super types; returns whether it was cancelled. */
    boolean post(Event event);

    /**
     * A consumer whose event type can be read back from the lambda or method reference (Forge
     * reads it from a plain Consumer with typetools; this stand-in asks for a serializable one).
     */
    interface Listener<T> extends Consumer<T>, Serializable {
    }
}
