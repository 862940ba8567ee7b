// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.trains.entity;

import java.util.UUID;

/** A train: its carriage entities carry its id. */
public class Train {
    public final UUID id;

    public Train(UUID id) {
        this.id = id;
    }
}
