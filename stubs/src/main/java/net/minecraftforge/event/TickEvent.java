// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;

/** Posted at the start and at the end of each tick. */
public abstract class TickEvent extends net.minecraftforge.eventbus.api.Event {
    /**
     * No side or type field, unlike Forge.
     */
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START,
        END
    }

    /** A tick of one level. */
    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(Phase phase, Level level) {
            super(phase);
            this.level = level;
        }
    }

    /** A tick of the client. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
