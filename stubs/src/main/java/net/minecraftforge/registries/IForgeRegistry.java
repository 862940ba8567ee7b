// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Forge's view of a game registry; iterating gives its values. */
public interface IForgeRegistry<V> extends Iterable<V> {
    /** Null when the value is not registered. */
    ResourceLocation getKey(V value);

    /** The registry's default value (if it has one) when nothing is registered under the key. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Set<ResourceLocation> getKeys();

    void register(ResourceLocation key, V value);
}
