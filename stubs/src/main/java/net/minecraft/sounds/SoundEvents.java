// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.sounds;

public final class SoundEvents {
    /** UI_BUTTON_CLICK */
    public static final SoundEvent f_12490_ = new SoundEvent();

    private SoundEvents() {
    }
}
