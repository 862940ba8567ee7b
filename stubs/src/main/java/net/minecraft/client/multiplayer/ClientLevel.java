// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** The client's level: in the integrated game, a view of the server level's blocks and entities. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server);
        this.server = server;
    }

    @Override
    public GameRules m_46469_() {
        return server.m_46469_();
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return java.util.List.copyOf(entities());
    }
}
