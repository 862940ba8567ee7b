// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/** An entity with health and hands. */
public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return offHand;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public float getHealth() {
        return health;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /**
     * hurt: posts LivingAttackEvent (a cancelled attack does nothing), takes the health and, at
     * zero, dies.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (m_21224_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (m_21224_()) {
            die(source);
        }
        return true;
    }

    /**
     * Posts LivingDeathEvent; unless it is cancelled, the entity's loot is dropped (LivingDropsEvent
     * may cancel that) and it leaves the level.
     */
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // The game leaves health as it is when the death is cancelled; here it becomes 1, so
            // later hurt calls still apply.
            health = 1.0F;
            return;
        }
        List<ItemStack> loot = takeDeathLoot();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source))) {
            m_9236_().droppedItems().addAll(loot);
        }
        // Removed at once; in the game the body stays for its death animation first.
        m_146870_();
    }

    /** What the entity leaves behind when it dies. */
    protected List<ItemStack> takeDeathLoot() {
        return List.of();
    }

    @Override
    public void tick() {
        super.tick();
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
}
