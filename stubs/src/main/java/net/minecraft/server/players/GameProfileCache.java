// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.mojang.authlib.GameProfile;

/** The profiles of every player who ever joined, by name (case-insensitive). */
public class GameProfileCache {
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public void add(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    /** get */
    public Optional<GameProfile> m_10996_(String name) {
        // Never looks a name up online, unlike the game.
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
