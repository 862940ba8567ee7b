// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory, category and size. The vanilla kinds the jobs use are registered here. */
public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
    /**
     * Zombies, skeletons and creepers are built as plain Monster, and cows, pigs and sheep as
     * plain Mob, not as the game's own class for each kind.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Mob> SHEEP = register("sheep", Mob::new, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Phantom> PHANTOM = register("phantom", Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F);
    public static final EntityType<WanderingTrader> WANDERING_TRADER =
            register("wandering_trader", WanderingTrader::new, MobCategory.CREATURE, 0.6F, 1.95F);
    public static final EntityType<PatrollingMonster> PILLAGER =
            register("pillager", PatrollingMonster::new, MobCategory.MONSTER, 0.6F, 1.95F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String descriptionId) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.descriptionId = descriptionId;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, "entity.minecraft." + id);
        BuiltInRegistries.f_256780_.register(new ResourceLocation(id), type);
        return type;
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(descriptionId);
    }

    /** create: a new entity of this kind in the level, or null for kinds that cannot be made so */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    float width() {
        return width;
    }

    float height() {
        return height;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
