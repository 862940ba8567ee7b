package ru.torderel.privatearea.integration.create;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.vehicle.ClientVehicleData;
import ru.torderel.privatearea.vehicle.VehicleData;
import ru.torderel.privatearea.vehicle.VehicleManager;
import ru.torderel.privatearea.vehicle.VehicleRule;

public final class CreateTrainSupport {
    private static final String CARRIAGE_CLASS_NAME =
            "com.simibubi.create.content.trains.entity.CarriageContraptionEntity";
    private static final String CONTRAPTION_ENTITY_CLASS_NAME =
            "com.simibubi.create.content.contraptions.AbstractContraptionEntity";
    /**
     * Method name on {@code AbstractContraptionEntity} for its local-to-world transform
     * (signature {@code (Vec3, float) -> Vec3}).
     */
    private static final String CONTRAPTION_TO_GLOBAL_VECTOR_METHOD = "toGlobalVector";
    private static final String CONTRAPTION_CLASS_NAME =
            "com.simibubi.create.content.contraptions.Contraption";
    /**
     * Padding in blocks added on every side of the computed hull box.
     */
    private static final double BOX_PADDING = 0.05D;

    /**
     * If Create is absent these handles resolve to null and every public helper returns its empty
     * or null default instead of throwing.
     */
    private static final Class<?> CARRIAGE_CLASS = resolveClass(CARRIAGE_CLASS_NAME);
    private static final Field TRAIN_ID_FIELD = resolveField(CARRIAGE_CLASS, "trainId");
    private static final Method GET_CONTRAPTION =
            resolveMethod(resolveClass(CONTRAPTION_ENTITY_CLASS_NAME), "getContraption");
    private static final Method GET_BLOCKS =
            resolveMethod(resolveClass(CONTRAPTION_CLASS_NAME), "getBlocks");
    private static final Method TO_GLOBAL_VECTOR = resolveMethod(resolveClass(CONTRAPTION_ENTITY_CLASS_NAME),
            CONTRAPTION_TO_GLOBAL_VECTOR_METHOD, Vec3.class, float.class);
    private static final Method GET_CONTROLLING_PLAYER =
            resolveMethod(resolveClass(CONTRAPTION_ENTITY_CLASS_NAME), "getControllingPlayer");

    // ── Vehicle↔Station binding ────────────────────────────────────────────
    // The three Create classes involved in station/train lookup are resolved
    // once at class-load and stored as Method/Field handles. If any lookup
    // fails, the handle is null and the corresponding helper returns null
    // instead of crashing.
    private static final String STATION_BE_CLASS_NAME =
            "com.simibubi.create.content.trains.station.StationBlockEntity";
    private static final String GLOBAL_STATION_CLASS_NAME =
            "com.simibubi.create.content.trains.station.GlobalStation";
    private static final String TRAIN_CLASS_NAME =
            "com.simibubi.create.content.trains.entity.Train";

    private static final Method STATION_GET_STATION =
            resolveMethod(resolveClass(STATION_BE_CLASS_NAME), "getStation");
    private static final Method GLOBAL_STATION_GET_IMMINENT_TRAIN =
            resolveMethod(resolveClass(GLOBAL_STATION_CLASS_NAME), "getImminentTrain");
    private static final Method GLOBAL_STATION_GET_PRESENT_TRAIN =
            resolveMethod(resolveClass(GLOBAL_STATION_CLASS_NAME), "getPresentTrain");
    private static final Field  TRAIN_ID_FIELD_ON_TRAIN =
            resolveField(resolveClass(TRAIN_CLASS_NAME), "id");

    // Contraption → world block transform. AbstractContraptionEntity exposes
    // this method to compute the world position of any local position inside
    // the contraption.
    private static final Method MAKE_STRUCTURE_TRANSFORM =
            resolveMethod(resolveClass(CONTRAPTION_ENTITY_CLASS_NAME), "makeStructureTransform");
    private static final Method STRUCTURE_TRANSFORM_APPLY = resolveMethod(
            resolveClass("com.simibubi.create.content.contraptions.StructureTransform"), "apply", BlockPos.class);

    // SuperGlueEntity — Create's "super glue" mechanic. isGlued(level, pos, face, visited)
    // returns true if a super-glue entity joins pos to its neighbour on the given face.
    private static final Method SUPERGLUE_IS_GLUED = resolveMethod(
            resolveClass("com.simibubi.create.content.contraptions.glue.SuperGlueEntity"),
            "isGlued", LevelAccessor.class, BlockPos.class, Direction.class, Set.class);

    private CreateTrainSupport() {
    }

    private static Class<?> resolveClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Field resolveField(Class<?> owner, String name) {
        if (owner == null) {
            return null;
        }
        // Public members, including inherited ones, are tried first; otherwise declared members
        // are searched up the superclass chain so private inherited fields are found too.
        try {
            Field field = owner.getField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable ignored) {
        }
        Class<?> current = owner;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * parameterTypes must match exactly; a wrong signature falls through to null rather than
     * throwing.
     */
    private static Method resolveMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        if (owner == null) {
            return null;
        }
        try {
            Method method = owner.getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
        }
        Class<?> current = owner;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Only the carriage class and its trainId field are required; the other handles are checked
     * separately by each helper.
     */
    public static boolean isAvailable() {
        return CARRIAGE_CLASS != null && TRAIN_ID_FIELD != null;
    }

    public static boolean isCarriage(Entity entity) {
        return entity != null && isAvailable() && CARRIAGE_CLASS.isInstance(entity);
    }

    public static UUID trainIdOf(Entity entity) {
        if (!isCarriage(entity)) {
            return null;
        }
        try {
            Object value = TRAIN_ID_FIELD.get(entity);
            // A non-UUID or null field value is reported as no train id.
            return value instanceof UUID uuid ? uuid : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * World-space AABB of a carriage's hull, or {@code null} on any
     * reflection failure / empty contraption. The contraption's blocks map
     * is keyed by <i>local</i> {@link BlockPos}; this helper takes the local
     * bounding box of those positions, projects its 8 corners through
     * {@code toGlobalVector}, and unions the results.
     */
    public static AABB carriageBounds(Entity entity, float partialTicks) {
        if (!isCarriage(entity)) {
            return null;
        }
        if (GET_CONTRAPTION == null || GET_BLOCKS == null || TO_GLOBAL_VECTOR == null) {
            return null;
        }
        try {
            Object contraption = GET_CONTRAPTION.invoke(entity);
            if (contraption == null) {
                return null;
            }
            Object blocksRaw = GET_BLOCKS.invoke(contraption);
            // A null or empty map gives null, so an empty contraption never produces a zero-sized
            // box.
            if (!(blocksRaw instanceof Map<?, ?> blockMap) || blockMap.isEmpty()) {
                return null;
            }

            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int maxZ = Integer.MIN_VALUE;
            for (Object key : blockMap.keySet()) {
                // Keys that aren't BlockPos are ignored rather than failing the whole bounds
                // computation.
                if (!(key instanceof BlockPos pos)) {
                    continue;
                }
                minX = Math.min(minX, pos.m_123341_());
                minY = Math.min(minY, pos.m_123342_());
                minZ = Math.min(minZ, pos.m_123343_());
                maxX = Math.max(maxX, pos.m_123341_());
                maxY = Math.max(maxY, pos.m_123342_());
                maxZ = Math.max(maxZ, pos.m_123343_());
            }
            // Only non-BlockPos keys were seen, so the min/max sentinels were never replaced and
            // no box can be formed.
            if (minX > maxX) {
                return null;
            }

            AABB world = null;
            // Bits 0, 1 and 2 of i pick min or max on x, y and z, so the 8 values of i cover every
            // corner exactly once.
            for (int i = 0; i < 8; i++) {
                // Max corners get +1 because a block at local 3 fills 3..4; a carriage spanning
                // local x 0..4 yields a box 5 blocks wide.
                Vec3 local = new Vec3(
                        (i & 1) == 0 ? minX : maxX + 1.0D,
                        (i & 2) == 0 ? minY : maxY + 1.0D,
                        (i & 4) == 0 ? minZ : maxZ + 1.0D);
                // A rotated box's corners can land anywhere, so the world box is the union of all
                // 8 projected corners, not just min and max.
                Object transformed = TO_GLOBAL_VECTOR.invoke(entity, local, partialTicks);
                // A single corner that fails to transform drops the whole box rather than
                // returning a partial one.
                if (!(transformed instanceof Vec3 w)) {
                    return null;
                }
                AABB tiny = new AABB(w, w);
                world = world == null ? tiny : world.m_82367_(tiny);
            }
            if (world == null) {
                return null;
            }
            // Shift by the offset between the interpolated render position
            // and the current entity position, then pad.
            Vec3 entityPos = new Vec3(
                    Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_()),
                    Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_()),
                    Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_()));
            // The box is translated by (interpolated position - current position), so at
            // partialTicks 1 the offset is zero; the padding then grows each face by 0.05.
            return world.m_82383_(entityPos.m_82546_(entity.m_20182_())).m_82400_(BOX_PADDING);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Client-side reading of vehicle rules: does the player satisfy the rule
     * for any vehicle that owns this train id? If no vehicle claims the
     * train, the carriage is not protected and this returns true.
     */
    public static boolean clientSideAllows(UUID playerUuid, UUID trainId, VehicleRule rule) {
        if (trainId == null || playerUuid == null) {
            return true;
        }
        boolean anyVehicleClaimsThis = false;
        for (ClientVehicleData vehicle : ClientSelectionStore.getVehicles()) {
            if (!vehicle.trainIds().contains(trainId)) {
                continue;
            }
            anyVehicleClaimsThis = true;
            // One allowing vehicle is enough, even if another vehicle claiming the same train
            // would refuse.
            if (vehicle.allows(playerUuid, rule)) {
                return true;
            }
        }
        // True when no vehicle claims the train; false only when at least one claims it and none
        // of them allows the player.
        return !anyVehicleClaimsThis;
    }

    // ── Train control ──────────────────────────────────────────────────────

    /**
     * Returns the UUID of the player who is controlling this Create
     * contraption entity, or empty if unattended / reflection failed.
     */
    public static Optional<UUID> controllingPlayerOf(Entity entity) {
        if (entity == null || GET_CONTROLLING_PLAYER == null || !isContraptionEntity(entity)) {
            return Optional.empty();
        }
        try {
            Object value = GET_CONTROLLING_PLAYER.invoke(entity);
            // The getter is expected to return an Optional; any other return value, or an Optional
            // not holding a UUID, is reported as empty.
            if (value instanceof Optional<?> opt && opt.orElse(null) instanceof UUID uuid) {
                return Optional.of(uuid);
            }
        } catch (Throwable ignored) {
        }
        return Optional.empty();
    }

    /**
     * Server-side: true if any carriage of any of the owned train ids is
     * currently being driven by some player.
     */
    public static boolean isAnyTrainControlled(Level level, Set<UUID> ownedTrainIds) {
        if (level == null || ownedTrainIds == null || ownedTrainIds.isEmpty() || !isAvailable()) {
            return false;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        // Scans every entity in this level only; carriages of the same train loaded in another
        // dimension are not seen.
        for (Entity entity : serverLevel.m_8583_()) {
            if (!isCarriage(entity)) {
                continue;
            }
            UUID tid = trainIdOf(entity);
            if (tid == null || !ownedTrainIds.contains(tid)) {
                continue;
            }
            // Stops at the first driven carriage found.
            if (controllingPlayerOf(entity).isPresent()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isContraptionEntity(Entity entity) {
        // The class is looked up again on every call rather than cached, so a missing Create class
        // just yields false.
        Class<?> cls = resolveClass(CONTRAPTION_ENTITY_CLASS_NAME);
        return cls != null && cls.isInstance(entity);
    }

    // ── Disassembly capture ────────────────────────────────────────────────

    /**
     * Train ids currently inside a disassembly capture window.
     */
    private static final Set<UUID> CAPTURING_TRAIN_IDS = ConcurrentHashMap.newKeySet();

    /**
     * Capture windows are tracked per train id in a concurrent set; beginning twice and ending
     * once leaves the id no longer capturing.
     */
    public static void beginDisassemblyCapture(UUID trainId) {
        if (trainId != null) {
            CAPTURING_TRAIN_IDS.add(trainId);
        }
    }

    public static void endDisassemblyCapture(UUID trainId) {
        if (trainId != null) {
            CAPTURING_TRAIN_IDS.remove(trainId);
        }
    }

    public static boolean isCapturingDisassembly(UUID trainId) {
        return trainId != null && CAPTURING_TRAIN_IDS.contains(trainId);
    }

    // ── Reassembly → same VehicleData ──────────────────────────────────────

    /**
     * Search radius (in blocks) used to find the disassembled vehicle nearest
     * to a station.
     */
    private static final int REASSEMBLY_MATCH_RADIUS = 48;

    /**
     * Pending rebinding intents, keyed by the packed station {@link BlockPos}.
     * Values are {@link VehicleData} names, looked up again when the intent
     * is consumed.
     */
    private static final Map<Long, String> REASSEMBLY_CANDIDATE_BY_STATION = new ConcurrentHashMap<>();

    /**
     * Stashes the name of the nearest disassembled vehicle within
     * {@link #REASSEMBLY_MATCH_RADIUS} of the station, keyed by the packed
     * station position.
     */
    public static void rememberReassemblyCandidate(BlockPos stationPos, MinecraftServer server) {
        if (stationPos == null || server == null) {
            return;
        }
        // Only one candidate is kept per station; a later call for the same position replaces the
        // earlier name.
        VehicleManager.disassembledVehicleNear(server, stationPos, REASSEMBLY_MATCH_RADIUS)
                .ifPresent(candidate -> REASSEMBLY_CANDIDATE_BY_STATION.put(stationPos.m_121878_(), candidate.name));
    }

    /**
     * Checks for a pending rebinding intent at {@code stationPos} and, if
     * found, rebinds the named vehicle to {@code newTrainId}. The slot is
     * always drained, so a stale intent can't carry over to a later,
     * unrelated reassembly.
     */
    public static void applyReassemblyRebind(BlockPos stationPos, UUID newTrainId, MinecraftServer server) {
        if (stationPos == null || server == null) {
            return;
        }
        // The intent is removed before the null check on newTrainId, so a call without a train id
        // still discards it.
        String name = REASSEMBLY_CANDIDATE_BY_STATION.remove(stationPos.m_121878_());
        if (name == null || newTrainId == null) {
            return;
        }
        VehicleManager.rebindDisassembledVehicleByName(server, name, newTrainId);
    }

    /**
     * Intersection of the segment {@code (from, to)} with a carriage's
     * hull box. Returns {@code null} both when there is no hit and when the
     * box couldn't be computed.
     */
    public static Vec3 carriageHullClip(Entity entity,
                                        Vec3 from,
                                        Vec3 to,
                                        float partialTicks) {
        AABB hull = carriageBounds(entity, partialTicks);
        if (hull == null) {
            return null;
        }
        return hull.m_82371_(from, to).orElse(null);
    }

    // ── Vehicle gluing ─────────────────────────────────────────────────────

    /**
     * True if {@code sourcePos} is super-glued directly to a neighbouring
     * block whose packed position is listed in {@code protectedPositions}.
     */
    public static boolean isGluedToProtectedBlock(Level level, BlockPos sourcePos, Set<Long> protectedPositions) {
        if (level == null || sourcePos == null || protectedPositions == null || protectedPositions.isEmpty()) {
            return false;
        }
        if (SUPERGLUE_IS_GLUED == null) {
            return false;
        }
        // Only the six direct neighbours are examined, and only those whose packed position is in
        // protectedPositions.
        for (Direction dir : Direction.values()) {
            BlockPos neighbour = sourcePos.m_121945_(dir);
            if (!protectedPositions.contains(neighbour.m_121878_())) {
                continue;
            }
            try {
                // The check runs from sourcePos toward the marked neighbour on that face; a fresh
                // visited set is passed on every call.
                Object result = SUPERGLUE_IS_GLUED.invoke(null, level, sourcePos, dir, new HashSet<BlockPos>());
                // Boolean.TRUE.equals treats null or a non-Boolean result as not glued.
                if (Boolean.TRUE.equals(result)) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Collects the world-block positions of every block that is part of the
     * supplied contraption entity. Positions are returned as packed
     * {@link BlockPos} long keys. On a reflection failure the positions
     * collected so far are returned.
     */
    public static Set<Long> worldBlockPositionsOf(Entity entity) {
        // Insertion order follows the contraption's block map iteration; positions that transform
        // to the same world block are stored once.
        Set<Long> result = new LinkedHashSet<>();
        if (entity == null
                || GET_CONTRAPTION == null
                || GET_BLOCKS == null
                || MAKE_STRUCTURE_TRANSFORM == null
                || STRUCTURE_TRANSFORM_APPLY == null) {
            return result;
        }
        try {
            Object contraption = GET_CONTRAPTION.invoke(entity);
            if (contraption == null) {
                return result;
            }
            Object blocksRaw = GET_BLOCKS.invoke(contraption);
            // Unlike carriageBounds, an empty map is not an early exit; it simply yields an empty
            // set.
            if (!(blocksRaw instanceof Map<?, ?> blockMap)) {
                return result;
            }
            // One transform is built per call and reused for every local position.
            Object transformRaw = MAKE_STRUCTURE_TRANSFORM.invoke(entity);
            if (transformRaw == null) {
                return result;
            }
            for (Object key : blockMap.keySet()) {
                if (!(key instanceof BlockPos localPos)) {
                    continue;
                }
                Object worldRaw = STRUCTURE_TRANSFORM_APPLY.invoke(transformRaw, localPos);
                if (worldRaw instanceof BlockPos worldPos) {
                    result.add(worldPos.m_121878_());
                }
            }
            return result;
        } catch (Throwable ignored) {
            return result;
        }
    }

    /**
     * Reflectively resolves the UUID of the Create train present at (or
     * imminently approaching) a {@code StationBlockEntity}. Returns
     * {@code null} if a lookup failed, the station isn't bound, or no train
     * is found.
     *
     * <p>The id lives on the {@code Train} object reachable via
     * {@code StationBlockEntity.getStation()}; the present train is checked
     * first, then the imminent one.
     */
    public static UUID trainIdOfStation(Object stationBlockEntity) {
        if (stationBlockEntity == null || STATION_GET_STATION == null || TRAIN_ID_FIELD_ON_TRAIN == null) {
            return null;
        }
        try {
            Object globalStation = STATION_GET_STATION.invoke(stationBlockEntity);
            if (globalStation == null) {
                return null;
            }
            Object train = null;
            // The present train takes precedence; the imminent train is consulted only when no
            // train is present or the present-train lookup is unavailable.
            if (GLOBAL_STATION_GET_PRESENT_TRAIN != null) {
                train = GLOBAL_STATION_GET_PRESENT_TRAIN.invoke(globalStation);
            }
            if (train == null && GLOBAL_STATION_GET_IMMINENT_TRAIN != null) {
                train = GLOBAL_STATION_GET_IMMINENT_TRAIN.invoke(globalStation);
            }
            if (train == null) {
                return null;
            }
            Object id = TRAIN_ID_FIELD_ON_TRAIN.get(train);
            return id instanceof UUID uuid ? uuid : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads the block stored at {@code localPos} inside the contraption's
     * blocks map and classifies it to a {@link VehicleRule}. Returns
     * {@code null} if a lookup failed, the position isn't known, or the
     * block maps to no rule.
     */
    public static VehicleRule classifyInteraction(Entity entity, BlockPos localPos) {
        if (entity == null || localPos == null || GET_CONTRAPTION == null || GET_BLOCKS == null) {
            return null;
        }
        try {
            Object contraption = GET_CONTRAPTION.invoke(entity);
            if (contraption == null) {
                return null;
            }
            Object blocksRaw = GET_BLOCKS.invoke(contraption);
            if (!(blocksRaw instanceof Map<?, ?> blockMap)) {
                return null;
            }
            // The lookup relies on BlockPos equality, so localPos must be in the contraption's
            // local coordinates, not world coordinates.
            Object info = blockMap.get(localPos);
            // Only StructureBlockInfo values are classified; any other value type gives null.
            if (!(info instanceof StructureTemplate.StructureBlockInfo blockInfo)) {
                return null;
            }
            return classifyBlock(blockInfo.f_74676_());
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static VehicleRule classifyBlock(BlockState state) {
        if (state == null) {
            return null;
        }
        return classifyBlockForRule(state.m_60734_());
    }

    /**
     * Classifies a block type (not its state) into a {@link VehicleRule}.
     * Returns {@code null} when the block doesn't map to any rule.
     */
    public static VehicleRule classifyBlockForRule(Block block) {
        if (block == null) {
            return null;
        }

        // Checked before the seat and furniture rules, so a controls block is never classified as
        // furniture even if its name matched.
        Class<?> controlsClass = resolveClass(
                "com.simibubi.create.content.contraptions.actors.trainControls.ControlsBlock"
        );
        if (controlsClass != null && controlsClass.isInstance(block)) {
            return VehicleRule.ALLOW_CONTROLS;
        }

        // Create seats are matched by class first; looksLikeFurniture then catches other blocks by
        // name.
        Class<?> seatClass = resolveClass(
                "com.simibubi.create.content.contraptions.actors.seat.SeatBlock"
        );
        if (seatClass != null && seatClass.isInstance(block)) {
            return VehicleRule.ALLOW_FURNITURE;
        }

        // The name check runs before the storage and mechanism checks, so a storage block whose
        // path contains "bench" would be classified as furniture.
        if (looksLikeFurniture(block)) {
            return VehicleRule.ALLOW_FURNITURE;
        }

        // Storage wins over mechanism if a block were to match both lists.
        if (isStorageBlock(block)) {
            return VehicleRule.ALLOW_STORAGE;
        }
        if (isMechanismBlock(block)) {
            return VehicleRule.ALLOW_MECHANISMS;
        }
        return null;
    }

    /**
     * Heuristic: any block whose registry path contains "seat", "chair",
     * "stool", "bench", "couch" or "sofa" is treated as furniture.
     */
    private static boolean looksLikeFurniture(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id == null) {
            return false;
        }
        String path = id.m_135815_();
        // Substring match: any path containing these words qualifies, including ones where the
        // word is only part of a longer name.
        return path.contains("seat")
                || path.contains("chair")
                || path.contains("stool")
                || path.contains("bench")
                || path.contains("couch")
                || path.contains("sofa");
    }

    private static boolean isStorageBlock(Block block) {
        return block instanceof ChestBlock
                || block instanceof BarrelBlock
                || block instanceof ShulkerBoxBlock
                || block instanceof DispenserBlock
                || block instanceof HopperBlock
                || block instanceof AbstractFurnaceBlock
                || block instanceof BrewingStandBlock
                || block instanceof ChiseledBookShelfBlock
                || block instanceof EnderChestBlock;
    }

    private static boolean isMechanismBlock(Block block) {
        return block instanceof DoorBlock
                || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock
                || block instanceof LeverBlock
                || block instanceof ButtonBlock
                || block instanceof BellBlock
                || block instanceof NoteBlock
                || block instanceof DiodeBlock
                || block instanceof DaylightDetectorBlock
                || block instanceof JukeboxBlock
                || block instanceof LecternBlock;
    }
}
