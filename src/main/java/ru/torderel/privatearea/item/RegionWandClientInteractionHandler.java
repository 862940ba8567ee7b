package ru.torderel.privatearea.item;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.client.gui.PrivateAreaClientGui;
import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.network.NetworkHandler;
import ru.torderel.privatearea.network.WandSelectChunkPacket;
import ru.torderel.privatearea.network.WandSelectTrainPacket;
import ru.torderel.privatearea.selection.SelectionMode;

@Mod.EventBusSubscriber(modid = "private_area", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionWandClientInteractionHandler {
    /**
     * Repeat clicks on the same target with the same mode within 120 ms are dropped, because a
     * held left-click fires several events.
     */
    private static final long CLICK_DEBOUNCE_MILLIS = 120L;
    private static final double TRAIN_PICK_RANGE = 12.0;

    /**
     * Debounce state for chunk clicks. MIN_VALUE acts as "nothing sent yet", so the first click is
     * never suppressed.
     */
    private static long lastSentAtMillis = 0L;
    private static int lastSentChunkX = Integer.MIN_VALUE;
    private static int lastSentChunkZ = Integer.MIN_VALUE;
    private static boolean lastSentRemoveMode = false;
    private static boolean wasHoldingWand = false;

    /**
     * Train clicks keep their own debounce state, so a chunk click never resets or blocks a train
     * click.
     */
    private static long lastSentTrainAtMillis = 0L;
    private static int lastSentTrainEntityId = Integer.MIN_VALUE;
    private static boolean lastSentTrainRemoveMode = false;

    private RegionWandClientInteractionHandler() {}

    /**
     * In Minecraft, right-click on a block normally uses the block face. Forge lets us intercept interactions and
     * convert them into GUI actions when the player holds the region wand.
     *
     * <p>RU: В Minecraft обычно ПКМ по блоку использует блок. Через Forge мы перехватываем события взаимодействия и,
     * если игрок держит жезл, превращаем это в открытие GUI.</p>
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Only the client acts, so the GUI opens once and the server never tries to open a screen.
        if (event.getLevel().m_5776_() && isHoldingRegionWand(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            PrivateAreaClientGui.openMainScreen();
        }
    }

    /**
     * Right-click in air handler. This makes the wand open the GUI even when not clicking a block.
     *
     * <p>RU: Обработка ПКМ в воздух. Это позволяет открыть GUI даже без взаимодействия с блоком.</p>
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (event.getLevel().m_5776_() && isHoldingRegionWand(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            PrivateAreaClientGui.openMainScreen();
        }
    }

    /**
     * Left-click selects the train the player looks at, otherwise toggles the clicked chunk; sneaking removes.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (event.getLevel().m_5776_() && isHoldingRegionWand(player)) {
            // Never break blocks while holding the wand.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // A train hit takes priority, so aiming at a carriage that stands over a block selects
            // the train and not the chunk.
            if (tryTrainClick(player)) {
                return;
            }
            ChunkPos clickedChunk = new ChunkPos(event.getPos());
            sendSelectionClick(clickedChunk.f_45578_, clickedChunk.f_45579_, player.m_6144_());
        }
    }

    /**
     * Same as block click, but for air: selects a train if aimed at, otherwise the player's own chunk.
     */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        Player player = event.getEntity();
        // Air clicks cannot be canceled, so this only sends the selection. With no block position
        // available, it falls back to the player's own chunk.
        if (player.m_9236_().m_5776_() && isHoldingRegionWand(player)) {
            if (tryTrainClick(player)) {
                return;
            }
            ChunkPos clickedChunk = player.m_146902_();
            sendSelectionClick(clickedChunk.f_45578_, clickedChunk.f_45579_, player.m_6144_());
        }
    }

    /**
     * Marks/unmarks the Create train carriage the player is looking at. Returns true if the click was consumed as a
     * train click, so the regular chunk selection is skipped.
     *
     * <p>RU: Выбираем/убираем Create-поезд, на который смотрит игрок. Возвращает true, если клик был «съеден»
     * поездом (чтобы обычный выбор чанка не сработал).</p>
     */
    private static boolean tryTrainClick(Player player) {
        // Without Create loaded there are no carriages, so every click goes to chunk selection.
        if (!CreateTrainSupport.isAvailable()) {
            return false;
        }
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 view = player.m_20252_(1.0f);
        // Ray length is 12 blocks along the look vector, measured from eye height.
        Vec3 reach = view.m_82490_(TRAIN_PICK_RANGE);
        Vec3 end = eye.m_82549_(reach);
        // Broad AABB for the cheap vanilla entity query; the precise hull test is CreateTrainSupport.carriageHullClip.
        AABB search = player.m_20191_().m_82369_(reach).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, search,
                CreateTrainSupport::isCarriage, TRAIN_PICK_RANGE * TRAIN_PICK_RANGE);
        if (hit == null) {
            return false;
        }
        // The vanilla query's box is axis-aligned; confirm the look ray actually hits this carriage's hull.
        Vec3 hullHit = CreateTrainSupport.carriageHullClip(hit.m_82443_(), eye, end, 1.0f);
        if (hullHit == null) {
            return false;
        }
        // Only take the click if no block lies between the player and the train hull.
        BlockHitResult blockHit = player.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Squared distances are compared, which keeps the same order as plain distances without
        // taking a square root.
        if (blockHit.m_6662_() != HitResult.Type.MISS
                && blockHit.m_82450_().m_82557_(eye) < hullHit.m_82557_(eye)) {
            return false;
        }
        sendTrainSelectionClick(hit.m_82443_().m_19879_(), player.m_6144_());
        return true;
    }

    private static void sendTrainSelectionClick(int entityId, boolean removeMode) {
        long now = Util.m_137550_();
        // Toggling sneak changes the mode, so the same train can be re-sent at once with the
        // opposite action.
        if (entityId == lastSentTrainEntityId
                && removeMode == lastSentTrainRemoveMode
                && now - lastSentTrainAtMillis < CLICK_DEBOUNCE_MILLIS) {
            return;
        }
        lastSentTrainAtMillis = now;
        lastSentTrainEntityId = entityId;
        lastSentTrainRemoveMode = removeMode;
        NetworkHandler.sendToServer(new WandSelectTrainPacket(entityId, removeMode));
    }

    /**
     * Attacking a Create train carriage with the wand selects it instead; other entities are left alone.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_() && isHoldingRegionWand(player)) {
            // Non-carriage targets fall through, so the wand still attacks mobs and players
            // normally.
            if (!CreateTrainSupport.isCarriage(event.getTarget())) {
                return;
            }
            event.setCanceled(true);
            sendTrainSelectionClick(event.getTarget().m_19879_(), player.m_6144_());
        }
    }

    private static void sendSelectionClick(int chunkX, int chunkZ, boolean removeMode) {
        long now = Util.m_137550_();
        // Skip a repeated click on the same chunk with the same mode inside the debounce window.
        if (chunkX == lastSentChunkX
                && chunkZ == lastSentChunkZ
                && removeMode == lastSentRemoveMode
                && now - lastSentAtMillis < CLICK_DEBOUNCE_MILLIS) {
            return;
        }
        lastSentAtMillis = now;
        lastSentChunkX = chunkX;
        lastSentChunkZ = chunkZ;
        lastSentRemoveMode = removeMode;

        NetworkHandler.sendToServer(new WandSelectChunkPacket(chunkX, chunkZ, removeMode));

        // In SIMPLE mode the toggle is also applied locally right away, so the highlight updates
        // before the server replies. Other modes wait for the server's state.
        if (ClientSelectionStore.selectionMode() == SelectionMode.SIMPLE) {
            ClientSelectionStore.applyLocalToggle(chunkX, chunkZ, removeMode);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Checks once per tick at END, so the hold state reflects this tick's inventory changes.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        boolean holding = isLocalPlayerHoldingRegionWand();
        // Refreshes the highlight only on a change, which covers both picking up and putting away
        // the wand.
        if (holding != wasHoldingWand) {
            wasHoldingWand = holding;
            ClientSelectionStore.requestHighlightRefresh();
        }
    }

    public static boolean isLocalPlayerHoldingRegionWand() {
        // The local player is null on the title screen and while joining a world.
        Player player = Minecraft.m_91087_().f_91074_;
        return player != null && isHoldingRegionWand(player);
    }

    private static boolean isHoldingRegionWand(Player player) {
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}
