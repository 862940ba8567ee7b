// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The registered textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    /** register */
    public void m_118495_(ResourceLocation id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    /** Whether a texture is registered under that id. */
    public boolean has(ResourceLocation id) {
        return textures.containsKey(id);
    }

    /** release */
    public void m_118513_(ResourceLocation id) {
        textures.remove(id);
    }
}
