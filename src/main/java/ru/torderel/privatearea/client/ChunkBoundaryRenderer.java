/*
 * Draws translucent force-field walls around chunk sets and box outlines around vehicles. It runs
 * once per frame at the after-level render stage and only while the client has a player and a
 * level. Walls cover the current wand selection, the player's own regions and foreign or spawn
 * regions; boxes cover selected trains, registered trains and disassembled vehicle blocks. Each
 * wall set is drawn three times in a fixed pass order that shares GL state through currentPass.
 * Fade levels persist between frames in static fields, so the class keeps state across calls.
 */
package ru.torderel.privatearea.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.item.ModItems;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.selection.ChunkPosKey;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.vehicle.ClientVehicleData;

@Mod.EventBusSubscriber(modid = "private_area", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChunkBoundaryRenderer {
    private static final ResourceLocation FORCEFIELD_TEXTURE =
            new ResourceLocation("minecraft", "textures/misc/forcefield.png");
    /**
     * Colour triplets: SELECTION for the wand selection and unregistered selected trains, OWNED
     * for things the player may use, FOREIGN for things they may not, SPAWN for spawn regions.
     */
    private static final float SELECTION_RED = 0.10F;
    private static final float SELECTION_GREEN = 0.85F;
    private static final float SELECTION_BLUE = 1.0F;
    private static final float OWNED_RED = 0.10F;
    private static final float OWNED_GREEN = 1.0F;
    private static final float OWNED_BLUE = 0.25F;
    private static final float FOREIGN_RED = 1.0F;
    private static final float FOREIGN_GREEN = 0.12F;
    private static final float FOREIGN_BLUE = 0.08F;
    private static final float SPAWN_RED = 1.0F;
    private static final float SPAWN_GREEN = 0.95F;
    private static final float SPAWN_BLUE = 0.15F;
    /**
     * Outer walls use OUTER_ALPHA and inner seams use INNER_ALPHA; both are multiplied by a fade
     * in 0..1 before drawing.
     */
    private static final float OUTER_ALPHA = 0.62F;
    private static final float INNER_RED = 0.55F;
    private static final float INNER_GREEN = 0.55F;
    private static final float INNER_BLUE = 0.55F;
    private static final float INNER_ALPHA = 0.44F;
    /**
     * UVs are world coordinate times 0.28, so the texture repeats about every 3.57 blocks and
     * stays anchored to the world as the camera moves.
     */
    private static final double TEXTURE_SCALE = 0.28D;
    /**
     * Walls sit 1/32 block inside the chunk edge; for chunk x=2 (blocks 32..48) the west wall is
     * at 32.03125 and the east wall at 47.96875.
     */
    private static final double WALL_OFFSET = 0.03125D;
    /**
     * A fade changes by deltaMillis / 350 per frame, so 0 to 1 takes 350 ms; a 16 ms frame moves
     * it about 0.046.
     */
    private static final long WAND_FADE_MILLIS = 350L;
    private static final long FOREIGN_REGION_FADE_MILLIS = 350L;
    /**
     * Measured as Chebyshev distance in chunks from the player's chunk to a region's outer chunk.
     */
    private static final int FOREIGN_REGION_VISIBLE_DISTANCE_CHUNKS = 3;
    /**
     * Share of the base alpha given to the OCCLUDED pass; passAlpha derives the FRONT alpha from
     * it.
     */
    private static final float OCCLUDED_ALPHA_SHARE = 0.40F;
    /**
     * Per-region fade level keyed by regionFadeKey, kept across frames and pruned in
     * collectForeignRegionJobs once a region is gone or fully faded.
     */
    private static final Map<String, Float> FOREIGN_REGION_FADES = new HashMap<>();
    /**
     * Zero means no frame seen yet, which makes the first delta zero so no fade jumps.
     */
    private static long lastFrameMillis = 0L;
    private static float wandFade = 0.0F;

    /**
     * OCCLUDED, DEPTH and FRONT draw walls; OUTLINE marks the box stage, where passAlpha leaves
     * alpha unchanged.
     */
    private enum WallPass { OCCLUDED, DEPTH, FRONT, OUTLINE }
    /**
     * Order matters: OCCLUDED draws every wall layer faintly, DEPTH then writes the nearest wall's
     * depth, and FRONT with GL_EQUAL tints only that nearest layer.
     */
    private static final WallPass[] WALL_PASSES = {WallPass.OCCLUDED, WallPass.DEPTH, WallPass.FRONT};
    private static WallPass currentPass = WallPass.FRONT;

    /**
     * Alpha for the current pass. With base 0.62, OCCLUDED gets 0.248 and FRONT gets (0.62 -
     * 0.248) / 0.752 ≈ 0.495; blended over each other these give 0.248 + 0.495 * 0.752 ≈ 0.62.
     */
    private static float passAlpha(float base) {
        return switch (currentPass) {
            case OCCLUDED -> base * OCCLUDED_ALPHA_SHARE;
            case DEPTH, OUTLINE -> base;
            case FRONT -> {
                // Blended over the occluded pass, the visible part ends up at the base alpha.
                float occluded = base * OCCLUDED_ALPHA_SHARE;
                yield occluded >= 0.999F ? 0.0F : (base - occluded) / (1.0F - occluded);
            }
        };
    }

    private ChunkBoundaryRenderer() {
    }

    /**
     * Every render stage event reaches this handler, but only AFTER_LEVEL proceeds.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Nothing is drawn without a player and a level.
        if (player == null || minecraft.f_91073_ == null) {
            return;
        }

        long now = Util.m_137550_();
        // Clamped at zero so a clock step backwards cannot reverse a fade.
        float deltaMillis = lastFrameMillis == 0L ? 0.0F : Math.max(0.0F, now - lastFrameMillis);
        lastFrameMillis = now;
        boolean holdingRegionWand = isHoldingRegionWand(player);
        // wandFade moves toward 1 while the wand is held and toward 0 otherwise, even on frames
        // that return early below.
        wandFade = approach(wandFade, holdingRegionWand ? 1.0F : 0.0F, deltaMillis / WAND_FADE_MILLIS);

        Set<ChunkPosKey> selectedChunks = ClientSelectionStore.getSelectedChunks();
        Set<UUID> selectedTrains = ClientSelectionStore.getSelectedTrains();
        // Regions and vehicles are kept only when their dimension string equals the current
        // level's.
        String currentDimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
        List<ClientRegionData> regions = ClientSelectionStore.getRegions().stream()
                .filter(region -> currentDimension.equals(region.dimension()))
                .toList();
        List<ClientVehicleData> vehicles = ClientSelectionStore.getVehicles().stream()
                .filter(vehicle -> currentDimension.equals(vehicle.dimension()))
                .toList();
        // Leaves before any GL state is touched when there is nothing to draw and no fade is
        // pending.
        if (selectedChunks.isEmpty() && selectedTrains.isEmpty() && regions.isEmpty()
                && vehicles.isEmpty() && FOREIGN_REGION_FADES.isEmpty()) {
            return;
        }

        // The pose carries only the camera rotation; drawPlaneX and drawPlaneZ subtract the camera
        // position from each vertex themselves.
        Vec3 cameraPosition = event.getCamera().m_90583_();
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(event.getCamera().m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(event.getCamera().m_90590_() + 180.0F));
        // Walls span the level's full height range.
        int minY = minecraft.f_91073_.m_141937_();
        int maxY = minecraft.f_91073_.m_151558_();
        // Chunks more than this many chunks from the player on either axis are skipped; with a
        // view setting of 10 the limit is 12.
        int renderDistance = minecraft.f_91066_.m_231984_().m_231551_() + 2;
        int playerChunkX = player.m_146902_().f_45578_;
        int playerChunkZ = player.m_146902_().f_45579_;
        boolean showInnerBorders = ClientSelectionStore.shouldShowInnerBorders();
        ForeignRegionVisibleMode foreignRegionVisibleMode = ClientSelectionStore.foreignRegionVisibleMode();
        UUID playerId = player.m_20148_();
        // When this is true, every non-spawn region and every vehicle is treated as usable by the
        // player.
        boolean playerCanAdmin = player.m_20310_(2);

        // State set here holds for all passes and is restored at the end of the method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Collected once per frame, outside the pass loop, because collecting advances the foreign
        // fades; inside the loop they would advance three times a frame.
        List<WallJob> foreignJobs = collectForeignRegionJobs(regions, playerId, playerCanAdmin, now, deltaMillis,
                holdingRegionWand, foreignRegionVisibleMode, playerChunkX, playerChunkZ);
        // Each pass rebuilds the same geometry. DEPTH uses a vertex format without texture
        // coordinates, matching the untextured vertices drawPlaneX and drawPlaneZ emit in that
        // pass.
        for (WallPass pass : WALL_PASSES) {
            currentPass = pass;
            beginWallPass(pass);
            var buffer = Tesselator.m_85913_().m_85915_();
            if (pass == WallPass.DEPTH) {
                RenderSystem.setShader(GameRenderer::m_172811_);
                buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            } else {
                RenderSystem.setShader(GameRenderer::m_172820_);
                RenderSystem.setShaderTexture(0, FORCEFIELD_TEXTURE);
                buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            }
            // Selection and owned-region walls appear only while the wand fade is visible.
            if (wandFade > 0.01F) {
                renderChunkSet(poseStack, buffer, cameraPosition, selectedChunks, minY, maxY, renderDistance,
                        playerChunkX, playerChunkZ, showInnerBorders, SELECTION_RED, SELECTION_GREEN, SELECTION_BLUE,
                        OUTER_ALPHA * wandFade, INNER_ALPHA * wandFade);
                for (ClientRegionData region : regions) {
                    // Exact complement of the foreign test in collectForeignRegionJobs, so each
                    // region is drawn as either owned or foreign, never both.
                    if (!region.isSpawn() && (playerCanAdmin || region.canInteract(playerId))) {
                        // Copied into a HashSet because renderChunkSet does many neighbour
                        // contains lookups.
                        renderChunkSet(poseStack, buffer, cameraPosition, new HashSet<>(region.chunks()), minY, maxY, renderDistance,
                                playerChunkX, playerChunkZ, showInnerBorders, OWNED_RED, OWNED_GREEN, OWNED_BLUE,
                                OUTER_ALPHA * wandFade, INNER_ALPHA * wandFade);
                    }
                }
            }
            for (WallJob job : foreignJobs) {
                renderChunkSet(poseStack, buffer, cameraPosition, job.chunks(), minY, maxY, renderDistance,
                        playerChunkX, playerChunkZ, showInnerBorders, job.red(), job.green(), job.blue(),
                        job.outerAlpha(), job.innerAlpha());
            }
            // Finishing and uploading the buffer draws this pass with the state beginWallPass set.
            BufferUploader.m_231202_(buffer.m_231175_());
        }
        // Boxes are depth-tested against the world but write no depth, so terrain hides them while
        // they never hide each other.
        currentPass = WallPass.OUTLINE;
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(false);
        if (wandFade > 0.01F) {
            var outlineBuffer = Tesselator.m_85913_().m_85915_();
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, FORCEFIELD_TEXTURE);
            outlineBuffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            // Trains that belong to any vehicle in this dimension, so renderTrainBoxes does not
            // draw them a second time in the selection colour.
            Set<UUID> registeredTrains = new HashSet<>();
            for (ClientVehicleData vehicle : vehicles) {
                registeredTrains.addAll(vehicle.trainIds());
            }
            renderRegisteredTrainBoxes(poseStack, outlineBuffer, cameraPosition, minecraft.f_91073_, vehicles, playerId,
                    playerCanAdmin, event.getPartialTick(), OUTER_ALPHA * wandFade);
            renderDisassembledVehicleBoxes(poseStack, outlineBuffer, cameraPosition, vehicles, playerId,
                    playerCanAdmin, OUTER_ALPHA * wandFade);
            renderTrainBoxes(poseStack, outlineBuffer, cameraPosition, minecraft.f_91073_, selectedTrains, registeredTrains,
                    event.getPartialTick(), OUTER_ALPHA * wandFade);
            BufferUploader.m_231202_(outlineBuffer.m_231175_());
        }
        // Restores the pass marker and GL state the world rendering expects afterwards.
        currentPass = WallPass.FRONT;
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * One foreign or spawn region ready to draw, with its colour and alphas already scaled by its
     * fade.
     */
    private record WallJob(Set<ChunkPosKey> chunks, float red, float green, float blue, float outerAlpha, float innerAlpha) {
    }

    /**
     * For each spawn region, and each region the player may not use, advances its fade toward 1
     * when highlighted or shown by the wand mode, otherwise toward 0, and returns a job for those
     * still visible.
     */
    private static List<WallJob> collectForeignRegionJobs(List<ClientRegionData> regions, UUID playerId, boolean playerCanAdmin,
                                                          long now, float deltaMillis, boolean holdingRegionWand,
                                                          ForeignRegionVisibleMode foreignRegionVisibleMode,
                                                          int playerChunkX, int playerChunkZ) {
        List<WallJob> jobs = new ArrayList<>();
        Set<String> activeForeignRegionKeys = new HashSet<>();
        for (ClientRegionData region : regions) {
            boolean spawn = region.isSpawn();
            if (spawn || (!playerCanAdmin && !region.canInteract(playerId))) {
                // Regions with the same owner and name share one fade entry.
                String fadeKey = regionFadeKey(region);
                activeForeignRegionKeys.add(fadeKey);
                Set<ChunkPosKey> regionChunks = new HashSet<>(region.chunks());
                // A forced highlight shows the region even without the wand.
                boolean forcedHighlight = ClientSelectionStore.isRegionHighlighted(region, now);
                boolean shouldShow = forcedHighlight
                        || (holdingRegionWand && shouldShowForeignRegion(foreignRegionVisibleMode, regionChunks, playerChunkX, playerChunkZ));
                float currentFade = FOREIGN_REGION_FADES.getOrDefault(fadeKey, 0.0F);
                float nextFade = approach(currentFade, shouldShow ? 1.0F : 0.0F, deltaMillis / FOREIGN_REGION_FADE_MILLIS);
                // A region faded out is dropped from the map and skipped, so the map holds only
                // visible regions.
                if (nextFade <= 0.01F) {
                    FOREIGN_REGION_FADES.remove(fadeKey);
                    continue;
                }
                FOREIGN_REGION_FADES.put(fadeKey, nextFade);
                jobs.add(new WallJob(regionChunks,
                        spawn ? SPAWN_RED : FOREIGN_RED,
                        spawn ? SPAWN_GREEN : FOREIGN_GREEN,
                        spawn ? SPAWN_BLUE : FOREIGN_BLUE,
                        OUTER_ALPHA * nextFade,
                        INNER_ALPHA * nextFade));
            }
        }
        // Drops fades for regions no longer listed here, such as ones removed, in another
        // dimension or now usable by the player.
        FOREIGN_REGION_FADES.keySet().removeIf(key -> !activeForeignRegionKeys.contains(key));
        return jobs;
    }

    /**
     * Sets colour mask, depth writes and depth function for one pass; OUTLINE changes nothing here
     * because the caller sets its state itself.
     */
    private static void beginWallPass(WallPass pass) {
        switch (pass) {
            case OCCLUDED -> {
                RenderSystem.colorMask(true, true, true, true);
                RenderSystem.depthMask(false);
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
            }
            case DEPTH -> {
                RenderSystem.colorMask(false, false, false, false);
                RenderSystem.depthMask(true);
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
            }
            case FRONT -> {
                RenderSystem.colorMask(true, true, true, true);
                RenderSystem.depthMask(false);
                RenderSystem.depthFunc(GL11.GL_EQUAL);
            }
            case OUTLINE -> {
            }
        }
    }

    /**
     * Draws selected trains that no vehicle in this dimension registers, in the selection colour,
     * and only when Create train support reports itself available.
     */
    private static void renderTrainBoxes(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition,
                                         ClientLevel level, Set<UUID> selectedTrains, Set<UUID> registeredTrains,
                                         float partialTicks, float alpha) {
        if (selectedTrains.isEmpty() || !CreateTrainSupport.isAvailable()) {
            return;
        }
        for (Entity entity : level.m_104735_()) {
            if (!CreateTrainSupport.isCarriage(entity)) {
                continue;
            }
            var trainId = CreateTrainSupport.trainIdOf(entity);
            if (trainId == null || !selectedTrains.contains(trainId) || registeredTrains.contains(trainId)) {
                continue;
            }
            drawCarriageBox(poseStack, buffer, cameraPosition, entity, partialTicks,
                    SELECTION_RED, SELECTION_GREEN, SELECTION_BLUE, alpha);
        }
    }

    /**
     * Draws each carriage of a registered train, green when the player may use any vehicle listing
     * that train and red otherwise.
     */
    private static void renderRegisteredTrainBoxes(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition,
                                                   ClientLevel level, List<ClientVehicleData> vehicles, UUID playerId, boolean playerCanAdmin,
                                                   float partialTicks, float alpha) {
        if (vehicles.isEmpty() || !CreateTrainSupport.isAvailable()) {
            return;
        }
        Map<UUID, Boolean> access = new HashMap<>();
        for (ClientVehicleData vehicle : vehicles) {
            boolean canUse = playerCanAdmin || vehicle.canInteract(playerId);
            for (UUID trainId : vehicle.trainIds()) {
                // Merging with OR lets one usable vehicle win: a train listed by a foreign and an
                // owned vehicle maps to true.
                access.merge(trainId, canUse, (a, b) -> a || b);
            }
        }
        if (access.isEmpty()) {
            return;
        }
        for (Entity entity : level.m_104735_()) {
            if (!CreateTrainSupport.isCarriage(entity)) {
                continue;
            }
            var trainId = CreateTrainSupport.trainIdOf(entity);
            if (trainId == null) {
                continue;
            }
            Boolean canUse = access.get(trainId);
            if (canUse == null) {
                continue;
            }
            if (canUse) {
                drawCarriageBox(poseStack, buffer, cameraPosition, entity, partialTicks,
                        OWNED_RED, OWNED_GREEN, OWNED_BLUE, alpha);
            } else {
                drawCarriageBox(poseStack, buffer, cameraPosition, entity, partialTicks,
                        FOREIGN_RED, FOREIGN_GREEN, FOREIGN_BLUE, alpha);
            }
        }
    }

    /**
     * Draws the four vertical sides of the carriage's bounds with no top or bottom; carriages
     * whose bounds come back null are skipped.
     */
    private static void drawCarriageBox(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition,
                                        Entity carriage, float partialTicks,
                                        float red, float green, float blue, float alpha) {
        net.minecraft.world.phys.AABB box = CreateTrainSupport.carriageBounds(carriage, partialTicks);
        if (box == null) {
            return;
        }
        drawPlaneX(poseStack, buffer, cameraPosition, box.f_82288_, box.f_82290_, box.f_82293_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
        drawPlaneX(poseStack, buffer, cameraPosition, box.f_82291_, box.f_82290_, box.f_82293_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
        drawPlaneZ(poseStack, buffer, cameraPosition, box.f_82288_, box.f_82291_, box.f_82290_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
        drawPlaneZ(poseStack, buffer, cameraPosition, box.f_82288_, box.f_82291_, box.f_82293_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
    }

    /**
     * Each packed long is turned into a block position and outlined as a one-block box, coloured
     * by whether the player may use the vehicle.
     */
    private static void renderDisassembledVehicleBoxes(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition,
                                                       List<ClientVehicleData> vehicles, UUID playerId, boolean playerCanAdmin,
                                                       float alpha) {
        for (ClientVehicleData vehicle : vehicles) {
            var blocks = vehicle.disassembledBlocks();
            if (blocks == null || blocks.isEmpty()) {
                continue;
            }
            boolean canUse = playerCanAdmin || vehicle.canInteract(playerId);
            float red = canUse ? OWNED_RED : FOREIGN_RED;
            float green = canUse ? OWNED_GREEN : FOREIGN_GREEN;
            float blue = canUse ? OWNED_BLUE : FOREIGN_BLUE;
            for (long packed : blocks) {
                net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_122022_(packed);
                net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(pos);
                drawBoxEdges(poseStack, buffer, cameraPosition, box, red, green, blue, alpha);
            }
        }
    }

    /**
     * Despite the name, it emits the box's four vertical faces as quads, as drawCarriageBox does.
     */
    private static void drawBoxEdges(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition,
                                     net.minecraft.world.phys.AABB box, float red, float green, float blue, float alpha) {
        drawPlaneX(poseStack, buffer, cameraPosition, box.f_82288_, box.f_82290_, box.f_82293_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
        drawPlaneX(poseStack, buffer, cameraPosition, box.f_82291_, box.f_82290_, box.f_82293_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
        drawPlaneZ(poseStack, buffer, cameraPosition, box.f_82288_, box.f_82291_, box.f_82290_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
        drawPlaneZ(poseStack, buffer, cameraPosition, box.f_82288_, box.f_82291_, box.f_82293_, box.f_82289_, box.f_82292_,
                0.0D, red, green, blue, alpha);
    }

    /**
     * Draws an outer wall on each chunk side with no neighbour in the set and, when inner borders
     * are on, a grey seam on each shared side.
     */
    private static void renderChunkSet(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition,
                                       Set<ChunkPosKey> chunks, int minY, int maxY, int renderDistance,
                                       int playerChunkX, int playerChunkZ, boolean showInnerBorders,
                                       float outerRed, float outerGreen, float outerBlue,
                                       float outerAlpha, float innerAlpha) {
        // Empty sets and nearly invisible alphas emit no vertices.
        if (chunks.isEmpty() || outerAlpha <= 0.01F) {
            return;
        }
        double textureOffset = 0.0D;

        for (ChunkPosKey chunk : chunks) {
            // A square window per axis around the player's chunk, not a circle.
            if (Math.abs(chunk.x() - playerChunkX) > renderDistance || Math.abs(chunk.z() - playerChunkZ) > renderDistance) {
                continue;
            }

            // Chunk to block coordinates: chunk x=-3 spans blocks -48 to -32.
            double minX = chunk.x() * 16.0D;
            double minZ = chunk.z() * 16.0D;
            double maxX = minX + 16.0D;
            double maxZ = minZ + 16.0D;

            boolean hasWest = chunks.contains(new ChunkPosKey(chunk.x() - 1, chunk.z()));
            boolean hasEast = chunks.contains(new ChunkPosKey(chunk.x() + 1, chunk.z()));
            boolean hasNorth = chunks.contains(new ChunkPosKey(chunk.x(), chunk.z() - 1));
            boolean hasSouth = chunks.contains(new ChunkPosKey(chunk.x(), chunk.z() + 1));

            if (!hasWest) {
                drawPlaneX(poseStack, buffer, cameraPosition, minX + WALL_OFFSET, minZ, maxZ, minY, maxY, textureOffset,
                        outerRed, outerGreen, outerBlue, outerAlpha);
            }
            if (!hasEast) {
                drawPlaneX(poseStack, buffer, cameraPosition, maxX - WALL_OFFSET, minZ, maxZ, minY, maxY, textureOffset,
                        outerRed, outerGreen, outerBlue, outerAlpha);
            }
            if (!hasNorth) {
                drawPlaneZ(poseStack, buffer, cameraPosition, minX, maxX, minZ + WALL_OFFSET, minY, maxY, textureOffset,
                        outerRed, outerGreen, outerBlue, outerAlpha);
            }
            if (!hasSouth) {
                drawPlaneZ(poseStack, buffer, cameraPosition, minX, maxX, maxZ - WALL_OFFSET, minY, maxY, textureOffset,
                        outerRed, outerGreen, outerBlue, outerAlpha);
            }

            // Only east and south seams are drawn so each shared edge appears once; the neighbour
            // skips its west or north side because hasWest or hasNorth is true for it.
            if (showInnerBorders && hasEast) {
                drawPlaneX(poseStack, buffer, cameraPosition, maxX - WALL_OFFSET, minZ, maxZ, minY, maxY, textureOffset,
                        INNER_RED, INNER_GREEN, INNER_BLUE, innerAlpha);
            }
            if (showInnerBorders && hasSouth) {
                drawPlaneZ(poseStack, buffer, cameraPosition, minX, maxX, maxZ - WALL_OFFSET, minY, maxY, textureOffset,
                        INNER_RED, INNER_GREEN, INNER_BLUE, innerAlpha);
            }
        }
    }

    /**
     * ALWAYS shows every foreign region while the wand is held; any other mode needs a region
     * boundary near the player.
     */
    private static boolean shouldShowForeignRegion(ForeignRegionVisibleMode mode, Set<ChunkPosKey> chunks,
                                                   int playerChunkX, int playerChunkZ) {
        if (mode == ForeignRegionVisibleMode.ALWAYS) {
            return true;
        }
        return isBoundaryNearPlayer(chunks, playerChunkX, playerChunkZ);
    }

    /**
     * Only outer chunks count, so a player deep inside a large region sees it only near its edge.
     * With the player in chunk (0,0), an outer chunk at (3,-2) is 3 away and shows; one at (4,0)
     * does not.
     */
    private static boolean isBoundaryNearPlayer(Set<ChunkPosKey> chunks, int playerChunkX, int playerChunkZ) {
        for (ChunkPosKey chunk : chunks) {
            if (!isOuterChunk(chunks, chunk)) {
                continue;
            }
            int distance = Math.max(Math.abs(chunk.x() - playerChunkX), Math.abs(chunk.z() - playerChunkZ));
            if (distance <= FOREIGN_REGION_VISIBLE_DISTANCE_CHUNKS) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of the four side neighbours is missing from the set.
     */
    private static boolean isOuterChunk(Set<ChunkPosKey> chunks, ChunkPosKey chunk) {
        return !chunks.contains(new ChunkPosKey(chunk.x() - 1, chunk.z()))
                || !chunks.contains(new ChunkPosKey(chunk.x() + 1, chunk.z()))
                || !chunks.contains(new ChunkPosKey(chunk.x(), chunk.z() - 1))
                || !chunks.contains(new ChunkPosKey(chunk.x(), chunk.z() + 1));
    }

    /**
     * Moves current toward target by step without passing it: 0.9 toward 1 with step 0.2 gives 1.
     * A step of zero or less leaves the value unchanged.
     */
    private static float approach(float current, float target, float step) {
        if (step <= 0.0F) {
            return current;
        }
        if (current < target) {
            return Math.min(target, current + step);
        }
        return Math.max(target, current - step);
    }

    private static String regionFadeKey(ClientRegionData region) {
        return region.ownerUuid() + ":" + region.name();
    }

    private static void drawPlaneX(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition, double worldX,
                                   double worldZ1, double worldZ2, double worldY1, double worldY2, double textureOffset,
                                   float red, float green, float blue, float alpha) {
        // Camera-relative coordinates keep float precision far from the origin; UVs stay in world
        // space so the texture does not slide.
        float x = (float) (worldX - cameraPosition.f_82479_);
        float y1 = (float) (worldY1 - cameraPosition.f_82480_);
        float y2 = (float) (worldY2 - cameraPosition.f_82480_);
        float z1 = (float) (worldZ1 - cameraPosition.f_82481_);
        float z2 = (float) (worldZ2 - cameraPosition.f_82481_);
        // With worldZ1 = 32, u1 = 32 * 0.28 = 8.96.
        float u1 = (float) (worldZ1 * TEXTURE_SCALE + textureOffset);
        float u2 = (float) (worldZ2 * TEXTURE_SCALE + textureOffset);
        float v1 = (float) (worldY1 * TEXTURE_SCALE);
        float v2 = (float) (worldY2 * TEXTURE_SCALE);
        // Alpha depends on currentPass, so the same call gives a different alpha in each pass.
        float a = passAlpha(alpha);

        // The DEPTH pass emits position and colour only, matching that pass's untextured vertex
        // format.
        if (currentPass == WallPass.DEPTH) {
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y1, z1).m_85950_(red, green, blue, a).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y1, z2).m_85950_(red, green, blue, a).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y2, z2).m_85950_(red, green, blue, a).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y2, z1).m_85950_(red, green, blue, a).m_5752_();
            return;
        }
        // Four corners in order around the quad, forming one face of the wall.
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y1, z1).m_7421_(u1, v1).m_85950_(red, green, blue, a).m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y1, z2).m_7421_(u2, v1).m_85950_(red, green, blue, a).m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y2, z2).m_7421_(u2, v2).m_85950_(red, green, blue, a).m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y2, z1).m_7421_(u1, v2).m_85950_(red, green, blue, a).m_5752_();
    }

    /**
     * Same as drawPlaneX for a wall perpendicular to Z, with U taken from world X.
     */
    private static void drawPlaneZ(PoseStack poseStack, com.mojang.blaze3d.vertex.BufferBuilder buffer, Vec3 cameraPosition, double worldX1,
                                   double worldX2, double worldZ, double worldY1, double worldY2, double textureOffset,
                                   float red, float green, float blue, float alpha) {
        float x1 = (float) (worldX1 - cameraPosition.f_82479_);
        float x2 = (float) (worldX2 - cameraPosition.f_82479_);
        float y1 = (float) (worldY1 - cameraPosition.f_82480_);
        float y2 = (float) (worldY2 - cameraPosition.f_82480_);
        float z = (float) (worldZ - cameraPosition.f_82481_);
        float u1 = (float) (worldX1 * TEXTURE_SCALE + textureOffset);
        float u2 = (float) (worldX2 * TEXTURE_SCALE + textureOffset);
        float v1 = (float) (worldY1 * TEXTURE_SCALE);
        float v2 = (float) (worldY2 * TEXTURE_SCALE);
        float a = passAlpha(alpha);

        if (currentPass == WallPass.DEPTH) {
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x1, y1, z).m_85950_(red, green, blue, a).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x2, y1, z).m_85950_(red, green, blue, a).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x2, y2, z).m_85950_(red, green, blue, a).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x1, y2, z).m_85950_(red, green, blue, a).m_5752_();
            return;
        }
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x1, y1, z).m_7421_(u1, v1).m_85950_(red, green, blue, a).m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x2, y1, z).m_7421_(u2, v1).m_85950_(red, green, blue, a).m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x2, y2, z).m_7421_(u2, v2).m_85950_(red, green, blue, a).m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x1, y2, z).m_7421_(u1, v2).m_85950_(red, green, blue, a).m_5752_();
    }

    private static boolean isHoldingRegionWand(LocalPlayer player) {
        // True when either held stack the player exposes is the region wand.
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        // Compares the stack's item with the registered wand item.
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}
