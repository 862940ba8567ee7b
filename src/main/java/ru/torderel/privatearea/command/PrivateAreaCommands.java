/*
 * Builds the "privatearea" command tree and routes each subcommand to one of five places: the
 * selection, region, vehicle, config or world-settings code. Most handlers take the calling player
 * from the source and call one manager method that returns a RegistrationResult. They relay that
 * result through sendResult and return 1 or 0 from its success flag. World-level handlers get the
 * server from the player, write a WorldSpawnSettings, WorldRuleSettings or game rule change, and
 * then call RegionManager.syncRegionsToAll. A debug branch spawns mobs through MimicerIntegration
 * with a chosen MobSpawnType and reports how many attempts produced an entity and how many did
 * not.
 */
package ru.torderel.privatearea.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import ru.torderel.privatearea.config.PrivateAreaConfig;
import ru.torderel.privatearea.region.MimicerIntegration;
import ru.torderel.privatearea.region.RegionManager;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.region.SpawnCondition;
import ru.torderel.privatearea.region.WorldRuleSettings;
import ru.torderel.privatearea.region.WorldSpawnSettings;
import ru.torderel.privatearea.selection.ChunkSelectionManager;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.selection.SelectionMode;
import ru.torderel.privatearea.util.PrivateAreaText;
import ru.torderel.privatearea.vehicle.VehicleManager;
import ru.torderel.privatearea.vehicle.VehicleRule;

/**
 * RegisterCommandsEvent is posted on the FORGE bus, so subscribing there lets the static handler
 * below receive it without creating an instance of this class.
 */
@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PrivateAreaCommands {
    /**
     * The class holds only static handlers and tables, so the private constructor keeps it from
     * being instantiated.
     */
    private PrivateAreaCommands() {
    }

    /**
     * Brigadier enforces the numeric ranges declared in the tree before any handler runs, so
     * out-of-range input fails as a parse error. The ranges are: selection_radius 0 to 256,
     * spawn_target count -1 to 1000, world_spawn limit 0 to 1000 and debug count 1 to 32. Leaving
     * out trailing debug arguments falls back to method "mod_trigger" and count 1. The mimicer
     * branch fixes the mob id to "mimicer:mimicer". Bare mode, inner_borders and
     * foreign_region_visible_mode report the current value instead of changing it.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // A greedyString argument swallows the rest of the input, so it only appears as the last
        // argument of a branch, such as region and transport names in registration_region or
        // addmember; names there may contain spaces. Where more arguments follow the name
        // (edit_rules, transport_rule, spawn_*, reset_rules), StringArgumentType.string() is used,
        // so a name with spaces must be quoted. The settings, debug, world_rules and world_spawn
        // branches carry a requires predicate calling m_6761_(2) and are hidden and rejected when
        // it fails. The other branches have no requires predicate.
        event.getDispatcher().register(Commands.m_82127_("privatearea")
                .then(Commands.m_82127_("clean")
                        .executes(context -> clearSelection(context.getSource())))
                .then(Commands.m_82127_("selection_radius")
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(0, 256))
                                .executes(context -> setSelectionRadius(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "radius")))))
                .then(Commands.m_82127_("mode")
                        .executes(context -> showMode(context.getSource()))
                        .then(Commands.m_82127_("simple")
                                .executes(context -> setMode(context.getSource(), SelectionMode.SIMPLE)))
                        .then(Commands.m_82127_("by_two_points_rectangle")
                                .executes(context -> setMode(context.getSource(), SelectionMode.BY_TWO_POINTS_RECTANGLE)))
                        .then(Commands.m_82127_("by_two_points_line")
                                .executes(context -> setMode(context.getSource(), SelectionMode.BY_TWO_POINTS_LINE)))
                        .then(Commands.m_82127_("by_radius_circle")
                                .executes(context -> setMode(context.getSource(), SelectionMode.BY_RADIUS_CIRCLE))))
                .then(Commands.m_82127_("inner_borders")
                        .executes(context -> showInnerBordersState(context.getSource()))
                        .then(Commands.m_82127_("on")
                                .executes(context -> setInnerBordersState(context.getSource(), true)))
                        .then(Commands.m_82127_("off")
                                .executes(context -> setInnerBordersState(context.getSource(), false))))
                .then(Commands.m_82127_("foreign_region_visible_mode")
                        .executes(context -> showForeignRegionVisibleMode(context.getSource()))
                        .then(Commands.m_82127_("when_approaching")
                                .executes(context -> setForeignRegionVisibleMode(context.getSource(), ForeignRegionVisibleMode.WHEN_APPROACHING)))
                        .then(Commands.m_82127_("always")
                                .executes(context -> setForeignRegionVisibleMode(context.getSource(), ForeignRegionVisibleMode.ALWAYS))))
                .then(Commands.m_82127_("settings")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(new String[]{"render", "players", "admins"}, builder))
                                .then(Commands.m_82129_("setting", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(settingSuggestions(StringArgumentType.getString(context, "group")), builder))
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(valueSuggestions(StringArgumentType.getString(context, "setting")), builder))
                                        .executes(context -> setConfigSetting(context.getSource(),
                                                StringArgumentType.getString(context, "group"),
                                                StringArgumentType.getString(context, "setting"),
                                                StringArgumentType.getString(context, "value")))))))
                .then(Commands.m_82127_("registration_region")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(context -> registerRegion(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.m_82127_("delete_region")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                .executes(context -> deleteRegion(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.m_82127_("registration_transport")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(context -> registerVehicle(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.m_82127_("delete_transport")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleManager.editableVehicleNames(context.getSource().m_81375_()), builder))
                                .executes(context -> deleteVehicle(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.m_82127_("transport_addmember")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.onlinePlayerNameSuggestions(context.getSource().m_81377_()), builder))
                                .then(Commands.m_82129_("transport", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleManager.editableVehicleNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> addVehicleMember(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "transport"))))))
                .then(Commands.m_82127_("transport_addowner")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.onlinePlayerNameSuggestions(context.getSource().m_81377_()), builder))
                                .then(Commands.m_82129_("transport", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleManager.editableVehicleNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> addVehicleOwner(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "transport"))))))
                .then(Commands.m_82127_("transport_delmember")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .then(Commands.m_82129_("transport", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleManager.editableVehicleNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> delVehicleMember(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "transport"))))))
                .then(Commands.m_82127_("transport_delowner")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .then(Commands.m_82129_("transport", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleManager.editableVehicleNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> delVehicleOwner(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "transport"))))))
                .then(Commands.m_82127_("transport_rule")
                        .then(Commands.m_82129_("transport", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleManager.editableVehicleNames(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("rule", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(VehicleRule.allIds(), builder))
                                        .then(Commands.m_82127_("on")
                                                .executes(context -> editVehicleRule(context.getSource(), StringArgumentType.getString(context, "transport"),
                                                        StringArgumentType.getString(context, "rule"), true)))
                                        .then(Commands.m_82127_("off")
                                                .executes(context -> editVehicleRule(context.getSource(), StringArgumentType.getString(context, "transport"),
                                                        StringArgumentType.getString(context, "rule"), false))))))
                .then(Commands.m_82127_("expand_region")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                .executes(context -> expandRegion(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.m_82127_("reducing_region")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                .executes(context -> reduceRegion(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.m_82127_("addmember")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.onlinePlayerNameSuggestions(context.getSource().m_81377_()), builder))
                                .then(Commands.m_82129_("region", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> addMember(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "region"))))))
                .then(Commands.m_82127_("addowner")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.onlinePlayerNameSuggestions(context.getSource().m_81377_()), builder))
                                .then(Commands.m_82129_("region", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> addOwner(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "region"))))))
                .then(Commands.m_82127_("delmember")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.onlinePlayerNameSuggestions(context.getSource().m_81377_()), builder))
                                .then(Commands.m_82129_("region", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> delMember(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "region"))))))
                .then(Commands.m_82127_("delowner")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.onlinePlayerNameSuggestions(context.getSource().m_81377_()), builder))
                                .then(Commands.m_82129_("region", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNames(context.getSource().m_81375_()), builder))
                                        .executes(context -> delOwner(context.getSource(), StringArgumentType.getString(context, "player"), StringArgumentType.getString(context, "region"))))))
                .then(Commands.m_82127_("edit_rules")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("rule", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionRuleRegistry.allowedRuleIds(), builder))
                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(ruleValueSuggestions(StringArgumentType.getString(context, "rule")), builder))
                                        .executes(context -> editRule(context.getSource(),
                                                StringArgumentType.getString(context, "name"),
                                                StringArgumentType.getString(context, "rule"),
                                                StringArgumentType.getString(context, "value")))))))
                .then(Commands.m_82127_("spawn_target")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(-1, 1000))
                                                .executes(context -> setSpawnTarget(context.getSource(),
                                        StringArgumentType.getString(context, "name"),
                                        ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                        IntegerArgumentType.getInteger(context, "count")))))))
                .then(Commands.m_82127_("spawn_condition")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .then(Commands.m_82129_("respect", BoolArgumentType.bool())
                                        .executes(context -> setSpawnCondition(context.getSource(),
                                                StringArgumentType.getString(context, "name"),
                                                ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                BoolArgumentType.getBool(context, "respect")))))))
                .then(Commands.m_82127_("spawn_extra_condition")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .then(Commands.m_82129_("condition", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(SpawnCondition.allIds(), builder))
                                                .then(Commands.m_82129_("attach", BoolArgumentType.bool())
                                                .executes(context -> editSpawnCondition(context.getSource(),
                                                        StringArgumentType.getString(context, "name"),
                                                        ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                        StringArgumentType.getString(context, "condition"),
                                                        BoolArgumentType.getBool(context, "attach"))))))))
                .then(Commands.m_82127_("spawn_confine")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .then(Commands.m_82129_("may_leave", BoolArgumentType.bool())
                                        .executes(context -> setSpawnConfinement(context.getSource(),
                                                StringArgumentType.getString(context, "name"),
                                                ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                BoolArgumentType.getBool(context, "may_leave")))))))
                .then(Commands.m_82127_("spawn_only_here")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .then(Commands.m_82129_("only_here", BoolArgumentType.bool())
                                        .executes(context -> setSpawnOnlyHere(context.getSource(),
                                                StringArgumentType.getString(context, "name"),
                                                ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                BoolArgumentType.getBool(context, "only_here")))))))
                .then(Commands.m_82127_("spawn_allow")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(new String[]{"inherit", "allow", "deny"}, builder))
                                                .executes(context -> setSpawnAllowance(context.getSource(),
                                                        StringArgumentType.getString(context, "name"),
                                                        ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                        StringArgumentType.getString(context, "mode")))))))
                .then(Commands.m_82127_("spawn_reset")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82127_("world")
                                        .executes(context -> resetRegionSpawns(context.getSource(),
                                                StringArgumentType.getString(context, "name"), true)))
                                .then(Commands.m_82127_("vanilla")
                                        .executes(context -> resetRegionSpawns(context.getSource(),
                                                StringArgumentType.getString(context, "name"), false)))))
                .then(Commands.m_82127_("debug").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                        .executes(context -> debugSpawn(context.getSource(), ResourceLocationArgument.m_107011_(context, "mob").toString(), "mod_trigger", 1))
                                        .then(Commands.m_82129_("method", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(DEBUG_SPAWN_METHODS.keySet(), builder))
                                                .executes(context -> debugSpawn(context.getSource(), ResourceLocationArgument.m_107011_(context, "mob").toString(), StringArgumentType.getString(context, "method"), 1))
                                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 32))
                                                        .executes(context -> debugSpawn(context.getSource(), ResourceLocationArgument.m_107011_(context, "mob").toString(), StringArgumentType.getString(context, "method"), IntegerArgumentType.getInteger(context, "count")))))))
                        .then(Commands.m_82127_("mimicer")
                                .executes(context -> debugSpawn(context.getSource(), "mimicer:mimicer", "mod_trigger", 1))
                                .then(Commands.m_82129_("method", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(DEBUG_SPAWN_METHODS.keySet(), builder))
                                        .executes(context -> debugSpawn(context.getSource(), "mimicer:mimicer", StringArgumentType.getString(context, "method"), 1))
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 32))
                                                .executes(context -> debugSpawn(context.getSource(), "mimicer:mimicer", StringArgumentType.getString(context, "method"), IntegerArgumentType.getInteger(context, "count")))))))
                .then(Commands.m_82127_("world_rules").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("reset_vanilla")
                                .executes(context -> resetVanillaGameRules(context.getSource())))
                        .then(Commands.m_82127_("gamerule")
                                .then(Commands.m_82129_("rule", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionRuleRegistry.vanillaRuleIds(), builder))
                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                .executes(context -> setWorldGameRule(context.getSource(),
                                                        StringArgumentType.getString(context, "rule"),
                                                        StringArgumentType.getString(context, "value"))))))
                        .then(Commands.m_82129_("rule", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(new String[]{"allowPvp", "allowChat"}, builder))
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(context -> setWorldConduct(context.getSource(),
                                                StringArgumentType.getString(context, "rule"),
                                                BoolArgumentType.getBool(context, "value"))))))
                .then(Commands.m_82127_("world_spawn").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("reset")
                                .executes(context -> resetWorldSpawns(context.getSource())))
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                .then(Commands.m_82127_("allow")
                                        .executes(context -> setWorldSpawn(context.getSource(),
                                                ResourceLocationArgument.m_107011_(context, "mob").toString(), true)))
                                .then(Commands.m_82127_("deny")
                                        .executes(context -> setWorldSpawn(context.getSource(),
                                                ResourceLocationArgument.m_107011_(context, "mob").toString(), false)))
                                .then(Commands.m_82127_("condition")
                                        .then(Commands.m_82129_("respect", BoolArgumentType.bool())
                                        .executes(context -> setWorldSpawnCondition(context.getSource(),
                                                ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                BoolArgumentType.getBool(context, "respect")))))
                                .then(Commands.m_82127_("extra")
                                        .then(Commands.m_82129_("condition", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(SpawnCondition.allIds(), builder))
                                                .then(Commands.m_82129_("attach", BoolArgumentType.bool())
                                                .executes(context -> editWorldSpawnExtra(context.getSource(),
                                                        ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                        StringArgumentType.getString(context, "condition"),
                                                        BoolArgumentType.getBool(context, "attach"))))))
                                .then(Commands.m_82127_("limit")
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(0, 1000))
                                                .executes(context -> setWorldSpawnLimit(context.getSource(),
                                                        ResourceLocationArgument.m_107011_(context, "mob").toString(),
                                                        IntegerArgumentType.getInteger(context, "count")))))))
                .then(Commands.m_82127_("reset_rules")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(RegionManager.editableRegionNameSuggestions(context.getSource().m_81375_()), builder))
                                .then(Commands.m_82127_("world")
                                        .executes(context -> resetRules(context.getSource(),
                                                StringArgumentType.getString(context, "name"), true)))
                                .then(Commands.m_82127_("vanilla")
                                        .executes(context -> resetRules(context.getSource(),
                                                StringArgumentType.getString(context, "name"), false))))));
    }

    /**
     * The checks run in the order color, string, integer, so a rule id matching several categories
     * gets the first list that matches. An id matching none, including an unknown id, falls back
     * to true and false. String rules return an empty array, so free text gets no suggestions. For
     * example, an integer rule offers "0", "1", "3" and "10". These lists only feed tab
     * completion; editRegionRule still receives whatever value was typed.
     */
    private static String[] ruleValueSuggestions(String rawRule) {
        if (RegionRuleRegistry.isColorRule(rawRule)) {
            // These are the sixteen vanilla chat color names, offered only when the rule is a
            // color rule.
            return new String[]{"white", "yellow", "gold", "red", "dark_red", "green", "dark_green", "aqua", "dark_aqua", "blue", "dark_blue", "light_purple", "dark_purple", "gray", "dark_gray", "black"};
        }
        // String rules return an empty array rather than falling through, so they are not offered
        // the boolean pair at the end.
        if (RegionRuleRegistry.isStringRule(rawRule)) {
            return new String[0];
        }
        if (RegionRuleRegistry.isIntegerRule(rawRule)) {
            return new String[]{"0", "1", "3", "10"};
        }
        return new String[]{"true", "false"};
    }

    /**
     * Feeds tab completion for the settings command's second argument. The lists are only hints;
     * PrivateAreaConfig.updateSetting decides whether a group and setting pair is accepted.
     */
    private static String[] settingSuggestions(String rawGroup) {
        // Lower-casing with Locale.ROOT makes "Players" and "players" suggest the same keys on any
        // server locale. A null group becomes empty and lands in the default branch, which
        // suggests nothing.
        String group = rawGroup == null ? "" : rawGroup.toLowerCase(Locale.ROOT);
        return switch (group) {
            case "render" -> new String[]{"show_inner_borders_by_default", "foreign_region_visible_mode_by_default"};
            // The players and admins groups share one list of four limit keys, so the same setting
            // names are completed for either group.
            case "players", "admins" -> new String[]{"max_regions", "max_total_chunks", "max_chunks_per_region", "allow_disconnected_regions"};
            default -> new String[0];
        };
    }

    /**
     * Suggestions are keyed by setting name only, not by group. For example, max_regions offers
     * "1", "150" and "unlimited" whether the group typed was players or admins.
     */
    private static String[] valueSuggestions(String rawSetting) {
        // Null and mixed-case input are handled as in settingSuggestions, so "MAX_REGIONS" still
        // gets the numeric list.
        String setting = rawSetting == null ? "" : rawSetting.toLowerCase(Locale.ROOT);
        return switch (setting) {
            case "show_inner_borders_by_default", "allow_disconnected_regions" -> new String[]{"true", "false"};
            // The visibility default offers exactly the ids ForeignRegionVisibleMode publishes, so
            // new modes appear here without editing this switch.
            case "foreign_region_visible_mode_by_default" -> ForeignRegionVisibleMode.ids();
            case "max_regions", "max_total_chunks", "max_chunks_per_region" -> new String[]{"1", "150", "unlimited"};
            default -> new String[0];
        };
    }

    /**
     * Parsing and validation of group, key and raw value are done by
     * PrivateAreaConfig.updateSetting; this method relays its message and returns 1 on success or
     * 0 otherwise. The value argument is greedy, so a value containing spaces reaches
     * updateSetting whole.
     */
    private static int setConfigSetting(CommandSourceStack source, String group, String setting, String value) {
        PrivateAreaConfig.ConfigUpdateResult result = PrivateAreaConfig.updateSetting(group, setting, value);
        if (result.success()) {
            source.m_288197_(result::message, false);
            // Runs only after a successful update and for any group, not only render. It pushes
            // render settings to every player in the server's player list, m_6846_().m_11314_().
            ChunkSelectionManager.syncRenderSettingsToAll(source.m_81377_().m_6846_().m_11314_());
        } else {
            // A rejected update sends its message as a failure and skips the sync, so other
            // players see no change.
            source.m_81352_(result.message());
        }
        return result.success() ? 1 : 0;
    }

    /**
     * Acts only on the player who ran the command, taken from the source. It clears that player's
     * selection through ChunkSelectionManager, sends a fixed confirmation and always returns 1.
     */
    private static int clearSelection(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ChunkSelectionManager.clearAndSync(player);
        source.m_288197_(() -> PrivateAreaText.component("command.clean.success"), false);
        return 1;
    }

    /**
     * Read-only: reports the id of the caller's current selection mode and leaves all state
     * unchanged.
     */
    private static int showMode(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        SelectionMode mode = ChunkSelectionManager.getSelectionMode(player);
        source.m_288197_(() -> PrivateAreaText.component("command.mode.current_value", mode.id()), false);
        return 1;
    }

    /**
     * The mode comes from whichever literal was typed in the tree, so there is no string parsing
     * or failure path here. The reply echoes mode.id() as stored.
     */
    private static int setMode(CommandSourceStack source, SelectionMode mode) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ChunkSelectionManager.setSelectionModeAndSync(player, mode);
        source.m_288197_(() -> PrivateAreaText.component("command.mode.changed_value", mode.id()), false);
        return 1;
    }

    /**
     * The radius is already limited to 0 through 256 by the argument type, so the manager only
     * ever receives values in that range; 0 is accepted.
     */
    private static int setSelectionRadius(CommandSourceStack source, int radius) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ChunkSelectionManager.setSelectionRadiusAndSync(player, radius);
        source.m_288197_(() -> PrivateAreaText.component("command.selection_radius.changed_value", radius), false);
        return 1;
    }

    /**
     * Reads the caller's inner-border visibility and turns it into enabled or disabled text
     * through stateComponent.
     */
    private static int showInnerBordersState(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        boolean visible = ChunkSelectionManager.shouldShowInnerBorders(player);
        source.m_288197_(() -> PrivateAreaText.component("command.inner_borders_value", stateComponent(visible)), false);
        return 1;
    }

    /**
     * Uses the same message key as the query, so the reply after on or off reads exactly like a
     * later query of the state.
     */
    private static int setInnerBordersState(CommandSourceStack source, boolean visible) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ChunkSelectionManager.setInnerBordersVisibleAndSync(player, visible);
        source.m_288197_(() -> PrivateAreaText.component("command.inner_borders_value", stateComponent(visible)), false);
        return 1;
    }

    /**
     * Read-only: reports the id of the caller's current foreign-region visibility mode.
     */
    private static int showForeignRegionVisibleMode(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ForeignRegionVisibleMode mode = ChunkSelectionManager.getForeignRegionVisibleMode(player);
        source.m_288197_(() -> PrivateAreaText.component("command.foreign_regions_value", mode.id()), false);
        return 1;
    }

    /**
     * The mode is fixed by the when_approaching or always literal, and the reply shares its key
     * with the query handler above.
     */
    private static int setForeignRegionVisibleMode(CommandSourceStack source, ForeignRegionVisibleMode mode) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ChunkSelectionManager.setForeignRegionVisibleModeAndSync(player, mode);
        source.m_288197_(() -> PrivateAreaText.component("command.foreign_regions_value", mode.id()), false);
        return 1;
    }

    /**
     * The greedy name is passed through unchanged. Any validation happens in
     * RegionManager.registerRegion, whose result decides both the chat message and the return
     * value.
     */
    private static int registerRegion(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.registerRegion(player, name);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * VehicleManager returns the same RegistrationResult type as RegionManager, so sendResult
     * reports vehicle and region outcomes the same way.
     */
    private static int registerVehicle(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.registerVehicle(player, name);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Names are suggested from editableVehicleNames for the caller, but the typed name is not
     * limited to those suggestions; VehicleManager.deleteVehicle decides.
     */
    private static int deleteVehicle(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.deleteVehicle(player, name);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The player name is a single word, typed or picked from online-player suggestions, and is
     * passed on as text. Resolving it to a player is left to VehicleManager.addMember.
     */
    private static int addVehicleMember(CommandSourceStack source, String playerName, String vehicleName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.addMember(player, playerName, vehicleName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Same shape as addVehicleMember, but calls VehicleManager.addOwner.
     */
    private static int addVehicleOwner(CommandSourceStack source, String playerName, String vehicleName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.addOwner(player, playerName, vehicleName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * This branch of the tree offers no player suggestions, so the name is whatever word was
     * typed.
     */
    private static int delVehicleMember(CommandSourceStack source, String playerName, String vehicleName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.delMember(player, playerName, vehicleName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Same shape as delVehicleMember, but calls VehicleManager.delOwner.
     */
    private static int delVehicleOwner(CommandSourceStack source, String playerName, String vehicleName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.delOwner(player, playerName, vehicleName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The boolean comes from the on or off literal. The rule id is suggested from
     * VehicleRule.allIds(), but any word reaches here, and the manager's success flag tells
     * whether it was accepted.
     */
    private static int editVehicleRule(CommandSourceStack source, String vehicleName, String ruleId, boolean value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = VehicleManager.editVehicleRule(player, vehicleName, ruleId, value);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Suggestions come from editableRegionNames for the caller; deletion itself and any refusal
     * are handled by RegionManager.deleteRegion.
     */
    private static int deleteRegion(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.deleteRegion(player, name);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Only the player and the name are passed, so no area comes from the command text;
     * RegionManager.expandRegion works from those two values.
     */
    private static int expandRegion(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.expandRegion(player, name);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Mirrors expandRegion, calling RegionManager.reduceRegion with the same two inputs.
     */
    private static int reduceRegion(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.reduceRegion(player, name);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The player name is a single word and the region name is greedy, so the region must come last
     * and may contain spaces.
     */
    private static int addMember(CommandSourceStack source, String playerName, String regionName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.addMember(player, playerName, regionName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Same shape as addMember, but calls RegionManager.addOwner.
     */
    private static int addOwner(CommandSourceStack source, String playerName, String regionName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.addOwner(player, playerName, regionName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Same shape as addMember, but calls RegionManager.delMember.
     */
    private static int delMember(CommandSourceStack source, String playerName, String regionName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.delMember(player, playerName, regionName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Same shape as addMember, but calls RegionManager.delOwner.
     */
    private static int delOwner(CommandSourceStack source, String playerName, String regionName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.delOwner(player, playerName, regionName);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }


    /**
     * mayLeave comes straight from the bool argument; the name is quoted-string capable because
     * the mob and flag follow it.
     */
    private static int setSpawnConfinement(CommandSourceStack source, String name, String mobId, boolean mayLeave) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.setSpawnConfinement(player, name, mobId, mayLeave);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * onlyHere comes from the bool argument; storing and checking it is
     * RegionManager.setSpawnOnlyHere's job.
     */
    private static int setSpawnOnlyHere(CommandSourceStack source, String name, String mobId, boolean onlyHere) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.setSpawnOnlyHere(player, name, mobId, onlyHere);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * toWorld is true for the "world" literal and false for "vanilla", and
     * RegionManager.resetRegionSpawns picks the baseline from it.
     */
    private static int resetRegionSpawns(CommandSourceStack source, String name, boolean toWorld) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.resetRegionSpawns(player, name, toWorld);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Allow and deny are stored as spawn targets through the same setTarget the limit command
     * uses. Running "limit 5" and then "allow" replaces 5 with -1. When m_20194_() returns null,
     * the method returns 0 without sending a message.
     */
    private static int setWorldSpawn(CommandSourceStack source, String mobId, boolean allow) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        // Allow stores -1 and deny stores 0. The -1 matches the lowest count spawn_target accepts
        // for regions.
        WorldSpawnSettings.setTarget(server, mobId, allow ? -1 : 0);
        // Sync runs only after the setting is written, so whatever it sends reads the new target.
        RegionManager.syncRegionsToAll(server);
        // A success result is built here so the reply goes through the same sendResult path as
        // manager results.
        sendResult(source, RegionManager.RegistrationResult.success(
                PrivateAreaText.component(allow ? "message.world_spawn_allowed" : "message.world_spawn_denied", mobId)));
        return 1;
    }

    /**
     * The limit argument spans 0 through 1000, so -1 can only be stored through allow. A limit of
     * 0 stores the same value as deny.
     */
    private static int setWorldSpawnLimit(CommandSourceStack source, String mobId, int limit) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        WorldSpawnSettings.setTarget(server, mobId, limit);
        RegionManager.syncRegionsToAll(server);
        // The limit is converted to text before being handed to the message component.
        sendResult(source, RegionManager.RegistrationResult.success(
                PrivateAreaText.component("message.world_spawn_limit", mobId, Integer.toString(limit))));
        return 1;
    }

    /**
     * Stores the respect flag for the mob, syncs, and picks the respected or ignored message from
     * the same flag.
     */
    private static int setWorldSpawnCondition(CommandSourceStack source, String mobId, boolean respect) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        WorldSpawnSettings.setRespectConditions(server, mobId, respect);
        RegionManager.syncRegionsToAll(server);
        sendResult(source, RegionManager.RegistrationResult.success(PrivateAreaText.component(
                respect ? "message.world_condition_respected" : "message.world_condition_ignored", mobId)));
        return 1;
    }

    /**
     * Checks the condition id before touching any settings: an unknown id sends a failure and
     * returns 0, leaving WorldSpawnSettings unchanged and skipping the sync. The mob id is not
     * checked here.
     */
    private static int editWorldSpawnExtra(CommandSourceStack source, String mobId, String conditionId, boolean attach) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        if (SpawnCondition.byId(conditionId) == null) {
            sendResult(source, RegionManager.RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_condition_unknown", conditionId)));
            return 0;
        }
        // Reached only with a known condition id; attach adds the condition for the mob and false
        // removes it.
        WorldSpawnSettings.editCondition(server, mobId, conditionId, attach);
        RegionManager.syncRegionsToAll(server);
        sendResult(source, RegionManager.RegistrationResult.success(PrivateAreaText.component(
                attach ? "message.world_condition_added" : "message.world_condition_removed", mobId)));
        return 1;
    }

    /**
     * Clears every world spawn setting through WorldSpawnSettings.resetAll, then syncs once and
     * always returns 1 when a server is present.
     */
    private static int resetWorldSpawns(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        WorldSpawnSettings.resetAll(server);
        RegionManager.syncRegionsToAll(server);
        sendResult(source, RegionManager.RegistrationResult.success(PrivateAreaText.component("message.world_spawn_reset")));
        return 1;
    }

    // Debug spawn methods by name; "mod_trigger" spawns as a mod spawn.
    private static final Map<String, MobSpawnType> DEBUG_SPAWN_METHODS = new LinkedHashMap<>();
    static {
        // Each key is a word the debug method argument accepts. LinkedHashMap keeps this insertion
        // order in the suggestion list, and the tree falls back to "mod_trigger" when no method is
        // given.
        DEBUG_SPAWN_METHODS.put("mod_trigger", MobSpawnType.TRIGGERED);
        DEBUG_SPAWN_METHODS.put("natural", MobSpawnType.NATURAL);
        DEBUG_SPAWN_METHODS.put("spawner", MobSpawnType.SPAWNER);
        DEBUG_SPAWN_METHODS.put("structure", MobSpawnType.STRUCTURE);
        DEBUG_SPAWN_METHODS.put("chunk_generation", MobSpawnType.CHUNK_GENERATION);
        DEBUG_SPAWN_METHODS.put("event", MobSpawnType.EVENT);
        DEBUG_SPAWN_METHODS.put("patrol", MobSpawnType.PATROL);
        DEBUG_SPAWN_METHODS.put("reinforcement", MobSpawnType.REINFORCEMENT);
        DEBUG_SPAWN_METHODS.put("jockey", MobSpawnType.JOCKEY);
        DEBUG_SPAWN_METHODS.put("summoned", MobSpawnType.MOB_SUMMONED);
        DEBUG_SPAWN_METHODS.put("conversion", MobSpawnType.CONVERSION);
        DEBUG_SPAWN_METHODS.put("command", MobSpawnType.COMMAND);
        DEBUG_SPAWN_METHODS.put("spawn_egg", MobSpawnType.SPAWN_EGG);
        DEBUG_SPAWN_METHODS.put("breeding", MobSpawnType.BREEDING);
    }

    /**
     * The method is looked up first, then the mob id; either being unknown sends an error and
     * returns 0 before any spawn attempt. Each of count attempts calls
     * MimicerIntegration.spawnAsMod at the player's position and counts a present Optional as
     * spawned. For example, count 5 with 3 present results reports 3 spawned and 2 blocked and
     * returns 1. If all 5 are empty, it returns 0.
     */
    private static int debugSpawn(CommandSourceStack source, String mobId, String method, int count)
            throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The method argument is a free word, so anything outside the fourteen table keys gets
        // null here and is rejected.
        MobSpawnType spawnType = DEBUG_SPAWN_METHODS.get(method);
        if (spawnType == null) {
            source.m_81352_(PrivateAreaText.component("message.debug_spawn_unknown_method", method));
            return 0;
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mobId));
        // The registry's containsKey decides whether the id is valid; type is used only after this
        // check passes.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(mobId))) {
            source.m_81352_(PrivateAreaText.component("message.debug_spawn_unknown_mob", mobId));
            return 0;
        }
        // Level and position are read once before the loop, so every attempt targets the same
        // spot.
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        // asMod is true only for "mod_trigger", which maps to TRIGGERED; every other method passes
        // false along with its own spawn type.
        boolean asMod = spawnType == MobSpawnType.TRIGGERED;

        int spawned = 0;
        for (int i = 0; i < count; i++) {
            if (MimicerIntegration.spawnAsMod(level, type, pos, spawnType, asMod).isPresent()) {
                spawned++;
            }
        }
        // The lambda needs an effectively final copy, because spawned is changed inside the loop.
        final int spawnedCount = spawned;
        // Blocked counts every attempt that returned an empty Optional, whatever the reason inside
        // spawnAsMod.
        int blocked = count - spawned;
        source.m_288197_(() -> PrivateAreaText.component("message.debug_spawn_result", mobId, method, spawnedCount, blocked), false);
        return spawned > 0 ? 1 : 0;
    }

    /**
     * Unlike editWorldSpawnExtra, this handler does not look up the condition id itself; it hands
     * the raw id to RegionManager.editSpawnCondition.
     */
    private static int editSpawnCondition(CommandSourceStack source, String name, String mobId, String conditionId, boolean attach) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.editSpawnCondition(player, name, mobId, conditionId, attach);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The respect flag from the bool argument is passed straight to
     * RegionManager.setSpawnCondition.
     */
    private static int setSpawnCondition(CommandSourceStack source, String name, String mobId, boolean respect) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.setSpawnCondition(player, name, mobId, respect);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Rejects ids that RegionRuleRegistry does not list as vanilla rules. Otherwise it dispatches
     * a "gamerule <id> <value>" command text through m_129892_, with the source from
     * m_129893_().m_81324_(). The value is one word and is not parsed here; checking it is left to
     * the gamerule command. This method returns 1 once the text is dispatched and sends no chat
     * message of its own.
     */
    private static int setWorldGameRule(CommandSourceStack source, String rule, String value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            source.m_81352_(PrivateAreaText.component("message.server_unavailable"));
            return 0;
        }
        if (!RegionRuleRegistry.isVanillaRule(rule)) {
            source.m_81352_(PrivateAreaText.component("message.world_rule_unknown", rule));
            return 0;
        }
        // The rule id goes through canonicalRuleId before it is written into the command, so the
        // text uses the registry's form rather than the typed one.
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(),
                "gamerule " + RegionRuleRegistry.canonicalRuleId(rule) + " " + value);
        // The sync runs after the command has been dispatched, so it reads the rule state that
        // command left behind.
        RegionManager.syncRegionsToAll(server);
        return 1;
    }

    /**
     * Compares every vanilla rule with a freshly built GameRules and issues one gamerule command
     * for each rule whose value differs. It then syncs once and reports how many rules it reset.
     * It returns 1 even when nothing differed and the count is 0.
     */
    private static int resetVanillaGameRules(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            source.m_81352_(PrivateAreaText.component("message.server_unavailable"));
            return 0;
        }
        // A fresh GameRules instance holds the vanilla defaults.
        GameRules defaults = new GameRules();
        // current is the server's live rule set, read per key inside the visitor as it walks.
        GameRules current = server.m_129900_();
        // A one-element array lets the anonymous visitor increment the counter, since it cannot
        // assign to a captured local.
        final int[] changed = {0};
        // GameRules.m_46164_ visits every registered rule key with this visitor; the first check
        // skips keys RegionRuleRegistry does not treat as vanilla.
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override
            public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                if (!RegionRuleRegistry.isVanillaRule(key.m_46328_())) {
                    return; // not a vanilla rule
                }
                // Both values are compared by their toString text, which is also the text written
                // into the command. For example, a rule whose default is "true" but is now "false"
                // results in "gamerule <id> true".
                String fallback = defaults.m_46170_(key).toString();
                if (current.m_46170_(key).toString().equals(fallback)) {
                    return; // already vanilla
                }
                // One command per differing rule, so changed ends as the number of rules reset.
                // With two differing rules, two commands run and the message shows 2.
                server.m_129892_().m_230957_(server.m_129893_().m_81324_(),
                        "gamerule " + key.m_46328_() + " " + fallback);
                changed[0]++;
            }
        });
        // The sync runs once after the whole walk, not per rule.
        RegionManager.syncRegionsToAll(server);
        int count = changed[0];
        source.m_288197_(() -> PrivateAreaText.component("message.world_rules_reset", count), false);
        return 1;
    }

    /**
     * Rule names match case-insensitively, so "ALLOWPVP" works like "allowPvp". Any other name
     * sends an error and returns 0 before anything is stored or synced.
     */
    private static int setWorldConduct(CommandSourceStack source, String rule, boolean allowed) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            source.m_81352_(PrivateAreaText.component("message.server_unavailable"));
            return 0;
        }
        // Each branch either assigns messageKey or returns, so it is definitely assigned and
        // effectively final when the lambda below captures it.
        String messageKey;
        if ("allowPvp".equalsIgnoreCase(rule)) {
            WorldRuleSettings.setPvpAllowed(server, allowed);
            messageKey = allowed ? "message.world_pvp_on" : "message.world_pvp_off";
        } else if ("allowChat".equalsIgnoreCase(rule)) {
            WorldRuleSettings.setChatAllowed(server, allowed);
            messageKey = allowed ? "message.world_chat_on" : "message.world_chat_off";
        } else {
            source.m_81352_(PrivateAreaText.component("message.world_rule_unknown", rule));
            return 0;
        }
        RegionManager.syncRegionsToAll(server);
        source.m_288197_(() -> PrivateAreaText.component(messageKey), false);
        return 1;
    }

    /**
     * The mode is suggested as inherit, allow or deny, but any word reaches
     * RegionManager.setSpawnAllowance, which interprets it.
     */
    private static int setSpawnAllowance(CommandSourceStack source, String name, String mobId, String mode) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.setSpawnAllowance(player, name, mobId, mode);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The count is already limited to -1 through 1000 by the argument type before
     * RegionManager.setSpawnTarget sees it.
     */
    private static int setSpawnTarget(CommandSourceStack source, String name, String mobId, int count) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.setSpawnTarget(player, name, mobId, count);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The value is the raw greedy text; parsing it according to the rule's type is done in
     * RegionManager.editRegionRule.
     */
    private static int editRule(CommandSourceStack source, String name, String rule, String value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.editRegionRule(player, name, rule, value);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * toWorld is true for the "world" literal and false for "vanilla", selecting the baseline
     * RegionManager.resetRegionRules restores.
     */
    private static int resetRules(CommandSourceStack source, String name, boolean toWorld) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        RegionManager.RegistrationResult result = RegionManager.resetRegionRules(player, name, toWorld);
        sendResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Turns any RegistrationResult into chat output: on success the message goes to m_288197_ as a
     * method reference, otherwise to m_81352_. It does not decide the command's return value;
     * callers compute 1 or 0 from the same success flag.
     */
    private static void sendResult(CommandSourceStack source, RegionManager.RegistrationResult result) {
        if (result.success()) {
            source.m_288197_(result::message, false);
        } else {
            source.m_81352_(result.message());
        }
    }

    /**
     * Maps the flag to the enabled or disabled text key, used by both the inner-border query and
     * the setter.
     */
    private static Component stateComponent(boolean visible) {
        return PrivateAreaText.component(visible ? "command.state.enabled" : "command.state.disabled");
    }
}
