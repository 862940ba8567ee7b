// Stand-in host for Minecraft 1.20.1 with Forge 47, not the real game: the integrated server and its client in one process.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The host's part of a game: an integrated server in {@code gameDir/world} with the mod loaded,
 * and the client of the player who acts. What a player does in the game (moving, clicking, chatting)
 * goes through the client first and then the server, posting the events the game posts.
 */
public class IntegratedGame {
    /** How many overlays the HUD draws, as the game's hotbar, health, food, experience and chat. */
    private static final int HUD_OVERLAYS = 5;

    private final MinecraftServer server;
    private final Minecraft client = new Minecraft();
    private String actingName;

    /** Starts the server in {@code gameDir/world} with the mod {@code modId} loaded. */
    public IntegratedGame(Path gameDir, String modId) {
        server = new MinecraftServer(gameDir.resolve("world"));
        client.f_91069_ = gameDir.toFile();
        // The Create stand-in is on the class path, so the game knows Create is there.
        StandInLoader.declareMod("create", "Create");
        StandInLoader.load(modId, gameDir);
        server.start();
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return client;
    }

    /** A player joins; the first one to join acts. */
    public ServerPlayer login(String name, boolean operator) {
        ServerPlayer player = server.login(name, operator);
        if (actingName == null) {
            actAs(name);
        }
        return player;
    }

    /** Another player acts: the client becomes that player's. */
    public void actAs(String name) {
        if (server.m_6846_().m_11255_(name) == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        actingName = name;
        bindClient();
    }

    /** The acting player, on the server. */
    public ServerPlayer player() {
        bindClient();
        return client.f_91074_.serverPlayer();
    }

    /** Points the client at the acting player (again after a respawn or a change of level). */
    private void bindClient() {
        ServerPlayer player = server.m_6846_().m_11255_(actingName);
        if (client.f_91074_ == null || client.f_91074_.serverPlayer() != player
                || client.f_91073_.m_46472_() != player.m_9236_().m_46472_()) {
            boolean otherConnection = client.f_91074_ == null || client.f_91074_.serverPlayer().f_8906_ != player.f_8906_;
            client.f_91073_ = new ClientLevel((ServerLevel) player.m_9236_());
            client.f_91074_ = new LocalPlayer(client.f_91073_, player);
            // A client that becomes another player's takes in what the server sent that player so far.
            if (otherConnection) {
                List.copyOf(player.packetsReceived()).forEach(SimpleChannel::receiveOnClient);
            }
        }
    }

    /** A command line the acting player types (with or without the slash). */
    public void command(String line) {
        player();
        client.m_91403_().m_246623_(line.startsWith("/") ? line.substring(1) : line);
    }

    /** The acting player moves to x y z. */
    public void teleport(double x, double y, double z) {
        player().m_6034_(x, y, z);
    }

    /**
     * The acting player goes to another dimension (Level.OVERWORLD or Level.NETHER), keeping its
     * position; then PlayerChangedDimensionEvent is posted.
     */
    public void changeDimension(ResourceKey<Level> dimension) {
        ServerPlayer player = player();
        ServerLevel from = player.m_284548_();
        from.removeEntity(player);
        server.m_129880_(dimension).m_47205_(player);
        bindClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), dimension));
    }

    /** The acting player holds a stack in its main hand. */
    public void hold(ItemStack stack) {
        player().setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** The acting player holds the item of that id (e.g. private_area:region_wand) in its main hand. */
    public void hold(String itemId) {
        hold(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId))));
    }

    /** The acting player looks at the centre of a block. */
    private void lookAt(BlockPos pos) {
        ServerPlayer player = player();
        Vec3 eye = player.m_20299_(1.0F);
        double dx = pos.m_123341_() + 0.5 - eye.f_82479_;
        double dy = pos.m_123342_() + 0.5 - eye.f_82480_;
        double dz = pos.m_123343_() + 0.5 - eye.f_82481_;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.setRotation(yaw, pitch);
    }

    /**
     * A left click on a block, sneaking or not: LeftClickBlock on the client, then on the server;
     * where neither cancels it, the block is broken (BreakEvent may still cancel that).
     */
    public void leftClick(BlockPos pos, boolean sneaking) {
        ServerPlayer player = player();
        player.setShiftKeyDown(sneaking);
        lookAt(pos);
        try {
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(client.f_91074_, pos, Direction.UP))
                    || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP))) {
                return;
            }
            Level level = player.m_9236_();
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                level.m_46961_(pos, true);
            }
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /**
     * A right click on a block: RightClickBlock on the client (where an uncancelled click uses the
     * held item there), then on the server (the held item again); returns whether the server let it
     * through.
     */
    public boolean use(BlockPos pos) {
        ServerPlayer player = player();
        lookAt(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), pos, false);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(client.f_91074_, InteractionHand.MAIN_HAND, pos, Direction.UP))) {
            return false;
        }
        useItemOn(client.f_91074_, hit);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP))) {
            return false;
        }
        useItemOn(player, hit);
        return true;
    }

    private static void useItemOn(Player player, BlockHitResult hit) {
        ItemStack held = player.m_21205_();
        if (!held.m_41619_()) {
            held.getItem().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
    }

    /** A right click in the air with the held item: RightClickItem on the client, then on the server. */
    public void useItem() {
        ServerPlayer player = player();
        for (Player side : new Player[] {client.f_91074_, player}) {
            PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(side, InteractionHand.MAIN_HAND);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            if (!side.m_21205_().m_41619_()) {
                side.m_21205_().getItem().m_7203_(side.m_9236_(), side, InteractionHand.MAIN_HAND);
            }
        }
    }

    /**
     * The acting player places a block at pos, clicking the block below it: a right click (as
     * {@link #use}), then the block is set and BlockEvent.EntityPlaceEvent posted; a cancelled
     * placement puts the old block back.
     */
    public boolean place(BlockPos pos, String blockId) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockId));
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + blockId);
        }
        if (!use(pos.m_7495_())) {
            return false;
        }
        ServerPlayer player = player();
        Level level = player.m_9236_();
        BlockState old = level.m_8055_(pos);
        level.m_46597_(pos, block.m_49966_());
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, player))) {
            level.m_46597_(pos, old);
            return false;
        }
        return true;
    }

    /**
     * The acting player hits an entity: AttackEntityEvent on the client, then on the server; an
     * uncancelled attack hurts the target (a player's attack damage type).
     */
    public void attack(Entity target, float damage) {
        ServerPlayer player = player();
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(client.f_91074_, target))
                || MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            return;
        }
        if (target instanceof LivingEntity living) {
            living.hurt(new DamageSource(DamageTypes.key("player_attack"), player), damage);
        }
    }

    /** The entity a name stands for: an online player, else the nearest entity of that type id. */
    public Entity entity(String name) {
        ServerPlayer named = server.m_6846_().m_11255_(name);
        if (named != null) {
            return named;
        }
        ServerPlayer player = player();
        ResourceLocation type = ResourceLocation.m_135820_(name);
        return player.m_9236_().entities().stream()
                .filter(entity -> entity != player && type != null && type.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())))
                .min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }

    /**
     * Create places a train in the acting player's level: carriages of one new train id in a row
     * eastwards, 5 blocks apart from {@code at}; each carries a floor of 4 planks with controls, a
     * seat and a chest on it (local 0..2, 1, 0).
     */
    public List<CarriageContraptionEntity> spawnTrain(BlockPos at, int carriages) {
        Level level = player().m_9236_();
        UUID trainId = UUID.randomUUID();
        List<CarriageContraptionEntity> train = new ArrayList<>();
        for (int i = 0; i < carriages; i++) {
            Contraption contraption = new Contraption();
            for (int x = 0; x < 4; x++) {
                putBlock(contraption, new BlockPos(x, 0, 0), Blocks.OAK_PLANKS);
            }
            putBlock(contraption, new BlockPos(0, 1, 0), AllBlocks.TRAIN_CONTROLS);
            putBlock(contraption, new BlockPos(1, 1, 0), AllBlocks.SEAT);
            putBlock(contraption, new BlockPos(2, 1, 0), Blocks.CHEST);
            CarriageContraptionEntity carriage = new CarriageContraptionEntity(level, trainId, contraption);
            carriage.m_6034_(at.m_123341_() + 5 * i + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            level.m_47205_(carriage);
            train.add(carriage);
        }
        return train;
    }

    private static void putBlock(Contraption contraption, BlockPos local, Block block) {
        contraption.getBlocks().put(local, new StructureBlockInfo(local, block.m_49966_(), null));
    }

    /** The acting player chats: ServerChatEvent; an uncancelled line reaches every player. */
    public void chat(String text) {
        ServerPlayer player = player();
        Component line = Component.m_237113_("<" + player.m_36316_().getName() + "> " + text);
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text, line))) {
            server.m_6846_().m_11314_().forEach(online -> online.m_213846_(line));
        }
    }

    /** Runs ticks: each a client tick start, the server tick, a client tick end. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            server.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /**
     * The client draws a frame: the level (RenderLevelStageEvent at AFTER_LEVEL, seen from the
     * acting player's eyes), the HUD (RenderGuiOverlayEvent.Post after each of its overlays, then
     * RenderGuiEvent.Post once), then the open screen with the
     * mouse at x y (ScreenEvent.Render.Post after it). Returns the GUI surface with what it showed.
     */
    public GuiGraphics render(int mouseX, int mouseY) {
        Camera camera = new Camera(player().m_20299_(1.0F), 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, camera, 1.0F));
        GuiGraphics graphics = new GuiGraphics();
        for (int overlay = 0; overlay < HUD_OVERLAYS; overlay++) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (client.f_91080_ != null) {
            client.f_91080_.m_88315_(graphics, mouseX, mouseY, 1.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(graphics));
        }
        return graphics;
    }

    /** Saves the world's data. */
    public void save() {
        server.save();
    }
}
