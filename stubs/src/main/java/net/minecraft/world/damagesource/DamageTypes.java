// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    /** IN_FIRE */
    ResourceKey<DamageType> f_268631_ = key("in_fire");
    /** ON_FIRE */
    ResourceKey<DamageType> f_268468_ = key("on_fire");
    /** LAVA */
    ResourceKey<DamageType> f_268546_ = key("lava");
    /** HOT_FLOOR */
    ResourceKey<DamageType> f_268434_ = key("hot_floor");
    /** FIREBALL */
    ResourceKey<DamageType> f_268450_ = key("fireball");
    /** FALL */
    ResourceKey<DamageType> f_268671_ = key("fall");
    /** DROWN */
    ResourceKey<DamageType> f_268722_ = key("drown");
    /** FREEZE */
    ResourceKey<DamageType> f_268444_ = key("freeze");

    /** A damage type key by its id (the host names player_attack, mob_attack and generic this way). */
    static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
    }
}
