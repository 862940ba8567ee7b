package ru.torderel.privatearea.mixin;

/**
 * No-op placeholder class; it applies no mixin and is never instantiated.
 */
@Deprecated(forRemoval = false)
public final class ServerLevelRandomTickSpeedMixin {
    /**
     * The private constructor keeps this class from being instantiated.
     */
    private ServerLevelRandomTickSpeedMixin() {
    }
}
