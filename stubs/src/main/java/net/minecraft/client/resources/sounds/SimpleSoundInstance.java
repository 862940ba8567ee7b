// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play once. */
public class SimpleSoundInstance {
    private SimpleSoundInstance() {
    }

    /** forUI */
    public static SimpleSoundInstance m_263171_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance();
    }
}
