// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** An entry of a deferred register; holds its value once the loader has filled the registers. */
public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation name;
    private final Supplier<? extends T> factory;
    private T value;

    RegistryObject(ResourceLocation name, Supplier<? extends T> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** Throws NullPointerException before the entry is registered. */
    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    // The register fills its entries: the value is made and put in the game registry.
    void fill(IForgeRegistry<? super T> registry) {
        value = factory.get();
        registry.register(name, value);
    }
}
