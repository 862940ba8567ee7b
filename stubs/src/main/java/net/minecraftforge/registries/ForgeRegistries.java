// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The game's registries seen through Forge's interface. */
public class ForgeRegistries {
    static {
        Bootstrap.bootStrap();
    }

    public static final IForgeRegistry<Block> BLOCKS = view(BuiltInRegistries.f_256975_, "air");
    public static final IForgeRegistry<Item> ITEMS = view(BuiltInRegistries.f_257033_, "air");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = view(BuiltInRegistries.f_256780_, "pig");

    private ForgeRegistries() {
    }

    /** As the game's registries of these three are, each has a default value under that key. */
    private static <V> IForgeRegistry<V> view(MappedRegistry<V> registry, String defaultKey) {
        return new IForgeRegistry<>() {
            @Override
            public ResourceLocation getKey(V value) {
                return registry.m_7981_(value);
            }

            @Override
            public V getValue(ResourceLocation key) {
                V value = registry.m_7745_(key);
                return value != null ? value : registry.m_7745_(new ResourceLocation(defaultKey));
            }

            @Override
            public boolean containsKey(ResourceLocation key) {
                return registry.m_7745_(key) != null;
            }

            @Override
            public Set<ResourceLocation> getKeys() {
                return registry.m_6566_();
            }

            @Override
            public void register(ResourceLocation key, V value) {
                registry.register(key, value);
            }

            @Override
            public Iterator<V> iterator() {
                return registry.iterator();
            }
        };
    }
}
