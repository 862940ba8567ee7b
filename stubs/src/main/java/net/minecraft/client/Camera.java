// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the world is seen from: a position and two angles in degrees. */
public class Camera {
    private final Vec3 position;
    private final float xRot;
    private final float yRot;

    public Camera(Vec3 position, float xRot, float yRot) {
        this.position = position;
        this.xRot = xRot;
        this.yRot = yRot;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** getXRot (pitch) */
    public float m_90589_() {
        return xRot;
    }

    /** getYRot (yaw) */
    public float m_90590_() {
        return yRot;
    }
}
