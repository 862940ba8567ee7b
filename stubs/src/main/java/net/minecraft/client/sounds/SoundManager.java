// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Plays nothing: there is no audio here. */
public class SoundManager {
    /** play */
    public void m_120367_(SimpleSoundInstance sound) {
    }
}
