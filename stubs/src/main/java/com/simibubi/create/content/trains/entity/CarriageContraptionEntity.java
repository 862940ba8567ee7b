// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.trains.entity;

import java.util.UUID;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

/** A carriage of a train. */
public class CarriageContraptionEntity extends AbstractContraptionEntity {
    private static final EntityType<CarriageContraptionEntity> TYPE =
            new EntityType<>(null, MobCategory.MISC, 1.0F, 1.0F, "entity.create.carriage_contraption");

    public UUID trainId;

    public CarriageContraptionEntity(Level level, UUID trainId, Contraption contraption) {
        super(TYPE, level);
        this.trainId = trainId;
        this.contraption = contraption;
    }
}
