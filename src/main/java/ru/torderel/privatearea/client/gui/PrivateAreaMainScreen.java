package ru.torderel.privatearea.client.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.client.video.StreamingVideoPlayer;
import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.region.ClientPlayerData;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.ClientRegionUserData;
import ru.torderel.privatearea.region.MobSpawnProfiles;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.region.SpawnCondition;
import ru.torderel.privatearea.selection.ChunkPosKey;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.selection.SelectionMode;
import ru.torderel.privatearea.util.PrivateAreaText;
import ru.torderel.privatearea.vehicle.ClientVehicleData;
import ru.torderel.privatearea.vehicle.VehicleRule;

/**
 * Main screen with five tabbed sections; each key, char, drag, release and scroll handler routes
 * input to the innermost open dialog, editor or focused field before the base screen sees it.
 * Main private-area window; only one section is active at a time, and the open-dialog flags below
 * suppress the tooltips of the buttons they cover.
 */
public class PrivateAreaMainScreen extends Screen {

    /**
     * Tells which of the three member-management player lists a selection, search focus or
     * scrollbar drag belongs to. NONE means no list; the switch helpers return zero scroll, an
     * empty search string or an empty Rect for it, so it can be passed anywhere without a null
     * check.
     */
    private enum PlayerListKind {
        NONE,
        ONLINE,
        MEMBERS,
        OWNERS
    }

    /**
     * Integer rectangle in unscaled GUI coordinates. isHovered treats x and y as inclusive and x +
     * width, y + height as exclusive, so two Rects sharing an edge never both match the same
     * point, and a null Rect matches nothing.
     */
    private record Rect(int x, int y, int width, int height) {
    }

    /**
     * Tiled over the whole window body by renderTiledTexture at TEXTURE_SCALE; OPTIONS_BACKGROUND
     * below is tiled only over the title strip.
     */
    private static final ResourceLocation LIGHT_DIRT_BACKGROUND =
            new ResourceLocation("minecraft", "textures/gui/light_dirt_background.png");
    private static final ResourceLocation OPTIONS_BACKGROUND =
            new ResourceLocation("minecraft", "textures/gui/options_background.png");

    /**
     * Tab plate drawn at TAB_BUTTON_SIZE; renderTabIcon scales the section icon over it and
     * renderTabs adds the inactive overlay and lock hatching on top.
     */
    private static final ResourceLocation TAB_BUTTON =
            new ResourceLocation("private_area", "textures/gui/tabs/tab_button.png");
    private static final ResourceLocation LONG_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/long_button.png");
    private static final ResourceLocation LEARNING_ICON = new ResourceLocation("private_area", "textures/gui/tabs/learning.png");
    private static final ResourceLocation REGISTRATION_ICON = new ResourceLocation("private_area", "textures/gui/tabs/registration.png");
    private static final ResourceLocation EDIT_REGION_ICON = new ResourceLocation("private_area", "textures/gui/tabs/edit_region.png");
    private static final ResourceLocation EDIT_TRANSPORT_ICON = new ResourceLocation("private_area", "textures/gui/tabs/edit_transport.png");
    private static final ResourceLocation SETTINGS_ICON = new ResourceLocation("private_area", "textures/gui/tabs/settings.png");
    private static final ResourceLocation LEARNING_DEMO_IMAGE_1 = new ResourceLocation("private_area", "textures/gui/learning/learning_demo_1.png");
    private static final ResourceLocation LEARNING_DEMO_IMAGE_2 = new ResourceLocation("private_area", "textures/gui/learning/learning_demo_2.png");
    private static final ResourceLocation LEARNING_DEMO_IMAGE_3 = new ResourceLocation("private_area", "textures/gui/learning/learning_demo_3.png");
    private static final ResourceLocation CLOSE_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/close_button.png");

    /**
     * Zoom applied about the window centre in applyGuiVisualScale. toGuiMouseX/Y and
     * toScreenScissorX/Y use the same factor to map between screen and GUI space, so all four must
     * keep using this one constant or hit tests and clipping drift away from what is drawn.
     */
    private static final float GUI_VISUAL_SCALE = 1.105F;
    /**
     * Logical window bounds before the visual scale. layoutWindow clamps the size into [MIN, MAX]
     * and then to a hard screen limit that runs last, so on a very small screen the window can end
     * up below the MIN values.
     */
    private static final int MAX_WINDOW_WIDTH = 496;
    private static final int MAX_WINDOW_HEIGHT = 331;
    private static final int MIN_WINDOW_WIDTH = 357;
    private static final int MIN_WINDOW_HEIGHT = 248;
    /**
     * Height of the title strip. Tabs are placed so their bottom edge meets its bottom (getTabY),
     * and most content tops are measured from windowY + TITLE_HEIGHT, so changing it moves nearly
     * every control.
     */
    private static final int TITLE_HEIGHT = 34;
    /**
     * Background tiles are SOURCE_TEXTURE_SIZE texels drawn at TEXTURE_SCALE, so each tile covers
     * 32 GUI units, the same as TEXTURE_DRAW_SIZE.
     */
    private static final int SOURCE_TEXTURE_SIZE = 16;
    private static final int TEXTURE_DRAW_SIZE = 32;
    private static final float TEXTURE_SCALE = 2.0F;
    /**
     * Tab icons are 64-unit textures scaled by 22 / 64 in renderTabIcon so they fill the 22-unit
     * tab plate exactly.
     */
    private static final int TAB_BUTTON_SIZE = 22;
    private static final int TAB_ICON_DRAW_SIZE = 22;
    private static final int TAB_ICON_TEXTURE_SIZE = 64;
    /**
     * First tab starts 28 units from the window's left edge; getTabX steps by 29, which is
     * TAB_BUTTON_SIZE plus TAB_GAP.
     */
    private static final int TAB_LEFT_PADDING = 28;
    private static final int TAB_GAP = 7;
    /**
     * Drawn over tabs that are not active and over locked tabs, which renderTabs treats alike
     * before adding the lock hatching.
     */
    private static final int INACTIVE_TAB_OVERLAY = 0x80292929;
    /**
     * renderTitle measures the title unscaled, moves to the window centre, scales by this factor
     * and draws at minus half the measured width, so the title stays centred at any scale.
     */
    private static final float TITLE_SCALE = 1.35F;
    /**
     * Source size of the long-button texture; blitLongButtonPlate copies one region of it for
     * rects up to 198 wide and builds wider ones from two LONG_BUTTON_EDGE edges and a stretched
     * middle.
     */
    private static final int LONG_BUTTON_SOURCE_WIDTH = 198;
    private static final int LONG_BUTTON_SOURCE_HEIGHT = 18;
    /**
     * Default long-button size used by most layout methods; dialogs and the rules editor use their
     * own widths with the same height.
     */
    private static final int LONG_BUTTON_WIDTH = 154;
    private static final int LONG_BUTTON_HEIGHT = 14;
    /**
     * Text passes through drawScaledString at these factors, so widths measured with m_92895_ must
     * be multiplied by the scale to get GUI units; trimToWidth instead divides its limit by the
     * scale.
     */
    private static final float CONTENT_TEXT_SCALE = 0.8F;
    private static final float BUTTON_TEXT_SCALE = 0.72F;
    /**
     * Character cap that m_5534_ enforces for the region and transport name dialog;
     * visibleInputText scrolls the shown part when the text is wider than the box.
     */
    private static final int NAME_INPUT_MAX_LENGTH = 64;
    /**
     * Drawn over the whole window behind each confirm dialog so the content underneath reads as
     * inactive.
     */
    private static final int DIALOG_OVERLAY_COLOR = 0x99101010;

    /**
     * Frame-grid values for the demo sprite sheets; learningDemoTexture and learningDemoFrameCount
     * choose the set for the current page with the same page switch as learningTextKey.
     */
    private static final int LEARNING_DEMO_FRAME_WIDTH = 480;
    private static final int LEARNING_DEMO_FRAME_HEIGHT = 270;
    private static final int LEARNING_DEMO_FRAME_DURATION_MS = 67;
    private static final int LEARNING_DEMO_COLUMNS = 16;
    private static final int LEARNING_DEMO_1_FRAMES = 204;
    private static final int LEARNING_DEMO_2_FRAMES = 150;
    private static final int LEARNING_DEMO_3_FRAMES = 348;
    /**
     * Pages are indexed 0 to 3; setLearningPage clamps to that range and learningPageButtonRect
     * lays out one dot per page.
     */
    private static final int LEARNING_PAGE_COUNT = 4;
    /** Страница с картинкой и ссылкой на Telegram. */
    private static final int LEARNING_TELEGRAM_PAGE = 3;
    /**
     * The link-page texture is this many texels square; renderLearningTelegramImage scales it by
     * size / 1024 so the whole image lands in the square it is given.
     */
    private static final int TELEGRAM_IMAGE_SIZE = 1024;
    private static final ResourceLocation TELEGRAM_IMAGE = new ResourceLocation("private_area", "textures/gui/learning/telegram.png");
    private static final String TELEGRAM_URL = "https://chat.example/example_team";
    /**
     * The close button is drawn from a 14-texel texture into a 10-unit square placed 6 units in
     * from the window's top-right corner.
     */
    private static final int CLOSE_BUTTON_SIZE = 10;
    private static final int CLOSE_BUTTON_SOURCE_SIZE = 14;

    /**
     * Backing drawn behind list panels, info panels, the vanilla-rules panel and the mob viewport.
     */
    private static final int PANEL_OVERLAY_COLOR = 0x66000000;
    /**
     * Rows shown at once in the region and transport lists. With a 16-unit row and a 6-unit top
     * inset, nine rows span 150 of the 152-unit list panel, and the scroll range is count minus
     * nine.
     */
    private static final int EDIT_LIST_VISIBLE_ROWS = 9;
    /**
     * Four 20-unit rows make 80 units, which is the vanilla-rules scrollbar track height; the
     * 88-unit panel adds a 4-unit inset above and below.
     */
    private static final int VANILLA_RULES_VISIBLE_ROWS = 4;
    private static final int VANILLA_RULE_ROW_HEIGHT = 20;
    /**
     * The collapsed settings region picker shows at most three rows; settingsRegionCanExpand
     * enables the toggle only when more than this many regions match.
     */
    private static final int SETTINGS_REGION_COLLAPSED_ROWS = 3;
    private static final int EDIT_LIST_ROW_HEIGHT = 16;
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * Settings rows are 34 units tall and headers 28; settingsEntries sums these heights, so they
     * set the settings scroll range.
     */
    private static final int SETTINGS_ROW_HEIGHT = 34;
    private static final int SETTINGS_HEADER_HEIGHT = 28;
    private static final int SETTINGS_VALUE_WIDTH = 78;
    private static final int SETTINGS_VALUE_HEIGHT = 14;
    /**
     * Player list rows are 18 units tall under a 16-unit search strip; visiblePlayerRows computes
     * how many fit from the panel height rather than using PLAYER_LIST_VISIBLE_ROWS.
     */
    private static final int PLAYER_LIST_VISIBLE_ROWS = 9;
    private static final int PLAYER_LIST_ROW_HEIGHT = 18;
    private static final int PLAYER_SEARCH_HEIGHT = 16;
    private static final int PLAYER_HEAD_SIZE = 10;
    private static final int PLAYER_SELECTION_COLOR = 0xD64F4F4F;
    private static final int PLAYER_NORMAL_COLOR = 0xFFFFDE5A;
    private static final int PLAYER_ADMIN_COLOR = 0xFFFF5555;

    /**
     * forcedLearningSeenFile resolves this name under a config folder; the file holds one key per
     * line, and a key's presence means the forced learning view already ran for it.
     */
    private static final String SEEN_LEARNING_FILE_NAME = "private_area_seen_learning.txt";

    /**
     * Window rectangle in unscaled GUI coordinates, centred by layoutWindow; every other Rect is
     * derived from it, so they are only current after layoutWindow has run for the present size.
     */
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;

    /**
     * Tab whose content is drawn and receives clicks; the constructor sets it, and it changes only
     * through tab clicks or the last learning page's button.
     */
    private Section activeSection;

    /**
     * Hit and draw rectangles built by the layout methods; registerTransportButton stays null when
     * CreateTrainSupport is unavailable, which isHovered treats as never hovered.
     */
    private Rect registerButton;
    private Rect cleanButton;
    private Rect modeButton;
    private Rect radiusField;
    /**
     * radiusInputText is only meaningful while radiusInputActive is true; it starts from the
     * stored radius and is cleared on submit or Escape.
     */
    private boolean radiusInputActive = false;
    private String radiusInputText = "";
    private Rect innerBordersButton;
    private Rect foreignRegionsButton;
    private Rect nameInputBox;
    private Rect nameConfirmButton;
    private Rect nameCancelButton;
    private Rect learningButton;
    private Rect closeButton;
    private Rect editRegionListPanel;
    private Rect editRegionInfoPanel;
    private Rect editAddMemberButton;
    private Rect editDelMemberButton;
    private Rect editExpandButton;
    private Rect editReduceButton;
    private Rect editRulesButton;
    private Rect editDeleteButton;
    private Rect registerTransportButton;
    private Rect transportAddMemberButton;
    private Rect transportDelMemberButton;
    private Rect transportDeleteButton;
    private Rect transportRulesButton;
    /**
     * When true the transport tab shows the per-vehicle rule toggles instead of the list and
     * buttons.
     */
    private boolean transportRulesEditorOpen;
    private Rect transportRulesViewport;
    private Rect transportRulesBackButton;
    private Rect editTransportListPanel;
    private Rect editTransportInfoPanel;
    /**
     * Scroll offset of the transport list, counted in rows; transportScrollbarDragOffset is where
     * the thumb was grabbed, so dragging keeps it under the same point of the cursor.
     */
    private int editTransportScroll;
    private boolean draggingTransportScrollbar;
    private int transportScrollbarDragOffset;
    /**
     * The selection is kept by name rather than by index so it survives list refreshes;
     * ensureSelectedEditVehicleIsValid falls back to the first vehicle when the name disappears.
     */
    private String selectedEditVehicleName = "";
    /** Что введём в диалоге имени: true — транспорт, false — регион. */
    private boolean nameDialogForTransport;
    /** Цель опасного удаления: true — транспорт, false — регион. */
    private boolean deleteTargetIsTransport;
    /**
     * Name captured when the delete dialog opens; confirmDeleteRegion sends it and
     * closeDeleteConfirmDialog clears it together with pendingDeleteRegionName.
     */
    private String pendingDeleteVehicleName = "";
	/**
	 * The same confirm and cancel buttons serve region and transport deletion;
	 * deleteTargetIsTransport decides which pending name is used.
	 */
	private Rect editDeleteConfirmButton;
	private Rect editDeleteCancelButton;
    /**
     * Modal flags: while either is true m_6375_ and m_7933_ swallow every input except the
     * dialog's own buttons and keys.
     */
    private boolean regionNameDialogOpen;
    private boolean deleteConfirmDialogOpen;
    private String pendingDeleteRegionName = "";
    /**
     * Grab point inside the region-list thumb, kept so the thumb does not jump to the cursor when
     * a drag starts on it.
     */
    private boolean draggingEditScrollbar;
    private int editScrollbarDragOffset;
    /**
     * Shared by the region and transport name dialogs; nameDialogForTransport decides which
     * registration command receives it.
     */
    private String regionNameInput = "";
    /**
     * Current learning page (0 to 3); learningPageStartMs is reset by setLearningPage whenever a
     * page is chosen.
     */
    private int learningPage = 0;
    private long learningPageStartMs = Util.m_137550_();
    /** Потоковый плеер демо-видео страниц обучения. */
    private StreamingVideoPlayer learningVideo;
    /** Страница, для которой открыт {@link #learningVideo} (-1 — ничего). */
    private int learningVideoPage = -1;
    /** Прямоугольник картинки Telegram-страницы — по нему делается hit-тест клика. */
    private Rect learningTelegramImageRect;

    // Курсор-рука (стандартный курсор GLFW) при наведении на кликабельную картинку Telegram.
    private long handCursor = 0L;
    /**
     * Tracks whether the hand cursor is set on the window, so updateLinkCursor calls glfwSetCursor
     * only when the state changes instead of every frame.
     */
    private boolean handCursorShown = false;
    /**
     * Shared by the Edit Region tab and the Settings region picker, so choosing a region in one
     * also selects it in the other.
     */
    private String selectedEditRegionName = "";
    private int editRegionScroll = 0;
    /**
     * Scroll in GUI units for the settings list; the drag fields mirror those of the region list.
     */
    private Rect settingsViewport;
	private boolean draggingSettingsScrollbar;
    private int settingsScrollbarDragOffset;
    private int settingsScroll = 0;
    /**
     * Command prefix of the settings number being typed, blank when none. The typed text is
     * appended on submit, so every prefix ends with a space.
     */
    private String activeSettingsInputCommand = "";
    private String settingsInputText = "";
    /**
     * memberManagementOpen replaces the Edit Region or Edit Transport body with the three player
     * lists; ownerConfirmDialogOpen is a modal on top of it.
     */
    private boolean memberManagementOpen;
    private boolean ownerConfirmDialogOpen;
    /**
     * Player-list panels and their search boxes; effectivePlayerSearchBox narrows a box at draw
     * and click time when its list scrolls.
     */
    private Rect onlinePlayersPanel;
    private Rect membersPanel;
    private Rect ownersPanel;
    private Rect onlineSearchBox;
    private Rect membersSearchBox;
    private Rect ownersSearchBox;
    private Rect addAsMemberButton;
    private Rect addAsOwnerButton;
    private Rect removeFromRegionButton;
    private Rect memberBackButton;
    private Rect ownerConfirmButton;
    private Rect ownerCancelButton;
    /** Открытый редактор правил региона (вместо основной страницы «Редактировать регион»). */
    private boolean rulesEditorOpen;
    /**
     * Set during drawing when a truncated rule label or the mob vanilla-condition row is under the
     * cursor, and shown by renderRulesEditorTooltip after the scaled pass; editor renders reset it
     * at the start of each frame.
     */
    private Component hoveredRuleLabelTooltip;
    /**
     * Rules viewport, back button and reset buttons from layoutRulesEditorControls.
     */
    private Rect rulesViewport;
    private Rect rulesBackButton;
    /**
     * When true the mob spawn editor replaces the rules or settings view; mobSpawnWorldMode picks
     * world-wide or per-region targets.
     */
    private boolean mobSpawnEditorOpen;
    private Rect mobSpawnViewport;
    private Rect mobSpawnBackButton;
    private Rect mobSpawnSearchBox;
    private Rect mobSpawnResetWorldButton;
    private Rect mobSpawnResetVanillaButton;
	/**
	 * Focus and text of the mob search; typing resets mobSpawnScroll to the top because the row
	 * set changes.
	 */
	private boolean mobSearchFocused;
	private String mobSearchText = "";
    /**
     * Filter applied by ruleEntries to both display names and rule ids.
     */
    private String rulesSearchText = "";
    private boolean rulesSearchFocused;
    /** «Стандартные правила игры» свёрнуты по умолчанию. */
    private boolean vanillaRulesExpanded;
	/**
	 * Index of the first vanilla rule shown in the four-row panel, separate from the settings
	 * scroll.
	 */
	private int vanillaRulesScroll;
    /**
     * Set to null at the start of every settings frame and filled only when the expanded vanilla
     * list entry exists; the wheel handler uses it to let that panel scroll before the settings
     * list.
     */
    private Rect vanillaRulesBlockRect;
    /** Настройки: список регионов свёрнут по умолчанию. */
    private boolean settingsRegionListExpanded = false;
	/**
	 * Scroll in GUI units of the per-mob conditions view.
	 */
	private int mobConditionsScroll;
    /** Поиск по списку регионов в настройках. */
    private String settingsRegionSearch = "";
	/**
	 * While true, keys and characters go to settingsRegionSearch before the settings number input.
	 */
	private boolean settingsRegionSearchFocused;
    /** id моба, чей лимит сейчас редактируется (пусто — не редактируется). */
	private String mobEditingId = "";
    /** Текущий ввод числа при редактировании лимита моба. */
	private String mobEditBuffer = "";
    /** id «родительских» строк, которые раскрыты; вложенные показываются только для них. */
	private final Set<String> expandedMobGroups = new HashSet<>();
    /** id объекта, про который сейчас показано условие (condition-пикер); пусто — не показано. */
    // When non-empty, the mob spawn viewport shows this mob's conditions list
    // instead of the mob catalogue.
	private String mobConditionsFor = "";
    /** Открыт короткий пикер «что поставить как условие за галочкой» (вместо сразу-списка). */
	private boolean conditionPickerOpen;
    /** true — редактор спавна в режиме мира; false — региона. */
    private boolean mobSpawnWorldMode;
    /** true — редактируем ДЕФОЛТ (новые регионы); false — свой регион игрока. */
    private boolean editingRegionDefaults;
	/**
	 * Scroll in GUI units of the grouped mob list.
	 */
	private int mobSpawnScroll;
    /** Варианты для редактора спавна мобов. */
	private static List<MobSpawnOption> mobSpawnOptions;

	/** A registry mob for the target editor. */
	private record MobSpawnOption(String id, String displayName, String categoryKey, int vanillaCap) {}
    /**
     * Rules-editor reset buttons; both open the confirm dialog, and resetConfirmToWorld records
     * which reset was asked for.
     */
    private Rect rulesResetWorldButton;
    private Rect rulesResetVanillaButton;
    private boolean resetConfirmDialogOpen;
    /** Куда сбросить после подтверждения: true — к значениям мира, false — к ванильным. */
    private boolean resetConfirmToWorld;
    private Rect resetConfirmButton;
    private Rect resetCancelButton;
    /**
     * Rules scrollbar drag state, with the same grab-offset scheme as the region list.
     */
    private boolean draggingRulesScrollbar;
    private int rulesScrollbarDragOffset;
    private Rect rulesSearchBox;
    /**
     * Scroll in GUI units of the rules list.
     */
    private int rulesScroll = 0;
    /**
     * Command prefix and text of the rule being typed. The max length and the two flags are copied
     * from the clicked RuleEntry and decide in m_5534_ which characters are accepted: any for text
     * rules, digits plus '-' and '∞' for signed rules, digits only otherwise.
     */
    private String activeRuleInputCommand = "";
    private String ruleInputText = "";
    private int activeRuleInputMaxLength = 16;
    private boolean activeRuleInputText = false;
    private boolean activeRuleInputAllowMinus = false;
    /**
     * colorDropdownCommand is the prefix of the color rule whose picker is open, blank when
     * closed; colorDropdownAnchor is refreshed every frame from the swatch position so clicks line
     * up with what was drawn.
     */
    private String colorDropdownCommand = "";
    private Rect colorDropdownAnchor = null;
    /**
     * Each player list keeps its own row scroll; setSearchText resets the scroll of the list being
     * filtered.
     */
    private int onlinePlayersScroll = 0;
    private int membersScroll = 0;
    private int ownersScroll = 0;
    /**
     * The selected player is stored with the list it was picked from. The highlight appears only
     * in that list, but the add and remove buttons act on the stored UUID and name whichever list
     * it came from.
     */
    private PlayerListKind selectedPlayerListKind = PlayerListKind.NONE;
    private UUID selectedPlayerUuid;
    private String selectedPlayerName = "";
    /**
     * Which search box receives typed characters; NONE means none.
     */
    private PlayerListKind activeSearchList = PlayerListKind.NONE;
    private String onlinePlayersSearch = "";
    private String membersSearch = "";
    private String ownersSearch = "";
    /**
     * List whose scrollbar is being dragged, or NONE.
     */
    private PlayerListKind draggingPlayerScrollbarList = PlayerListKind.NONE;
    private int playerScrollbarDragOffset;

    /**
     * Chooses the opening tab: the learning tab the first time for the current key, marked as seen
     * at once so the next opening starts on registration; otherwise the registration tab.
     */
    public PrivateAreaMainScreen() {
        super(Component.m_237115_("private_area.gui.title"));
        if (shouldForceLearningSection()) {
            this.activeSection = Section.LEARNING;
            markForcedLearningShown();
            setLearningPage(0);
        } else {
            this.activeSection = Section.REGISTRATION;
        }
    }

    /**
     * Returns true when the seen file is missing, has no line equal (ignoring case and surrounding
     * spaces) to the current key, or cannot be read; a read failure therefore shows the learning
     * tab again rather than skipping it.
     */
    private static boolean shouldForceLearningSection() {
        String key = forcedLearningSeenKey();
        Path file = forcedLearningSeenFile();
        try {
            if (!Files.exists(file)) {
                return true;
            }
            return Files.readAllLines(file).stream().map(String::trim).noneMatch(key::equalsIgnoreCase);
        } catch (IOException ignored) {
            return true;
        }
    }

    /**
     * Appends the key unless it is already there, creating the config directory and file as
     * needed. I/O errors are swallowed, so a failed write only means the learning tab is forced
     * again next time.
     */
    private static void markForcedLearningShown() {
        String key = forcedLearningSeenKey();
        Path file = forcedLearningSeenFile();
        try {
            Files.createDirectories(file.getParent());
            if (Files.exists(file) && Files.readAllLines(file).stream().map(String::trim).anyMatch(key::equalsIgnoreCase)) {
                return;
            }
            Files.writeString(file, key + System.lineSeparator(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    /**
     * Keys the seen state by the UUID from f_91074_ when that is present, else by the shared key
     * "global"; a "global" line does not count for a player UUID later.
     */
    private static String forcedLearningSeenKey() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            return minecraft.f_91074_.m_20148_().toString();
        }
        return "global";
    }

    private static Path forcedLearningSeenFile() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve(SEEN_LEARNING_FILE_NAME);
    }

    /**
     * Runs the base setup and then layoutWindow, which rebuilds every Rect from the current
     * f_96543_ and f_96544_, so hit areas follow the screen size each time this runs.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        layoutWindow();
    }

    private void layoutWindow() {
        // Margins of 72 and 54 units are removed, then the rest is divided by GUI_VISUAL_SCALE
        // because the window is drawn enlarged. Example: f_96543_ = 600 gives round(528 / 1.105) =
        // 478, which lies in [357, 496] and is kept.
        int availableLogicalWidth = Math.max(1, Math.round((this.f_96543_ - 72) / GUI_VISUAL_SCALE));
        int availableLogicalHeight = Math.max(1, Math.round((this.f_96544_ - 54) / GUI_VISUAL_SCALE));

        // На маленьких экранах ограничиваем менюшку доступной зоной, иначе уезжают вкладки и нижняя кнопка.
        this.windowWidth = Math.min(MAX_WINDOW_WIDTH, availableLogicalWidth);
        this.windowHeight = Math.min(MAX_WINDOW_HEIGHT, availableLogicalHeight);

        // The minimum is applied after the maximum, so a small screen still gets 357 by 248 at
        // this point, before the hard limit below.
        this.windowWidth = Math.max(MIN_WINDOW_WIDTH, this.windowWidth);
        this.windowHeight = Math.max(MIN_WINDOW_HEIGHT, this.windowHeight);

        // Мягко ограничиваем по экрану в любом случае, чтобы меню не вылезало за границы.
        int hardMaxLogicalWidth = Math.max(1, Math.round((this.f_96543_ - 24) / GUI_VISUAL_SCALE));
        int hardMaxLogicalHeight = Math.max(1, Math.round((this.f_96544_ - 24) / GUI_VISUAL_SCALE));
        if (this.windowWidth > hardMaxLogicalWidth) this.windowWidth = hardMaxLogicalWidth;
        if (this.windowHeight > hardMaxLogicalHeight) this.windowHeight = hardMaxLogicalHeight;

        // Centred in unscaled coordinates; since the visual scale is applied about the window
        // centre, the window grows equally on all sides when drawn. Example: f_96543_ = 600 with
        // width 478 gives windowX = 61.
        this.windowX = (this.f_96543_ - this.windowWidth) / 2;
        this.windowY = (this.f_96544_ - this.windowHeight) / 2;

        this.closeButton = new Rect(this.windowX + this.windowWidth - CLOSE_BUTTON_SIZE - 6, this.windowY + 6, CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
        // The section layouts read the window fields set above, so they must run after the size
        // and position are final.
        layoutRegistrationControls();
        layoutLearningControls();
        layoutEditRegionControls();
        layoutEditTransportControls();
        layoutMemberManagementControls();
        layoutRulesEditorControls();
        layoutSettingsControls();
    }

    /**
     * Stacks the registration controls in the left column, aligned with the first tab, at 27-unit
     * steps; the mode, inner-border and foreign-region blocks sit 62 units apart to leave room for
     * their one- and two-line captions drawn above each button.
     */
    private void layoutRegistrationControls() {
        int leftX = getTabX(Section.LEARNING);
        int topY = this.windowY + TITLE_HEIGHT + 34;
        // Если Create не установлен, кнопки регистрации транспорта нет —
        // кнопка очистки поднимается на её место.
        this.registerButton = new Rect(leftX, topY, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        boolean transportAvailable = CreateTrainSupport.isAvailable();
        this.registerTransportButton = transportAvailable
                ? new Rect(leftX, topY + 27, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT)
                : null;
        this.cleanButton = new Rect(leftX, topY + (transportAvailable ? 54 : 27), LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.modeButton = new Rect(leftX, topY + 96, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        // Ввод радиуса — в той же строке справа.
        this.radiusField = new Rect(modeButton.x + LONG_BUTTON_WIDTH + 8, topY + 96, 44, 14);
        this.innerBordersButton = new Rect(leftX, topY + 158, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.foreignRegionsButton = new Rect(leftX, topY + 220, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        layoutRegistrationNameDialog();
    }

    /**
     * Centred 48 units above the window bottom; the page dots and the learning image heights are
     * placed relative to this button.
     */
    private void layoutLearningControls() {
        this.learningButton = new Rect(this.windowX + (this.windowWidth - LONG_BUTTON_WIDTH) / 2, this.windowY + this.windowHeight - 48, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
    }

    /**
     * Six action buttons in the left column, 27 units apart from contentTop + 18. The list (94
     * wide) and info (126 wide) panels sit 24 apart and are right-aligned 28 units in from the
     * window edge. Example: windowWidth 496 gives panelsWidth 244 and panelsX = windowX + 224.
     */
    private void layoutEditRegionControls() {
        int contentTop = this.windowY + TITLE_HEIGHT + 38;
        int buttonX = getTabX(Section.LEARNING);
        int buttonGap = 27;
        this.editAddMemberButton = new Rect(buttonX, contentTop + 18, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.editDelMemberButton = new Rect(buttonX, contentTop + 18 + buttonGap, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.editExpandButton = new Rect(buttonX, contentTop + 18 + buttonGap * 2, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.editReduceButton = new Rect(buttonX, contentTop + 18 + buttonGap * 3, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.editRulesButton = new Rect(buttonX, contentTop + 18 + buttonGap * 4, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.editDeleteButton = new Rect(buttonX, contentTop + 18 + buttonGap * 5, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);

        int listWidth = 94;
        int listHeight = 152;
        int infoWidth = 126;
        int infoHeight = 205;
        int panelsGap = 24;
        int panelsWidth = listWidth + panelsGap + infoWidth;
        int panelsX = this.windowX + this.windowWidth - panelsWidth - 28;
        int listY = contentTop + 20;
        this.editRegionListPanel = new Rect(panelsX, listY, listWidth, listHeight);
        int infoX = panelsX + listWidth + panelsGap;
        int infoY = listY;
        this.editRegionInfoPanel = new Rect(infoX, infoY, infoWidth, infoHeight);
        // The delete and reset dialogs share their geometry with this tab, so they are laid out
        // together here.
        layoutDeleteConfirmDialog();
        layoutResetConfirmDialog();
    }

    /**
     * Dialog centred in the area below the title, at most 300 wide and always 56 narrower than the
     * window; renderDeleteConfirmDialog recomputes the same panel, so both must change together.
     */
    private void layoutDeleteConfirmDialog() {
        int dialogWidth = Math.min(300, this.windowWidth - 56);
        int dialogHeight = 92;
        int dialogX = this.windowX + (this.windowWidth - dialogWidth) / 2;
        int dialogY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - dialogHeight) / 2;
        this.editDeleteConfirmButton = new Rect(dialogX + 22, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
        this.editDeleteCancelButton = new Rect(dialogX + dialogWidth - 124, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
    }

    /** Раскладка диалога «Точно сбросить?» — по центру окна, кнопки Сброс/Отмена. */
    private void layoutResetConfirmDialog() {
        // Same geometry as the delete dialog; renderResetConfirmDialog recomputes the panel from
        // these numbers, so a change here must be mirrored there.
        int dialogWidth = Math.min(300, this.windowWidth - 56);
        int dialogHeight = 92;
        int dialogX = this.windowX + (this.windowWidth - dialogWidth) / 2;
        int dialogY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - dialogHeight) / 2;
        this.resetConfirmButton = new Rect(dialogX + 22, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
        this.resetCancelButton = new Rect(dialogX + dialogWidth - 124, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
    }

    /**
     * Four transport buttons on the same 27-unit grid as the region buttons, with the rules button
     * third and delete last.
     */
    private void layoutEditTransportControls() {
        int contentTop = this.windowY + TITLE_HEIGHT + 38;
        int buttonX = getTabX(Section.LEARNING);
        int buttonGap = 27;
        this.transportAddMemberButton = new Rect(buttonX, contentTop + 18, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.transportDelMemberButton = new Rect(buttonX, contentTop + 18 + buttonGap, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.transportRulesButton = new Rect(buttonX, contentTop + 18 + buttonGap * 2, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        this.transportDeleteButton = new Rect(buttonX, contentTop + 18 + buttonGap * 3, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);

        // Те же габариты, что в «Редактировать регион».
        int listWidth = 94;
        int listHeight = 152;
        int infoWidth = 126;
        int infoHeight = 205;
        int panelsGap = 24;
        int panelsWidth = listWidth + panelsGap + infoWidth;
        int panelsX = this.windowX + this.windowWidth - panelsWidth - 28;
        int listY = contentTop + 20;
        this.editTransportListPanel = new Rect(panelsX, listY, listWidth, listHeight);
        this.editTransportInfoPanel = new Rect(panelsX + listWidth + panelsGap, listY, infoWidth, infoHeight);

        // Область прокрутки и кнопка «Назад» редактора правил транспорта.
        int rulesViewportWidth = this.windowWidth - 80;
        int rulesViewportHeight = 178;
        this.transportRulesViewport = new Rect(this.windowX + 40, contentTop + 24, rulesViewportWidth, rulesViewportHeight);
        this.transportRulesBackButton = new Rect(this.windowX + (this.windowWidth - LONG_BUTTON_WIDTH) / 2, this.windowY + this.windowHeight - 30, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
    }

    /**
     * Online players take the full-height left panel; members and owners are stacked on the right,
     * each (leftHeight - 34) / 2 tall with a 34-unit gap for the lower caption. Example:
     * windowHeight 331 gives leftHeight 232 and rightHeight 99, so the owners panel starts 133
     * below the members panel.
     */
    private void layoutMemberManagementControls() {
        int contentTop = windowY + TITLE_HEIGHT + 28;
        int bottomPadding = 24;
        int listWidth = 116;
        int leftX = windowX + 25;
        int rightX = windowX + windowWidth - listWidth - 25;
        int leftHeight = windowHeight - TITLE_HEIGHT - 65;
        int rightHeight = (leftHeight - 34) / 2;

        onlinePlayersPanel = new Rect(leftX, contentTop + 28, listWidth, leftHeight);
        membersPanel = new Rect(rightX, contentTop + 28, listWidth, rightHeight);
        ownersPanel = new Rect(rightX, contentTop + 28 + rightHeight + 34, listWidth, rightHeight);
        // Search boxes occupy the top strip of each panel and stop short of the scrollbar column;
        // effectivePlayerSearchBox recomputes their width once it is known whether the list
        // scrolls.
        onlineSearchBox = new Rect(onlinePlayersPanel.x, onlinePlayersPanel.y, onlinePlayersPanel.width - SCROLLBAR_WIDTH - 4, PLAYER_SEARCH_HEIGHT);
        membersSearchBox = new Rect(membersPanel.x, membersPanel.y, membersPanel.width - SCROLLBAR_WIDTH - 4, PLAYER_SEARCH_HEIGHT);
        ownersSearchBox = new Rect(ownersPanel.x, ownersPanel.y, ownersPanel.width - SCROLLBAR_WIDTH - 4, PLAYER_SEARCH_HEIGHT);

        // Action buttons form a centred column between the left and right panels, 28 units apart.
        int buttonX = windowX + (windowWidth - LONG_BUTTON_WIDTH) / 2;
        addAsMemberButton = new Rect(buttonX, contentTop + 28, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        addAsOwnerButton = new Rect(buttonX, contentTop + 56, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        removeFromRegionButton = new Rect(buttonX, contentTop + 84, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        memberBackButton = new Rect(windowX + (windowWidth - 86) / 2, windowY + windowHeight - bottomPadding - LONG_BUTTON_HEIGHT, 86, LONG_BUTTON_HEIGHT);

        // Owner-confirm dialog: at most 320 wide, buttons 30 units above its bottom;
        // renderOwnerConfirmDialog repeats this geometry.
        int dialogWidth = Math.min(320, windowWidth - 56);
        int dialogHeight = 98;
        int dialogX = windowX + (windowWidth - dialogWidth) / 2;
        int dialogY = windowY + TITLE_HEIGHT + (windowHeight - TITLE_HEIGHT - dialogHeight) / 2;
        ownerConfirmButton = new Rect(dialogX + 22, dialogY + dialogHeight - 30, 112, LONG_BUTTON_HEIGHT);
        ownerCancelButton = new Rect(dialogX + dialogWidth - 134, dialogY + dialogHeight - 30, 112, LONG_BUTTON_HEIGHT);
    }

    /**
     * The search box sits above the viewport; the two reset buttons fill the space left and right
     * of the centred 86-wide back button with 6-unit gaps and 34-unit window margins. Example:
     * windowWidth 496 puts Back at windowX + 205 and makes each reset button 165 wide.
     */
    private void layoutRulesEditorControls() {
        int x = windowX + 34;
        int y = windowY + TITLE_HEIGHT + 34;
        rulesSearchBox = new Rect(x, windowY + TITLE_HEIGHT + 11, 120, 14);
        int viewportWidth = windowWidth - 68;
        int viewportHeight = windowHeight - TITLE_HEIGHT - 92;
        rulesViewport = new Rect(x, y, viewportWidth, viewportHeight);
        rulesBackButton = new Rect(windowX + (windowWidth - 86) / 2, windowY + windowHeight - 31, 86, LONG_BUTTON_HEIGHT);
        int resetRowY = windowY + windowHeight - 31;
        int resetGap = 6;
        int resetLeftX = windowX + 34;
        int resetLeftW = rulesBackButton.x - resetGap - resetLeftX;
        int resetRightX = rulesBackButton.x + 86 + resetGap;
        int resetRightW = (windowX + windowWidth - 34) - resetRightX;
        rulesResetWorldButton = new Rect(resetLeftX, resetRowY, resetLeftW, LONG_BUTTON_HEIGHT);
        rulesResetVanillaButton = new Rect(resetRightX, resetRowY, resetRightW, LONG_BUTTON_HEIGHT);

        // The mob editor puts its search box where the rules viewport starts and shortens its
        // viewport by the box height plus 6. Reset width is min(126, (windowWidth - 86) / 2 - 46);
        // with windowWidth 496 that is min(126, 159) = 126.
        int searchHeight = 14;
        mobSpawnSearchBox = new Rect(x, windowY + TITLE_HEIGHT + 32, viewportWidth, searchHeight);
        mobSpawnViewport = new Rect(x, mobSpawnSearchBox.y + searchHeight + 6, viewportWidth, viewportHeight - searchHeight - 6);
        int backWidth = 86;
        int buttonsY = windowY + windowHeight - 31;
        mobSpawnBackButton = new Rect(windowX + (windowWidth - backWidth) / 2, buttonsY, backWidth, LONG_BUTTON_HEIGHT);
        int resetWidth = Math.min(126, (windowWidth - backWidth) / 2 - 46);
        mobSpawnResetWorldButton = new Rect(mobSpawnBackButton.x - 6 - resetWidth, buttonsY, resetWidth, LONG_BUTTON_HEIGHT);
        mobSpawnResetVanillaButton = new Rect(mobSpawnBackButton.x + backWidth + 6, buttonsY, resetWidth, LONG_BUTTON_HEIGHT);
    }

    /**
     * Name dialog: an 18-unit input box inset 18 units, with 92-wide buttons 30 units above the
     * bottom; renderRegistrationNameDialog draws the panel with the same numbers.
     */
    private void layoutRegistrationNameDialog() {
        int dialogWidth = Math.min(250, windowWidth - 56);
        int dialogHeight = 96;
        int dialogX = windowX + (windowWidth - dialogWidth) / 2;
        int dialogY = windowY + TITLE_HEIGHT + (windowHeight - TITLE_HEIGHT - dialogHeight) / 2;
        nameInputBox = new Rect(dialogX + 18, dialogY + 34, dialogWidth - 36, 18);
        nameConfirmButton = new Rect(dialogX + 18, dialogY + dialogHeight - 30, 92, LONG_BUTTON_HEIGHT);
        nameCancelButton = new Rect(dialogX + dialogWidth - 110, dialogY + dialogHeight - 30, 92, LONG_BUTTON_HEIGHT);
    }

    /**
     * Settings viewport, 42 units from the left and ending 34 from the right; its scrollbar sits
     * in that right margin.
     */
    private void layoutSettingsControls() {
        int x = windowX + 42;
        int y = windowY + TITLE_HEIGHT + 24;
        int width = windowWidth - 76;
        int height = windowHeight - TITLE_HEIGHT - 42;
        settingsViewport = new Rect(x, y, width, height);
    }

    /**
     * Dims the screen first in raw coordinates, maps the mouse into GUI space, then draws
     * everything under the scale transform. Tooltips come after the transform is removed and are
     * placed at the raw mouse position so they appear at the real cursor, while their hover tests
     * use the mapped position.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderInventoryLikeWorldDim(graphics);
        int guiMouseX = toGuiMouseX(mouseX);
        int guiMouseY = toGuiMouseY(mouseY);
        graphics.m_280168_().m_85836_();
        applyGuiVisualScale(graphics);
        renderWindow(graphics, guiMouseX, guiMouseY);
        super.m_88315_(graphics, guiMouseX, guiMouseY, partialTick);
        graphics.m_280168_().m_85849_();
        renderTabTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderRegistrationButtonTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderEditRegionButtonTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderMemberManagementTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderRulesEditorTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Covers the full f_96543_ by f_96544_ area before the scale transform is applied, so it is
     * not affected by the zoom.
     */
    private void renderInventoryLikeWorldDim(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, f_96543_, f_96544_, -1710223344, -1508896752);
    }

    /**
     * Translate to the centre, scale, translate back: the window centre stays fixed and every
     * other point moves away from it by GUI_VISUAL_SCALE.
     */
    private void applyGuiVisualScale(GuiGraphics graphics) {
        float centerX = windowX + windowWidth / 2.0f;
        float centerY = windowY + windowHeight / 2.0f;
        graphics.m_280168_().m_252880_(centerX, centerY, 0.0f);
        graphics.m_280168_().m_85841_(GUI_VISUAL_SCALE, GUI_VISUAL_SCALE, 1.0f);
        graphics.m_280168_().m_252880_(-centerX, -centerY, 0.0f);
    }

    private int toGuiMouseX(double mouseX) {
        double centerX = windowX + windowWidth / 2.0;
        // Inverse of the 1.105 scale applied in applyGuiVisualScale, so the mouse is tested in
        // unscaled GUI coordinates. The float GUI_VISUAL_SCALE is widened to double, which keeps
        // this mapping exactly inverse to the render transform. Example: with the window centred
        // at x=200, a screen x of 310.5 maps to 200 + 110.5 / 1.105 = 300.
        return (int) Math.floor(centerX + (mouseX - centerX) / GUI_VISUAL_SCALE);
    }

    /**
     * Same inverse mapping on the vertical axis; floor keeps points above the centre from rounding
     * toward it.
     */
    private int toGuiMouseY(double mouseY) {
        double centerY = windowY + windowHeight / 2.0;
        return (int) Math.floor(centerY + (mouseY - centerY) / GUI_VISUAL_SCALE);
    }

    /**
     * Converts a GUI-space rectangle to screen space so the clip matches the scaled drawing.
     * Corners are normalised with min and max, and the low edges floor while the high edges ceil,
     * so partly covered pixels at the border are kept.
     */
    private void enableGuiScissor(GuiGraphics graphics, int x1, int y1, int x2, int y2) {
        int left = toScreenScissorX(Math.min(x1, x2), true);
        int right = toScreenScissorX(Math.max(x1, x2), false);
        int top = toScreenScissorY(Math.min(y1, y2), true);
        int bottom = toScreenScissorY(Math.max(y1, y2), false);
        graphics.m_280588_(left, top, right, bottom);
    }

    /**
     * Forward mapping, the inverse of toGuiMouseX. Example: centre 200, guiX 300 gives 200 + 100 ×
     * 1.105 = 310.5, which becomes 310 as a low edge and 311 as a high edge.
     */
    private int toScreenScissorX(double guiX, boolean minEdge) {
        double centerX = windowX + windowWidth / 2.0;
        double screenX = centerX + (guiX - centerX) * GUI_VISUAL_SCALE;
        return minEdge ? (int) Math.floor(screenX) : (int) Math.ceil(screenX);
    }

    private int toScreenScissorY(double guiY, boolean minEdge) {
        double centerY = windowY + windowHeight / 2.0;
        double screenY = centerY + (guiY - centerY) * GUI_VISUAL_SCALE;
        return minEdge ? (int) Math.floor(screenY) : (int) Math.ceil(screenY);
    }

    /**
     * Draws back to front: background, header, tabs, title, close button, section body, then
     * whichever of the name, delete and owner dialogs is open on top. The reset dialog is drawn
     * inside the rules editor instead.
     */
    private void renderWindow(GuiGraphics graphics, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        renderTiledTexture(graphics, LIGHT_DIRT_BACKGROUND, windowX, windowY, windowWidth, windowHeight);
        renderHeader(graphics);
        renderHeaderShadow(graphics);
        renderTabs(graphics);
        renderTitle(graphics);
        renderCloseButton(graphics);
        renderSectionContent(graphics, mouseX, mouseY);
        if (regionNameDialogOpen) {
            renderRegistrationNameDialog(graphics, mouseX, mouseY);
        }
        if (deleteConfirmDialogOpen) {
            renderDeleteConfirmDialog(graphics, mouseX, mouseY);
        }
        if (ownerConfirmDialogOpen) {
            renderOwnerConfirmDialog(graphics, mouseX, mouseY);
        }
    }

    /**
     * The tiled strip is one unit wider than the window and the darkening fill extends one unit
     * left and two right, so no gap shows at the window edges.
     */
    private void renderHeader(GuiGraphics graphics) {
        renderTiledTexture(graphics, OPTIONS_BACKGROUND, windowX, windowY, windowWidth + 1, TITLE_HEIGHT);
        graphics.m_280509_(windowX - 1, windowY, windowX + windowWidth + 2, windowY + TITLE_HEIGHT, Integer.MIN_VALUE);
    }

    /**
     * Three one-unit strips directly under the title strip, each drawn with its own color,
     * spanning the same extended width as the header.
     */
    private void renderHeaderShadow(GuiGraphics graphics) {
        int shadowY = windowY + TITLE_HEIGHT;
        graphics.m_280509_(windowX - 1, shadowY, windowX + windowWidth + 2, shadowY + 1, Integer.MIN_VALUE);
        graphics.m_280509_(windowX - 1, shadowY + 1, windowX + windowWidth + 2, shadowY + 2, 0x44000000);
        graphics.m_280509_(windowX - 1, shadowY + 2, windowX + windowWidth + 2, shadowY + 3, 0x22000000);
    }

    /**
     * Hidden tabs are skipped, and getTabX counts only visible tabs before the given one, so the
     * remaining tabs close up when the transport tab is hidden. Inactive and locked tabs get the
     * same overlay; locked tabs also get hatching.
     */
    private void renderTabs(GuiGraphics graphics) {
        for (Section section : Section.values()) {
            if (!isSectionVisible(section)) {
                continue;
            }
            int x = getTabX(section);
            int y = getTabY();
            boolean locked = isSectionLocked(section);

            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.m_280398_(TAB_BUTTON, x, y, 0, 0.0F, 0.0F, TAB_BUTTON_SIZE, TAB_BUTTON_SIZE, TAB_BUTTON_SIZE, TAB_BUTTON_SIZE);
            renderTabIcon(graphics, section.icon, x, y);
            if (section != activeSection || locked) {
                graphics.m_280509_(x, y, x + TAB_BUTTON_SIZE, y + TAB_BUTTON_SIZE, INACTIVE_TAB_OVERLAY);
            }
            if (locked) {
                renderLockedTabHatching(graphics, x, y);
            }
        }
    }

    /**
     * Draws 2-unit diagonal strokes every 5 units; offsets start at minus the tab size so strokes
     * entering from the left are drawn too, and pixels outside the tab are skipped. In row localY
     * a stroke starts at offset + localY.
     */
    private void renderLockedTabHatching(GuiGraphics graphics, int x, int y) {
        int color = 0x99000000;
        for (int offset = -TAB_BUTTON_SIZE; offset < TAB_BUTTON_SIZE * 2; offset += 5) {
            for (int localY = 0; localY < TAB_BUTTON_SIZE; localY++) {
                int localX = offset + localY;
                if (localX < 0 || localX >= TAB_BUTTON_SIZE) {
                    continue;
                }
                graphics.m_280509_(x + localX, y + localY, x + Math.min(TAB_BUTTON_SIZE, localX + 2), y + localY + 1, color);
            }
        }
    }

    /**
     * The mob editor takes over in world mode from any tab and in region mode on the Settings tab;
     * the rules editor takes over on Settings. In Edit Region those views are reached through
     * renderEditRegionSection instead. The tooltip is cleared before these editors because they
     * may set it while drawing.
     */
    private void renderSectionContent(GuiGraphics graphics, int mouseX, int mouseY) {
        if (mobSpawnEditorOpen && (mobSpawnWorldMode || activeSection == Section.SETTINGS)) {
            hoveredRuleLabelTooltip = null;
            renderMobSpawnEditor(graphics, mouseX, mouseY);
            return;
        }
        if (rulesEditorOpen && activeSection == Section.SETTINGS) {
            hoveredRuleLabelTooltip = null;
            renderRulesEditorSection(graphics, mouseX, mouseY);
            return;
        }

        if (activeSection == Section.LEARNING) {
            renderLearningSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.REGISTRATION) {
            renderRegistrationSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.EDIT_REGION) {
            renderEditRegionSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.EDIT_TRANSPORT) {
            renderEditTransportSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.SETTINGS) {
            renderSettingsSection(graphics, mouseX, mouseY);
        }
    }

    /**
     * Walks the entries with y starting at the viewport top minus the scroll; only entries
     * overlapping the viewport are drawn, but y advances for all of them so positions match
     * handleSettingsClick, which repeats the same walk.
     */
    private void renderSettingsSection(GuiGraphics graphics, int mouseX, int mouseY) {
        List<SettingEntry> entries = settingsEntries();
        int maxScroll = maxSettingsScroll(entries);
        // Clamped every frame because entries change height (region picker, vanilla block), which
        // would otherwise leave the scroll past the end.
        settingsScroll = clamp(settingsScroll, 0, maxScroll);
        enableGuiScissor(graphics, settingsViewport.x, settingsViewport.y,
                settingsViewport.x + settingsViewport.width, settingsViewport.y + settingsViewport.height);

        int y = settingsViewport.y - settingsScroll;
        vanillaRulesBlockRect = null;
        for (SettingEntry entry : entries) {
            // Recorded even when the block is outside the viewport, so the wheel handler can test
            // it without redoing the walk.
            if (entry.button() == SettingButton.VANILLA_RULE_LIST) {
                vanillaRulesBlockRect = vanillaRulesPanelRect(y);
            }
            if (y + entry.height() >= settingsViewport.y && y <= settingsViewport.y + settingsViewport.height) {
                if (entry.header()) {
                    drawScaledString(graphics, entry.label(), settingsContentX() + (settingsContentWidth() - f_96547_.m_92895_(entry.label()) * CONTENT_TEXT_SCALE) / 2.0f, y + 5, entry.color(), CONTENT_TEXT_SCALE);
                } else if (entry.button() == SettingButton.VANILLA_RULES_RESET) {
                    Rect resetRect = vanillaRulesResetRect(y);
                    renderLongButton(graphics, resetRect, entry.label(), isHovered(resetRect, mouseX, mouseY));
                } else if (entry.button() == SettingButton.VANILLA_RULE_LIST) {
                    renderVanillaRulesPanel(graphics, vanillaRulesPanelRect(y), mouseX, mouseY);
                } else if (entry.button() == SettingButton.REGION_LIST) {
                    renderSettingsRegionPanel(graphics, settingsRegionPanelRect(y), mouseX, mouseY);
                } else if (isWideButtonRow(entry.button())) {
                    Rect buttonRect = settingsWideButtonRect(y);
                    renderLongButton(graphics, buttonRect, entry.label(), entry.enabled() && isHovered(buttonRect, mouseX, mouseY));
                    if (!entry.enabled()) {
                        graphics.m_280509_(buttonRect.x, buttonRect.y, buttonRect.x + buttonRect.width, buttonRect.y + buttonRect.height, 0x90101010);
                    }
                } else {
                    int labelY = y + 5;
                    drawScaledString(graphics, entry.label(), settingsViewport.x, labelY, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
                    Rect valueRect = settingsValueRect(y);
                    boolean hovered = isHovered(valueRect, mouseX, mouseY);
                    String value = entry.value();
                    // While this numeric row is being edited its cell shows the typed buffer
                    // instead of the stored value.
                    if (entry.numericInput() && entry.command().equals(activeSettingsInputCommand)) {
                        value = settingsInputText;
                    }
                    if (entry.numericInput()) {
                        renderSettingsInputValue(graphics, valueRect, value, entry.valueColor(), hovered, entry.command().equals(activeSettingsInputCommand));
                    } else {
                        renderSettingsButtonValue(graphics, valueRect, value, entry.valueColor(), hovered);
                    }
                }
            }
            y += entry.height();
        }
        // Paired with the enableGuiScissor call above; the scrollbar is drawn outside the clip
        // because its track lies right of the viewport.
        graphics.m_280618_();
        if (maxScroll > 0) {
            renderSettingsScrollbar(graphics, entries);
        }
    }

    /**
     * Adds the toggle row, and when expanded a reset row plus one tall entry holding the four-row
     * panel (88 units plus 20 spacing). The panel scrolls by vanillaRulesScroll, separate from the
     * settings scroll.
     */
    private void addVanillaRuleEntries(List<SettingEntry> entries) {
        int count = RegionRuleRegistry.vanillaRuleIds().size();
        entries.add(SettingEntry.buttonRow((vanillaRulesExpanded ? "- " : "+ ") + PrivateAreaText.string("gui.settings.vanilla_rules") + " (" + count + ")", SettingButton.VANILLA_RULES_TOGGLE, true));
        if (vanillaRulesExpanded) {
            entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.vanilla_rules_reset"), SettingButton.VANILLA_RULES_RESET, true));
            entries.add(new SettingEntry(false, "", "", 0xFFFFFFFF, 0xFFFFFFFF, null, vanillaRulesPanelHeight() + 20, false, SettingButton.VANILLA_RULE_LIST, true));
        }
    }

    private int vanillaRulesPanelHeight() {
        return 88;
    }

    private Rect vanillaRulesResetRect(int y) {
        return new Rect(settingsContentX(), y + 2, Math.min(LONG_BUTTON_WIDTH, settingsContentWidth()), LONG_BUTTON_HEIGHT);
    }

    private Rect vanillaRulesPanelRect(int y) {
        return new Rect(settingsContentX(), y + 2, settingsContentWidth(), vanillaRulesPanelHeight());
    }

    /**
     * index is the visible row (0 to 3), not the rule index; the rule is
     * ids.get(vanillaRulesScroll + index).
     */
    private Rect vanillaRulesRowRect(Rect panel, int index) {
        return new Rect(panel.x + 4, panel.y + 4 + index * VANILLA_RULE_ROW_HEIGHT, panel.width - 8, VANILLA_RULE_ROW_HEIGHT);
    }

    /**
     * The value cell stops short of the panel's scrollbar column so the thumb never covers it.
     */
    private Rect vanillaRulesValueRect(Rect panel, int index) {
        Rect row = vanillaRulesRowRect(panel, index);
        return new Rect(row.x + row.width - SETTINGS_VALUE_WIDTH - SCROLLBAR_WIDTH - 4, row.y + 3, SETTINGS_VALUE_WIDTH, SETTINGS_VALUE_HEIGHT);
    }

    private Rect vanillaRulesScrollbarTrack(Rect panel) {
        return new Rect(panel.x + panel.width - 4 - SCROLLBAR_WIDTH, panel.y + 4, SCROLLBAR_WIDTH, 80);
    }

    /**
     * Example: 10 vanilla rules give a range of 0 to 6 for the first visible row.
     */
    private int maxVanillaRulesScroll() {
        return Math.max(0, RegionRuleRegistry.vanillaRuleIds().size() - VANILLA_RULES_VISIBLE_ROWS);
    }

    /**
     * Builds a toggle for a boolean rule: the new value is the negation of whether the current
     * value is exactly "true", so a missing value sends true. Integer rules return null because
     * they are edited through the number input instead.
     */
    private String vanillaRuleCommand(String ruleId, String value) {
        if (RegionRuleRegistry.isIntegerRule(ruleId)) {
            return null;
        }
        return "privatearea world_rules gamerule " + ruleId + " " + !"true".equals(value);
    }

    /**
     * Tags what a settings row does; NONE rows are headers or value rows handled through their
     * command string.
     */
    private enum SettingButton {
        NONE,
        MOB_SPAWN_WORLD,
        MOB_SPAWN_REGION,
        REGION_RULES,
        VANILLA_RULES_TOGGLE,
        VANILLA_RULES_RESET,
        DEFAULTS_MOB_SPAWN,
        DEFAULTS_REGION_RULES,
        VANILLA_RULE_LIST,
        REGION_LIST
    }

    /**
     * Block coordinates, not chunk indices: chunkCenter multiplies chunk positions by 16.
     */
    private record ChunkCenter(int x, int z) {
    }

    /**
     * Clamps the panel scroll first, so rows = min(4, count - scroll) never indexes past the list.
     * Integer rules show a number input whose prefix matches the one handleVanillaRulesPanelClick
     * sets, which is how the active field is recognised.
     */
    private void renderVanillaRulesPanel(GuiGraphics graphics, Rect panel, int mouseX, int mouseY) {
        graphics.m_280509_(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, PANEL_OVERLAY_COLOR);
        List<String> ids = RegionRuleRegistry.vanillaRuleIds();
        vanillaRulesScroll = clamp(vanillaRulesScroll, 0, maxVanillaRulesScroll());
        Map<String, String> values = ClientSelectionStore.worldGameRules();
        int rows = Math.min(VANILLA_RULES_VISIBLE_ROWS, ids.size() - vanillaRulesScroll);
        for (int i = 0; i < rows; i++) {
            String id = ids.get(vanillaRulesScroll + i);
            String value = values.get(id);
            Rect labelRect = vanillaRulesRowRect(panel, i);
            Rect valueRect = vanillaRulesValueRect(panel, i);
            boolean hovered = isHovered(valueRect, mouseX, mouseY);
            drawScaledString(graphics, trimToWidth(ruleDisplayName(id), valueRect.x - labelRect.x - 8, CONTENT_TEXT_SCALE), labelRect.x + 4, labelRect.y + 6, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            if (RegionRuleRegistry.isIntegerRule(id)) {
                String displayed = value == null ? "0" : value;
                String command = "privatearea world_rules gamerule " + id + " ";
                boolean active = command.equals(activeSettingsInputCommand);
                renderSettingsInputValue(graphics, valueRect, active ? settingsInputText : displayed, 0xFFFFFFFF, hovered, active);
            } else {
                boolean enabled = "true".equals(value);
                renderSettingsButtonValue(graphics, valueRect, yesNo(enabled), yesNoColor(enabled), hovered);
            }
        }
        if (ids.size() > VANILLA_RULES_VISIBLE_ROWS) {
            Rect track = vanillaRulesScrollbarTrack(panel);
            graphics.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
            // Thumb length is proportional to the visible share, at least 12. Example: 12 rules
            // give max(12, 80 × 4 / 12 = 26) = 26 and 54 units of travel; scroll 4 of 8 puts the
            // thumb at track.y + 27. The division only runs when there are more than four rules,
            // so the maximum scroll is then above zero.
            int thumbHeight = Math.max(12, track.height * VANILLA_RULES_VISIBLE_ROWS / ids.size());
            int thumbTravel = track.height - thumbHeight;
            int thumbY = track.y + thumbTravel * vanillaRulesScroll / maxVanillaRulesScroll();
            graphics.m_280509_(track.x, thumbY, track.x + track.width, thumbY + thumbHeight, 0xFF9A9A9A);
        }
    }

    /**
     * Only value cells react: integer rules start editing from the current value or "0", boolean
     * rules send a toggle at once. A click elsewhere inside the panel still returns true so
     * handleSettingsClick stops there.
     */
    private boolean handleVanillaRulesPanelClick(Rect panel, int mouseX, int mouseY) {
        List<String> ids = RegionRuleRegistry.vanillaRuleIds();
        int rows = Math.min(VANILLA_RULES_VISIBLE_ROWS, ids.size() - vanillaRulesScroll);
        for (int i = 0; i < rows; i++) {
            Rect valueRect = vanillaRulesValueRect(panel, i);
            if (isHovered(valueRect, mouseX, mouseY)) {
                String id = ids.get(vanillaRulesScroll + i);
                String value = ClientSelectionStore.worldGameRules().get(id);
                if (RegionRuleRegistry.isIntegerRule(id)) {
                    activeSettingsInputCommand = "privatearea world_rules gamerule " + id + " ";
                    settingsInputText = value == null ? "0" : value;
                } else {
                    cancelActiveSettingsInput();
                    sendCommand(vanillaRuleCommand(id, value));
                }
                playButtonClickSound();
                return true;
            }
        }
        return isHovered(panel, mouseX, mouseY);
    }

    /**
     * Rebuilt on every frame and click from ClientSelectionStore, so this order defines both
     * layout and hit testing. Number rows carry a prefix ending in a space; toggle rows carry a
     * complete command with the negated current value.
     */
    private List<SettingEntry> settingsEntries() {
        List<SettingEntry> entries = new ArrayList<>();
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.players"), 0xFFFFDE5A));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_regions"), limitText(ClientSelectionStore.playerMaxRegions()), "privatearea settings players max_regions "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_total_chunks"), limitText(ClientSelectionStore.playerMaxTotalChunks()), "privatearea settings players max_total_chunks "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_chunks_per_region"), limitText(ClientSelectionStore.playerMaxChunksPerRegion()), "privatearea settings players max_chunks_per_region "));
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.allow_disconnected"), yesNo(ClientSelectionStore.playerAllowDisconnectedRegions()), yesNoColor(ClientSelectionStore.playerAllowDisconnectedRegions()), "privatearea settings players allow_disconnected_regions " + !ClientSelectionStore.playerAllowDisconnectedRegions()));
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.admins"), 0xFFFF5555));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_regions"), limitText(ClientSelectionStore.adminMaxRegions()), "privatearea settings admins max_regions "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_total_chunks"), limitText(ClientSelectionStore.adminMaxTotalChunks()), "privatearea settings admins max_total_chunks "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_chunks_per_region"), limitText(ClientSelectionStore.adminMaxChunksPerRegion()), "privatearea settings admins max_chunks_per_region "));
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.allow_disconnected"), yesNo(ClientSelectionStore.adminAllowDisconnectedRegions()), yesNoColor(ClientSelectionStore.adminAllowDisconnectedRegions()), "privatearea settings admins allow_disconnected_regions " + !ClientSelectionStore.adminAllowDisconnectedRegions()));
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.world_global"), 0xFF55C8FF));
        addVanillaRuleEntries(entries);
        boolean pvpAllowed = ClientSelectionStore.worldPvpAllowed();
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.pvp_allowed"), yesNo(pvpAllowed), yesNoColor(pvpAllowed), "privatearea world_rules allowPvp " + !pvpAllowed));
        boolean chatAllowed = ClientSelectionStore.worldChatAllowed();
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.chat_allowed"), yesNo(chatAllowed), yesNoColor(chatAllowed), "privatearea world_rules allowChat " + !chatAllowed));
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.mob_spawn"), SettingButton.MOB_SPAWN_WORLD, true));
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.regional"), 0xFF9AD8FF));
        // Default-editing buttons are disabled when the store has no defaults record; the region
        // buttons further down are disabled while no editable region is selected.
        boolean defaultsAvailable = ClientSelectionStore.regionDefaults() != null;
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.defaults_mob_spawn"), SettingButton.DEFAULTS_MOB_SPAWN, defaultsAvailable));
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.defaults_region_rules"), SettingButton.DEFAULTS_REGION_RULES, defaultsAvailable));
        addRegionPickerEntries(entries);
        boolean regionSelected = settingsSelectedRegion().isPresent();
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.mob_spawn"), SettingButton.MOB_SPAWN_REGION, regionSelected));
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.region_rules"), SettingButton.REGION_RULES, regionSelected));
        return entries;
    }

    /**
     * The entry height follows settingsRegionPanelHeight, so expanding or filtering the picker
     * changes the settings height and its scroll range.
     */
    private void addRegionPickerEntries(List<SettingEntry> entries) {
        entries.add(new SettingEntry(false, "", "", 0xFFFFFFFF, 0xFFFFFFFF, null,
                settingsRegionPanelHeight() + 20, false, SettingButton.REGION_LIST, true));
    }

    /**
     * Case-insensitive substring match on the region name using Locale.ROOT; a query that is empty
     * after trimming returns the whole editable list.
     */
    private List<ClientRegionData> settingsFilteredRegions() {
        String query = settingsRegionSearch.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return editableRegionsForCurrentPlayer();
        }
        List<ClientRegionData> filtered = new ArrayList<>();
        for (ClientRegionData region : editableRegionsForCurrentPlayer()) {
            if (region.name().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(region);
            }
        }
        return filtered;
    }

    /**
     * Returns 1 when nothing matches so the panel keeps a row for the no-matches text; otherwise
     * every match when expanded, or at most three when collapsed.
     */
    private int settingsRegionVisibleRows() {
        int count = settingsFilteredRegions().size();
        if (count == 0) {
            return 1;
        }
        return settingsRegionListExpanded ? count : Math.min(SETTINGS_REGION_COLLAPSED_ROWS, count);
    }

    /**
     * 24 units for the search area, 16 per row, then 4 + 14 + 6 for the toggle button and padding.
     * Example: 2 rows give 24 + 32 + 24 = 80.
     */
    private int settingsRegionPanelHeight() {
        return 24 + settingsRegionVisibleRows() * 16 + 4 + 14 + 6;
    }

    private Rect settingsRegionPanelRect(int entryY) {
        return new Rect(settingsContentX(), entryY + 2, settingsContentWidth(), settingsRegionPanelHeight());
    }

    private Rect settingsRegionSearchRect(Rect panel) {
        return new Rect(panel.x + 4, panel.y + 4, panel.width - 8, 14);
    }

    /**
     * Rows start 6 + 14 + 4 = 24 below the panel top, the same 24 counted in
     * settingsRegionPanelHeight.
     */
    private Rect settingsRegionRowRect(Rect panel, int index) {
        int y = panel.y + 6 + 14 + 4 + index * 16;
        return new Rect(panel.x + 4, y, panel.width - 8, 16);
    }

    /**
     * Centred toggle, at most LONG_BUTTON_WIDTH and 8 units narrower than the panel on each side,
     * placed 6 units above the panel bottom.
     */
    private Rect settingsRegionToggleRect(Rect panel) {
        int w = Math.min(LONG_BUTTON_WIDTH, panel.width - 16);
        return new Rect(panel.x + (panel.width - w) / 2, panel.y + panel.height - 6 - LONG_BUTTON_HEIGHT, w, LONG_BUTTON_HEIGHT);
    }

    private boolean settingsRegionCanExpand() {
        return settingsFilteredRegions().size() > SETTINGS_REGION_COLLAPSED_ROWS;
    }

    private int settingsContentX() {
        return settingsViewport.x;
    }

    private int settingsContentWidth() {
        return settingsViewport.width - 8;
    }

    /**
     * A null dimension is treated as an empty string and gets the default color; the three vanilla
     * ids each have their own.
     */
    private int dimensionColor(String dimension) {
        return switch (dimension == null ? "" : dimension) {
            case "minecraft:overworld" -> 0xFF55FF55;
            case "minecraft:the_nether" -> 0xFFFF5555;
            case "minecraft:the_end" -> 0xFFFFFFFF;
            default -> 0xFFAA55FF;
        };
    }

    /**
     * Draws a 5-unit ring from single-unit fills plus a 2-unit handle at its lower right, so the
     * glyph spans 7 units.
     */
    private void drawMagnifier(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x + 1, y, x + 4, y + 1, color);
        graphics.m_280509_(x + 1, y + 4, x + 4, y + 5, color);
        graphics.m_280509_(x, y + 1, x + 1, y + 4, color);
        graphics.m_280509_(x + 4, y + 1, x + 5, y + 4, color);
        graphics.m_280509_(x + 5, y + 5, x + 7, y + 7, color);
    }

    /**
     * The toggle is always drawn but dimmed and never hover-highlighted when the list is collapsed
     * and three or fewer regions match.
     */
    private void renderSettingsRegionPanel(GuiGraphics graphics, Rect panel, int mouseX, int mouseY) {
        graphics.m_280509_(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, PANEL_OVERLAY_COLOR);
        renderSettingsRegionSearch(graphics, settingsRegionSearchRect(panel), mouseX, mouseY);
        List<ClientRegionData> regions = settingsFilteredRegions();
        if (regions.isEmpty()) {
            Rect row = settingsRegionRowRect(panel, 0);
            drawScaledString(graphics, PrivateAreaText.string("gui.settings.region_no_matches"), row.x + 4, row.y + 4, 0xFF909090, CONTENT_TEXT_SCALE);
        } else {
            int rows = settingsRegionVisibleRows();
            for (int i = 0; i < rows && i < regions.size(); i++) {
                renderSettingsRegionRow(graphics, settingsRegionRowRect(panel, i), regions.get(i), mouseX, mouseY);
            }
        }
        Rect toggle = settingsRegionToggleRect(panel);
        boolean canExpand = settingsRegionListExpanded || settingsRegionCanExpand();
        renderLongButton(graphics, toggle, PrivateAreaText.string(settingsRegionListExpanded ? "gui.settings.region_collapse" : "gui.settings.region_show_all"), canExpand && isHovered(toggle, mouseX, mouseY));
        if (!canExpand) {
            graphics.m_280509_(toggle.x, toggle.y, toggle.x + toggle.width, toggle.y + toggle.height, 0x90101010);
        }
    }

    private void renderSettingsRegionSearch(GuiGraphics graphics, Rect rect, int mouseX, int mouseY) {
        renderSearchBox(graphics, rect, settingsRegionSearch, "gui.settings.region_search_hint", settingsRegionSearchFocused, mouseX, mouseY);
    }

    /**
     * Shows the hint text when empty. The blinking cursor shows while the Util.m_137550_ clock
     * divided by 300 is even; it is placed after the typed text measured at 0.72 scale and held 4
     * units inside the right edge.
     */
    private void renderSearchBox(GuiGraphics graphics, Rect rect, String text, String hintKey, boolean focused, int mouseX, int mouseY) {
        boolean hovered = isHovered(rect, mouseX, mouseY);
        graphics.m_280509_(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0xFF101010);
        graphics.m_280509_(rect.x + 1, rect.y + 1, rect.x + rect.width - 1, rect.y + rect.height - 1, focused ? 0xFF505050 : hovered ? 0xFF4A4A4A : 0xFF363636);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }
        boolean empty = text.isEmpty();
        drawMagnifier(graphics, rect.x + 4, rect.y + 4, empty ? 0xFF909090 : 0xFFD0D0D0);
        int textX = rect.x + 5 + 10;
        String shown = empty ? PrivateAreaText.string(hintKey) : text;
        drawScaledString(graphics, trimToWidth(shown, rect.x + rect.width - textX - 4, 0.72F), textX, rect.y + 4, empty ? 0xFF909090 : 0xFFFFFFFF, 0.72F);
        if (focused && Util.m_137550_() / 300L % 2L == 0L) {
            int cursorX = textX + (empty ? 0 : (int) (f_96547_.m_92895_(text) * 0.72F)) + 1;
            cursorX = Math.min(cursorX, rect.x + rect.width - 4);
            graphics.m_280509_(cursorX, rect.y + 3, cursorX + 1, rect.y + rect.height - 3, 0xFFFFFFFF);
        }
    }

    /**
     * Right-aligns the centre coordinates and dimension first, then trims the name to the space
     * left with a 10-unit gap, so the detail stays whole and the name is shortened.
     */
    private void renderSettingsRegionRow(GuiGraphics graphics, Rect row, ClientRegionData region, int mouseX, int mouseY) {
        boolean selected = region.name().equals(selectedEditRegionName);
        boolean hovered = isHovered(row, mouseX, mouseY);
        if (selected || hovered) {
            graphics.m_280509_(row.x, row.y, row.x + row.width, row.y + row.height, selected ? 0x66FFFFFF : 0x33FFFFFF);
        }
        ChunkCenter center = chunkCenter(region);
        String detail = center.x() + " " + center.z() + " · " + shortDimensionName(region.dimension());
        float detailWidth = f_96547_.m_92895_(detail) * CONTENT_TEXT_SCALE;
        float detailX = row.x + row.width - 4 - detailWidth;
        drawScaledString(graphics, detail, detailX, row.y + 4, dimensionColor(region.dimension()), CONTENT_TEXT_SCALE);
        int nameMaxWidth = (int) (detailX - row.x - 10.0F);
        drawScaledString(graphics, trimToWidth(region.name(), nameMaxWidth, CONTENT_TEXT_SCALE), row.x + 4, row.y + 4, editRegionNameColor(region), CONTENT_TEXT_SCALE);
    }

    /**
     * Checks the search box, then the toggle (consumed even when it cannot expand), then the rows.
     * Picking a row sets selectedEditRegionName, which also changes the Edit Region tab's
     * selection.
     */
    private boolean handleSettingsRegionPanelClick(Rect panel, int mouseX, int mouseY) {
        if (isHovered(settingsRegionSearchRect(panel), mouseX, mouseY)) {
            settingsRegionSearchFocused = true;
            playButtonClickSound();
            return true;
        }
        Rect toggle = settingsRegionToggleRect(panel);
        if (isHovered(toggle, mouseX, mouseY)) {
            if (settingsRegionListExpanded || settingsRegionCanExpand()) {
                settingsRegionListExpanded = !settingsRegionListExpanded;
                settingsRegionSearchFocused = false;
                playButtonClickSound();
            }
            return true;
        }
        List<ClientRegionData> regions = settingsFilteredRegions();
        int rows = settingsRegionVisibleRows();
        for (int i = 0; i < rows && i < regions.size(); i++) {
            if (isHovered(settingsRegionRowRect(panel, i), mouseX, mouseY)) {
                selectedEditRegionName = regions.get(i).name();
                editRegionScroll = 0;
                settingsRegionSearchFocused = false;
                playButtonClickSound();
                return true;
            }
        }
        return isHovered(panel, mouseX, mouseY);
    }

    /**
     * Unlike ensureSelectedEditRegionIsValid there is no fallback: a blank or missing name yields
     * empty, which disables the region buttons in settingsEntries.
     */
    private Optional<ClientRegionData> settingsSelectedRegion() {
        if (selectedEditRegionName.isBlank()) {
            return Optional.empty();
        }
        for (ClientRegionData region : editableRegionsForCurrentPlayer()) {
            if (region.name().equals(selectedEditRegionName)) {
                return Optional.of(region);
            }
        }
        return Optional.empty();
    }

    /**
     * The text is trimmed to the cell width minus 10 and centred with a half-unit downward shift;
     * when active, the cursor follows the end of the centred text.
     */
    private void renderSettingsInputValue(GuiGraphics graphics, Rect rect, String text, int color, boolean hovered, boolean active) {
        graphics.m_280509_(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0xFF101010);
        graphics.m_280509_(rect.x + 1, rect.y + 1, rect.x + rect.width - 1, rect.y + rect.height - 1, active ? 0xFF505050 : hovered ? 0xFF4A4A4A : 0xFF363636);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }
        String shownText = trimToWidth(text, rect.width - 10, BUTTON_TEXT_SCALE);
        float textScale = BUTTON_TEXT_SCALE;
        float textWidth = f_96547_.m_92895_(shownText) * textScale;
        float textHeight = f_96547_.f_92713_ * textScale;
        float textX = rect.x + (rect.width - textWidth) / 2.0F;
        float textY = rect.y + (rect.height - textHeight) / 2.0F + 0.5F;
        drawScaledString(graphics, shownText, textX, textY, color, textScale);
        if (active && Util.m_137550_() / 300L % 2L == 0L) {
            int cursorTextWidth = (int) (f_96547_.m_92895_(shownText) * textScale);
            // The text is drawn centred, so the cursor follows the end of the shown text. It is
            // capped 5 px inside the right edge.
            int cursorX = (int) textX + cursorTextWidth + 1;
            cursorX = Math.min(cursorX, rect.x + rect.width - 5);
            graphics.m_280509_(cursorX, rect.y + 3, cursorX + 1, rect.y + rect.height - 3, 0xFFFFFFFF);
        }
    }

    /**
     * Draws the long-button plate at a slightly lower shader alpha when not hovered, then centres
     * the value in its own color at BUTTON_TEXT_SCALE.
     */
    private void renderSettingsButtonValue(GuiGraphics graphics, Rect rect, String value, int valueColor, boolean hovered) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, hovered ? 1.0F : 0.92F);
        graphics.m_280398_(LONG_BUTTON, rect.x, rect.y, 0, 0.0F, 0.0F, rect.width, rect.height, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }
        float textScale = BUTTON_TEXT_SCALE;
        float textWidth = f_96547_.m_92895_(value) * textScale;
        float textHeight = f_96547_.f_92713_ * textScale;
        float textX = rect.x + (rect.width - textWidth) / 2.0F;
        float textY = rect.y + (rect.height - textHeight) / 2.0F + 0.5F;
        drawScaledString(graphics, value, textX, textY, valueColor, textScale);
    }

    /**
     * Right-aligned 78 by 14 cell, 2 units below the entry top; handleSettingsClick tests the same
     * Rect.
     */
    private Rect settingsValueRect(int entryY) {
        return new Rect(settingsContentX() + settingsContentWidth() - SETTINGS_VALUE_WIDTH, entryY + 2, SETTINGS_VALUE_WIDTH, SETTINGS_VALUE_HEIGHT);
    }

    /**
     * Rows drawn as full-width buttons and handled by the first branch of handleSettingsClick.
     */
    private static boolean isWideButtonRow(SettingButton button) {
        return button == SettingButton.VANILLA_RULES_TOGGLE
                || button == SettingButton.DEFAULTS_MOB_SPAWN
                || button == SettingButton.DEFAULTS_REGION_RULES
                || button == SettingButton.MOB_SPAWN_WORLD
                || button == SettingButton.MOB_SPAWN_REGION
                || button == SettingButton.REGION_RULES;
    }

    private Rect settingsWideButtonRect(int entryY) {
        return new Rect(settingsContentX(), entryY + 2, settingsContentWidth(), LONG_BUTTON_HEIGHT);
    }

    private String yesNo(boolean value) {
        return value ? PrivateAreaText.string("gui.yes") : PrivateAreaText.string("gui.no");
    }

    private int yesNoColor(boolean value) {
        return value ? 0xFF55FF55 : 0xFFFF5555;
    }

    /**
     * ClientSelectionStore.isUnlimited decides; unlimited limits show as ∞, which
     * submitActiveSettingsInput turns into "unlimited" if it is sent back.
     */
    private String limitText(int value) {
        return ClientSelectionStore.isUnlimited(value) ? "∞" : Integer.toString(value);
    }

    /**
     * Two-state cycle: ALWAYS becomes WHEN_APPROACHING, and any other mode becomes ALWAYS.
     */
    private ForeignRegionVisibleMode nextForeignMode(ForeignRegionVisibleMode mode) {
        return mode == ForeignRegionVisibleMode.ALWAYS ? ForeignRegionVisibleMode.WHEN_APPROACHING : ForeignRegionVisibleMode.ALWAYS;
    }

    private void renderCloseButton(GuiGraphics g) {
        renderScaledTexture(g, CLOSE_BUTTON, closeButton.x, closeButton.y, closeButton.width, closeButton.height, CLOSE_BUTTON_SOURCE_SIZE, CLOSE_BUTTON_SOURCE_SIZE);
    }

    /**
     * Repairs the selection before drawing, so the info panel shows an existing region whenever
     * one is editable; member management and the rules editor replace the whole section body.
     */
    private void renderEditRegionSection(GuiGraphics g, int mouseX, int mouseY) {
        ensureSelectedEditRegionIsValid();
        if (memberManagementOpen) {
            renderMemberManagementSection(g, mouseX, mouseY);
            return;
        }
        if (rulesEditorOpen) {
            renderRulesEditorSection(g, mouseX, mouseY);
            return;
        } else {
            drawScaledString(g, PrivateAreaText.string("gui.edit.region_list"), editRegionListPanel.x - 2, editRegionListPanel.y - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            g.m_280509_(editRegionListPanel.x, editRegionListPanel.y, editRegionListPanel.x + editRegionListPanel.width, editRegionListPanel.y + editRegionListPanel.height, PANEL_OVERLAY_COLOR);
            List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
            renderEditRegionList(g, regions, mouseX, mouseY);

            renderLongButton(g, editAddMemberButton, PrivateAreaText.string("gui.edit.add_player"), isHovered(editAddMemberButton, mouseX, mouseY));
            renderLongButton(g, editDelMemberButton, PrivateAreaText.string("gui.edit.remove_player"), isHovered(editDelMemberButton, mouseX, mouseY));
            renderLongButton(g, editExpandButton, PrivateAreaText.string("gui.edit.expand_region"), isHovered(editExpandButton, mouseX, mouseY));
            renderLongButton(g, editReduceButton, PrivateAreaText.string("gui.edit.reduce_region"), isHovered(editReduceButton, mouseX, mouseY));
            renderRulesButton(g, mouseX, mouseY);
            renderLongButton(g, editDeleteButton, PrivateAreaText.string("gui.edit.delete_region"), isHovered(editDeleteButton, mouseX, mouseY));

            drawScaledString(g, PrivateAreaText.string("gui.edit.region_parameters"), editRegionInfoPanel.x, editRegionInfoPanel.y - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            g.m_280509_(editRegionInfoPanel.x, editRegionInfoPanel.y, editRegionInfoPanel.x + editRegionInfoPanel.width, editRegionInfoPanel.y + editRegionInfoPanel.height, PANEL_OVERLAY_COLOR);
            renderSelectedRegionInfo(g);
        }
    }

    /**
     * listRowRect uses this for hit tests and highlights while renderEditRegionList steps text by
     * EDIT_LIST_ROW_HEIGHT, so the two must stay equal.
     */
    private static final int ROW_HEIGHT = 16;

    /**
     * Row i spans panel.y + 6 + 16i; 14 units come off the width to keep the scrollbar column out
     * of the row area.
     */
    private Rect listRowRect(Rect panel, int index) {
        return new Rect(panel.x + 4, panel.y + 6 + index * ROW_HEIGHT, panel.width - 14, ROW_HEIGHT);
    }

    /**
     * Returns -1 when no row is under the cursor. It tests all visible slots even when the list is
     * shorter, so callers also check the index against the list size.
     */
    private int listRowAt(Rect panel, int visibleRows, int mouseX, int mouseY) {
        for (int i = 0; i < visibleRows; i++) {
            if (isHovered(listRowRect(panel, i), mouseX, mouseY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selected rows get the stronger highlight; unselected rows are highlighted only under the
     * cursor.
     */
    private void renderListRowHighlight(GuiGraphics g, Rect panel, int index, boolean selected, int mouseX, int mouseY) {
        Rect row = listRowRect(panel, index);
        if (!selected && !isHovered(row, mouseX, mouseY)) {
            return;
        }
        g.m_280509_(row.x, row.y, row.x + row.width, row.y + row.height, selected ? 0x66FFFFFF : 0x33FFFFFF);
    }

    /**
     * Clamps the scroll first, then draws rows from it; text sits at panel.y + 10, 4 units below
     * the row top of listRowRect, so it lies inside the highlight.
     */
    private void renderEditRegionList(GuiGraphics g, List<ClientRegionData> regions, int mouseX, int mouseY) {
        int maxScroll = maxEditScroll(regions);
        editRegionScroll = clamp(editRegionScroll, 0, maxScroll);
        int rows = Math.min(EDIT_LIST_VISIBLE_ROWS, regions.size() - editRegionScroll);
        int rowX = editRegionListPanel.x + 8;
        int rowY = editRegionListPanel.y + 10;
        for (int i = 0; i < rows; i++) {
            ClientRegionData region = regions.get(editRegionScroll + i);
            renderListRowHighlight(g, editRegionListPanel, i, region.name().equals(selectedEditRegionName), mouseX, mouseY);
            int color = editRegionNameColor(region);
            String displayName = trimToWidth(region.name(), editRegionListPanel.width - 22, CONTENT_TEXT_SCALE);
            drawScaledString(g, displayName, rowX, rowY + i * EDIT_LIST_ROW_HEIGHT, color, CONTENT_TEXT_SCALE);
        }
        if (regions.size() > EDIT_LIST_VISIBLE_ROWS) {
            renderEditScrollbar(g, regions.size());
        }
    }

    private void renderEditScrollbar(GuiGraphics g, int regionCount) {
        Rect track = editScrollbarTrack();
        g.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
        Rect thumb = editScrollbarThumb(regionCount);
        g.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
    }

    /**
     * Track 9 units in from the panel's right edge and 6 units in from its top and bottom; with
     * the 152-unit list panel it is 140 tall.
     */
    private Rect editScrollbarTrack() {
        int trackX = editRegionListPanel.x + editRegionListPanel.width - 9;
        int trackY = editRegionListPanel.y + 6;
        int trackHeight = editRegionListPanel.height - 12;
        return new Rect(trackX, trackY, SCROLLBAR_WIDTH, trackHeight);
    }

    private Rect editScrollbarThumb(int regionCount) {
        Rect track = editScrollbarTrack();
        // Thumb length is proportional to the visible share, at least 20. Example: 18 regions give
        // 140 × 9 / 18 = 70; with scroll 3 of 9 the thumb top is track.y + 70 × 3 / 9 = track.y +
        // 23.
        int thumbHeight = Math.max(20, track.height * EDIT_LIST_VISIBLE_ROWS / Math.max(EDIT_LIST_VISIBLE_ROWS, regionCount));
        int maxScroll = Math.max(1, regionCount - EDIT_LIST_VISIBLE_ROWS);
        int thumbY = track.y + (track.height - thumbHeight) * editRegionScroll / maxScroll;
        return new Rect(track.x, thumbY, track.width, thumbHeight);
    }

    /**
     * Inverse of editScrollbarThumb: remove the grab offset, clamp into the thumb's travel and
     * scale to the scroll range with rounding. Example: travel 70, range 9, local position 35
     * gives round(4.5) = 5.
     */
    private void setEditScrollFromThumbY(int mouseY, int regionCount) {
        Rect track = editScrollbarTrack();
        Rect thumb = editScrollbarThumb(regionCount);
        int maxScroll = maxEditScroll(editableRegionsForCurrentPlayer());
        if (maxScroll <= 0) {
            editRegionScroll = 0;
            return;
        }
        int movableHeight = Math.max(1, track.height - thumb.height);
        int localY = clamp(mouseY - track.y - editScrollbarDragOffset, 0, movableHeight);
        editRegionScroll = clamp(Math.round((float) (localY * maxScroll) / movableHeight), 0, maxScroll);
    }

    /**
     * Six label and value pairs 27 units apart; the counts are drawn beside their labels at fixed
     * x offsets (92, 82, 70) rather than under them.
     */
    private void renderSelectedRegionInfo(GuiGraphics g) {
        Optional<ClientRegionData> selected = selectedEditRegion();
        if (selected.isEmpty()) {
            drawScaledString(g, PrivateAreaText.string("gui.region_not_selected"), editRegionInfoPanel.x + 8, editRegionInfoPanel.y + 12, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
            return;
        }
        ClientRegionData region = selected.get();
        int x = editRegionInfoPanel.x + 8;
        int y = editRegionInfoPanel.y + 12;
        int gap = 27;
        drawScaledString(g, PrivateAreaText.string("gui.edit.owner"), x, y, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, trimToWidth(region.ownerName(), editRegionInfoPanel.width - 16, CONTENT_TEXT_SCALE), x, y + 10, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(g, PrivateAreaText.string("gui.edit.dimension"), x, y + gap * 1, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, shortDimensionName(region.dimension()), x, y + gap * 1 + 10, 0xFF55FF55, CONTENT_TEXT_SCALE);

        ChunkCenter center = chunkCenter(region);
        drawScaledString(g, PrivateAreaText.string("gui.edit.center_coordinates"), x, y + gap * 2, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, center.x() + " ~ " + center.z(), x, y + gap * 2 + 10, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(g, PrivateAreaText.string("gui.edit.size_chunks"), x, y + gap * 3, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, Integer.toString(region.chunks().size()), x + 92, y + gap * 3, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(g, PrivateAreaText.string("gui.edit.owners_count"), x, y + gap * 4, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, Integer.toString(region.ownerUuids().size()), x + 82, y + gap * 4, 0xFF55FF55, CONTENT_TEXT_SCALE);
        drawScaledString(g, PrivateAreaText.string("gui.edit.members_count"), x, y + gap * 5, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, Integer.toString(region.memberUuids().size()), x + 70, y + gap * 5, 0xFF55FF55, CONTENT_TEXT_SCALE);
    }

    /**
     * Shared by the Edit Region and Settings tabs; editorTargetRegion returns the defaults record
     * while editingRegionDefaults is set. Entries are rebuilt each frame with the search applied,
     * so the scroll range shrinks while typing and is clamped here.
     */
    private void renderRulesEditorSection(GuiGraphics g, int mouseX, int mouseY) {
        hoveredRuleLabelTooltip = null;
        if (mobSpawnEditorOpen) {
            renderMobSpawnEditor(g, mouseX, mouseY);
            return;
        }
        Optional<ClientRegionData> selected = editorTargetRegion();
        if (selected.isEmpty()) {
            drawScaledString(g, PrivateAreaText.string("gui.region_not_selected"), windowX + 40, windowY + TITLE_HEIGHT + 48, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            renderLongButton(g, rulesBackButton, PrivateAreaText.string("gui.back"), isHovered(rulesBackButton, mouseX, mouseY));
            return;
        }
        ClientRegionData region = selected.get();
        String regionTitle = PrivateAreaText.string("gui.region_prefix");
        // The prefix and the name are drawn as two strings in different colors, so the pair is
        // centred using the sum of both measured widths.
        float titleWidth = (f_96547_.m_92895_(regionTitle) + f_96547_.m_92895_(region.name())) * CONTENT_TEXT_SCALE;
        float titleX = windowX + (windowWidth - titleWidth) / 2f;
        drawScaledString(g, regionTitle, titleX, windowY + TITLE_HEIGHT + 15, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(g, trimToWidth(region.name(), 120, CONTENT_TEXT_SCALE), titleX + f_96547_.m_92895_(regionTitle) * CONTENT_TEXT_SCALE, windowY + TITLE_HEIGHT + 15, 0xFF55FF55, CONTENT_TEXT_SCALE);

        renderSearchBox(g, rulesSearchBox, rulesSearchText, "gui.rules.search_hint", rulesSearchFocused, mouseX, mouseY);

        List<RuleEntry> entries = ruleEntries(region);
        int maxScroll = maxRulesScroll(entries);
        rulesScroll = clamp(rulesScroll, 0, maxScroll);
        enableGuiScissor(g, rulesViewport.x, rulesViewport.y, rulesViewport.x + rulesViewport.width, rulesViewport.y + rulesViewport.height);
        int y = rulesViewport.y - rulesScroll;
        for (RuleEntry entry : entries) {
            // Rows are drawn when they overlap the viewport at all; the scissor clips the
            // overhang.
            if (y + entry.height() >= rulesViewport.y && y <= rulesViewport.y + rulesViewport.height) {
                int labelY = y + 5;
                Rect valueRect = rulesValueRect(y);
                String visibleLabel = trimToWidth(entry.label(), valueRect.x - rulesViewport.x - 10, CONTENT_TEXT_SCALE);
                drawScaledString(g, visibleLabel, rulesViewport.x, labelY, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
                // Truncated labels show their full text as a tooltip
                if (!visibleLabel.equals(entry.label())) {
                    Rect labelRect = new Rect(rulesViewport.x, y, valueRect.x - 10 - rulesViewport.x, entry.height());
                    // Also requires the cursor inside the viewport, because clipped rows above or
                    // below still have label Rects that can lie under the cursor.
                    if (isHovered(labelRect, mouseX, mouseY) && isHovered(rulesViewport, mouseX, mouseY)) {
                        hoveredRuleLabelTooltip = Component.m_237113_(entry.label());
                    }
                }
                boolean hovered = isHovered(valueRect, mouseX, mouseY);
                String value = entry.value();
                if (entry.numericInput() && entry.command().equals(activeRuleInputCommand)) {
                    value = ruleInputText;
                }
                if (entry.numericInput()) {
                    renderSettingsInputValue(g, valueRect, value, entry.valueColor(), hovered, entry.command().equals(activeRuleInputCommand));
                } else {
                    renderSettingsButtonValue(g, valueRect, value, entry.valueColor(), hovered);
                }
                // Only string rules with a matching color rule have a colorCommand; their swatch
                // sits right of the value cell and is filled with that rule's current color.
                if (entry.colorCommand() != null) {
                    Rect swatch = messageSwatchRect(valueRect);
                    boolean swatchHovered = isHovered(swatch, mouseX, mouseY);
                    RenderSystem.setShaderColor(1f, 1f, 1f, swatchHovered ? 1.0f : 0.92f);
                    g.m_280398_(LONG_BUTTON, swatch.x, swatch.y, 0, 0.0f, 0.0f, swatch.width, swatch.height, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1.0f);
                    int swatchInset = 3;
                    g.m_280509_(swatch.x + swatchInset, swatch.y + swatchInset, swatch.x + swatch.width - swatchInset, swatch.y + swatch.height - swatchInset, colorInt(entry.colorName()));
                }
            }
            y += entry.height();
        }
        g.m_280618_();

        if (maxScroll > 0) {
            renderRulesScrollbar(g, entries);
        }

        renderLongButton(g, rulesBackButton, PrivateAreaText.string("gui.back"), isHovered(rulesBackButton, mouseX, mouseY));
        // Reset buttons are hatched and never highlighted when the player may not edit the target;
        // handleRulesEditorClick checks the same condition before opening the dialog.
        boolean mayReset = canEditSelectedRegionRules();
        renderLongButton(g, rulesResetWorldButton, PrivateAreaText.string("gui.rules.reset_world"), mayReset && isHovered(rulesResetWorldButton, mouseX, mouseY));
        renderLongButton(g, rulesResetVanillaButton, PrivateAreaText.string("gui.rules.reset_vanilla"), mayReset && isHovered(rulesResetVanillaButton, mouseX, mouseY));
        if (!mayReset) {
            renderDisabledButtonHatching(g, rulesResetWorldButton);
            renderDisabledButtonHatching(g, rulesResetVanillaButton);
        }

        // Drawn after the scissor is closed so the dropdown can extend past the viewport.
        if (!colorDropdownCommand.isBlank()) {
            renderColorDropdown(g, entries, mouseX, mouseY);
        }

        // Drawn last so it covers the dropdown and buttons; handleRulesEditorClick treats it as
        // modal.
        if (resetConfirmDialogOpen) {
            renderResetConfirmDialog(g, mouseX, mouseY);
        }
    }

    /**
     * The order sets the dropdown grid (two columns, row-major) and the index looked up on click;
     * sixteen names fill the 2 by 8 grid built in colorDropdownItemRects.
     */
    private static final String[] COLOR_NAMES = {
            "white", "yellow", "gold", "red", "green", "aqua", "blue", "light_purple",
            "gray", "dark_gray", "dark_red", "dark_green", "dark_aqua", "dark_blue", "dark_purple", "black"
    };

    private String colorLabel(String name) {
        return PrivateAreaText.string("gui.color." + name);
    }

    // Unknown or non-color formatting names fall back to the default message color
    private static int colorInt(String name) {
        ChatFormatting formatting = ChatFormatting.m_126657_(name);
        if (formatting == null || formatting.m_126665_() == null) {
            formatting = RegionRuleRegistry.DEFAULT_MESSAGE_COLOR;
        }
        Integer rgb = formatting.m_126665_();
        // ORs in a full alpha byte; a formatting without an RGB value falls back to white.
        return 0xFF000000 | (rgb == null ? 0xFFFFFF : rgb);
    }

    /**
     * A square as tall as the value cell, 4 units right of it; rulesValueRect leaves room for it.
     */
    private static Rect messageSwatchRect(Rect valueRect) {
        return new Rect(valueRect.x + valueRect.width + 4, valueRect.y, valueRect.height, valueRect.height);
    }

    /**
     * Builds a 100 by 96 panel under the anchor, moved left to stay 4 units inside the window's
     * right edge and not past its left edge, and moved above the anchor when it would pass the
     * bottom. Example: anchor y 200, height 14, window bottom 260: 216 + 96 > 256, so the panel
     * starts at 200 - 96 - 2 = 102.
     */
    private Rect[] colorDropdownItemRects(Rect anchor) {
        int cols = 2;
        int rows = 8;
        int itemHeight = 12;
        int panelWidth = 100;
        int colWidth = panelWidth / cols;
        int px = anchor.x;
        if (px + panelWidth > windowX + windowWidth - 4) {
            px = windowX + windowWidth - 4 - panelWidth;
        }
        if (px < windowX + 4) {
            px = windowX + 4;
        }
        int panelHeight = rows * itemHeight;
        int py = anchor.y + anchor.height + 2;
        if (py + panelHeight > windowY + windowHeight - 4) {
            py = anchor.y - panelHeight - 2;
        }
        Rect[] rects = new Rect[COLOR_NAMES.length];
        for (int i = 0; i < rects.length; i++) {
            int col = i % cols;
            int row = i / cols;
            rects[i] = new Rect(px + col * colWidth, py + row * itemHeight, colWidth, itemHeight);
        }
        return rects;
    }

    /**
     * Repeats the entry walk to find the row whose colorCommand matches, and stores its swatch as
     * the anchor for the next click; if no entry matches any more, the dropdown closes.
     */
    private void renderColorDropdown(GuiGraphics g, List<RuleEntry> entries, int mouseX, int mouseY) {
        Rect anchor = null;
        int y = rulesViewport.y - rulesScroll;
        for (RuleEntry entry : entries) {
            if (colorDropdownCommand.equals(entry.colorCommand())) {
                anchor = messageSwatchRect(rulesValueRect(y));
                break;
            }
            y += entry.height();
        }
        if (anchor == null) {
            colorDropdownCommand = "";
            return;
        }
        colorDropdownAnchor = anchor;
        Rect[] swatches = colorDropdownItemRects(anchor);
        Rect first = swatches[0];
        Rect last = swatches[swatches.length - 1];
        int left = first.x;
        int top = first.y;
        int right = last.x + last.width;
        int bottom = last.y + last.height;
        g.m_280509_(left - 2, top - 2, right + 2, bottom + 2, 0xFF000000);
        g.m_280509_(left - 1, top - 1, right + 1, bottom + 1, 0xF01D1D1D);
        for (int i = 0; i < swatches.length; i++) {
            Rect r = swatches[i];
            if (isHovered(r, mouseX, mouseY)) {
                g.m_280509_(r.x, r.y, r.x + r.width, r.y + r.height, 0x55FFFFFF);
            }
            String label = trimToWidth(colorLabel(COLOR_NAMES[i]), r.width - 6, CONTENT_TEXT_SCALE);
            drawScaledString(g, label, r.x + 4, r.y + 3, colorInt(COLOR_NAMES[i]), CONTENT_TEXT_SCALE);
        }
    }

    /**
     * Total entry height minus the viewport height, never below zero.
     */
    private int maxSettingsScroll(List<SettingEntry> entries) {
        int totalHeight = 0;
        for (SettingEntry entry : entries) {
            totalHeight += entry.height();
        }
        return Math.max(0, totalHeight - settingsViewport.height);
    }

    private void renderSettingsScrollbar(GuiGraphics g, List<SettingEntry> entries) {
        Rect track = settingsScrollbarTrack();
        g.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
        Rect thumb = settingsScrollbarThumb(entries);
        g.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
    }

    /**
     * Track at the window's right edge, outside the viewport, inset 4 units from the viewport's
     * top and bottom.
     */
    private Rect settingsScrollbarTrack() {
        int trackX = windowX + windowWidth - SCROLLBAR_WIDTH - 4;
        int trackY = settingsViewport.y + 4;
        int trackHeight = settingsViewport.height - 8;
        return new Rect(trackX, trackY, SCROLLBAR_WIDTH, trackHeight);
    }

    /**
     * Uses the viewport height as the visible share of the total; the minimum range of 1 only
     * guards the division, since the thumb is drawn only when there is something to scroll.
     */
    private Rect settingsScrollbarThumb(List<SettingEntry> entries) {
        Rect track = settingsScrollbarTrack();
        int totalHeight = 0;
        for (SettingEntry entry : entries) {
            totalHeight += entry.height();
        }
        int thumbHeight = Math.max(20, track.height * settingsViewport.height / Math.max(settingsViewport.height, totalHeight));
        int maxScroll = Math.max(1, maxSettingsScroll(entries));
        int thumbY = track.y + (track.height - thumbHeight) * settingsScroll / maxScroll;
        return new Rect(track.x, thumbY, track.width, thumbHeight);
    }

    /**
     * Same inverse mapping as setEditScrollFromThumbY, but in GUI units of settings height rather
     * than rows.
     */
    private void setSettingsScrollFromThumbY(int mouseY, List<SettingEntry> entries) {
        Rect track = settingsScrollbarTrack();
        Rect thumb = settingsScrollbarThumb(entries);
        int maxScroll = maxSettingsScroll(entries);
        if (maxScroll <= 0) {
            settingsScroll = 0;
            return;
        }
        int movableHeight = Math.max(1, track.height - thumb.height);
        int localY = clamp(mouseY - track.y - settingsScrollbarDragOffset, 0, movableHeight);
        settingsScroll = clamp(Math.round((float) (localY * maxScroll) / movableHeight), 0, maxScroll);
    }

    /**
     * Blank input ends editing without sending; otherwise the text is appended to the prefix.
     * Example: prefix "privatearea settings players max_regions " with input "∞" sends
     * "privatearea settings players max_regions unlimited".
     */
    private void submitActiveSettingsInput() {
        if (activeSettingsInputCommand.isBlank()) {
            return;
        }
        String value = settingsInputText.trim();
        if (value.isEmpty()) {
            activeSettingsInputCommand = "";
            settingsInputText = "";
            return;
        }
        // The infinity sign is sent as the "unlimited" keyword
        if (value.equals("∞")) {
            value = "unlimited";
        }
        sendCommand(activeSettingsInputCommand + value);
        activeSettingsInputCommand = "";
        settingsInputText = "";
        playButtonClickSound();
    }

    private void cancelActiveSettingsInput() {
        activeSettingsInputCommand = "";
        settingsInputText = "";
    }

    // A negative or unparsable lifetime is shown as infinite.
    private static String lifetimeDisplay(String value) {
        try {
            return Integer.parseInt(value.trim()) < 0 ? "∞" : value.trim();
        } catch (NumberFormatException exception) {
            return "∞";
        }
    }

    /**
     * One row per allowed rule, skipping non-player-editable rules for non-admins and rules whose
     * display name and id both miss the search. Color rules never get their own row: a string rule
     * X gets a swatch for "XColor" when that id is a color rule. Checks run string, then lifetime,
     * then integer; everything else becomes a yes/no toggle.
     */
    private List<RuleEntry> ruleEntries(ClientRegionData region) {
        ArrayList<RuleEntry> entries = new ArrayList<>();
        String query = rulesSearchText.trim().toLowerCase(Locale.ROOT);
        boolean admin = ClientSelectionStore.isAdmin();
        for (String ruleId : RegionRuleRegistry.allowedRuleIds()) {
            if (!admin && !RegionRuleRegistry.isPlayerEditable(ruleId)) {
                continue;
            }
            if (!query.isEmpty()
                    && !ruleDisplayName(ruleId).toLowerCase(Locale.ROOT).contains(query)
                    && !ruleId.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            String value = region.ruleValue(ruleId);
            // Region names are quoted with quoteForCommand so names with spaces or quotes stay one
            // argument.
            String prefix = "privatearea edit_rules " + quoteForCommand(region.name()) + " " + ruleId + " ";
            if (RegionRuleRegistry.isColorRule(ruleId)) {
                continue;
            }
            if (RegionRuleRegistry.isStringRule(ruleId)) {
                String colorRuleId = ruleId + "Color";
                String colorCommand = null;
                String colorName = null;
                if (RegionRuleRegistry.isColorRule(colorRuleId)) {
                    colorCommand = "privatearea edit_rules " + quoteForCommand(region.name()) + " " + colorRuleId + " ";
                    colorName = region.ruleValue(colorRuleId);
                }
                entries.add(RuleEntry.textRow(ruleDisplayName(ruleId), value, prefix, 128, colorCommand, colorName));
            } else if (RegionRuleRegistry.isLifetimeRule(ruleId)) {
                entries.add(RuleEntry.signedRow(ruleDisplayName(ruleId), lifetimeDisplay(value), prefix, 9));
            } else if (RegionRuleRegistry.isIntegerRule(ruleId)) {
                entries.add(RuleEntry.inputRow(ruleDisplayName(ruleId), value, prefix));
            } else {
                boolean enabled = Boolean.parseBoolean(value);
                // Boolean.parseBoolean treats null or anything but "true" (ignoring case) as
                // false, so such a value toggles to true.
                entries.add(RuleEntry.row(ruleDisplayName(ruleId), yesNo(enabled), yesNoColor(enabled), prefix + !enabled));
            }
        }
        return entries;
    }

    /**
     * Rule ids without a case here are shown as the raw id.
     */
    private String ruleDisplayName(String ruleId) {
        return switch (ruleId) {
            case "randomTickSpeed" -> PrivateAreaText.string("gui.rules.random_tick_speed");
            case "fallDamage" -> PrivateAreaText.string("gui.rules.fall_damage");
            case "fireDamage" -> PrivateAreaText.string("gui.rules.fire_damage");
            case "drowningDamage" -> PrivateAreaText.string("gui.rules.drowning_damage");
            case "freezeDamage" -> PrivateAreaText.string("gui.rules.freeze_damage");
            case "doFireTick" -> PrivateAreaText.string("gui.rules.do_fire_tick");
            case "mobGriefing" -> PrivateAreaText.string("gui.rules.mob_griefing");
            case "keepInventory" -> PrivateAreaText.string("gui.rules.keep_inventory");
            case "doMobSpawning" -> PrivateAreaText.string("gui.rules.do_mob_spawning");
            case "doMobLoot" -> PrivateAreaText.string("gui.rules.do_mob_loot");
            case "doTileDrops" -> PrivateAreaText.string("gui.rules.do_tile_drops");
            case "doEntityDrops" -> PrivateAreaText.string("gui.rules.do_entity_drops");
            case "naturalRegeneration" -> PrivateAreaText.string("gui.rules.natural_regeneration");
            case "disableRaids" -> PrivateAreaText.string("gui.rules.disable_raids");
            case "doInsomnia" -> PrivateAreaText.string("gui.rules.do_insomnia");
            case "doPatrolSpawning" -> PrivateAreaText.string("gui.rules.do_patrol_spawning");
            case "doTraderSpawning" -> PrivateAreaText.string("gui.rules.do_trader_spawning");
            case "doVinesSpread" -> PrivateAreaText.string("gui.rules.do_vines_spread");
            case "blockExplosionDropDecay" -> PrivateAreaText.string("gui.rules.block_explosion_drop_decay");
            case "mobExplosionDropDecay" -> PrivateAreaText.string("gui.rules.mob_explosion_drop_decay");
            case "tntExplosionDropDecay" -> PrivateAreaText.string("gui.rules.tnt_explosion_drop_decay");
            case "waterSourceConversion" -> PrivateAreaText.string("gui.rules.water_source_conversion");
            case "lavaSourceConversion" -> PrivateAreaText.string("gui.rules.lava_source_conversion");
            case "allowHostileSpawning" -> PrivateAreaText.string("gui.rules.allow_hostile_spawning");
            case "killHostileMobs" -> PrivateAreaText.string("gui.rules.kill_hostile_mobs");
            case "allowMobTargeting" -> PrivateAreaText.string("gui.rules.allow_mob_targeting");
            case "playerDamage" -> PrivateAreaText.string("gui.rules.player_damage");
            case "allowPvp" -> PrivateAreaText.string("gui.rules.allow_pvp");
            case "allowChat" -> PrivateAreaText.string("gui.rules.allow_chat");
            case "allowPublicBlockBreaking" -> PrivateAreaText.string("gui.rules.allow_public_block_breaking");
            case "allowPublicMechanismInteraction" -> PrivateAreaText.string("gui.rules.allow_public_mechanism_interaction");
            case "allowPublicContainerInteraction" -> PrivateAreaText.string("gui.rules.allow_public_container_interaction");
            case "allowPublicAttackPassiveMobs" -> PrivateAreaText.string("gui.rules.allow_public_attack_passive_mobs");
            case "allowPublicAttackHostileMobs" -> PrivateAreaText.string("gui.rules.allow_public_attack_hostile_mobs");
            case "foodExhaustion" -> PrivateAreaText.string("gui.rules.food_exhaustion");
            case "playerBlockLifetime" -> PrivateAreaText.string("gui.rules.player_block_lifetime");
            case "adminBlockLifetime" -> PrivateAreaText.string("gui.rules.admin_block_lifetime");
            case "playerBlockRestore" -> PrivateAreaText.string("gui.rules.player_block_restore");
            case "adminBlockRestore" -> PrivateAreaText.string("gui.rules.admin_block_restore");
            case "entityBlockRestore" -> PrivateAreaText.string("gui.rules.entity_block_restore");
            case "enterMessage" -> PrivateAreaText.string("gui.rules.enter_message");
            case "exitMessage" -> PrivateAreaText.string("gui.rules.exit_message");
            case "enterMessageColor" -> PrivateAreaText.string("gui.rules.enter_message_color");
            case "exitMessageColor" -> PrivateAreaText.string("gui.rules.exit_message_color");
            default -> ruleId;
        };
    }

    /**
     * Leaves 36 units at the viewport's right for the 4-unit gap and 14-unit color swatch plus
     * spacing.
     */
    private Rect rulesValueRect(int y) {
        return new Rect(rulesViewport.x + rulesViewport.width - SETTINGS_VALUE_WIDTH - 36, y + 3, SETTINGS_VALUE_WIDTH, SETTINGS_VALUE_HEIGHT);
    }

    private int maxRulesScroll(List<RuleEntry> entries) {
        int totalHeight = 0;
        for (RuleEntry entry : entries) {
            totalHeight += entry.height();
        }
        return Math.max(0, totalHeight - rulesViewport.height);
    }

    /**
     * Track 8 units in from the window's right edge, spanning the full viewport height.
     */
    private Rect rulesScrollbarTrack() {
        int trackX = windowX + windowWidth - SCROLLBAR_WIDTH - 8;
        return new Rect(trackX, rulesViewport.y, SCROLLBAR_WIDTH, rulesViewport.height);
    }

    private Rect rulesScrollbarThumb(List<RuleEntry> entries) {
        Rect track = rulesScrollbarTrack();
        int totalHeight = 0;
        for (RuleEntry entry : entries) {
            totalHeight += entry.height();
        }
        int thumbHeight = Math.max(20, track.height * track.height / Math.max(track.height, totalHeight));
        int maxScroll = Math.max(1, maxRulesScroll(entries));
        int thumbY = track.y + (track.height - thumbHeight) * rulesScroll / maxScroll;
        return new Rect(track.x, thumbY, track.width, thumbHeight);
    }

    private void renderRulesScrollbar(GuiGraphics graphics, List<RuleEntry> entries) {
        Rect track = rulesScrollbarTrack();
        graphics.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
        Rect thumb = rulesScrollbarThumb(entries);
        graphics.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
    }

    /**
     * Same inverse thumb mapping as the other lists, using the rule entry heights.
     */
    private void setRulesScrollFromThumbY(int mouseY, List<RuleEntry> entries) {
        Rect track = rulesScrollbarTrack();
        Rect thumb = rulesScrollbarThumb(entries);
        int maxScroll = maxRulesScroll(entries);
        if (maxScroll <= 0) {
            rulesScroll = 0;
            return;
        }

        int movableHeight = Math.max(1, track.height - thumb.height);
        int localY = clamp(mouseY - track.y - rulesScrollbarDragOffset, 0, movableHeight);
        rulesScroll = clamp(Math.round(localY * maxScroll / (float) movableHeight), 0, maxScroll);
    }

    /**
     * Repairs the vehicle selection before drawing, so the info panel shows an existing vehicle
     * whenever one is editable; member management and the rule editor replace the body.
     */
    private void renderEditTransportSection(GuiGraphics graphics, int mouseX, int mouseY) {
        ensureSelectedEditVehicleIsValid();

        if (memberManagementOpen) {
            renderMemberManagementSection(graphics, mouseX, mouseY);
            return;
        }

        if (transportRulesEditorOpen) {
            renderTransportRulesEditor(graphics, mouseX, mouseY);
            return;
        }

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.transport_list"), editTransportListPanel.x - 2, editTransportListPanel.y - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        graphics.m_280509_(editTransportListPanel.x, editTransportListPanel.y, editTransportListPanel.x + editTransportListPanel.width, editTransportListPanel.y + editTransportListPanel.height, PANEL_OVERLAY_COLOR);

        List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
        renderEditTransportList(graphics, vehicles, mouseX, mouseY);

        renderLongButton(graphics, transportAddMemberButton, PrivateAreaText.string("gui.edit.add_player_transport"), isHovered(transportAddMemberButton, mouseX, mouseY));
        renderLongButton(graphics, transportDelMemberButton, PrivateAreaText.string("gui.edit.remove_player_transport"), isHovered(transportDelMemberButton, mouseX, mouseY));
        renderLongButton(graphics, transportRulesButton, PrivateAreaText.string("gui.edit.edit_transport_rules"), isHovered(transportRulesButton, mouseX, mouseY));
        renderLongButton(graphics, transportDeleteButton, PrivateAreaText.string("gui.edit.delete_transport"), isHovered(transportDeleteButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.transport_parameters"), editTransportInfoPanel.x, editTransportInfoPanel.y - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        graphics.m_280509_(editTransportInfoPanel.x, editTransportInfoPanel.y, editTransportInfoPanel.x + editTransportInfoPanel.width, editTransportInfoPanel.y + editTransportInfoPanel.height, PANEL_OVERLAY_COLOR);
        renderSelectedVehicleInfo(graphics);
    }

    /**
     * One row per VehicleRule value, 32 units apart from the viewport top + 12, with no scrolling;
     * with a 178-unit viewport at most five rows fit inside it.
     */
    private void renderTransportRulesEditor(GuiGraphics graphics, int mouseX, int mouseY) {
        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            drawScaledString(graphics, PrivateAreaText.string("gui.transport_not_selected"), windowX + 40, windowY + TITLE_HEIGHT + 48, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            renderLongButton(graphics, transportRulesBackButton, PrivateAreaText.string("gui.back"), isHovered(transportRulesBackButton, mouseX, mouseY));
            return;
        }

        ClientVehicleData vehicle = selected.get();
        String transportTitle = PrivateAreaText.string("gui.transport_prefix");
        float titleWidth = (f_96547_.m_92895_(transportTitle) + f_96547_.m_92895_(vehicle.name())) * CONTENT_TEXT_SCALE;
        float titleX = windowX + (windowWidth - titleWidth) / 2.0F;
        drawScaledString(graphics, transportTitle, titleX, windowY + TITLE_HEIGHT + 15, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, trimToWidth(vehicle.name(), 120, CONTENT_TEXT_SCALE), titleX + f_96547_.m_92895_(transportTitle) * CONTENT_TEXT_SCALE, windowY + TITLE_HEIGHT + 15, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.transport_rules.title"), transportRulesViewport.x - 2, transportRulesViewport.y - 12, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        graphics.m_280509_(transportRulesViewport.x, transportRulesViewport.y, transportRulesViewport.x + transportRulesViewport.width, transportRulesViewport.y + transportRulesViewport.height, PANEL_OVERLAY_COLOR);

        VehicleRule[] rules = VehicleRule.values();
        int rowHeight = 32;
        int rowX = transportRulesViewport.x + 10;
        int rowY = transportRulesViewport.y + 12;
        for (int i = 0; i < rules.length; i++) {
            VehicleRule rule = rules[i];
            boolean enabled = vehicle.ruleValue(rule);
            int y = rowY + i * rowHeight;
            drawScaledString(graphics, PrivateAreaText.string(rule.langKey()), rowX, y, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            Rect valueRect = transportRuleValueRect(y);
            renderLongButton(graphics, valueRect, enabled ? PrivateAreaText.string("gui.yes") : PrivateAreaText.string("gui.no"), isHovered(valueRect, mouseX, mouseY));
        }

        renderLongButton(graphics, transportRulesBackButton, PrivateAreaText.string("gui.back"), isHovered(transportRulesBackButton, mouseX, mouseY));
    }

    /**
     * A 44-unit toggle at the viewport's right, 2 units above the row text;
     * handleTransportRulesEditorClick uses the same Rect.
     */
    private Rect transportRuleValueRect(int rowY) {
        int width = 44;
        return new Rect(transportRulesViewport.x + transportRulesViewport.width - width - 14, rowY - 2, width, LONG_BUTTON_HEIGHT);
    }

    private void openTransportRulesEditor() {
        transportRulesEditorOpen = true;
    }

    private void closeTransportRulesEditor() {
        transportRulesEditorOpen = false;
    }

    /**
     * Sends "on" or "off" for the negated current value with the vehicle name quoted. Every click
     * returns true, so nothing reaches the base screen while this editor is open.
     */
    private boolean handleTransportRulesEditorClick(int mouseX, int mouseY) {
        if (isHovered(transportRulesBackButton, mouseX, mouseY)) {
            closeTransportRulesEditor();
            playButtonClickSound();
            return true;
        }

        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            return true;
        }

        ClientVehicleData vehicle = selected.get();
        VehicleRule[] rules = VehicleRule.values();
        int rowHeight = 32;
        int rowY = transportRulesViewport.y + 12;
        for (int i = 0; i < rules.length; i++) {
            VehicleRule rule = rules[i];
            Rect valueRect = transportRuleValueRect(rowY + i * rowHeight);
            if (isHovered(valueRect, mouseX, mouseY)) {
                boolean next = !vehicle.ruleValue(rule);
                sendCommand("privatearea transport_rule " + quoteForCommand(vehicle.name()) + " " + rule.id() + " " + (next ? "on" : "off"));
                playButtonClickSound();
                return true;
            }
        }

        return true;
    }

    /**
     * Clamps the scroll, then draws rows; the selected name gets its own color and rows use the
     * shared listRowRect highlight.
     */
    private void renderEditTransportList(GuiGraphics graphics, List<ClientVehicleData> vehicles, int mouseX, int mouseY) {
        int maxScroll = maxTransportScroll(vehicles);
        editTransportScroll = clamp(editTransportScroll, 0, maxScroll);

        int rows = Math.min(EDIT_LIST_VISIBLE_ROWS, vehicles.size() - editTransportScroll);
        int rowX = editTransportListPanel.x + 8;
        int rowY = editTransportListPanel.y + 10;
        for (int i = 0; i < rows; i++) {
            ClientVehicleData vehicle = vehicles.get(editTransportScroll + i);
            boolean selected = vehicle.name().equals(selectedEditVehicleName);
            renderListRowHighlight(graphics, editTransportListPanel, i, selected, mouseX, mouseY);

            int color = selected ? 0xFFFFFFFF : 0xFF55FF55;
            String displayName = trimToWidth(vehicle.name(), editTransportListPanel.width - 22, CONTENT_TEXT_SCALE);
            drawScaledString(graphics, displayName, rowX, rowY + i * EDIT_LIST_ROW_HEIGHT, color, CONTENT_TEXT_SCALE);
        }

        if (vehicles.size() > EDIT_LIST_VISIBLE_ROWS) {
            Rect track = transportScrollbarTrack();
            graphics.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
            Rect thumb = transportScrollbarThumb(vehicles.size());
            graphics.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
        }
    }

    /**
     * Same label layout as the region info panel, with a train count in place of the size.
     */
    private void renderSelectedVehicleInfo(GuiGraphics graphics) {
        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            drawScaledString(graphics, PrivateAreaText.string("gui.transport_not_selected"), editTransportInfoPanel.x + 8, editTransportInfoPanel.y + 12, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
            return;
        }

        ClientVehicleData vehicle = selected.get();
        int x = editTransportInfoPanel.x + 8;
        int y = editTransportInfoPanel.y + 12;
        int gap = 27;
        drawScaledString(graphics, PrivateAreaText.string("gui.edit.owner"), x, y, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, trimToWidth(vehicle.ownerName(), editTransportInfoPanel.width - 16, CONTENT_TEXT_SCALE), x, y + 10, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.dimension"), x, y + gap, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, shortDimensionName(vehicle.dimension()), x, y + gap + 10, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.trains_count"), x, y + gap * 2, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, Integer.toString(vehicle.trainIds().size()), x + 92, y + gap * 2, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.owners_count"), x, y + gap * 3, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, Integer.toString(vehicle.owners().size()), x + 82, y + gap * 3, 0xFF55FF55, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.members_count"), x, y + gap * 4, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, Integer.toString(vehicle.members().size()), x + 70, y + gap * 4, 0xFF55FF55, CONTENT_TEXT_SCALE);
    }

    /**
     * Admins see every vehicle; other players see only vehicles whose canEdit accepts their id,
     * and none at all while there is no player id.
     */
    private List<ClientVehicleData> editableVehiclesForCurrentPlayer() {
        UUID playerId = currentPlayerId();
        ArrayList<ClientVehicleData> result = new ArrayList<>();
        for (ClientVehicleData vehicle : ClientSelectionStore.getVehicles()) {
            if (!ClientSelectionStore.isAdmin() && (playerId == null || !vehicle.canEdit(playerId))) {
                continue;
            }
            result.add(vehicle);
        }
        return result;
    }

    private Optional<ClientVehicleData> selectedEditVehicle() {
        for (ClientVehicleData vehicle : editableVehiclesForCurrentPlayer()) {
            if (vehicle.name().equals(selectedEditVehicleName)) {
                return Optional.of(vehicle);
            }
        }
        return Optional.empty();
    }

    /**
     * Falls back to the first editable vehicle, or to an empty name when there is none, and resets
     * the scroll.
     */
    private void ensureSelectedEditVehicleIsValid() {
        List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
        boolean exists = false;
        for (ClientVehicleData vehicle : vehicles) {
            if (vehicle.name().equals(selectedEditVehicleName)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            selectedEditVehicleName = vehicles.isEmpty() ? "" : vehicles.get(0).name();
            editTransportScroll = 0;
        }
    }

    private int maxTransportScroll(List<ClientVehicleData> vehicles) {
        return Math.max(0, vehicles.size() - EDIT_LIST_VISIBLE_ROWS);
    }

    private Rect transportScrollbarTrack()
    {
        int x = editTransportListPanel.x() + editTransportListPanel.width() - 9;
        int y = editTransportListPanel.y() + 6;
        int height = editTransportListPanel.height() - 12;
        return new Rect(x, y, SCROLLBAR_WIDTH, height);
    }

    /**
     * Same proportional thumb as the region list: at least 20 units, positioned by scroll over the
     * range, with a range of at least 1 to guard the division.
     */
    private Rect transportScrollbarThumb(int total)
    {
        Rect track = transportScrollbarTrack();
        int height = Math.max(20, track.height() * EDIT_LIST_VISIBLE_ROWS / Math.max(EDIT_LIST_VISIBLE_ROWS, total));
        int maxThumbY = track.height() - height;
        int maxScroll = Math.max(1, total - EDIT_LIST_VISIBLE_ROWS);
        int y = track.y() + (maxThumbY * editTransportScroll) / maxScroll;
        return new Rect(track.x(), y, track.width(), height);
    }

    /**
     * Inverse of the thumb mapping; it re-reads the editable list to get the current range.
     */
    private void setTransportScrollFromThumbY(int mouseY, int total)
    {
        Rect track = transportScrollbarTrack();
        Rect thumb = transportScrollbarThumb(total);
        int maxScroll = maxTransportScroll(editableVehiclesForCurrentPlayer());
        if(maxScroll <= 0)
        {
            editTransportScroll = 0;
            return;
        }
        int maxThumbY = Math.max(1, track.height() - thumb.height());
        int thumbY = mouseY - track.y() - transportScrollbarDragOffset;
        thumbY = clamp(thumbY, 0, maxThumbY);
        editTransportScroll = clamp(Math.round((float)(thumbY * maxScroll) / maxThumbY), 0, maxScroll);
    }

    /**
     * Order: scrollbar thumb and track (only when the list scrolls), list rows, then buttons.
     * Clicks inside the list panel are consumed even on empty rows, and button clicks return false
     * when no vehicle is selected so they fall through to the base screen. Add and remove both
     * open the same player dialog.
     */
    private boolean handleEditTransportClick(int mouseX, int mouseY)
    {
        List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
        if(vehicles.size() > EDIT_LIST_VISIBLE_ROWS)
        {
            Rect thumb = transportScrollbarThumb(vehicles.size());
            Rect track = transportScrollbarTrack();
            if(isHovered(thumb, mouseX, mouseY))
            {
                draggingTransportScrollbar = true;
                transportScrollbarDragOffset = mouseY - thumb.y();
                return true;
            }
            if(isHovered(track, mouseX, mouseY))
            {
                draggingTransportScrollbar = true;
                transportScrollbarDragOffset = thumb.height() / 2;
                setTransportScrollFromThumbY(mouseY, vehicles.size());
                return true;
            }
        }
        if(isHovered(editTransportListPanel, mouseX, mouseY))
        {
            int row = listRowAt(editTransportListPanel, EDIT_LIST_VISIBLE_ROWS, mouseX, mouseY);
            int index = editTransportScroll + row;
            if(row >= 0 && index < vehicles.size())
            {
                selectedEditVehicleName = vehicles.get(index).name();
                playButtonClickSound();
            }
            return true;
        }
        if(selectedEditVehicle().isEmpty())
            return false;
        if(isHovered(transportAddMemberButton, mouseX, mouseY) || isHovered(transportDelMemberButton, mouseX, mouseY))
        {
            openMemberManagementDialog();
            playButtonClickSound();
            return true;
        }
        if(isHovered(transportRulesButton, mouseX, mouseY))
        {
            openTransportRulesEditor();
            playButtonClickSound();
            return true;
        }
        if(isHovered(transportDeleteButton, mouseX, mouseY))
        {
            openDeleteTransportConfirmDialog();
            playButtonClickSound();
            return true;
        }
        return false;
    }

    /**
     * Serves regions and transports through MemberTarget; when the target is missing only a
     * message and Back are drawn.
     */
    private void renderMemberManagementSection(GuiGraphics graphics, int mouseX, int mouseY)
    {
        Optional<MemberTarget> selected = memberTarget();
        if(selected.isEmpty())
        {
            drawScaledString(graphics, PrivateAreaText.string(editingTransport() ? "gui.transport_not_selected" : "gui.region_not_selected"), windowX + 40, windowY + TITLE_HEIGHT + 48, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
            renderLongButton(graphics, memberBackButton, PrivateAreaText.string("gui.back"), isHovered(memberBackButton, mouseX, mouseY));
            return;
        }

        MemberTarget target = selected.get();
        drawScaledString(graphics, PrivateAreaText.string("gui.players.online_list"), onlinePlayersPanel.x() - 1, onlinePlayersPanel.y() - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.members_list"), membersPanel.x() - 1, membersPanel.y() - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.owners_list"), ownersPanel.x() - 1, ownersPanel.y() - 16, 0xFFFFFFFF, CONTENT_TEXT_SCALE);

        renderPlayerListPanel(graphics, onlinePlayersPanel, onlineSearchBox, PlayerListKind.ONLINE, filteredOnlinePlayers());
        renderPlayerListPanel(graphics, membersPanel, membersSearchBox, PlayerListKind.MEMBERS, filterRegionUsers(target.members(), membersSearch));
        renderPlayerListPanel(graphics, ownersPanel, ownersSearchBox, PlayerListKind.OWNERS, filterRegionUsers(target.owners(), ownersSearch));

        renderLongButton(graphics, addAsMemberButton, PrivateAreaText.string("gui.players.add_as_member"), isHovered(addAsMemberButton, mouseX, mouseY));
        renderLongButton(graphics, addAsOwnerButton, PrivateAreaText.string("gui.players.add_as_owner"), isHovered(addAsOwnerButton, mouseX, mouseY));
        renderLongButton(graphics, removeFromRegionButton, PrivateAreaText.string(target.transport() ? "gui.players.remove_from_transport" : "gui.players.remove_from_region"), isHovered(removeFromRegionButton, mouseX, mouseY));

        // The target name and counts are placed at fixed offsets from the back button so they sit
        // between the action buttons and Back.
        drawScaledString(graphics, PrivateAreaText.string(target.transport() ? "gui.transport_prefix" : "gui.region_prefix"), windowX + windowWidth / 2.0F - 32.0F, memberBackButton.y() - 88, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, trimToWidth(target.name(), 70, CONTENT_TEXT_SCALE), windowX + windowWidth / 2.0F + 8.0F, memberBackButton.y() - 88, 0xFF55FF55, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.owners_prefix"), windowX + windowWidth / 2.0F - 42.0F, memberBackButton.y() - 68, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, Integer.toString(target.owners().size()), windowX + windowWidth / 2.0F + 46.0F, memberBackButton.y() - 68, 0xFF55FF55, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.members_prefix"), windowX + windowWidth / 2.0F - 35.0F, memberBackButton.y() - 50, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, Integer.toString(target.members().size()), windowX + windowWidth / 2.0F + 34.0F, memberBackButton.y() - 50, 0xFF55FF55, CONTENT_TEXT_SCALE);

        renderLongButton(graphics, memberBackButton, PrivateAreaText.string("gui.back"), isHovered(memberBackButton, mouseX, mouseY));
    }

    /**
     * When the list scrolls, the search box and row highlight stop 10 units short to clear the
     * scrollbar. The scroll is clamped each frame because filtering or membership changes can
     * shorten the list.
     */
    private void renderPlayerListPanel(GuiGraphics graphics, Rect panel, Rect searchBox, PlayerListKind listKind, List<ClientPlayerData> players)
    {
        graphics.m_280509_(panel.x(), panel.y(), panel.x() + panel.width(), panel.y() + panel.height(), PANEL_OVERLAY_COLOR);
        int visibleRows = visiblePlayerRows(panel);
        boolean scrollable = players.size() > visibleRows;
        Rect effectiveSearchBox = effectivePlayerSearchBox(panel, searchBox, scrollable);
        renderPlayerSearchBox(graphics, effectiveSearchBox, searchText(listKind), activeSearchList == listKind);

        int maxScroll = maxPlayerScroll(players, panel);
        setPlayerScroll(listKind, clamp(playerScroll(listKind), 0, maxScroll));

        int listY = panel.y() + PLAYER_SEARCH_HEIGHT + 6;
        int scroll = playerScroll(listKind);
        int listContentRight = playerListContentRight(panel, scrollable);
        int textX = panel.x() + 26;
        int maxTextWidth = Math.max(16, listContentRight - textX - 3);
        for(int i = 0; i < visibleRows; i++)
        {
            int visibleIndex = scroll + i;
            if(visibleIndex < 0 || visibleIndex >= players.size())
                continue;
            ClientPlayerData player = players.get(visibleIndex);
            int y = listY + i * PLAYER_LIST_ROW_HEIGHT;
            boolean selected = selectedPlayerUuid != null && selectedPlayerUuid.equals(player.uuid()) && selectedPlayerListKind == listKind;
            if(selected)
                graphics.m_280509_(panel.x() + 2, y - 2, listContentRight, y + PLAYER_LIST_ROW_HEIGHT - 2, PLAYER_SELECTION_COLOR);
            renderPlayerHead(graphics, player, panel.x() + 8, y + 1, PLAYER_HEAD_SIZE);
            int color = selected ? 0xFFFFFFFF : player.admin() ? PLAYER_ADMIN_COLOR : PLAYER_NORMAL_COLOR;
            drawPlayerName(graphics, player.name(), textX, y + 2, maxTextWidth, color, selected);
        }
        if(scrollable)
            renderPlayerScrollbar(graphics, listKind, panel, players.size());
    }

    /**
     * At least 1 unit wide; clicks use this same narrowed Rect so the drawn box and the hit area
     * agree.
     */
    private Rect effectivePlayerSearchBox(Rect panel, Rect searchBox, boolean scrollable)
    {
        int width = Math.max(1, panel.width() - (scrollable ? 10 : 0));
        return new Rect(searchBox.x(), searchBox.y(), width, searchBox.height());
    }

    private int playerListContentRight(Rect panel, boolean scrollable)
    {
        return panel.x() + panel.width() - (scrollable ? 10 : 0);
    }

    /**
     * Shows the search hint when blank; the active list's box gets a lighter fill.
     */
    private void renderPlayerSearchBox(GuiGraphics graphics, Rect rect, String value, boolean active)
    {
        graphics.m_280509_(rect.x(), rect.y(), rect.x() + rect.width(), rect.y() + rect.height(), 0xFF101010);
        graphics.m_280509_(rect.x() + 1, rect.y() + 1, rect.x() + rect.width() - 1, rect.y() + rect.height() - 1, active ? 0xFF3C3C3C : 0xFF292929);
        String text = value.isBlank() ? PrivateAreaText.string("gui.search") : value;
        int color = value.isBlank() ? 0xFF777777 : 0xFFFFFFFF;
        drawScaledString(graphics, trimToWidth(text, rect.width() - 8, CONTENT_TEXT_SCALE), rect.x() + 6, rect.y() + 4, color, CONTENT_TEXT_SCALE);
    }

    /**
     * Blank or null names show as "unknown". Wide names slide inside the clip. Example: overflow
     * 30, delay 24 gives a 108-step cycle of 120 clock units each; the offset climbs to 30 over
     * steps 0 to 30, holds through step 78 and falls back to 0 by step 108.
     */
    private void drawPlayerName(GuiGraphics graphics, String value, int x, int y, int maxWidth, int color, boolean selected)
    {
        String name = value == null || value.isBlank() ? "unknown" : value;
        int realWidth = f_96547_.m_92895_(name);
        int textWidth = Math.round(realWidth * CONTENT_TEXT_SCALE);
        enableGuiScissor(graphics, x, y - 2, x + maxWidth, y + 12);
        float drawX = x;
        if(textWidth > maxWidth)
        {
            // Names wider than the row slide back and forth inside the clipped area
            int overflow = textWidth - maxWidth;
            int delay = 24;
            int cycle = Math.max(1, (overflow + delay) * 2);

            int time = (int)((Util.m_137550_() / 120L) % cycle);
            int offset = time <= overflow + delay ? time : cycle - time;

            offset = Math.min(overflow, offset);
            drawX -= offset;
        }
        drawScaledString(graphics, name, drawX, y, color, CONTENT_TEXT_SCALE);

        graphics.m_280618_();
    }

    /**
     * Starts from the default skin for the UUID and switches to the connection's player info when
     * present; runtime exceptions keep the default.
     */
    private void renderPlayerHead(GuiGraphics graphics, ClientPlayerData player, int x, int y, int size)
    {
        ResourceLocation skin = DefaultPlayerSkin.m_118627_(player.uuid());
        try
        {
            ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
            if(connection != null)
            {
                PlayerInfo info = connection.m_104949_(player.uuid());
                if(info != null)
                    skin = info.m_105337_();
            }
        }
        catch(RuntimeException ignored)
        {
        }
        PlayerFaceRenderer.m_280354_(graphics, skin, x, y, size);
    }

    private void renderPlayerScrollbar(GuiGraphics graphics, PlayerListKind listKind, Rect panel, int total)
    {
        Rect track = playerScrollbarTrack(panel);
        graphics.m_280509_(track.x(), track.y(), track.x() + track.width(), track.y() + track.height(), 0x55292929);
        Rect thumb = playerScrollbarThumb(listKind, panel, total);
        graphics.m_280509_(thumb.x(), thumb.y(), thumb.x() + thumb.width(), thumb.y() + thumb.height(), 0xFF9A9A9A);
    }

    /**
     * Track below the search strip, 2 units in from the panel's right edge.
     */
    private Rect playerScrollbarTrack(Rect panel)
    {
        int x = panel.x() + panel.width() - SCROLLBAR_WIDTH - 2;
        int y = panel.y() + PLAYER_SEARCH_HEIGHT + 6;
        int height = panel.height() - PLAYER_SEARCH_HEIGHT - 12;
        return new Rect(x, y, SCROLLBAR_WIDTH, height);
    }

    /**
     * Same proportional thumb scheme, using visiblePlayerRows of this panel.
     */
    private Rect playerScrollbarThumb(PlayerListKind listKind, Rect panel, int total)
    {
        Rect track = playerScrollbarTrack(panel);
        int visibleRows = visiblePlayerRows(panel);
        int height = Math.max(20, track.height() * visibleRows / Math.max(visibleRows, total));
        int maxThumbY = track.height() - height;
        int maxScroll = Math.max(1, total - visibleRows);
        int y = track.y() + (maxThumbY * playerScroll(listKind)) / maxScroll;
        return new Rect(track.x(), y, track.width(), height);
    }

    /**
     * Re-reads the list and panel for the dragged kind so the range follows live data.
     */
    private void setPlayerScrollFromThumbY(PlayerListKind listKind, int mouseY)
    {
        Rect panel = panelForList(listKind);
        List<ClientPlayerData> players = playersForList(listKind);
        Rect track = playerScrollbarTrack(panel);
        Rect thumb = playerScrollbarThumb(listKind, panel, players.size());
        int maxScroll = maxPlayerScroll(players, panel);
        if(maxScroll <= 0)
        {
            setPlayerScroll(listKind, 0);
            return;
        }
        int maxThumbY = Math.max(1, track.height() - thumb.height());
        int thumbY = mouseY - track.y() - playerScrollbarDragOffset;
        thumbY = clamp(thumbY, 0, maxThumbY);
        setPlayerScroll(listKind, clamp(Math.round((float)(thumbY * maxScroll) / maxThumbY), 0, maxScroll));
    }

    /**
     * Substring match on lower-cased names, then a case-insensitive sort by name; the sorted order
     * is what click indices refer to.
     */
    private List<ClientPlayerData> filteredOnlinePlayers()
    {
        String query = onlinePlayersSearch.trim().toLowerCase(Locale.ROOT);
        return ClientSelectionStore.getOnlinePlayers().stream()
                .filter(player -> query.isEmpty() || player.name().toLowerCase(Locale.ROOT).contains(query))
                .sorted(Comparator.comparing(ClientPlayerData::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * Members of a region run through the same filtering and sorting as the drawn members list.
     */
    private List<ClientPlayerData> filteredRegionMembers(ClientRegionData region)
    {
        return filterRegionUsers(region.members(), membersSearch);
    }

    /**
     * Owners of a region run through the same filtering and sorting as the drawn owners list.
     */
    private List<ClientPlayerData> filteredRegionOwners(ClientRegionData region)
    {
        return filterRegionUsers(region.owners(), ownersSearch);
    }

    /**
     * Each user becomes the online player's data when online (name and admin flag) or a
     * placeholder; results are sorted by name, so selectPlayerFromList indexes into this sorted
     * order.
     */
    private List<ClientPlayerData> filterRegionUsers(List<ClientRegionUserData> users, String rawQuery)
    {
        String query = rawQuery.trim().toLowerCase(Locale.ROOT);
        ArrayList<ClientPlayerData> result = new ArrayList<>();
        for(ClientRegionUserData user : users)
        {
            ClientPlayerData player = playerDataForRegionUser(user);
            if(!query.isEmpty() && !player.name().toLowerCase(Locale.ROOT).contains(query))
                continue;
            result.add(player);
        }
        result.sort(Comparator.comparing(ClientPlayerData::name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /**
     * Offline users get a placeholder with admin false and the stored name, or "unknown" when the
     * name is blank or null.
     */
    private ClientPlayerData playerDataForRegionUser(ClientRegionUserData user)
    {
        Optional<ClientPlayerData> online = ClientSelectionStore.onlinePlayer(user.uuid());
        if(online.isPresent())
            return online.get();
        return new ClientPlayerData(user.uuid(), user.name() == null || user.name().isBlank() ? "unknown" : user.name(), false, false);
    }

    /**
     * Common view of a region or a vehicle for the player lists; transport decides labels and
     * command prefixes.
     */
    private record MemberTarget(String name, List<ClientRegionUserData> owners, List<ClientRegionUserData> members, boolean transport) {}

    /**
     * The target kind follows the active tab, not the way the dialog was opened.
     */
    private boolean editingTransport()
    {
        return activeSection == Section.EDIT_TRANSPORT;
    }

    private Optional<MemberTarget> memberTarget()
    {
        if(editingTransport())
            return selectedEditVehicle().map(vehicle -> new MemberTarget(vehicle.name(), vehicle.owners(), vehicle.members(), true));
        return selectedEditRegion().map(region -> new MemberTarget(region.name(), region.owners(), region.members(), false));
    }

    /**
     * Empty when no target exists; callers treat an empty string as nothing to act on.
     */
    private String memberTargetNameForCommand()
    {
        return memberTarget().map(target -> quoteForCommand(target.name())).orElse("");
    }

    /**
     * Example: "addmember" gives "privatearea transport_addmember " on the transport tab and
     * "privatearea addmember " otherwise.
     */
    private String memberTargetCommand(String command)
    {
        return editingTransport() ? "privatearea transport_" + command + " " : "privatearea " + command + " ";
    }

    /**
     * Must return the list renderPlayerListPanel draws for the same kind, because click and scroll
     * indices are resolved against it.
     */
    private List<ClientPlayerData> playersForList(PlayerListKind listKind)
    {
        Optional<MemberTarget> target = memberTarget();
        return switch(listKind)
        {
            case ONLINE -> filteredOnlinePlayers();
            case MEMBERS -> target.map(value -> filterRegionUsers(value.members(), membersSearch)).orElseGet(List::of);
            case OWNERS -> target.map(value -> filterRegionUsers(value.owners(), ownersSearch)).orElseGet(List::of);
            default -> List.of();
        };
    }

    /**
     * At least one row. Example: height 99 gives (99 - 16 - 8) / 18 = 4 rows; height 232 gives 11.
     */
    private int visiblePlayerRows(Rect panel)
    {
        return Math.max(1, (panel.height() - PLAYER_SEARCH_HEIGHT - 8) / PLAYER_LIST_ROW_HEIGHT);
    }

    private int maxPlayerScroll(List<ClientPlayerData> players, Rect panel)
    {
        return Math.max(0, players.size() - visiblePlayerRows(panel));
    }

    /**
     * Scroll getter and setter keyed by list; NONE reads 0 and is ignored on write.
     */
    private int playerScroll(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlinePlayersScroll;
            case MEMBERS -> membersScroll;
            case OWNERS -> ownersScroll;
            default -> 0;
        };
    }

    private void setPlayerScroll(PlayerListKind listKind, int value)
    {
        if(listKind == PlayerListKind.ONLINE)
            onlinePlayersScroll = value;
        else if(listKind == PlayerListKind.MEMBERS)
            membersScroll = value;
        else if(listKind == PlayerListKind.OWNERS)
            ownersScroll = value;
    }

    private String searchText(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlinePlayersSearch;
            case MEMBERS -> membersSearch;
            case OWNERS -> ownersSearch;
            default -> "";
        };
    }

    /**
     * Changing a list's search also resets that list's scroll to the top, since the old offset may
     * lie past the filtered end.
     */
    private void setSearchText(PlayerListKind listKind, String value)
    {
        if(listKind == PlayerListKind.ONLINE)
        {
            onlinePlayersSearch = value;
            onlinePlayersScroll = 0;
        }
        else if(listKind == PlayerListKind.MEMBERS)
        {
            membersSearch = value;
            membersScroll = 0;
        }
        else if(listKind == PlayerListKind.OWNERS)
        {
            ownersSearch = value;
            ownersScroll = 0;
        }
    }

    /**
     * NONE yields an empty Rect so hit tests against it always fail.
     */
    private Rect panelForList(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlinePlayersPanel;
            case MEMBERS -> membersPanel;
            case OWNERS -> ownersPanel;
            default -> new Rect(0, 0, 0, 0);
        };
    }

    private Rect searchBoxForList(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlineSearchBox;
            case MEMBERS -> membersSearchBox;
            case OWNERS -> ownersSearchBox;
            default -> new Rect(0, 0, 0, 0);
        };
    }

    /**
     * The selected name gets its own color. For admins, regions they can edit themselves are set
     * apart from regions listed only through admin rights; non-admins only ever see editable
     * regions, so those share one color.
     */
    private int editRegionNameColor(ClientRegionData region) {
        if (region.name().equals(selectedEditRegionName)) {
            return 0xFFFFFFFF;
        }
        UUID playerId = currentPlayerId();
        if (ClientSelectionStore.isAdmin()) {
            if (playerId != null && region.canEdit(playerId)) {
                return 0xFF55FF55;
            }
            return 0xFFFFDE5A;
        }
        return 0xFF55FF55;
    }

    /**
     * Admins may always edit; others need canEdit on the target, which for the defaults record is
     * that record's own check.
     */
    private boolean canEditSelectedRegionRules() {
        Optional<ClientRegionData> selected = editorTargetRegion();
        if (selected.isEmpty()) {
            return false;
        }
        if (ClientSelectionStore.isAdmin()) {
            return true;
        }
        UUID playerId = currentPlayerId();
        return playerId != null && selected.get().canEdit(playerId);
    }

    /**
     * When not allowed the button gets an overlay and hatching and no hover effect;
     * handleEditRegionClick checks the same condition before opening the editor.
     */
    private void renderRulesButton(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean allowed = canEditSelectedRegionRules();
        renderLongButton(graphics, editRulesButton, PrivateAreaText.string("gui.edit.edit_rules"), allowed && isHovered(editRulesButton, mouseX, mouseY));
        if (!allowed) {
            graphics.m_280509_(editRulesButton.x, editRulesButton.y, editRulesButton.x + editRulesButton.width, editRulesButton.y + editRulesButton.height, 0x80292929);
            renderDisabledButtonHatching(graphics, editRulesButton);
        }
    }

    /**
     * Same diagonal strokes as renderLockedTabHatching, sized to any Rect.
     */
    private void renderDisabledButtonHatching(GuiGraphics graphics, Rect rect) {
        int color = 0x99000000;
        for (int offset = -rect.height; offset < rect.width + rect.height; offset += 5) {
            for (int localY = 0; localY < rect.height; localY++) {
                int localX = offset + localY;
                if (localX >= 0 && localX < rect.width) {
                    graphics.m_280509_(rect.x + localX, rect.y + localY, rect.x + Math.min(rect.width, localX + 2), rect.y + localY + 1, color);
                }
            }
        }
    }

    /**
     * Admins see every region; others only regions whose canEdit accepts their id, and none while
     * there is no player id.
     */
    private List<ClientRegionData> editableRegionsForCurrentPlayer() {
        UUID playerId = currentPlayerId();
        ArrayList<ClientRegionData> result = new ArrayList<>();
        for (ClientRegionData region : ClientSelectionStore.getRegions()) {
            if (!ClientSelectionStore.isAdmin() && (playerId == null || !region.canEdit(playerId))) {
                continue;
            }
            result.add(region);
        }
        return result;
    }

    /**
     * Falls back to the first editable region, or an empty name when there is none, and resets the
     * list scroll.
     */
    private void ensureSelectedEditRegionIsValid() {
        List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
        boolean exists = false;
        for (ClientRegionData region : regions) {
            if (region.name().equals(selectedEditRegionName)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            selectedEditRegionName = regions.isEmpty() ? "" : regions.get(0).name();
            editRegionScroll = 0;
        }
    }

    /**
     * While defaults are being edited the target is the store's defaults record, which may be null
     * and then yields empty.
     */
    private Optional<ClientRegionData> editorTargetRegion() {
        if (editingRegionDefaults) {
            return Optional.ofNullable(ClientSelectionStore.regionDefaults());
        }
        return selectedEditRegion();
    }

    private Optional<ClientRegionData> selectedEditRegion() {
        for (ClientRegionData region : editableRegionsForCurrentPlayer()) {
            if (region.name().equals(selectedEditRegionName)) {
                return Optional.of(region);
            }
        }
        return Optional.empty();
    }

    private UUID currentPlayerId() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
    }

    private int maxEditScroll(List<ClientRegionData> regions) {
        return Math.max(0, regions.size() - EDIT_LIST_VISIBLE_ROWS);
    }

    /**
     * Returns the quoted name or an empty string; handleEditRegionClick uses empty as "no
     * selection".
     */
    private String selectedRegionNameForCommand() {
        Optional<ClientRegionData> selected = selectedEditRegion();
        return selected.map(region -> quoteForCommand(region.name())).orElse("");
    }

    /**
     * ASCII digits, letters, underscore, minus, dot and plus; values made only of these are sent
     * unquoted.
     */
    private static boolean isBareCommandChar(int c) {
        return (c >= '0' && c <= '9')
                || (c >= 'A' && c <= 'Z')
                || (c >= 'a' && c <= 'z')
                || c == '_'
                || c == '-'
                || c == '.'
                || c == '+';
    }

    /**
     * Backslashes are doubled before quotes are escaped so the added escapes are not doubled.
     * Examples: "my region" becomes "\"my region\"", and an empty or null value becomes "\"\"".
     */
    private String quoteForCommand(String value) {
        if (value == null || value.isEmpty()) {
            return "\"\"";
        }
        if (value.chars().allMatch(PrivateAreaMainScreen::isBareCommandChar)) {
            return value;
        }
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Example: "minecraft:the_nether" becomes "the_nether"; a trailing colon or no colon returns
     * the string unchanged.
     */
    private String shortDimensionName(String dimension) {
        if (dimension == null || dimension.isBlank()) {
            return "unknown";
        }
        int colon = dimension.indexOf(':');
        return colon >= 0 && colon + 1 < dimension.length() ? dimension.substring(colon + 1) : dimension;
    }

    /**
     * Centre of the chunks' bounding box in blocks. Example: chunks x 0 and 1 give (0 + 16 + 15) /
     * 2 = 15. Integer division truncates toward zero, so x -2 to 1 gives (-32 + 16 + 15) / 2 = 0.
     */
    private ChunkCenter chunkCenter(ClientRegionData region) {
        if (region.chunks().isEmpty()) {
            return new ChunkCenter(0, 0);
        }
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (ChunkPosKey chunk : region.chunks()) {
            minX = Math.min(minX, chunk.x());
            maxX = Math.max(maxX, chunk.x());
            minZ = Math.min(minZ, chunk.z());
            maxZ = Math.max(maxZ, chunk.z());
        }
        int centerX = (minX * 16 + maxX * 16 + 15) / 2;
        int centerZ = (minZ * 16 + maxZ * 16 + 15) / 2;
        return new ChunkCenter(centerX, centerZ);
    }

    /**
     * Works in unscaled font units by dividing the limit by the scale. Characters are removed from
     * the end until the text plus "..." fits; if nothing fits only "..." is returned. Example:
     * limit 40 at scale 0.8 means 50 font units.
     */
    private String trimToWidth(String text, int maxWidth, float scale) {
        if (text == null) {
            return "";
        }
        int unscaledMaxWidth = Math.max(1, (int) (maxWidth / scale));
        if (this.f_96547_.m_92895_(text) <= unscaledMaxWidth) {
            return text;
        }
        String result = text;
        while (!result.isEmpty() && this.f_96547_.m_92895_(result + "...") > unscaledMaxWidth) {
            result = result.substring(0, result.length() - 1);
        }
        return result + "...";
    }

    /**
     * Math.min runs first and Math.max last, so if min exceeds max the result is min.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The demo area is 16:9, between 160 and 300 wide; if it would reach past 42 units above the
     * learning button it is shortened (to at least 84) and the width re-derived. Example:
     * windowWidth 496 gives width 300 and height round(168.75) = 169.
     */
    private void renderLearningSection(GuiGraphics graphics, int mouseX, int mouseY) {
        if (learningPage == LEARNING_TELEGRAM_PAGE) {
            renderLearningTelegramSection(graphics);
        } else {
            int imageX = windowX + 34;
            int imageY = windowY + TITLE_HEIGHT + 52;
            int imageWidth = Math.min(300, Math.max(160, windowWidth - 190));
            int imageHeight = Math.round(imageWidth * 9.0F / 16.0F);
            int maxImageBottom = learningButton.y - 42;
            if (imageY + imageHeight > maxImageBottom) {
                imageHeight = Math.max(84, maxImageBottom - imageY);
                imageWidth = Math.round(imageHeight * 16.0F / 9.0F);
            }

            renderLearningDemoFrame(graphics, imageX, imageY, imageWidth, imageHeight);

            int textX = imageX + imageWidth + 24;
            int textY = imageY + 1;
            int textRight = windowX + windowWidth - 12;
            int textMaxWidth = Math.max(70, textRight - textX);
            renderLearningText(graphics, textX, textY, textMaxWidth, imageHeight);
        }

        // Updated every frame; off the link page it receives false, which restores the default
        // cursor if the hand was showing.
        updateLinkCursor(learningPage == LEARNING_TELEGRAM_PAGE && isHovered(learningTelegramImageRect, mouseX, mouseY));

        renderLearningPageDots(graphics);
        renderLongButton(graphics, learningButton, learningButtonText(), isHovered(learningButton, mouseX, mouseY));
    }

    /**
     * Closes any video player because this page shows a static image; renderLearningDemoFrame
     * recreates one on other pages.
     */
    private void renderLearningTelegramSection(GuiGraphics graphics) {
        if (learningVideo != null) {
            learningVideo.close();
            learningVideo = null;
            learningVideoPage = -1;
        }

        int topY = windowY + TITLE_HEIGHT + 52;
        int maxBottom = learningButton.y - 42;
        int availH = Math.max(84, maxBottom - topY);
        int gap = 18;
        // Текст занимает ~30% ширины окна, картинке отдаётся остальное.
        int textWidth = clamp(Math.round(windowWidth * 0.30F), 96, 145);
        int maxImage = (windowWidth - 40) - gap - textWidth;
        int imageSize = Math.max(84, Math.min(availH, maxImage));

        // Картинка + зазор + текст — по центру окна.
        int blockWidth = imageSize + gap + textWidth;
        int blockX = windowX + (windowWidth - blockWidth) / 2;

        int imageX = blockX;
        int imageY = topY + (availH - imageSize) / 2;
        renderLearningTelegramImage(graphics, imageX, imageY, imageSize, imageSize);

        int textX = blockX + imageSize + gap;
        float scale = learningTextScale(textWidth, availH);
        int textHeight = learningTextTotalHeight(textWidth, scale);
        // Text is centred vertically in the available height using the same scale
        // renderLearningText picks for this width and height.
        int textY = topY + Math.max(0, (availH - textHeight) / 2);
        renderLearningText(graphics, textX, textY, textWidth, availH);
    }

    /**
     * Blank lines count max(5, lineHeight - 2), matching the spacing renderLearningText uses, so
     * the measured height equals the drawn one.
     */
    private int learningTextTotalHeight(int maxWidth, float scale) {
        int lineHeight = learningLineHeight(scale);
        int total = 0;
        for (String line : wrappedLearningTextLines(maxWidth, scale)) {
            total += line.length() == 0 ? Math.max(5, lineHeight - 2) : lineHeight;
        }
        return total;
    }

    /**
     * The scale is chosen from the space given, so long translations shrink rather than overflow.
     */
    private void renderLearningText(GuiGraphics graphics, int x, int y, int maxWidth, int maxHeight) {
        float scale = learningTextScale(maxWidth, maxHeight);
        List<String> lines = wrappedLearningTextLines(maxWidth, scale);
        int lineHeight = learningLineHeight(scale);
        int lineY = y;
        for (String line : lines) {
            drawScaledString(graphics, line, x, lineY, 0xFFFFFFFF, scale);
            lineY += line.length() == 0 ? Math.max(5, lineHeight - 2) : lineHeight;
        }
    }

    /**
     * Tries 0.80 downward in 0.02 steps and returns the first scale whose wrapped text fits
     * maxHeight; the loop stops above 0.54 and returns 0.54 even if that still overflows. The
     * float steps accumulate rounding, so the tried values are only near 0.78, 0.76 and so on.
     */
    private float learningTextScale(int maxWidth, int maxHeight) {
        for (float scale = 0.80F; scale > 0.54F; scale -= 0.02F) {
            List<String> lines = wrappedLearningTextLines(maxWidth, scale);
            int totalHeight = 0;
            int lineHeight = learningLineHeight(scale);
            for (String line : lines) {
                totalHeight += line.length() == 0 ? Math.max(5, lineHeight - 2) : lineHeight;
            }
            if (totalHeight <= maxHeight) {
                return scale;
            }
        }
        return 0.54F;
    }

    /**
     * Example: scale 0.8 gives round(10.4) = 10, never below 6.
     */
    private int learningLineHeight(float scale) {
        return Math.max(6, Math.round(13.0F * scale));
    }

    /**
     * Splits on newlines keeping trailing empty pieces; consecutive non-blank lines join into one
     * paragraph with spaces, and each blank line adds an empty entry that the renderers draw as a
     * shorter gap. Widths are in unscaled font units.
     */
    private List<String> wrappedLearningTextLines(int maxWidth, float scale) {
        int unscaledMaxWidth = Math.max(1, (int) (maxWidth / scale));
        String[] rawLines = PrivateAreaText.string(learningTextKey()).split("\n", -1);
        ArrayList<String> result = new ArrayList<>();
        StringBuilder paragraph = new StringBuilder();
        for (String rawLine : rawLines) {
            String line = rawLine.trim();
            if (line.length() == 0) {
                flushWrappedLearningParagraph(result, paragraph, unscaledMaxWidth);
                result.add("");
                continue;
            }
            if (paragraph.length() != 0) {
                paragraph.append(' ');
            }
            paragraph.append(line);
        }
        flushWrappedLearningParagraph(result, paragraph, unscaledMaxWidth);
        return result;
    }

    /**
     * Greedy word wrap: a word moves to a new line only when the current line is non-empty and
     * would overflow, so a single word wider than the limit stays whole on its own line.
     */
    private void flushWrappedLearningParagraph(List<String> result, StringBuilder paragraph, int unscaledMaxWidth) {
        if (paragraph.length() == 0) {
            return;
        }
        String[] words = paragraph.toString().split("\\s+");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (line.length() != 0 && this.f_96547_.m_92895_(candidate) > unscaledMaxWidth) {
                result.add(line.toString());
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(candidate);
            }
        }
        if (line.length() != 0) {
            result.add(line.toString());
        }
        paragraph.setLength(0);
    }

    /**
     * Clamps into 0 to 3 so out-of-range calls land on the first or last page.
     */
    private void setLearningPage(int page) {
        int clamped = Math.max(0, Math.min(3, page));
        if (learningPage != clamped) {
            learningPage = clamped;
            learningPageStartMs = Util.m_137550_();
        } else {
            // Повторный выбор той же страницы сбрасывает время её показа.
            learningPageStartMs = Util.m_137550_();
        }
    }

    /**
     * Pages are indexed from 0 while the text keys count from 1.
     */
    private String learningTextKey() {
        return switch (learningPage) {
            case 1 -> "gui.learning.page2.text";
            case 2 -> "gui.learning.page3.text";
            case 3 -> "gui.learning.page4.text";
            default -> "gui.learning.page1.text";
        };
    }

    private void renderLearningPageDots(GuiGraphics graphics) {
        for (int i = 0; i < LEARNING_PAGE_COUNT; i++) {
            Rect rect = learningPageButtonRect(i);
            boolean active = i == learningPage;
            renderLearningPageButton(graphics, rect, active);
        }
    }

    /**
     * Scales the whole 198 by 18 long-button texture into the dot Rect and draws inactive dots at
     * alpha 0.45, restoring the shader color afterwards.
     */
    private void renderLearningPageButton(GuiGraphics graphics, Rect rect, boolean active) {
        float alpha = active ? 1.0F : 0.45F;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(rect.x, rect.y, 0.0F);
        graphics.m_280168_().m_85841_(rect.width / 198.0F, rect.height / 18.0F, 1.0F);
        graphics.m_280398_(LONG_BUTTON, 0, 0, 0, 0.0F, 0.0F, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
        graphics.m_280168_().m_85849_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * The active dot is 8 units and the others 5, with 6-unit gaps, all centred; smaller dots are
     * centred vertically against the active one. Example: page 0 active gives 8 + 5 + 5 + 5 + 3 ×
     * 6 = 41 units of width.
     */
    private Rect learningPageButtonRect(int page) {
        int activeSize = 8;
        int inactiveSize = 5;
        int gap = 6;
        int totalWidth = 0;
        for (int i = 0; i < LEARNING_PAGE_COUNT; i++) {
            totalWidth += i == learningPage ? activeSize : inactiveSize;
            // Three gaps for four dots; none after the last.
            if (i < 3) {
                totalWidth += gap;
            }
        }
        int startX = windowX + (windowWidth - totalWidth) / 2;
        int y = learningButton.y - 31;
        int x = startX;
        for (int i = 0; i < page; i++) {
            x += (i == learningPage ? activeSize : inactiveSize) + gap;
        }
        int size = page == learningPage ? activeSize : inactiveSize;
        return new Rect(x, y + (activeSize - size) / 2, size, size);
    }

    private String learningButtonText() {
        return switch (learningPage) {
            case 1 -> PrivateAreaText.string("gui.learning.button.great");
            case 2 -> PrivateAreaText.string("gui.learning.button.ready");
            case 3 -> PrivateAreaText.string("gui.learning.button.telegram");
            default -> PrivateAreaText.string("gui.learning.button.ok");
        };
    }

    private ResourceLocation learningDemoTexture() {
        return switch (learningPage) {
            case 1 -> LEARNING_DEMO_IMAGE_2;
            case 2 -> LEARNING_DEMO_IMAGE_3;
            default -> LEARNING_DEMO_IMAGE_1;
        };
    }

    private int learningDemoFrameCount() {
        return switch (learningPage) {
            case 1 -> LEARNING_DEMO_2_FRAMES;
            case 2 -> LEARNING_DEMO_3_FRAMES;
            default -> LEARNING_DEMO_1_FRAMES;
        };
    }

    /**
     * One stream per non-link page; renderLearningDemoFrame clamps learningPage into 0 to 2 to
     * index this.
     */
    private static final String[] LEARNING_VIDEO_RESOURCES = {
            "/assets/private_area/learning/video_1.pawv",
            "/assets/private_area/learning/video_2.pawv",
            "/assets/private_area/learning/video_3.pawv"
    };

    /**
     * Width kept unstretched at each end when blitLongButtonPlate widens a button.
     */
    private static final int LONG_BUTTON_EDGE = 6;

    /**
     * A character count, not a pixel width; wrapTooltip breaks lines at word boundaries against
     * it.
     */
    private static final int MAX_TOOLTIP_LINE_CHARS = 50;

    /**
     * Keys of the two vanilla mob groups; they share a map with mod namespaces and mobGroupLabel
     * checks them first.
     */
    private static final String GROUP_VANILLA_PASSIVE = "vanilla_passive";
    private static final String GROUP_VANILLA_HOSTILE = "vanilla_hostile";

    /**
     * Header rows are 17 units and mob rows 24; the render walk, the click walk and
     * maxMobSpawnScroll must all use these.
     */
    private static final int MOB_GROUP_ROW_HEIGHT = 17;
    private static final int MOB_ROW_HEIGHT = 24;
    private static final int CONDITION_ROW_HEIGHT = 18;
    private static final int MOB_HEAD_SIZE = 18;

    /**
     * Clears the link hit area so it exists only while the link page draws it. A player is created
     * and started only when none exists or the page changed, closing the old one first; each page
     * uses its own texture location.
     */
    private void renderLearningDemoFrame(GuiGraphics graphics, int x, int y, int drawWidth, int drawHeight) {
        learningTelegramImageRect = null;

        // У каждой страницы свой видеофайл; плеер пересоздаётся при смене страницы.
        // На странице Telegram видео нет — там renderLearningTelegramImage (ниже).
        int page = clamp(learningPage, 0, LEARNING_VIDEO_RESOURCES.length - 1);
        if (learningVideo == null || learningVideoPage != page) {
            if (learningVideo != null) {
                learningVideo.close();
            }
            learningVideo = new StreamingVideoPlayer(
                    LEARNING_VIDEO_RESOURCES[page],
                    new ResourceLocation("private_area", "learning_video_" + page)
            );
            learningVideo.start();
            learningVideoPage = page;
        }

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        learningVideo.render(graphics, x, y, drawWidth, drawHeight);
    }

    /**
     * Records the drawn square so clicks and the hand cursor use exactly the image area.
     */
    private void renderLearningTelegramImage(GuiGraphics graphics, int x, int y, int drawWidth, int drawHeight) {
        // Квадратное превью, вертикально по центру отведённой области. Оригинал 1024×1024.
        int size = Math.min(drawWidth, drawHeight);
        int imgX = x;
        int imgY = y + (drawHeight - size) / 2;
        learningTelegramImageRect = new Rect(imgX, imgY, size, size);

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(imgX, imgY, 0.0F);
        // Растягиваем текстуру 1024×1024 ровно в size×size.
        graphics.m_280168_().m_85841_(size / 1024.0F, size / 1024.0F, 1.0F);
        graphics.m_280398_(TELEGRAM_IMAGE, 0, 0, 0, 0.0F, 0.0F, TELEGRAM_IMAGE_SIZE, TELEGRAM_IMAGE_SIZE, TELEGRAM_IMAGE_SIZE, TELEGRAM_IMAGE_SIZE);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Replaces this screen with a confirmation screen; its callback opens the link only when
     * confirmed and then shows this same instance again, so tab and page state survive.
     */
    private void openTelegramLink() {
        if (f_96541_ == null) {
            return;
        }
        f_96541_.m_91152_(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) {
                Util.m_137581_().m_137646_("https://t.me/example_channel");
            }
            f_96541_.m_91152_(this);
        }, "https://t.me/example_channel", true));
    }

    /**
     * Creates the GLFW hand cursor lazily once and switches cursors only on state changes; 0
     * restores the default. The created cursor is kept for reuse until releaseHandCursor destroys
     * it.
     */
    private void updateLinkCursor(boolean overClickable) {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        if (overClickable) {
            if (handCursor == 0L) {
                handCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_HAND_CURSOR);
            }
            if (!handCursorShown && handCursor != 0L) {
                GLFW.glfwSetCursor(window, handCursor);
                handCursorShown = true;
            }
        } else if (handCursorShown) {
            GLFW.glfwSetCursor(window, 0L); // вернуть стандартный курсор
            handCursorShown = false;
        }
    }

    /**
     * Restores the default cursor before destroying the hand cursor, since it may still be set on
     * the window.
     */
    private void releaseHandCursor() {
        if (handCursorShown) {
            GLFW.glfwSetCursor(Minecraft.m_91087_().m_91268_().m_85439_(), 0L);
            handCursorShown = false;
        }
        if (handCursor != 0L) {
            GLFW.glfwDestroyCursor(handCursor);
            handCursor = 0L;
        }
    }

    /**
     * Negative available counts mean unlimited and are shown as ∞.
     */
    private record RegistrationStats(int registeredRegions, int availableRegions, int registeredChunks, int availableChunks) {
        private String availableRegionsText() {
            return availableRegions < 0 ? "\u221E" : Integer.toString(availableRegions);
        }

        private String availableChunksText() {
            return availableChunks < 0 ? "\u221E" : Integer.toString(availableChunks);
        }
    }

        /**
         * The radius field is drawn only in circle mode; the click handler enforces the same
         * condition.
         */
        private void renderRegistrationSection(GuiGraphics graphics, int mouseX, int mouseY) {
        renderLongButton(graphics, registerButton, PrivateAreaText.string("gui.registration.register_region"), isHovered(registerButton, mouseX, mouseY));
        if (registerTransportButton != null) {
            renderLongButton(graphics, registerTransportButton, PrivateAreaText.string("gui.registration.register_transport"), isHovered(registerTransportButton, mouseX, mouseY));
        }
        renderLongButton(graphics, cleanButton, PrivateAreaText.string("gui.registration.clear_selection"), isHovered(cleanButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.selection_mode"), modeButton.x, modeButton.y - 14, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
        renderLongButton(graphics, modeButton, selectionModeTitle(ClientSelectionStore.selectionMode()), isHovered(modeButton, mouseX, mouseY));
        if (ClientSelectionStore.selectionMode() == SelectionMode.BY_RADIUS_CIRCLE) {
            boolean radiusHovered = isHovered(radiusField, mouseX, mouseY);
            String radiusText = radiusInputActive ? radiusInputText : Integer.toString(ClientSelectionStore.selectionRadius());
            renderSettingsInputValue(graphics, radiusField, radiusText, 0xFFFFFFFF, radiusHovered, radiusInputActive);
        }

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_inner_borders.line1"), innerBordersButton.x, innerBordersButton.y - 23, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_inner_borders.line2"), innerBordersButton.x, innerBordersButton.y - 12, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
        renderLongButton(graphics, innerBordersButton, ClientSelectionStore.shouldShowInnerBorders() ? PrivateAreaText.string("gui.yes") : PrivateAreaText.string("gui.no"), isHovered(innerBordersButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_foreign.line1"), foreignRegionsButton.x, foreignRegionsButton.y - 23, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_foreign.line2"), foreignRegionsButton.x, foreignRegionsButton.y - 12, 0xFFE6E6E6, CONTENT_TEXT_SCALE);
        renderLongButton(graphics, foreignRegionsButton, foreignModeTitle(ClientSelectionStore.foreignRegionVisibleMode()), isHovered(foreignRegionsButton, mouseX, mouseY));

        renderRegistrationStats(graphics);
    }

    /**
     * Labels start just left of the window middle and values are right-aligned 18 units in from
     * the right edge; the chunk pair starts 49 units below the region pair.
     */
    private void renderRegistrationStats(GuiGraphics graphics) {
        RegistrationStats stats = getRegistrationStats();
        int rightX = windowX + windowWidth / 2 - 10;
        int valueX = windowX + windowWidth - 18;

        int topY = registerButton.y + 1;
        int lineGap = 15;

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.owned_regions"), rightX, topY, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawRightAlignedScaledString(graphics, Integer.toString(stats.registeredRegions()), valueX, topY, 0xFFFFFFFF, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.available_regions"), rightX, topY + lineGap, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawRightAlignedScaledString(graphics, stats.availableRegionsText(), valueX, topY + lineGap, availableColor(stats.availableRegions()), CONTENT_TEXT_SCALE);

        int chunkTop = topY + 49;
        drawScaledString(graphics, PrivateAreaText.string("gui.registration.owned_chunks"), rightX, chunkTop, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawRightAlignedScaledString(graphics, Integer.toString(stats.registeredChunks()), valueX, chunkTop, 0xFFFFFFFF, CONTENT_TEXT_SCALE);

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.available_chunks"), rightX, chunkTop + lineGap, 0xFFFFFFFF, CONTENT_TEXT_SCALE);
        drawRightAlignedScaledString(graphics, stats.availableChunksText(), valueX, chunkTop + lineGap, availableColor(stats.availableChunks()), CONTENT_TEXT_SCALE);
    }

    /**
     * Counts only regions whose ownerUuid is the player, and their chunks. Available is the limit
     * minus the count, never below 0, or -1 when unlimited. Example: limit 5 with 2 owned gives 3;
     * with 7 owned it gives 0.
     */
    private RegistrationStats getRegistrationStats() {
        Minecraft mc = Minecraft.m_91087_();
        UUID playerId = mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        int registeredRegions = 0;
        int registeredChunks = 0;

        if (playerId != null) {
            for (ClientRegionData region : ClientSelectionStore.getRegions()) {
                if (region.ownerUuid().equals(playerId)) {
                    registeredRegions++;
                    registeredChunks += region.chunks().size();
                }
            }
        }

        int maxRegions = ClientSelectionStore.maxRegions();
        int maxTotalChunks = ClientSelectionStore.maxTotalChunks();
        int availableRegions = ClientSelectionStore.isUnlimited(maxRegions) ? -1 : Math.max(0, maxRegions - registeredRegions);
        int availableChunks = ClientSelectionStore.isUnlimited(maxTotalChunks) ? -1 : Math.max(0, maxTotalChunks - registeredChunks);

        return new RegistrationStats(registeredRegions, availableRegions, registeredChunks, availableChunks);
    }

    /**
     * Only exactly zero is marked; the -1 used for unlimited shares the normal color.
     */
    private int availableColor(int available) {
        return available == 0 ? 0xFFFF5555 : 0xFF55FF55;
    }

    /**
     * The source height is capped at the texture's 18 rows.
     */
    private void blitLongButtonPlate(GuiGraphics graphics, Rect rect) {
        int sourceHeight = Math.min(rect.height, LONG_BUTTON_SOURCE_HEIGHT);

        if (rect.width <= LONG_BUTTON_SOURCE_WIDTH) {
            graphics.m_280398_(LONG_BUTTON, rect.x, rect.y, 0, 0.0F, 0.0F, rect.width, sourceHeight, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
            return;
        }

        // Wider buttons: fixed edges with a stretched middle
        graphics.m_280411_(LONG_BUTTON, rect.x, rect.y, LONG_BUTTON_EDGE, rect.height, 0.0F, 0.0F, LONG_BUTTON_EDGE, sourceHeight, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
        graphics.m_280411_(LONG_BUTTON, rect.x + LONG_BUTTON_EDGE, rect.y, rect.width - LONG_BUTTON_EDGE * 2, rect.height, LONG_BUTTON_EDGE, 0.0F, LONG_BUTTON_SOURCE_WIDTH - LONG_BUTTON_EDGE * 2, sourceHeight, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
        graphics.m_280411_(LONG_BUTTON, rect.x + rect.width - LONG_BUTTON_EDGE, rect.y, LONG_BUTTON_EDGE, rect.height, LONG_BUTTON_SOURCE_WIDTH - LONG_BUTTON_EDGE, 0.0F, LONG_BUTTON_EDGE, sourceHeight, LONG_BUTTON_SOURCE_WIDTH, LONG_BUTTON_SOURCE_HEIGHT);
    }

    /**
     * Fades the plate slightly when not hovered and centres the label at BUTTON_TEXT_SCALE; the
     * label is not trimmed, so callers pass text that fits.
     */
    private void renderLongButton(GuiGraphics graphics, Rect rect, String text, boolean hovered) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, hovered ? 1.0F : 0.92F);
        blitLongButtonPlate(graphics, rect);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }

        int textWidth = f_96547_.m_92895_(text);
        float scaledWidth = textWidth * BUTTON_TEXT_SCALE;
        // Font line height is 9
        float scaledHeight = 9.0F * BUTTON_TEXT_SCALE;
        float textX = rect.x + (rect.width - scaledWidth) / 2.0F;
        float textY = rect.y + (rect.height - scaledHeight) / 2.0F + 0.5F;

        drawScaledString(graphics, text, textX, textY, hovered ? 0xFFFFFFFF : 0xFFE6E6E6, BUTTON_TEXT_SCALE);
    }

    /**
     * The input state is cleared before the value is checked, so a blank entry simply ends editing
     * without sending.
     */
    private void submitRadiusInput() {
        if (!radiusInputActive) {
            return;
        }

        String value = radiusInputText.trim();
        radiusInputActive = false;
        radiusInputText = "";

        if (value.isEmpty()) {
            return;
        }

        sendCommand("privatearea selection_radius " + value);
    }

    /**
     * The switch covers all four modes and has no default.
     */
    private String selectionModeTitle(SelectionMode mode) {
        return switch (mode) {
            case SIMPLE -> PrivateAreaText.string("gui.mode.simple");
            case BY_TWO_POINTS_RECTANGLE -> PrivateAreaText.string("gui.mode.rectangle");
            case BY_TWO_POINTS_LINE -> PrivateAreaText.string("gui.mode.line");
            case BY_RADIUS_CIRCLE -> PrivateAreaText.string("gui.mode.circle");
        };
    }

    private String foreignModeTitle(ForeignRegionVisibleMode mode) {
        return mode == ForeignRegionVisibleMode.ALWAYS ? PrivateAreaText.string("gui.foreign.always") : PrivateAreaText.string("gui.foreign.when_approaching");
    }

    /**
     * Cycle order: simple, rectangle, line, circle, back to simple; the mode button sends the next
     * mode's id.
     */
    private SelectionMode nextSelectionMode(SelectionMode current) {
        return switch (current) {
            case SIMPLE -> SelectionMode.BY_TWO_POINTS_RECTANGLE;
            case BY_TWO_POINTS_RECTANGLE -> SelectionMode.BY_TWO_POINTS_LINE;
            case BY_TWO_POINTS_LINE -> SelectionMode.BY_RADIUS_CIRCLE;
            case BY_RADIUS_CIRCLE -> SelectionMode.SIMPLE;
        };
    }

    /**
     * Suggests "region", then "region_2", "region_3" and so on, skipping names (case-insensitive)
     * already used by regions the current player owns; other players' regions do not block a name.
     * With no player id "region" is returned.
     */
    private String nextAutoRegionName() {
        Minecraft mc = Minecraft.m_91087_();
        UUID playerId = mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        List<ClientRegionData> regions = ClientSelectionStore.getRegions();

        for (int index = 1; ; index++) {
            String candidate = index == 1 ? "region" : "region_" + index;
            boolean exists = false;

            if (playerId != null) {
                for (ClientRegionData region : regions) {
                    if (region.ownerUuid().equals(playerId) && region.name().equalsIgnoreCase(candidate)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                return candidate;
            }
        }
    }

    /**
     * Drops the command when f_96541_, its f_91074_ or that player's f_108617_ is missing;
     * commands are passed without a leading slash.
     */
    private void sendCommand(String commandWithoutSlash) {
        if (f_96541_ != null && f_96541_.f_91074_ != null && f_96541_.f_91074_.f_108617_ != null) {
            f_96541_.f_91074_.f_108617_.m_246623_(commandWithoutSlash);
        }
    }

        /**
         * A locked tab shows the admin-only text instead of its own tooltip.
         */
        private void renderTabTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
        Section hovered = getHoveredSection(guiMouseX, guiMouseY);
        if (hovered == null) {
            return;
        }

                        if (isSectionLocked(hovered)) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237115_("private_area.gui.tooltip.settings_admin_only"), tooltipMouseX, tooltipMouseY);
                        return;
                }

        renderWrappedTooltip(graphics, f_96547_, hovered.tooltipComponent(), tooltipMouseX, tooltipMouseY);
    }

        /**
         * Circle mode has no branch, so the mode button shows no tooltip then.
         */
        private void renderRegistrationButtonTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
                if (activeSection != Section.REGISTRATION || regionNameDialogOpen) {
                        return;
                }

        if (isHovered(modeButton, guiMouseX, guiMouseY)) {
            SelectionMode mode = ClientSelectionStore.selectionMode();
            if (mode == SelectionMode.SIMPLE) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.simple_mode")), tooltipMouseX, tooltipMouseY);
            } else if (mode == SelectionMode.BY_TWO_POINTS_RECTANGLE) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.rectangle_mode")), tooltipMouseX, tooltipMouseY);
            } else if (mode == SelectionMode.BY_TWO_POINTS_LINE) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.line_mode")), tooltipMouseX, tooltipMouseY);
            }
        } else if (isHovered(innerBordersButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.inner_borders")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(foreignRegionsButton, guiMouseX, guiMouseY)) {
            ForeignRegionVisibleMode mode = ClientSelectionStore.foreignRegionVisibleMode();
            if (mode == ForeignRegionVisibleMode.ALWAYS) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.foreign_always")), tooltipMouseX, tooltipMouseY);
            } else {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.foreign_when_approaching")), tooltipMouseX, tooltipMouseY);
            }
        }
    }

    /**
     * Suppressed whenever a dialog or nested view covers the buttons; the rules tooltip appears
     * only for non-admins and says whether they may edit.
     */
    private void renderEditRegionButtonTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
        if (activeSection != Section.EDIT_REGION || regionNameDialogOpen || deleteConfirmDialogOpen || memberManagementOpen || ownerConfirmDialogOpen || rulesEditorOpen) {
            return;
        }

        if (isHovered(editExpandButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.expand_region")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(editReduceButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.reduce_region")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(editRulesButton, guiMouseX, guiMouseY) && !ClientSelectionStore.isAdmin()) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string(canEditSelectedRegionRules() ? "gui.tooltip.edit_rules_limited" : "gui.tooltip.edit_rules_owner_only")), tooltipMouseX, tooltipMouseY);
        }
    }

    /**
     * Only the two add buttons have tooltips, and none while the owner dialog is open.
     */
    private void renderMemberManagementTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
        if ((activeSection != Section.EDIT_REGION && activeSection != Section.EDIT_TRANSPORT) || !memberManagementOpen || ownerConfirmDialogOpen) {
            return;
        }

        if (isHovered(addAsMemberButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.add_member")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(addAsOwnerButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.add_owner")), tooltipMouseX, tooltipMouseY);
        }
    }

    /**
     * Hidden while the reset dialog or color dropdown is open because those cover the labels.
     */
    private void renderRulesEditorTooltip(GuiGraphics graphics, int tooltipMouseX, int tooltipMouseY) {
        if ((rulesEditorOpen || mobSpawnEditorOpen) && hoveredRuleLabelTooltip != null && !resetConfirmDialogOpen && colorDropdownCommand.isBlank()) {
        renderWrappedTooltip(graphics, f_96547_, hoveredRuleLabelTooltip, tooltipMouseX, tooltipMouseY);
        }
    }

    private void renderWrappedTooltip(GuiGraphics graphics, Font font, Component text, int x, int y) {
        graphics.m_280666_(font, wrapTooltip(text), x, y);
    }

    /**
     * Empty paragraphs become blank lines, and words are packed while line plus space plus word
     * stays within 50 characters; a longer word occupies its own line. Example: ten-character
     * words give lines of four words (43 characters), since a fifth would make 54.
     */
    private static List<Component> wrapTooltip(Component text) {
        List<Component> lines = new ArrayList<>();

        for (String paragraph : text.getString().split("\n", -1)) {
            if (paragraph.isEmpty()) {
                lines.add(Component.m_237119_());
                continue;
            }

            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) {
                    continue;
                }

                if (line.isEmpty()) {
                    line.append(word);
                } else if (line.length() + 1 + word.length() <= MAX_TOOLTIP_LINE_CHARS) {
                    line.append(' ').append(word);
                } else {
                    lines.add(Component.m_237113_(line.toString()));
                    line.setLength(0);
                    line.append(word);
                }
            }

            if (!line.isEmpty()) {
                lines.add(Component.m_237113_(line.toString()));
            }
        }

        if (lines.isEmpty()) {
            lines.add(Component.m_237119_());
        }

        return lines;
    }

        /**
         * Only the Settings tab is ever locked, and only for non-admins.
         */
        private boolean isSectionLocked(Section section) {
                return section == Section.SETTINGS && !ClientSelectionStore.isAdmin();
    }

    /**
     * The transport tab exists only when CreateTrainSupport is available.
     */
    private boolean isSectionVisible(Section section) {
        return section != Section.EDIT_TRANSPORT || CreateTrainSupport.isAvailable();
    }

    /**
     * Example: with the transport tab hidden, SETTINGS counts three visible tabs before it and
     * sits at windowX + 28 + 87.
     */
    private int getTabX(Section section) {
        int index = 0;
        for (Section other : Section.values()) {
            if (other == section) {
                break;
            }
            if (isSectionVisible(other)) {
                index++;
            }
        }

        return windowX + TAB_LEFT_PADDING + (index * 29);
    }

    private void renderTabIcon(GuiGraphics graphics, ResourceLocation icon, int buttonX, int buttonY) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(buttonX, buttonY, 0.0F);
        float iconScale = (float) TAB_ICON_DRAW_SIZE / TAB_ICON_TEXTURE_SIZE;
        graphics.m_280168_().m_85841_(iconScale, iconScale, 1.0F);
        graphics.m_280398_(icon, 0, 0, 0, 0.0F, 0.0F, TAB_ICON_TEXTURE_SIZE, TAB_ICON_TEXTURE_SIZE, TAB_ICON_TEXTURE_SIZE, TAB_ICON_TEXTURE_SIZE);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Tabs rise above the title strip's bottom edge by their own height.
     */
    private int getTabY() {
        return windowY + TITLE_HEIGHT - TAB_BUTTON_SIZE;
    }

    /**
     * Rejects by row first, then walks the visible tabs with half-open x ranges.
     */
    private Section getHoveredSection(int mouseX, int mouseY) {
        int y = getTabY();
        if (mouseY < y || mouseY >= y + TAB_BUTTON_SIZE) {
            return null;
        }

        for (Section section : Section.values()) {
            if (!isSectionVisible(section)) {
                continue;
            }
            int x = getTabX(section);
            if (mouseX >= x && mouseX < x + TAB_BUTTON_SIZE) {
                return section;
            }
        }

        return null;
    }

    private boolean isHovered(Rect rect, int mouseX, int mouseY) {
        return rect != null && mouseX >= rect.x && mouseX < rect.x + rect.width && mouseY >= rect.y && mouseY < rect.y + rect.height;
    }

	/**
	 * Precedence: a pending radius edit is submitted on any click outside the field, then the
	 * owner, delete and name dialogs each swallow every click and act only on a left click on
	 * their buttons, then the close button and tabs, then the active section. Unhandled clicks
	 * reach the base screen with raw coordinates.
	 */
	@Override
	public boolean m_6375_(double rawMouseX, double rawMouseY, int button) {
		double mouseX = toGuiMouseX(rawMouseX);
		double mouseY = toGuiMouseY(rawMouseY);
		// Runs before everything else, so even a click that opens a dialog first submits the typed
		// radius.
		if (radiusInputActive && (ClientSelectionStore.selectionMode() != SelectionMode.BY_RADIUS_CIRCLE || !isHovered(radiusField, (int) mouseX, (int) mouseY))) {
			submitRadiusInput();
		}

		if (ownerConfirmDialogOpen) {
			if (button == 0) {
				if (isHovered(ownerConfirmButton, (int) mouseX, (int) mouseY)) {
					confirmAddOwner();
					return true;
				}
				if (isHovered(ownerCancelButton, (int) mouseX, (int) mouseY)) {
					closeOwnerConfirmDialog();
					playButtonClickSound();
					return true;
				}
			}
			return true;
		}

		if (deleteConfirmDialogOpen) {
			if (button == 0) {
				if (isHovered(editDeleteConfirmButton, (int) mouseX, (int) mouseY)) {
					confirmDeleteRegion();
					return true;
				}
				if (isHovered(editDeleteCancelButton, (int) mouseX, (int) mouseY)) {
					closeDeleteConfirmDialog();
					playButtonClickSound();
					return true;
				}
			}
			return true;
		}

		if (regionNameDialogOpen) {
			if (button == 0) {
				if (isHovered(nameConfirmButton, (int) mouseX, (int) mouseY)) {
					submitRegionNameDialog();
					return true;
				}
				if (isHovered(nameCancelButton, (int) mouseX, (int) mouseY)) {
					closeRegionNameDialog();
					playButtonClickSound();
					return true;
				}
			}
			return true;
		}

		if (button == 0) {
			if (isHovered(closeButton, (int) mouseX, (int) mouseY)) {
				m_7379_();
				playButtonClickSound();
				return true;
			}
			Section clickedSection = getHoveredSection((int) mouseX, (int) mouseY);
			if (clickedSection != null) {
				if (isSectionLocked(clickedSection)) {
					return true;
				}
				// A real tab change clears nested views, search focus, the vanilla block and the
				// defaults flag; the modal dialogs cannot be open here because they were handled
				// above.
				if (activeSection != clickedSection) {
					memberManagementOpen = false;
					rulesEditorOpen = false;
					mobSpawnEditorOpen = false;
					mobSpawnWorldMode = false;
					mobConditionsFor = "";
					mobConditionsScroll = 0;
					conditionPickerOpen = false;
					transportRulesEditorOpen = false;
					ownerConfirmDialogOpen = false;
					settingsRegionSearchFocused = false;
					vanillaRulesExpanded = false;
					vanillaRulesScroll = 0;
					editingRegionDefaults = false;
					activeSection = clickedSection;
					if (activeSection == Section.LEARNING) {
						setLearningPage(0);
					}
				} else if (clickedSection == Section.LEARNING) {
					setLearningPage(0);
				}
				playButtonClickSound();
				return true;
			}
			if (activeSection == Section.LEARNING) {
				if (learningPage == LEARNING_TELEGRAM_PAGE && isHovered(learningTelegramImageRect, (int) mouseX, (int) mouseY)) {
					openTelegramLink();
					playButtonClickSound();
					return true;
				}
				for (int i = 0; i < LEARNING_PAGE_COUNT; i++) {
					if (isHovered(learningPageButtonRect(i), (int) mouseX, (int) mouseY)) {
						setLearningPage(i);
						playButtonClickSound();
						return true;
					}
				}
				if (isHovered(learningButton, (int) mouseX, (int) mouseY)) {
					// The last page's button switches straight to registration without the
					// tab-change reset.
					if (learningPage < 3) {
						setLearningPage(learningPage + 1);
					} else {
						activeSection = Section.REGISTRATION;
					}
					playButtonClickSound();
					return true;
				}
			}
			if (activeSection == Section.REGISTRATION) {
				if (isHovered(registerButton, (int) mouseX, (int) mouseY)) {
					openRegionNameDialog();
					playButtonClickSound();
					return true;
				}
				if (registerTransportButton != null && isHovered(registerTransportButton, (int) mouseX, (int) mouseY)) {
					openTransportNameDialog();
					playButtonClickSound();
					return true;
				}
				if (isHovered(cleanButton, (int) mouseX, (int) mouseY)) {
					sendCommand("privatearea clean");
					playButtonClickSound();
					return true;
				}
				if (isHovered(modeButton, (int) mouseX, (int) mouseY)) {
					sendCommand("privatearea mode " + nextSelectionMode(ClientSelectionStore.selectionMode()).id());
					playButtonClickSound();
					return true;
				}
				// The radius field can only be clicked in radius-circle mode. Editing starts from
				// the current stored radius, not from an empty string; a click on the field while
				// editing keeps the typed text.
				if (ClientSelectionStore.selectionMode() == SelectionMode.BY_RADIUS_CIRCLE && isHovered(radiusField, (int) mouseX, (int) mouseY)) {
					if (!radiusInputActive) {
						radiusInputActive = true;
						radiusInputText = Integer.toString(ClientSelectionStore.selectionRadius());
					}
					playButtonClickSound();
					return true;
				}
				if (isHovered(innerBordersButton, (int) mouseX, (int) mouseY)) {
					sendCommand("privatearea inner_borders " + (ClientSelectionStore.shouldShowInnerBorders() ? "off" : "on"));
					playButtonClickSound();
					return true;
				}
				if (isHovered(foreignRegionsButton, (int) mouseX, (int) mouseY)) {
					ForeignRegionVisibleMode nextMode = ClientSelectionStore.foreignRegionVisibleMode() == ForeignRegionVisibleMode.ALWAYS
							? ForeignRegionVisibleMode.WHEN_APPROACHING
							: ForeignRegionVisibleMode.ALWAYS;
					sendCommand("privatearea foreign_region_visible_mode " + nextMode.id());
					playButtonClickSound();
					return true;
				}
			}
			// In Edit Region the rules editor is checked before member management; a handler
			// returning false lets the click fall through to the base screen.
			if (activeSection == Section.EDIT_REGION) {
				if (rulesEditorOpen) {
					if (handleRulesEditorClick((int) mouseX, (int) mouseY)) {
						return true;
					}
				} else if (memberManagementOpen) {
					if (handleMemberManagementClick((int) mouseX, (int) mouseY)) {
						return true;
					}
				} else if (handleEditRegionClick((int) mouseX, (int) mouseY)) {
					return true;
				}
			}
			if (activeSection == Section.EDIT_TRANSPORT) {
				if (memberManagementOpen) {
					if (handleMemberManagementClick((int) mouseX, (int) mouseY)) {
						return true;
					}
				} else if (transportRulesEditorOpen) {
					if (handleTransportRulesEditorClick((int) mouseX, (int) mouseY)) {
						return true;
					}
				} else if (handleEditTransportClick((int) mouseX, (int) mouseY)) {
					return true;
				}
			}
			if (activeSection == Section.SETTINGS) {
				if (rulesEditorOpen) {
					if (handleRulesEditorClick((int) mouseX, (int) mouseY)) {
						return true;
					}
				} else if (mobSpawnEditorOpen) {
					if (handleMobSpawnEditorClick((int) mouseX, (int) mouseY)) {
						return true;
					}
				} else if (handleSettingsClick((int) mouseX, (int) mouseY)) {
					return true;
				}
			}
		}
		return super.m_6375_(rawMouseX, rawMouseY, button);
	}

	/**
	 * Uses the same entry walk as renderSettingsSection, with the scrollbar tested first. Wide
	 * buttons act only when on screen and enabled; DEFAULTS buttons set editingRegionDefaults
	 * before opening an editor, which editorTargetRegion then reads.
	 */
	private boolean handleSettingsClick(int mouseX, int mouseY) {
		List<SettingEntry> entries = settingsEntries();
		if (maxSettingsScroll(entries) > 0) {
			Rect thumb = settingsScrollbarThumb(entries);
			Rect track = settingsScrollbarTrack();
			if (isHovered(thumb, mouseX, mouseY)) {
				draggingSettingsScrollbar = true;
				settingsScrollbarDragOffset = mouseY - thumb.y;
				return true;
			}
			if (isHovered(track, mouseX, mouseY)) {
				draggingSettingsScrollbar = true;
				settingsScrollbarDragOffset = thumb.height / 2;
				setSettingsScrollFromThumbY(mouseY, entries);
				return true;
			}
		}
		int y = settingsViewport.y - settingsScroll;
		for (SettingEntry entry : entries) {
			boolean onScreen = y + entry.height() >= settingsViewport.y
					&& y <= settingsViewport.y + settingsViewport.height;
			if (isWideButtonRow(entry.button())) {
				if (onScreen && entry.enabled() && isHovered(settingsWideButtonRect(y), mouseX, mouseY)) {
					cancelActiveSettingsInput();
					settingsRegionSearchFocused = false;
					if (entry.button() == SettingButton.VANILLA_RULES_TOGGLE) {
						vanillaRulesExpanded = !vanillaRulesExpanded;
						vanillaRulesScroll = 0;
					} else if (entry.button() == SettingButton.DEFAULTS_MOB_SPAWN) {
						editingRegionDefaults = true;
						openMobSpawnEditor(false);
					} else if (entry.button() == SettingButton.DEFAULTS_REGION_RULES) {
						editingRegionDefaults = true;
						openRulesEditor();
					} else if (entry.button() == SettingButton.REGION_RULES) {
						openRulesEditor();
					} else {
						openMobSpawnEditor(entry.button() == SettingButton.MOB_SPAWN_WORLD);
					}
					playButtonClickSound();
					return true;
				}
			} else if (entry.button() == SettingButton.VANILLA_RULES_RESET) {
				if (onScreen && isHovered(vanillaRulesResetRect(y), mouseX, mouseY)) {
					cancelActiveSettingsInput();
					sendCommand("privatearea world_rules reset_vanilla");
					playButtonClickSound();
					return true;
				}
			} else if (entry.button() == SettingButton.VANILLA_RULE_LIST) {
				if (onScreen && handleVanillaRulesPanelClick(vanillaRulesPanelRect(y), mouseX, mouseY)) {
					return true;
				}
			} else if (entry.button() == SettingButton.REGION_LIST) {
				if (onScreen && handleSettingsRegionPanelClick(settingsRegionPanelRect(y), mouseX, mouseY)) {
					cancelActiveSettingsInput();
					return true;
				}
			} else if (!entry.header() && entry.command() != null) {
				Rect valueRect = settingsValueRect(y);
				if (isHovered(valueRect, mouseX, mouseY)) {
					if (entry.numericInput()) {
						activeSettingsInputCommand = entry.command();
						settingsInputText = entry.value().equals("\u221E") ? "\u221E" : entry.value();
						playButtonClickSound();
					} else {
						cancelActiveSettingsInput();
						sendCommand(entry.command());
						playButtonClickSound();
					}
					return true;
				}
			}
			y += entry.height();
		}
		// A click that hits nothing else submits a pending number edit, so clicking away commits
		// rather than cancels.
		if (!activeSettingsInputCommand.isBlank()) {
			submitActiveSettingsInput();
			return true;
		}
		settingsRegionSearchFocused = false;
		return isHovered(settingsViewport, mouseX, mouseY);
	}

	/**
	 * The list of spawnable mobs: the entity registry without the MISC category,
	 * sorted by display name, with each mob's vanilla category cap already resolved.
	 */
	private static List<MobSpawnOption> mobSpawnOptions() {
		if (mobSpawnOptions != null) {
			return mobSpawnOptions;
		}
		List<MobSpawnOption> options = new ArrayList<>();
		for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
			MobCategory category = type.m_20674_();
			if (category == MobCategory.MISC) {
				continue;
			}
			// Types without a registry key are skipped; display names are captured when the cache
			// is first built.
			ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
			if (id == null) {
				continue;
			}
			options.add(new MobSpawnOption(id.toString(), type.m_20676_().getString(),
					category.m_21607_(), category.m_21608_()));
		}
		options.sort(Comparator.comparing(MobSpawnOption::displayName, String.CASE_INSENSITIVE_ORDER));
		mobSpawnOptions = options;
		return options;
	}

	/**
	 * One visible row of the mob-spawn list: a section header (option == null) or a mob row.
	 * Each mob row also carries its group key and label.
	 */
	private record MobRow(String groupKey, String groupLabel, MobSpawnOption option) {}

	/**
	 * Matches the lower-cased display name or id against a query that mobRows has already
	 * lower-cased and trimmed.
	 */
	private boolean mobMatchesSearch(MobSpawnOption option, String query) {
		return option.displayName().toLowerCase(Locale.ROOT).contains(query)
				|| option.id().toLowerCase(Locale.ROOT).contains(query);
	}

	/**
	 * The two vanilla keys use localized labels; any other key is treated as a mod id and shown as
	 * that mod's display name, falling back to the raw key when the lookup finds nothing or
	 * throws.
	 */
	private String mobGroupLabel(String groupKey) {
		if (GROUP_VANILLA_PASSIVE.equals(groupKey)) {
			return PrivateAreaText.string("gui.mob_spawn.group_passive");
		}
		if (GROUP_VANILLA_HOSTILE.equals(groupKey)) {
			return PrivateAreaText.string("gui.mob_spawn.group_hostile");
		}
		try {
			return ModList.get().getModContainerById(groupKey)
					.map(container -> container.getModInfo().getDisplayName())
					.orElse(groupKey);
		} catch (Throwable ignored) {
			return groupKey;
		}
	}

	/**
	 * Builds the flattened row list: a group header per non-empty group, then its mobs.
	 * Search is a flat match across everything and lists the mobs of every matching group;
	 * with an empty search only expanded groups list their mobs.
	 */
	private List<MobRow> mobRows() {
		String query = mobSearchText.trim().toLowerCase(Locale.ROOT);
		boolean searching = !query.isEmpty();
		List<MobSpawnOption> vanillaPassive = new ArrayList<>();
		List<MobSpawnOption> vanillaHostile = new ArrayList<>();
		Map<String, List<MobSpawnOption>> modded = new TreeMap<>();
		for (MobSpawnOption option : mobSpawnOptions()) {
			if (searching && !mobMatchesSearch(option, query)) {
				continue;
			}
			// The namespace is the text before ':' or "minecraft" without one. Vanilla "monster"
			// mobs go to the hostile group and every other vanilla category to the passive group;
			// modded mobs group per namespace, in TreeMap order after the two vanilla groups.
			int separator = option.id().indexOf(':');
			String namespace = separator > 0 ? option.id().substring(0, separator) : "minecraft";
			if ("minecraft".equals(namespace)) {
				if ("monster".equals(option.categoryKey())) {
					vanillaHostile.add(option);
				} else {
					vanillaPassive.add(option);
				}
			} else {
				modded.computeIfAbsent(namespace, key -> new ArrayList<>()).add(option);
			}
		}
		Map<String, List<MobSpawnOption>> groups = new LinkedHashMap<>();
		groups.put(GROUP_VANILLA_PASSIVE, vanillaPassive);
		groups.put(GROUP_VANILLA_HOSTILE, vanillaHostile);
		groups.putAll(modded);
		List<MobRow> rows = new ArrayList<>();
		for (Map.Entry<String, List<MobSpawnOption>> entry : groups.entrySet()) {
			if (entry.getValue().isEmpty()) {
				continue;
			}
			// The count is the group's filtered size, so during a search it shows the matches
			// only.
			String label = mobGroupLabel(entry.getKey()) + " (" + entry.getValue().size() + ")";
			// The header row is emitted even when the group is collapsed.
			rows.add(new MobRow(entry.getKey(), label, null));
			if (!searching && !expandedMobGroups.contains(entry.getKey())) {
				continue;
			}
			for (MobSpawnOption option : entry.getValue()) {
				rows.add(new MobRow(entry.getKey(), label, option));
			}
		}
		return rows;
	}

	/** Scrollable extent of the mob list (header rows are 17 high, mob rows 24). */
	private int maxMobSpawnScroll(List<MobRow> rows) {
		int total = 0;
		for (MobRow row : rows) {
			total += row.option() == null ? MOB_GROUP_ROW_HEIGHT : MOB_ROW_HEIGHT;
		}
		return Math.max(0, total - mobSpawnViewport.height);
	}

	/** The ∞ / limit value button, right-aligned within its row ({@code rowY} is its top). */
	private Rect mobValueRect(int rowY) {
		return new Rect(mobSpawnViewport.x + mobSpawnViewport.width - 54, rowY + 4, 46, 15);
	}

	/** The condition-editor button, just left of the value button. */
	private Rect mobConditionRect(int rowY) {
		return new Rect(mobSpawnViewport.x + mobSpawnViewport.width - 54 - 4 - 62, rowY + 4, 62, 15);
	}

	/**
	 * Resolves the spawn-settings record the list should show and the commands should target:
	 * the open region editor, or a synthetic record wrapping the whole-server settings when
	 * world mode is on.
	 */
	private Optional<ClientRegionData> activeSpawnSettings() {
		if (!mobSpawnWorldMode) {
			return editorTargetRegion();
		}
		// The dimension comes from the current level's key and is empty without a level;
		// MobSpawnProfiles and naturalSpawnsIn are asked with it.
		String dimension = f_96541_.f_91073_ == null
				? "" : f_96541_.f_91073_.m_46472_().m_135782_().toString();
		return Optional.of(new ClientRegionData("", new UUID(0L, 0L), "", dimension,
				List.of(), List.of(), List.of(), Map.of(), "normal",
				ClientSelectionStore.worldSpawnTargets(),
				new ArrayList<>(ClientSelectionStore.worldIgnoreConditions()),
				ClientSelectionStore.worldSpawnConditions(), List.of(), List.of(), List.of(), false));
	}

	/** Sends the numeric target edit to the region or world target command. */
	private void sendSpawnTargetCommand(ClientRegionData region, String mobId, int value) {
		if (mobSpawnWorldMode) {
			sendCommand(value < 0 ? "privatearea world_spawn " + mobId + " allow"
					: "privatearea world_spawn " + mobId + " limit " + value);
		} else {
			sendCommand("privatearea spawn_target " + quoteForCommand(region.name()) + " " + mobId + " " + value);
		}
	}

	/** Sends the vanilla-condition toggle to the region or world condition command. */
	private void sendVanillaConditionCommand(ClientRegionData region, String mobId, boolean respect) {
		sendCommand(mobSpawnWorldMode
				? "privatearea world_spawn " + mobId + " condition " + respect
				: "privatearea spawn_condition " + quoteForCommand(region.name())
						+ " " + mobId + " " + respect);
	}

	/** Sends a custom-condition attach (true) or release (false) to the region or world command. */
	private void sendExtraConditionCommand(ClientRegionData region, String mobId, String conditionId, boolean attach) {
		sendCommand(mobSpawnWorldMode
				? "privatearea world_spawn " + mobId + " extra " + conditionId + " " + attach
				: "privatearea spawn_extra_condition " + quoteForCommand(region.name())
						+ " " + mobId + " " + conditionId + " " + attach);
	}

	/** Finds a spawnable mob by ID, or null when there is none. */
	private MobSpawnOption mobOptionById(String id) {
		for (MobSpawnOption option : mobSpawnOptions()) {
			if (option.id().equals(id)) {
				return option;
			}
		}
		return null;
	}

	/** The condition ids currently attached to a mob (empty when none). */
	private List<String> attachedConditions(ClientRegionData region, String mobId) {
		Map<String, List<String>> all = region.spawnConditions();
		List<String> attached = all == null ? null : all.get(mobId);
		return attached == null ? List.of() : attached;
	}

	/** A small button on a condition row, right-aligned ({@code rowY} is its top). */
	private Rect conditionActionRect(int rowY) {
		return new Rect(mobSpawnViewport.x + mobSpawnViewport.width - 60, rowY + 2, 52, 14);
	}

	/** The localized spawn methods this mob can come from in the settings record's dimension. */
	private String mobSpawnMethods(ClientRegionData region, MobSpawnOption option) {
		if (!MobSpawnProfiles.isKnown(option.id())) {
			// Mobs without a profile fall back to the natural-spawner check.
			return PrivateAreaText.string(isNaturalSpawner(region, option.id())
					? "gui.mob_spawn.method.natural" : "gui.mob_spawn.method.unknown");
		}
		Set<MobSpawnProfiles.Method> methods = MobSpawnProfiles.methodsIn(option.id(), region.dimension());
		if (methods.isEmpty()) {
			return PrivateAreaText.string("gui.mob_spawn.method.other_dimension");
		}
		StringBuilder builder = new StringBuilder();
		for (MobSpawnProfiles.Method method : MobSpawnProfiles.Method.values()) {
			if (methods.contains(method)) {
				if (builder.length() > 0) {
					builder.append(", ");
				}
				builder.append(PrivateAreaText.string("gui.mob_spawn.method." + method.key()));
			}
		}
		return builder.toString();
	}

	/** The condition description: possible spawn methods plus the explanatory hint. */
	private String mobConditionDescription(ClientRegionData region, MobSpawnOption option) {
		return PrivateAreaText.string("gui.mob_spawn.condition_methods", mobSpawnMethods(region, option))
				+ "\n" + PrivateAreaText.string("gui.mob_spawn.condition_hint");
	}

	/** The mob's avatar slot at the row's left ({@code rowY} is the row top). */
	private Rect mobHeadRect(int rowY) {
		return new Rect(mobSpawnViewport.x + 5, rowY + 3, MOB_HEAD_SIZE, MOB_HEAD_SIZE);
	}

	/** The mob's configured limit in the given record, or null when none is set. */
	private Integer mobTargetOf(ClientRegionData region, MobSpawnOption option) {
		return region.spawnTargets() == null ? null : region.spawnTargets().get(option.id());
	}
	/**
	 * commitMobEdit clamps typed caps into 0 to 1000, while the input itself accepts up to four
	 * digits.
	 */
	private static final int MAX_MOB_SPAWN_TARGET = 1000;

	/**
	 * Three states in region mode; world mode only ever reports and cycles ALLOW and DENY.
	 */
	private enum SpawnAllowance {
		INHERIT("inherit", "gui.mob_spawn.allow_inherit", -1),
		ALLOW("allow", "gui.mob_spawn.condition_yes", -11141291),
		DENY("deny", "gui.mob_spawn.condition_no", -43691);

		private final String id;
		private final String labelKey;
		private final int color;

		SpawnAllowance(final String id, final String labelKey, final int color) {
			this.id = id;
			this.labelKey = labelKey;
			this.color = color;
		}
	}

	/**
	 * Region mode: ALLOW when listed in spawnAllowHere (checked first), DENY when the target is
	 * exactly 0, otherwise INHERIT. World mode ignores spawnAllowHere and reports ALLOW unless the
	 * target is 0.
	 */
	private SpawnAllowance spawnAllowanceOf(
		final ClientRegionData region, final String mobId
	) {
		if (!this.mobSpawnWorldMode && region.spawnAllowHere() != null && region.spawnAllowHere().contains(mobId)) {
			return SpawnAllowance.ALLOW;
		} else {
			Integer target = region.spawnTargets() == null ? null : region.spawnTargets().get(mobId);
			if (target != null && target == 0) {
				return SpawnAllowance.DENY;
			} else {
				return this.mobSpawnWorldMode ? SpawnAllowance.ALLOW : SpawnAllowance.INHERIT;
			}
		}
	}

	/**
	 * Region cycle: INHERIT to DENY to ALLOW and back to INHERIT; world mode toggles between ALLOW
	 * and DENY.
	 */
	private SpawnAllowance nextSpawnAllowance(final SpawnAllowance current) {
		if (this.mobSpawnWorldMode) {
			return current == SpawnAllowance.DENY ? SpawnAllowance.ALLOW : SpawnAllowance.DENY;
		} else {
			return switch (current) {
				case INHERIT -> SpawnAllowance.DENY;
				case DENY -> SpawnAllowance.ALLOW;
				case ALLOW -> SpawnAllowance.INHERIT;
			};
		}
	}

	/**
	 * World mode expresses DENY as a zero limit and anything else as "allow"; region mode sends
	 * the allowance id.
	 */
	private void sendSpawnAllowanceCommand(
		final ClientRegionData region, final String mobId, final SpawnAllowance allowance
	) {
		if (this.mobSpawnWorldMode) {
			this.sendCommand(
				"privatearea world_spawn " + mobId + (allowance == SpawnAllowance.DENY ? " limit 0" : " allow")
			);
		} else {
			this.sendCommand("privatearea spawn_allow " + this.quoteForCommand(region.name()) + " " + mobId + " " + allowance.id);
		}
	}

	/**
	 * Builds "category · methods", with " · cap label N" appended for mobs that support tuning.
	 */
	private String mobOriginLabel(final ClientRegionData region, final MobSpawnOption option) {
		String label = PrivateAreaText.string("gui.mob_category." + option.categoryKey())
			+ " · "
			+ this.mobSpawnMethods(region, option);
		if (this.supportsSpawnTuning(region, option.id())) {
			label = label + " · " + PrivateAreaText.string("gui.mob_spawn.vanilla_cap") + " " + option.vanillaCap();
		}

		return label;
	}

	/**
	 * Scales so roughly the head fills the box. Example: height 1.95 gives headSize 0.5425, and an
	 * 18-unit box gives scale 33. The feet go eyeHeight × scale below the box centre so the eyes
	 * land near the middle, and the scissor crops the body; render errors are swallowed.
	 */
	private void renderMobHead(
		final GuiGraphics graphics, final Rect box, final MobSpawnOption option
	) {
		LivingEntity entity = this.mobPreview(option.id());
		if (entity != null) {
			this.enableGuiScissor(graphics, box.x, box.y, box.x + box.width, box.y + box.height);

			try {
				float height = Math.max(0.35F, entity.m_20206_());
				float eyeHeight = Math.max(0.2F, entity.m_20192_());
				float headSize = 0.25F + 0.15F * height;
				int scale = Math.max(2, (int)(box.height / headSize));
				int feetY = box.y + box.height / 2 + (int)(eyeHeight * scale);
				InventoryScreen.m_274545_(graphics, box.x + box.width / 2, feetY, scale, 0.0F, 0.0F, entity);
			} catch (Throwable ignored) {
			}

			graphics.m_280618_();
		}
	}

	/**
	 * Caches one entity per id, null included for failures, non-living types or a missing client
	 * level, so creation is tried once per id. A non-living entity created for the check is passed
	 * to m_146870_ rather than kept.
	 */
	private LivingEntity mobPreview(final String id) {
		if (MOB_PREVIEWS.containsKey(id)) {
			return MOB_PREVIEWS.get(id);
		} else {
			LivingEntity preview = null;

			try {
				EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
				Minecraft client = Minecraft.m_91087_();
				if (ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(id)) && client.f_91073_ != null) {
					Entity created = type.m_20615_(client.f_91073_);
					if (created instanceof LivingEntity living) {
						preview = living;
					} else if (created != null) {
						created.m_146870_();
					}
				}
			} catch (Throwable ignored) {
				preview = null;
			}

			MOB_PREVIEWS.put(id, preview);
			return preview;
		}
	}

	/**
	 * Region mode repairs the selection first; scroll, search and the conditions view are reset
	 * each time the editor opens.
	 */
	private void openMobSpawnEditor(final boolean worldMode) {
		if (!worldMode) {
			this.ensureSelectedEditRegionIsValid();
		}

		this.mobSpawnEditorOpen = true;
		this.mobSpawnWorldMode = worldMode;
		this.mobSpawnScroll = 0;
		this.mobSearchText = "";
		this.mobSearchFocused = false;
		this.mobConditionsFor = "";
		this.mobConditionsScroll = 0;
		this.conditionPickerOpen = false;
	}

	/**
	 * Shows either the per-mob conditions view (when mobConditionsFor is set) or the grouped list.
	 * Mob rows show the head, name, origin line and condition button; tunable mobs add a cap cell,
	 * while other mobs show their allowance label when it is not INHERIT.
	 */
	private void renderMobSpawnEditor(final GuiGraphics graphics, final int mouseX, final int mouseY) {
		Optional<ClientRegionData> selected = this.activeSpawnSettings();
		if (selected.isEmpty()) {
			this.drawScaledString(
				graphics, PrivateAreaText.string("gui.region_not_selected"), this.windowX + 40, this.windowY + TITLE_HEIGHT + 48, -1, CONTENT_TEXT_SCALE
			);
			this.renderLongButton(
				graphics, this.mobSpawnBackButton, PrivateAreaText.string("gui.back"), this.isHovered(this.mobSpawnBackButton, mouseX, mouseY)
			);
		} else {
			ClientRegionData region = selected.get();
			if (!this.mobConditionsFor.isEmpty()) {
				this.renderMobConditionsScreen(graphics, region, mouseX, mouseY);
			} else {
				if (this.mobSpawnWorldMode) {
					String worldTitle = PrivateAreaText.string("gui.mob_spawn.world_title");
					float worldTitleX = this.windowX + (this.windowWidth - this.f_96547_.m_92895_(worldTitle) * CONTENT_TEXT_SCALE) / 2.0F;
					this.drawScaledString(graphics, worldTitle, worldTitleX, this.windowY + TITLE_HEIGHT + 15, -1, CONTENT_TEXT_SCALE);
				} else {
					String title = PrivateAreaText.string("gui.mob_spawn.title");
					float titleWidth = (this.f_96547_.m_92895_(title) + this.f_96547_.m_92895_(region.name())) * CONTENT_TEXT_SCALE;
					float titleX = this.windowX + (this.windowWidth - titleWidth) / 2.0F;
					this.drawScaledString(graphics, title, titleX, this.windowY + TITLE_HEIGHT + 15, -1, CONTENT_TEXT_SCALE);
					this.drawScaledString(
						graphics,
						this.trimToWidth(region.name(), 120, CONTENT_TEXT_SCALE),
						titleX + this.f_96547_.m_92895_(title) * CONTENT_TEXT_SCALE,
						this.windowY + TITLE_HEIGHT + 15,
						-11141291,
						CONTENT_TEXT_SCALE
					);
				}

				graphics.m_280509_(
					this.mobSpawnSearchBox.x,
					this.mobSpawnSearchBox.y,
					this.mobSpawnSearchBox.x + this.mobSpawnSearchBox.width,
					this.mobSpawnSearchBox.y + this.mobSpawnSearchBox.height,
					this.mobSearchFocused ? -1071636448 : 1711276032
				);
				boolean searchEmpty = this.mobSearchText.isEmpty();
				String searchLabel = searchEmpty ? PrivateAreaText.string("gui.mob_spawn.search") : this.mobSearchText;
				int searchColor = searchEmpty ? -7303024 : -1;
				this.drawMagnifier(graphics, this.mobSpawnSearchBox.x + 4, this.mobSpawnSearchBox.y + 3, searchColor);
				int searchTextX = this.mobSpawnSearchBox.x + 15;
				this.drawScaledString(
					graphics,
					this.trimToWidth(searchLabel, this.mobSpawnSearchBox.x + this.mobSpawnSearchBox.width - searchTextX - 4, CONTENT_TEXT_SCALE),
					searchTextX,
					this.mobSpawnSearchBox.y + 3,
					searchColor,
					CONTENT_TEXT_SCALE
				);
				List<MobRow> rows = this.mobRows();
				this.mobSpawnScroll = this.clamp(this.mobSpawnScroll, 0, this.maxMobSpawnScroll(rows));
				graphics.m_280509_(
					this.mobSpawnViewport.x,
					this.mobSpawnViewport.y,
					this.mobSpawnViewport.x + this.mobSpawnViewport.width,
					this.mobSpawnViewport.y + this.mobSpawnViewport.height,
					PANEL_OVERLAY_COLOR
				);
				this.enableGuiScissor(
					graphics,
					this.mobSpawnViewport.x,
					this.mobSpawnViewport.y,
					this.mobSpawnViewport.x + this.mobSpawnViewport.width,
					this.mobSpawnViewport.y + this.mobSpawnViewport.height
				);
				boolean searching = !this.mobSearchText.isBlank();
				int rowY = this.mobSpawnViewport.y - this.mobSpawnScroll;

				for (MobRow row : rows) {
					int rowHeight = row.option() == null ? MOB_GROUP_ROW_HEIGHT : MOB_ROW_HEIGHT;
					if (rowY + rowHeight >= this.mobSpawnViewport.y && rowY <= this.mobSpawnViewport.y + this.mobSpawnViewport.height) {
						if (row.option() == null) {
							Rect header = this.mobGroupRect(rowY);
							// During a search every group lists its mobs, so headers show the
							// minus sign regardless of the expanded set.
							boolean expanded = searching || this.expandedMobGroups.contains(row.groupKey());
							this.renderLongButton(graphics, header, (expanded ? "- " : "+ ") + row.groupLabel(), this.isHovered(header, mouseX, mouseY));
						} else {
							MobSpawnOption option = row.option();
							Integer target = this.mobTargetOf(region, option);
							Rect headRect = this.mobHeadRect(rowY);
							this.renderMobHead(graphics, headRect, option);
							Rect conditionRect = this.mobConditionRect(rowY);
							int nameX = headRect.x + headRect.width + 6;
							int nameWidth = conditionRect.x - nameX - 6;
							boolean tunable = this.supportsSpawnTuning(region, option.id());
							boolean respects = region.spawnIgnoreConditions() == null || !region.spawnIgnoreConditions().contains(option.id());
							int attachedCount = this.attachedConditions(region, option.id()).size();
							String conditionsLabel = PrivateAreaText.string("gui.mob_spawn.conditions_button")
								+ (tunable && attachedCount > 0 ? " (" + attachedCount + ")" : "");
							this.renderLongButton(graphics, conditionRect, conditionsLabel, this.isHovered(conditionRect, mouseX, mouseY));
							// The "!" marks a tunable mob that ignores vanilla spawn conditions.
							if (tunable && !respects) {
								this.drawScaledString(graphics, "!", conditionRect.x - 7, rowY + 8, -22016, CONTENT_TEXT_SCALE);
							}

							this.drawScaledString(graphics, this.trimToWidth(option.displayName(), nameWidth, CONTENT_TEXT_SCALE), nameX, rowY + 3, -1, CONTENT_TEXT_SCALE);
							String reference = this.mobOriginLabel(region, option);
							SpawnAllowance allowance = this.spawnAllowanceOf(region, option.id());
							this.drawScaledString(graphics, this.trimToWidth(reference, nameWidth, CONTENT_TEXT_SCALE), nameX, rowY + 13, tunable ? -6645094 : -3372988, CONTENT_TEXT_SCALE);
							if (!tunable && allowance != SpawnAllowance.INHERIT) {
								this.drawScaledString(graphics, PrivateAreaText.string(allowance.labelKey), conditionRect.x - 26, rowY + 8, allowance.color, CONTENT_TEXT_SCALE);
							}

							if (tunable) {
								Rect valueRect = this.mobValueRect(rowY);
								boolean editing = option.id().equals(this.mobEditingId);
								graphics.m_280509_(
									valueRect.x,
									valueRect.y,
									valueRect.x + valueRect.width,
									valueRect.y + valueRect.height,
									editing ? -1071636448 : -2144786135
								);
								String valueLabel;
								int valueColor;
								// Cap cell states: the edit buffer with a trailing underscore
								// while editing, the vanilla cap when no target is set, "0" for a
								// zero target, otherwise the target, each with its own color.
								if (editing) {
									valueLabel = this.mobEditBuffer + "_";
									valueColor = -1;
								} else if (target == null) {
									valueLabel = Integer.toString(option.vanillaCap());
									valueColor = -6645094;
								} else if (target == 0) {
									valueLabel = "0";
									valueColor = -43691;
								} else {
									valueLabel = Integer.toString(target);
									valueColor = -11141291;
								}

								float valueWidth = this.f_96547_.m_92895_(valueLabel) * CONTENT_TEXT_SCALE;
								this.drawScaledString(
									graphics, valueLabel, valueRect.x + valueRect.width / 2.0F - valueWidth / 2.0F, valueRect.y + 4, valueColor, CONTENT_TEXT_SCALE
								);
							}
						}
					}

					rowY += rowHeight;
				}

				graphics.m_280618_();
				if (this.mobSpawnWorldMode) {
					Rect resetRect = this.worldResetRect();
					this.renderLongButton(graphics, resetRect, PrivateAreaText.string("gui.mob_spawn.reset"), this.isHovered(resetRect, mouseX, mouseY));
				} else {
					this.renderLongButton(
						graphics,
						this.mobSpawnResetWorldButton,
						PrivateAreaText.string("gui.mob_spawn.reset_world"),
						this.isHovered(this.mobSpawnResetWorldButton, mouseX, mouseY)
					);
					this.renderLongButton(
						graphics,
						this.mobSpawnResetVanillaButton,
						PrivateAreaText.string("gui.mob_spawn.reset_vanilla"),
						this.isHovered(this.mobSpawnResetVanillaButton, mouseX, mouseY)
					);
				}

				this.renderLongButton(graphics, this.mobSpawnBackButton, PrivateAreaText.string("gui.back"), this.isHovered(this.mobSpawnBackButton, mouseX, mouseY));
			}
		}
	}

	/**
	 * World mode only: the single reset button sits right of Back.
	 */
	private Rect worldResetRect() {
		return new Rect(
			this.mobSpawnBackButton.x + this.mobSpawnBackButton.width + 6, this.mobSpawnBackButton.y, 96, 14
		);
	}

	private Rect mobGroupRect(final int rowY) {
		return new Rect(this.mobSpawnViewport.x + 2, rowY + 1, this.mobSpawnViewport.width - 4, 14);
	}

	/**
	 * An empty natural-spawn set counts as natural for every mob.
	 */
	private boolean isNaturalSpawner(final ClientRegionData region, final String id) {
		Set<String> ids = ClientSelectionStore.naturalSpawnsIn(region.dimension());
		return ids.isEmpty() || ids.contains(id);
	}

	/**
	 * Mobs with a profile are judged by MobSpawnProfiles for the record's dimension; others by the
	 * natural-spawn set.
	 */
	private boolean supportsSpawnTuning(final ClientRegionData region, final String mobId) {
		return MobSpawnProfiles.isKnown(mobId) ? MobSpawnProfiles.spawnsNaturally(mobId, region.dimension()) : this.isNaturalSpawner(region, mobId);
	}

	/**
	 * Rows in fixed order: allowance always, vanilla conditions when tunable, may-leave and
	 * only-here in region mode, attached conditions, the add button, then picker options when
	 * open. handleMobConditionsClick and mobConditionsContentHeight follow the same order and
	 * spacing, so a new row must be added to all three.
	 */
	private void renderMobConditionsScreen(
		final GuiGraphics graphics, final ClientRegionData region, final int mouseX, final int mouseY
	) {
		MobSpawnOption option = this.mobOptionById(this.mobConditionsFor);
		if (option == null) {
			// An id that no longer matches a mob drops back to the list.
			this.mobConditionsFor = "";
			this.mobConditionsScroll = 0;
		} else {
			String title = PrivateAreaText.string("gui.mob_spawn.conditions_title");
			float titleWidth = (this.f_96547_.m_92895_(title) + this.f_96547_.m_92895_(option.displayName())) * CONTENT_TEXT_SCALE;
			float titleX = this.windowX + (this.windowWidth - titleWidth) / 2.0F;
			this.drawScaledString(graphics, title, titleX, this.windowY + TITLE_HEIGHT + 15, -1, CONTENT_TEXT_SCALE);
			this.drawScaledString(graphics, this.trimToWidth(option.displayName(), 140, CONTENT_TEXT_SCALE), titleX + this.f_96547_.m_92895_(title) * CONTENT_TEXT_SCALE, this.windowY + TITLE_HEIGHT + 15, -11141291, CONTENT_TEXT_SCALE);
			graphics.m_280509_(
				this.mobSpawnViewport.x,
				this.mobSpawnViewport.y,
				this.mobSpawnViewport.x + this.mobSpawnViewport.width,
				this.mobSpawnViewport.y + this.mobSpawnViewport.height,
				PANEL_OVERLAY_COLOR
			);
			this.enableGuiScissor(
				graphics,
				this.mobSpawnViewport.x,
				this.mobSpawnViewport.y,
				this.mobSpawnViewport.x + this.mobSpawnViewport.width,
				this.mobSpawnViewport.y + this.mobSpawnViewport.height
			);
			boolean tunable = this.supportsSpawnTuning(region, option.id());
			boolean respects = region.spawnIgnoreConditions() == null || !region.spawnIgnoreConditions().contains(option.id());
			this.mobConditionsScroll = this.clamp(this.mobConditionsScroll, 0, this.maxMobConditionsScroll(region, option));
			int rowY = this.mobSpawnViewport.y + 4 - this.mobConditionsScroll;
			Rect allowRect = this.conditionActionRect(rowY);
			SpawnAllowance allowance = this.spawnAllowanceOf(region, option.id());
			this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.allow_spawn"), this.mobSpawnViewport.x + 6, rowY + 5, -1, CONTENT_TEXT_SCALE);
			this.renderLongButton(graphics, allowRect, PrivateAreaText.string(allowance.labelKey), this.isHovered(allowRect, mouseX, mouseY));
			rowY += 20;
			if (tunable) {
				Rect vanillaRect = this.conditionActionRect(rowY);
				// Hover also covers the label area left of the button so the tooltip appears over
				// the text.
				boolean vanillaHovered = this.isHovered(vanillaRect, mouseX, mouseY)
					|| mouseY >= rowY && mouseY < rowY + 18 && mouseX >= this.mobSpawnViewport.x && mouseX < vanillaRect.x;
				this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.vanilla_condition"), this.mobSpawnViewport.x + 6, rowY + 5, -1, CONTENT_TEXT_SCALE);
				this.renderLongButton(
					graphics,
					vanillaRect,
					PrivateAreaText.string(respects ? "gui.mob_spawn.condition_yes" : "gui.mob_spawn.condition_no"),
					this.isHovered(vanillaRect, mouseX, mouseY)
				);
				if (vanillaHovered) {
					this.hoveredRuleLabelTooltip = Component.m_237113_(this.mobConditionDescription(region, option));
				}

				rowY += 20;
			}

			if (!this.mobSpawnWorldMode) {
				Rect leaveRect = this.conditionActionRect(rowY);
				boolean mayLeave = region.spawnNoLeave() == null || !region.spawnNoLeave().contains(option.id());
				this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.may_leave"), this.mobSpawnViewport.x + 6, rowY + 5, -1, CONTENT_TEXT_SCALE);
				this.renderLongButton(
					graphics,
					leaveRect,
					PrivateAreaText.string(mayLeave ? "gui.mob_spawn.condition_yes" : "gui.mob_spawn.condition_no"),
					this.isHovered(leaveRect, mouseX, mouseY)
				);
				rowY += 20;
			}

			if (!this.mobSpawnWorldMode) {
				Rect onlyHereRect = this.conditionActionRect(rowY);
				boolean onlyHere = region.spawnOnlyHere() != null && region.spawnOnlyHere().contains(option.id());
				this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.only_here"), this.mobSpawnViewport.x + 6, rowY + 5, -1, CONTENT_TEXT_SCALE);
				this.renderLongButton(
					graphics,
					onlyHereRect,
					PrivateAreaText.string(onlyHere ? "gui.mob_spawn.condition_yes" : "gui.mob_spawn.condition_no"),
					this.isHovered(onlyHereRect, mouseX, mouseY)
				);
				rowY += 20;
			}

			if (tunable) {
				for (String conditionId : this.attachedConditions(region, option.id())) {
					SpawnConditionOption condition = this.spawnConditionOption(conditionId);
					Rect removeRect = this.conditionActionRect(rowY);
					this.drawScaledString(
						graphics,
						this.trimToWidth(condition.label(), removeRect.x - this.mobSpawnViewport.x - 12, CONTENT_TEXT_SCALE),
						this.mobSpawnViewport.x + 6,
						rowY + 5,
						-6629121,
						CONTENT_TEXT_SCALE
					);
					this.renderLongButton(
						graphics, removeRect, PrivateAreaText.string("gui.mob_spawn.condition_remove"), this.isHovered(removeRect, mouseX, mouseY)
					);
					rowY += CONDITION_ROW_HEIGHT;
				}

				rowY += 4;
				Rect addRect = new Rect(this.mobSpawnViewport.x + 6, rowY, 120, 14);
				this.renderLongButton(graphics, addRect, PrivateAreaText.string("gui.mob_spawn.condition_add"), this.isHovered(addRect, mouseX, mouseY));
				rowY += 20;
				if (this.conditionPickerOpen) {
					for (SpawnConditionOption condition : this.availableConditions(region, option.id())) {
						Rect pickRect = new Rect(
							this.mobSpawnViewport.x + 14, rowY, this.mobSpawnViewport.width - 28, 14
						);
						this.renderLongButton(graphics, pickRect, condition.label(), this.isHovered(pickRect, mouseX, mouseY));
						rowY += CONDITION_ROW_HEIGHT;
					}
				}
			}

			graphics.m_280618_();
			this.renderLongButton(graphics, this.mobSpawnBackButton, PrivateAreaText.string("gui.back"), this.isHovered(this.mobSpawnBackButton, mouseX, mouseY));
		}
	}

	/**
	 * Example: tunable mob in region mode with two attached conditions and the picker closed: 20 +
	 * 20 + 40 + 36 + 24 = 140.
	 */
	private int mobConditionsContentHeight(final ClientRegionData region, final MobSpawnOption option) {
		int height = 20;
		boolean tunable = this.supportsSpawnTuning(region, option.id());
		if (tunable) {
			height += 20;
		}

		if (!this.mobSpawnWorldMode) {
			height += 40;
		}

		if (tunable) {
			height += this.attachedConditions(region, option.id()).size() * CONDITION_ROW_HEIGHT;
			height += 24;
			if (this.conditionPickerOpen) {
				height += this.availableConditions(region, option.id()).size() * CONDITION_ROW_HEIGHT;
			}
		}

		return height;
	}

	/**
	 * Adds 8 for the 4-unit top offset and 4 units of bottom padding. Example: content 140 in a
	 * 120-unit viewport gives a range of 28.
	 */
	private int maxMobConditionsScroll(final ClientRegionData region, final MobSpawnOption option) {
		return Math.max(0, this.mobConditionsContentHeight(region, option) + 8 - this.mobSpawnViewport.height);
	}

	/**
	 * One preview entity per mob id, kept for the life of the class.
	 */
	private static final Map<String, LivingEntity> MOB_PREVIEWS = new HashMap<>();

	/** A spawn condition id with its display label. */
	private record SpawnConditionOption(String id, String label) {
	}

    /**
     * Labels come from gui.spawn_condition.<id>.
     */
    private SpawnConditionOption spawnConditionOption(String id) {
        return new SpawnConditionOption(id, PrivateAreaText.string("gui.spawn_condition." + id));
    }

    /** Attachable conditions not yet attached — the "add" picker's options. */
    private List<SpawnConditionOption> availableConditions(ClientRegionData region, String mobId) {
        List<String> attached = attachedConditions(region, mobId);
        List<SpawnConditionOption> options = new ArrayList<>();
        // Options keep the order of SpawnCondition.allIds().
        for (String id : SpawnCondition.allIds()) {
            if (!attached.contains(id)) {
                options.add(spawnConditionOption(id));
            }
        }
        return options;
    }

    /** Handles a click while a mob's condition list is shown. Returns true if consumed. */
    private boolean handleMobConditionsClick(ClientRegionData region, int mouseX, int mouseY) {
        MobSpawnOption option = mobOptionById(mobConditionsFor);
        if (option == null) {
            mobConditionsFor = "";
            mobConditionsScroll = 0;
            return true;
        }
        // rowY is recomputed exactly as renderMobConditionsScreen does, and each check below
        // advances by the same steps, so clicks line up with the drawn rows.
        int rowY = mobSpawnViewport.y + 4 - mobConditionsScroll;
        boolean tunable = supportsSpawnTuning(region, option.id());
        if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Quantity
            sendSpawnAllowanceCommand(region, option.id(), nextSpawnAllowance(spawnAllowanceOf(region, option.id())));
            playButtonClickSound();
            return true;
        }
        rowY += 20;
        if (tunable) {
            if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Vanilla conditions
                boolean respects = region.spawnIgnoreConditions() == null
                        || !region.spawnIgnoreConditions().contains(option.id());
                // Sends the negated state: a mob that currently respects vanilla conditions is
                // switched to ignoring them.
                sendVanillaConditionCommand(region, option.id(), !respects);
                playButtonClickSound();
                return true;
            }
            rowY += 20;
        }
        if (!mobSpawnWorldMode) {
            if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Region border
                boolean mayLeave = region.spawnNoLeave() == null
                        || !region.spawnNoLeave().contains(option.id());
                sendCommand("privatearea spawn_confine " + quoteForCommand(region.name()) + " " + option.id()
                        + " " + !mayLeave);
                playButtonClickSound();
                return true;
            }
            rowY += 20;
        }
        if (!mobSpawnWorldMode) {
            if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Stay here
                boolean onlyHere = region.spawnOnlyHere() != null
                        && region.spawnOnlyHere().contains(option.id());
                sendCommand("privatearea spawn_only_here " + quoteForCommand(region.name()) + " "
                        + option.id() + " " + !onlyHere);
                playButtonClickSound();
                return true;
            }
            rowY += 20;
        }
        if (tunable) {
            for (String conditionId : attachedConditions(region, option.id())) {
                if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Remove this condition
                    sendExtraConditionCommand(region, option.id(), conditionId, false);
                    playButtonClickSound();
                    return true;
                }
                rowY += CONDITION_ROW_HEIGHT;
            }
            rowY += 4;
            Rect addRect = new Rect(mobSpawnViewport.x + 6, rowY, 120, 14);
            if (isHovered(addRect, mouseX, mouseY)) { // open the add picker
                conditionPickerOpen = !conditionPickerOpen;
                playButtonClickSound();
                return true;
            }
            rowY += 20;
            if (conditionPickerOpen) {
                for (SpawnConditionOption condition : availableConditions(region, option.id())) {
                    Rect pickRect = new Rect(mobSpawnViewport.x + 14, rowY, mobSpawnViewport.width - 28, 14);
                    if (isHovered(pickRect, mouseX, mouseY)) {
                        sendExtraConditionCommand(region, option.id(), condition.id(), true);
                        conditionPickerOpen = false;
                        playButtonClickSound();
                        return true;
                    }
                    rowY += CONDITION_ROW_HEIGHT;
                }
            }
        }
        return true; // swallow so clicks don't fall through
    }

    /**
     * Back commits a pending cap edit, then leaves the conditions view if open, otherwise closes
     * the editor and clears the world and defaults flags. Every click is consumed, and a click on
     * nothing commits the pending edit.
     */
    private boolean handleMobSpawnEditorClick(int mouseX, int mouseY) {
        if (isHovered(mobSpawnBackButton, mouseX, mouseY)) {
            activeSpawnSettings().ifPresent(this::commitMobEdit);
            if (!mobConditionsFor.isEmpty()) {
                mobConditionsFor = "";
                mobConditionsScroll = 0;
                conditionPickerOpen = false;
            } else {
                mobSpawnEditorOpen = false;
                mobSpawnWorldMode = false;
                editingRegionDefaults = false;
            }
            mobSearchFocused = false;
            playButtonClickSound();
            return true;
        }
        if (!mobConditionsFor.isEmpty()) {
            Optional<ClientRegionData> conditionsRegion = activeSpawnSettings();
            if (conditionsRegion.isPresent()) {
                return handleMobConditionsClick(conditionsRegion.get(), mouseX, mouseY);
            }
            mobConditionsFor = "";
            mobConditionsScroll = 0;
            return true;
        }
        if (mobConditionsFor.isEmpty() && mobSpawnWorldMode && isHovered(worldResetRect(), mouseX, mouseY)) {
            sendCommand("privatearea world_spawn reset");
            playButtonClickSound();
            return true;
        }
        if (!mobSpawnWorldMode && mobConditionsFor.isEmpty() && isHovered(mobSpawnResetWorldButton, mouseX, mouseY)) {
            editorTargetRegion().ifPresent(region -> {
                commitMobEdit(region);
                sendCommand("privatearea spawn_reset " + quoteForCommand(region.name()) + " world");
            });
            playButtonClickSound();
            return true;
        }
        if (!mobSpawnWorldMode && mobConditionsFor.isEmpty() && isHovered(mobSpawnResetVanillaButton, mouseX, mouseY)) {
            editorTargetRegion().ifPresent(region -> {
                commitMobEdit(region);
                sendCommand("privatearea spawn_reset " + quoteForCommand(region.name()) + " vanilla");
            });
            playButtonClickSound();
            return true;
        }
        if (isHovered(mobSpawnSearchBox, mouseX, mouseY)) {
            activeSpawnSettings().ifPresent(this::commitMobEdit);
            mobSearchFocused = true;
            playButtonClickSound();
            return true;
        }
        mobSearchFocused = false;
        Optional<ClientRegionData> selected = activeSpawnSettings();
        if (selected.isEmpty()) {
            return true;
        }
        ClientRegionData region = selected.get();
        List<MobRow> rows = mobRows();
        int rowY = mobSpawnViewport.y - mobSpawnScroll;
        for (MobRow row : rows) {
            // Group header rows are shorter than mob rows.
            int rowHeight = row.option() == null ? MOB_GROUP_ROW_HEIGHT : MOB_ROW_HEIGHT;
            boolean onScreen = rowY + rowHeight >= mobSpawnViewport.y
                    && rowY <= mobSpawnViewport.y + mobSpawnViewport.height;
            if (onScreen && row.option() == null && isHovered(mobGroupRect(rowY), mouseX, mouseY)) {
                commitMobEdit(region);
                // Set.remove returns false when the group was collapsed, in which case it is
                // added, so one call toggles.
                if (!expandedMobGroups.remove(row.groupKey())) {
                    expandedMobGroups.add(row.groupKey());
                }
                mobSpawnScroll = 0; // rows re-shuffle on expand/collapse
                playButtonClickSound();
                return true;
            }
            if (onScreen && row.option() != null && isHovered(mobConditionRect(rowY), mouseX, mouseY)) {
                commitMobEdit(region);
                mobConditionsFor = row.option().id();
                mobConditionsScroll = 0;
                conditionPickerOpen = false;
                playButtonClickSound();
                return true;
            }
            if (onScreen && row.option() != null && supportsSpawnTuning(region, row.option().id())
                    && isHovered(mobValueRect(rowY), mouseX, mouseY)) {
                commitMobEdit(region);
                mobEditingId = row.option().id();
                Integer current = mobTargetOf(region, row.option());
                // Editing starts from the current target, or an empty buffer when none is set.
                mobEditBuffer = current == null ? "" : Integer.toString(current);
                playButtonClickSound();
                return true;
            }
            rowY += rowHeight;
        }
        // Clicking empty space applies any mob being edited.
        commitMobEdit(region);
        return true;
    }

    /**
     * Applies a mob cap edit if the per-mob target actually changed. An empty
     * buffer sends -1.
     */
    private void commitMobEdit(ClientRegionData region) {
        if (mobEditingId.isEmpty()) {
            return;
        }
        String mobId = mobEditingId;
        String buffer = mobEditBuffer.trim();
        // The edit state is cleared before parsing, so even unparseable input ends editing.
        mobEditingId = "";
        mobEditBuffer = "";
        int value;
        if (buffer.isEmpty()) {
            value = -1;
        } else {
            try {
                value = clamp(Integer.parseInt(buffer), 0, MAX_MOB_SPAWN_TARGET);
            } catch (NumberFormatException exception) {
                return; // garbage input: leave the cap as-is
            }
        }
        Integer current = region.spawnTargets() == null ? null : region.spawnTargets().get(mobId);
        // Skips sending when nothing changes: no target and blank input, or the same number.
        // Example: target 8 with "8" typed sends nothing; "2000" is clamped to 1000 and sent.
        if ((current == null && value < 0) || (current != null && current == value)) {
            return;
        }
        sendSpawnTargetCommand(region, mobId, value);
    }

    /**
     * Always returns true, so clicks never reach the base screen. Order: mob editor, search box,
     * missing target (only Back acts), the modal reset dialog, an open color dropdown (any click
     * closes it, a swatch also sends), scrollbar, value cells, then Back and resets; any other
     * click submits a pending input.
     */
    private boolean handleRulesEditorClick(int mouseX, int mouseY) {
        if (mobSpawnEditorOpen) {
            return handleMobSpawnEditorClick(mouseX, mouseY);
        }
        if (rulesSearchBox != null && isHovered(rulesSearchBox, mouseX, mouseY)) {
            rulesSearchFocused = true;
            playButtonClickSound();
            return true;
        }
        rulesSearchFocused = false;
        Optional<ClientRegionData> selected = editorTargetRegion();
        if (selected.isEmpty()) {
            if (isHovered(rulesBackButton, mouseX, mouseY)) {
                closeRulesEditor();
                playButtonClickSound();
                return true;
            }
            return true;
        }
        if (resetConfirmDialogOpen) {
            if (isHovered(resetConfirmButton, mouseX, mouseY)) {
                confirmResetRules();
                return true;
            }
            if (isHovered(resetCancelButton, mouseX, mouseY)) {
                closeResetConfirmDialog();
                playButtonClickSound();
                return true;
            }
            return true;
        }
        List<RuleEntry> entries = ruleEntries(selected.get());
        // Uses the anchor saved by the last frame, so the swatches tested are the ones drawn.
        if (!colorDropdownCommand.isBlank()) {
            if (colorDropdownAnchor != null) {
                Rect[] swatches = colorDropdownItemRects(colorDropdownAnchor);
                for (int i = 0; i < swatches.length; i++) {
                    if (isHovered(swatches[i], mouseX, mouseY)) {
                        sendCommand(colorDropdownCommand + COLOR_NAMES[i]);
                        playButtonClickSound();
                        colorDropdownCommand = "";
                        return true;
                    }
                }
            }
            colorDropdownCommand = "";
            return true;
        }
        if (maxRulesScroll(entries) > 0) {
            Rect thumb = rulesScrollbarThumb(entries);
            Rect track = rulesScrollbarTrack();
            if (isHovered(thumb, mouseX, mouseY)) {
                draggingRulesScrollbar = true;
                rulesScrollbarDragOffset = mouseY - thumb.y;
                return true;
            }
            if (isHovered(track, mouseX, mouseY)) {
                draggingRulesScrollbar = true;
                rulesScrollbarDragOffset = thumb.height / 2;
                setRulesScrollFromThumbY(mouseY, entries);
                return true;
            }
        }
        if (isHovered(rulesViewport, mouseX, mouseY)) {
            int y = rulesViewport.y - rulesScroll;
            // Walks entries like the render; since the whole test runs only inside the viewport,
            // rows clipped outside it cannot be clicked.
            for (RuleEntry entry : entries) {
                Rect valueRect = rulesValueRect(y);
                if (entry.colorCommand() != null && isHovered(messageSwatchRect(valueRect), mouseX, mouseY)) {
                    cancelActiveRuleInput();
                    colorDropdownCommand = entry.colorCommand();
                    playButtonClickSound();
                    return true;
                }
                if (isHovered(valueRect, mouseX, mouseY)) {
                    if (entry.numericInput()) {
                        activeRuleInputCommand = entry.command();
                        ruleInputText = entry.value();
                        activeRuleInputMaxLength = entry.maxLength();
                        activeRuleInputText = entry.textInput();
                        activeRuleInputAllowMinus = entry.allowMinus();
                        playButtonClickSound();
                    } else {
                        cancelActiveRuleInput();
                        sendCommand(entry.command());
                        playButtonClickSound();
                    }
                    return true;
                }
                y += entry.height();
            }
        }
        if (isHovered(rulesBackButton, mouseX, mouseY)) {
            closeRulesEditor();
            playButtonClickSound();
            return true;
        }
        if (isHovered(rulesResetWorldButton, mouseX, mouseY)) {
            if (canEditSelectedRegionRules()) {
                openResetConfirmDialog(true);
                playButtonClickSound();
            }
            return true;
        }
        if (isHovered(rulesResetVanillaButton, mouseX, mouseY)) {
            if (canEditSelectedRegionRules()) {
                openResetConfirmDialog(false);
                playButtonClickSound();
            }
            return true;
        }
        if (!activeRuleInputCommand.isBlank()) {
            submitActiveRuleInput();
            return true;
        }
        return true;
    }

    /**
     * Order: search boxes with the same effective width as drawn, scrollbars, list rows, then
     * action buttons. Returns false only when no target exists, leaving the click to the base
     * screen; a click on nothing clears the search focus.
     */
    private boolean handleMemberManagementClick(int mouseX, int mouseY) {
        for (PlayerListKind listKind : new PlayerListKind[]{PlayerListKind.ONLINE, PlayerListKind.MEMBERS, PlayerListKind.OWNERS}) {
            Rect panel = panelForList(listKind);
            List<ClientPlayerData> players = playersForList(listKind);
            Rect searchBox = effectivePlayerSearchBox(panel, searchBoxForList(listKind), players.size() > visiblePlayerRows(panel));
            if (isHovered(searchBox, mouseX, mouseY)) {
                activeSearchList = listKind;
                playButtonClickSound();
                return true;
            }
        }
        for (PlayerListKind listKind : new PlayerListKind[]{PlayerListKind.ONLINE, PlayerListKind.MEMBERS, PlayerListKind.OWNERS}) {
            List<ClientPlayerData> players = playersForList(listKind);
            Rect panel = panelForList(listKind);
            if (players.size() > visiblePlayerRows(panel)) {
                Rect thumb = playerScrollbarThumb(listKind, panel, players.size());
                Rect track = playerScrollbarTrack(panel);
                if (isHovered(thumb, mouseX, mouseY)) {
                    draggingPlayerScrollbarList = listKind;
                    playerScrollbarDragOffset = mouseY - thumb.y;
                    return true;
                }
                if (isHovered(track, mouseX, mouseY)) {
                    draggingPlayerScrollbarList = listKind;
                    playerScrollbarDragOffset = thumb.height / 2;
                    setPlayerScrollFromThumbY(listKind, mouseY);
                    return true;
                }
            }
        }
        PlayerListKind clickedList = clickedPlayerList(mouseX, mouseY);
        if (clickedList != PlayerListKind.NONE) {
            selectPlayerFromList(clickedList, mouseX, mouseY);
            return true;
        }
        String regionName = memberTargetNameForCommand();
        if (regionName.isEmpty()) {
            return false;
        }
        if (isHovered(addAsMemberButton, mouseX, mouseY)) {
            if (selectedPlayerUuid != null && !selectedPlayerName.isBlank()) {
                // Example on the transport tab: "privatearea transport_addmember player_1
                // transport".
                sendCommand(memberTargetCommand("addmember") + quoteForCommand(selectedPlayerName) + " " + regionName);
                playButtonClickSound();
            }
            return true;
        }
        if (isHovered(addAsOwnerButton, mouseX, mouseY)) {
            if (selectedPlayerUuid != null && !selectedPlayerName.isBlank()) {
                openOwnerConfirmDialog();
                playButtonClickSound();
            }
            return true;
        }
        if (isHovered(removeFromRegionButton, mouseX, mouseY)) {
            removeSelectedPlayerFromRegion(regionName);
            return true;
        }
        if (isHovered(memberBackButton, mouseX, mouseY)) {
            closeMemberManagementDialog();
            playButtonClickSound();
            return true;
        }
        activeSearchList = PlayerListKind.NONE;
        return true;
    }

    /**
     * Only the area below the search strip counts as the list.
     */
    private PlayerListKind clickedPlayerList(int mouseX, int mouseY) {
        for (PlayerListKind listKind : new PlayerListKind[]{PlayerListKind.ONLINE, PlayerListKind.MEMBERS, PlayerListKind.OWNERS}) {
            Rect panel = panelForList(listKind);
            if (isHovered(panel, mouseX, mouseY) && mouseY >= panel.y + PLAYER_SEARCH_HEIGHT + 6) {
                return listKind;
            }
        }
        return PlayerListKind.NONE;
    }

    /**
     * Example: a click 40 units below the list top gives row 2, then index = scroll + 2 in the
     * filtered, sorted list; rows past the end select nothing.
     */
    private void selectPlayerFromList(PlayerListKind listKind, int mouseX, int mouseY) {
        Rect panel = panelForList(listKind);
        int listTop = panel.y + PLAYER_SEARCH_HEIGHT + 6;
        int row = (mouseY - listTop) / PLAYER_LIST_ROW_HEIGHT;
        List<ClientPlayerData> players = playersForList(listKind);
        int index = playerScroll(listKind) + row;
        if (row >= 0 && row < visiblePlayerRows(panel) && index >= 0 && index < players.size()) {
            ClientPlayerData player = players.get(index);
            selectedPlayerUuid = player.uuid();
            selectedPlayerName = player.name();
            selectedPlayerListKind = listKind;
            playButtonClickSound();
        }
    }

    /**
     * Membership is checked before ownership; a player in neither list sends nothing.
     */
    private void removeSelectedPlayerFromRegion(String regionName) {
        if (selectedPlayerUuid == null || selectedPlayerName.isBlank()) {
        } else {
            Optional<MemberTarget> target = memberTarget();
            if (target.isEmpty()) {
            } else {
                if (containsUser(target.get().members(), selectedPlayerUuid)) {
                    sendCommand(memberTargetCommand("delmember") + quoteForCommand(selectedPlayerName) + " " + regionName);
                    playButtonClickSound();
                } else if (containsUser(target.get().owners(), selectedPlayerUuid)) {
                    sendCommand(memberTargetCommand("delowner") + quoteForCommand(selectedPlayerName) + " " + regionName);
                    playButtonClickSound();
                }
            }
        }
    }

    private boolean containsUser(List<ClientRegionUserData> users, UUID uuid) {
        for (ClientRegionUserData user : users) {
            if (user.uuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes member management and clears editor state; editingRegionDefaults is left as the
     * caller set it.
     */
    private void openRulesEditor() {
        rulesEditorOpen = true;
        rulesSearchText = "";
        rulesSearchFocused = false;
        memberManagementOpen = false;
        ownerConfirmDialogOpen = false;
        rulesScroll = 0;
        activeRuleInputCommand = "";
        ruleInputText = "";
        colorDropdownCommand = "";
        resetConfirmDialogOpen = false;
    }

    /**
     * Also clears editingRegionDefaults, so the next opening targets the selected region unless a
     * defaults button sets it again.
     */
    private void closeRulesEditor() {
        rulesEditorOpen = false;
        editingRegionDefaults = false;
        draggingRulesScrollbar = false;
        activeRuleInputCommand = "";
        ruleInputText = "";
        colorDropdownCommand = "";
        resetConfirmDialogOpen = false;
    }

    /**
     * Text rules skip blank input; signed rules send "-1" for blank or ∞; plain numbers send "0"
     * for blank. Example: a lifetime of "∞" sends prefix + "-1", which lifetimeDisplay shows as ∞
     * again. The input is cleared in every case.
     */
    private void submitActiveRuleInput() {
        if (!activeRuleInputCommand.isBlank()) {
            String value = ruleInputText.trim();
            boolean send = true;
            if (activeRuleInputText) {
                // A blank text rule is left unchanged instead of sending an empty value.
                send = !value.isEmpty();
            } else if (activeRuleInputAllowMinus) {
                if (value.isEmpty() || value.equals("∞")) {
                    value = "-1";
                }
            } else if (value.isEmpty()) {
                value = "0";
            }
            if (send) {
                sendCommand(activeRuleInputCommand + value);
                playButtonClickSound();
            }
        }
        cancelActiveRuleInput();
    }

    private void cancelActiveRuleInput() {
        activeRuleInputCommand = "";
        ruleInputText = "";
    }

    /**
     * Clears selection, search focus and scrolls but keeps the search texts from the last opening.
     */
    private void openMemberManagementDialog() {
        this.memberManagementOpen = true;
        this.ownerConfirmDialogOpen = false;
        this.activeSearchList = PlayerListKind.NONE;
        this.selectedPlayerListKind = PlayerListKind.NONE;
        this.selectedPlayerUuid = null;
        this.selectedPlayerName = "";
        this.onlinePlayersScroll = 0;
        this.membersScroll = 0;
        this.ownersScroll = 0;
    }

    /**
     * Keeps the player selection; openMemberManagementDialog clears it next time.
     */
    private void closeMemberManagementDialog() {
        this.memberManagementOpen = false;
        this.ownerConfirmDialogOpen = false;
        this.activeSearchList = PlayerListKind.NONE;
        this.draggingPlayerScrollbarList = PlayerListKind.NONE;
    }

    private void openOwnerConfirmDialog() {
        this.ownerConfirmDialogOpen = true;
    }

    private void closeOwnerConfirmDialog() {
        this.ownerConfirmDialogOpen = false;
    }

    /**
     * The dialog closes whether or not a command was sent.
     */
    private void confirmAddOwner() {
        String regionName = memberTargetNameForCommand();
        if (!regionName.isEmpty() && this.selectedPlayerUuid != null && !this.selectedPlayerName.isBlank()) {
            sendCommand(memberTargetCommand("addowner") + quoteForCommand(this.selectedPlayerName) + " " + regionName);
            playButtonClickSound();
        }
        closeOwnerConfirmDialog();
    }

    /**
     * Order: scrollbar, list rows, then buttons, which return false without a selection. The rules
     * button is consumed even when not allowed but then does nothing.
     */
    private boolean handleEditRegionClick(int mouseX, int mouseY) {
        List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
        if (regions.size() > EDIT_LIST_VISIBLE_ROWS) {
            Rect thumb = editScrollbarThumb(regions.size());
            Rect track = editScrollbarTrack();
            if (isHovered(thumb, mouseX, mouseY)) {
                draggingEditScrollbar = true;
                editScrollbarDragOffset = mouseY - thumb.y;
                return true;
            }
            if (isHovered(track, mouseX, mouseY)) {
                draggingEditScrollbar = true;
                editScrollbarDragOffset = thumb.height / 2;
                setEditScrollFromThumbY(mouseY, regions.size());
                return true;
            }
        }

        if (isHovered(editRegionListPanel, mouseX, mouseY)) {
            int row = listRowAt(editRegionListPanel, EDIT_LIST_VISIBLE_ROWS, mouseX, mouseY);
            int index = editRegionScroll + row;
            if (row >= 0 && index < regions.size()) {
                selectedEditRegionName = regions.get(index).name();
                playButtonClickSound();
            }
            return true;
        }

        String regionName = selectedRegionNameForCommand();
        if (regionName.isEmpty()) {
            return false;
        }
        if (isHovered(editAddMemberButton, mouseX, mouseY) || isHovered(editDelMemberButton, mouseX, mouseY)) {
            openMemberManagementDialog();
            playButtonClickSound();
        } else if (isHovered(editRulesButton, mouseX, mouseY)) {
            if (canEditSelectedRegionRules()) {
                openRulesEditor();
                playButtonClickSound();
            }
        } else if (isHovered(editExpandButton, mouseX, mouseY)) {
            sendCommand("privatearea expand_region " + regionName);
            playButtonClickSound();
        } else if (isHovered(editReduceButton, mouseX, mouseY)) {
            sendCommand("privatearea reducing_region " + regionName);
            playButtonClickSound();
        } else if (isHovered(editDeleteButton, mouseX, mouseY)) {
            openDeleteConfirmDialog();
            playButtonClickSound();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Geometry mirrors layoutDeleteConfirmDialog; the question and the quoted name depend on
     * deleteTargetIsTransport.
     */
    private void renderDeleteConfirmDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, DIALOG_OVERLAY_COLOR);
        int panelWidth = Math.min(300, this.windowWidth - 56);
        int panelHeight = 92;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);
        String question = PrivateAreaText.string(deleteTargetIsTransport
                ? "gui.dialog.delete_transport.question"
                : "gui.dialog.delete_region.question");
        String deleteTargetName = deleteTargetIsTransport ? pendingDeleteVehicleName : pendingDeleteRegionName;
        String regionLine = "\"" + trimToWidth(deleteTargetName, panelWidth - 42, CONTENT_TEXT_SCALE) + "\"?";
        drawScaledString(graphics, question, panelX + (panelWidth - this.f_96547_.m_92895_(question) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 15, -1, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, regionLine, panelX + (panelWidth - this.f_96547_.m_92895_(regionLine) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 30, -8614, CONTENT_TEXT_SCALE);
        renderLongButton(graphics, editDeleteConfirmButton, PrivateAreaText.string("gui.delete"), isHovered(editDeleteConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, editDeleteCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(editDeleteCancelButton, mouseX, mouseY));
    }

    /**
     * Captures the selected region's name so the dialog and the command refer to the same region.
     */
    private void openDeleteConfirmDialog() {
        Optional<ClientRegionData> selected = selectedEditRegion();
        if (selected.isEmpty()) {
            return;
        }
        deleteTargetIsTransport = false;
        pendingDeleteRegionName = selected.get().name();
        deleteConfirmDialogOpen = true;
    }

    private void closeDeleteConfirmDialog() {
        deleteConfirmDialogOpen = false;
        deleteTargetIsTransport = false;
        pendingDeleteRegionName = "";
        pendingDeleteVehicleName = "";
    }

    /**
     * Handles both targets; a blank pending name sends nothing, and the dialog closes either way.
     */
    private void confirmDeleteRegion() {
        if (deleteTargetIsTransport) {
            if (!pendingDeleteVehicleName.isBlank()) {
                sendCommand("privatearea delete_transport " + quoteForCommand(pendingDeleteVehicleName));
            }
        } else if (!pendingDeleteRegionName.isBlank()) {
            sendCommand("privatearea delete_region " + quoteForCommand(pendingDeleteRegionName));
        }
        closeDeleteConfirmDialog();
        playButtonClickSound();
    }

    /**
     * Captures the selected vehicle's name and marks the dialog as a transport delete.
     */
    private void openDeleteTransportConfirmDialog() {
        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            return;
        }
        deleteTargetIsTransport = true;
        pendingDeleteVehicleName = selected.get().name();
        deleteConfirmDialogOpen = true;
    }

    /**
     * Closes the color dropdown and any rule input so they do not sit under the modal; nothing
     * opens without a target.
     */
    private void openResetConfirmDialog(boolean toWorld) {
        if (editorTargetRegion().isEmpty()) {
            return;
        }
        resetConfirmToWorld = toWorld;
        resetConfirmDialogOpen = true;
        colorDropdownCommand = "";
        cancelActiveRuleInput();
    }

    private void closeResetConfirmDialog() {
        resetConfirmDialogOpen = false;
    }

    /**
     * The reset kind comes from resetConfirmToWorld, set when the dialog was opened.
     */
    private void confirmResetRules() {
        editorTargetRegion().ifPresent(region -> sendCommand("privatearea reset_rules " + quoteForCommand(region.name()) + (resetConfirmToWorld ? " world" : " vanilla")));
        closeResetConfirmDialog();
        playButtonClickSound();
    }

    /**
     * Geometry mirrors layoutResetConfirmDialog.
     */
    private void renderResetConfirmDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, DIALOG_OVERLAY_COLOR);
        int panelWidth = Math.min(300, this.windowWidth - 56);
        int panelHeight = 92;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);
        String question = PrivateAreaText.string(resetConfirmToWorld ? "gui.dialog.reset_world.question" : "gui.dialog.reset_vanilla.question");
        drawScaledString(graphics, question, panelX + (panelWidth - this.f_96547_.m_92895_(question) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 24, -1, CONTENT_TEXT_SCALE);
        renderLongButton(graphics, resetConfirmButton, PrivateAreaText.string("gui.rules.reset_confirm"), isHovered(resetConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, resetCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(resetCancelButton, mouseX, mouseY));
    }

    /**
     * Geometry mirrors the owner dialog part of layoutMemberManagementControls; the player name is
     * trimmed to the panel.
     */
    private void renderOwnerConfirmDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, DIALOG_OVERLAY_COLOR);
        int panelWidth = Math.min(320, this.windowWidth - 56);
        int panelHeight = 98;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);
        String line1 = PrivateAreaText.string("gui.dialog.add_owner.question");
        String line2 = trimToWidth(selectedPlayerName, panelWidth - 42, CONTENT_TEXT_SCALE);
        String line3 = PrivateAreaText.string("gui.dialog.add_owner.warning");
        drawScaledString(graphics, line1, panelX + (panelWidth - this.f_96547_.m_92895_(line1) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 13, -1, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, line2, panelX + (panelWidth - this.f_96547_.m_92895_(line2) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 29, -8614, CONTENT_TEXT_SCALE);
        drawScaledString(graphics, line3, panelX + (panelWidth - this.f_96547_.m_92895_(line3) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 45, -43691, CONTENT_TEXT_SCALE);
        renderLongButton(graphics, ownerConfirmButton, PrivateAreaText.string("gui.add"), isHovered(ownerConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, ownerCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(ownerCancelButton, mouseX, mouseY));
    }

    /**
     * Geometry mirrors layoutRegistrationNameDialog. A blank input shows the hint "region"; the
     * cursor then sits at the start because it follows visibleInputText.
     */
    private void renderRegistrationNameDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, DIALOG_OVERLAY_COLOR);
        int panelWidth = Math.min(250, this.windowWidth - 56);
        int panelHeight = 96;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - panelHeight) / 2;

        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);

        String title = PrivateAreaText.string(nameDialogForTransport ? "gui.dialog.transport_name" : "gui.dialog.region_name");
        drawScaledString(graphics, title, panelX + (panelWidth - this.f_96547_.m_92895_(title) * CONTENT_TEXT_SCALE) / 2.0F, panelY + 11, -1, CONTENT_TEXT_SCALE);

        int inputColor = isHovered(nameInputBox, mouseX, mouseY) ? -11908534 : -13224394;
        graphics.m_280509_(nameInputBox.x, nameInputBox.y, nameInputBox.x + nameInputBox.width, nameInputBox.y + nameInputBox.height, -15724528);
        graphics.m_280509_(nameInputBox.x + 1, nameInputBox.y + 1, nameInputBox.x + nameInputBox.width - 1, nameInputBox.y + nameInputBox.height - 1, inputColor);

        String visibleText = visibleInputText();
        int textColor = regionNameInput.isBlank() ? -5592406 : -1;
        drawScaledString(graphics, regionNameInput.isBlank() ? "region" : visibleText, nameInputBox.x + 5, nameInputBox.y + 5, textColor, CONTENT_TEXT_SCALE);
        if ((Util.m_137550_() / 300L) % 2L == 0L) {
            int cursorX = nameInputBox.x + 5 + (int) (this.f_96547_.m_92895_(visibleText) * CONTENT_TEXT_SCALE) + 1;
            int cursorY = nameInputBox.y + 4;
            graphics.m_280509_(cursorX, cursorY, cursorX + 1, cursorY + 14, -1);
        }

        renderLongButton(graphics, nameConfirmButton, PrivateAreaText.string("gui.create"), isHovered(nameConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, nameCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(nameCancelButton, mouseX, mouseY));
    }

    /**
     * Drops characters from the front so the end, where typing happens, stays visible.
     */
    private String visibleInputText() {
        int maxWidth = Math.max(1, (int) ((this.nameInputBox.width - 12) / CONTENT_TEXT_SCALE));
        String value = regionNameInput;
        // Drop leading characters until the text fits the input box
        while (!value.isEmpty() && this.f_96547_.m_92895_(value) > maxWidth) {
            value = value.substring(1);
        }
        return value;
    }

    private void openRegionNameDialog() {
        nameDialogForTransport = false;
        regionNameDialogOpen = true;
        regionNameInput = nextAutoRegionName();
    }

    private void openTransportNameDialog() {
        nameDialogForTransport = true;
        regionNameDialogOpen = true;
        regionNameInput = nextAutoTransportName();
    }

    /**
     * Checks every known vehicle, case-insensitive, not only the player's own.
     */
    private String nextAutoTransportName() {
        List<ClientVehicleData> vehicles = ClientSelectionStore.getVehicles();
        for (int i = 1; ; i++) {
            String candidate = i == 1 ? "transport" : "transport_" + i;
            boolean exists = false;
            for (ClientVehicleData vehicle : vehicles) {
                if (vehicle.name().equalsIgnoreCase(candidate)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return candidate;
            }
        }
    }

    private void closeRegionNameDialog() {
        regionNameDialogOpen = false;
    }

    /**
     * A blank name keeps the dialog open; otherwise the registration command is sent and the
     * dialog closes.
     */
    private void submitRegionNameDialog() {
        String name = regionNameInput.trim();
        if (name.isEmpty()) {
            return;
        }
        sendCommand(nameDialogForTransport ? "privatearea registration_transport " + name : "privatearea registration_region " + name);
        closeRegionNameDialog();
        playButtonClickSound();
    }

    private void playButtonClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        }
    }

    /**
     * Scales the full source size into the draw size through the pose transform, so the blit
     * itself always uses source dimensions.
     */
    private void renderScaledTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int drawWidth, int drawHeight, int sourceWidth, int sourceHeight) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_((float) drawWidth / sourceWidth, (float) drawHeight / sourceHeight, 1.0F);
        graphics.m_280398_(texture, 0, 0, 0, 0.0F, 0.0F, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Draws whole 16-texel tiles at 2× from the top-left with one extra tile in each direction and
     * lets the scissor cut the overhang. Example: 496 wide gives ceil(248) + 16 = 264, so 17 tile
     * columns.
     */
    private void renderTiledTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int drawWidth, int drawHeight) {
        enableGuiScissor(graphics, x, y, x + drawWidth, y + drawHeight);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(TEXTURE_SCALE, TEXTURE_SCALE, 1.0F);
        int scaledWidth = (int) Math.ceil(drawWidth / TEXTURE_SCALE) + SOURCE_TEXTURE_SIZE;
        int scaledHeight = (int) Math.ceil(drawHeight / TEXTURE_SCALE) + SOURCE_TEXTURE_SIZE;
        for (int tileY = 0; tileY < scaledHeight; tileY += SOURCE_TEXTURE_SIZE) {
            for (int tileX = 0; tileX < scaledWidth; tileX += SOURCE_TEXTURE_SIZE) {
                graphics.m_280398_(texture, tileX, tileY, 0, 0.0F, 0.0F, SOURCE_TEXTURE_SIZE, SOURCE_TEXTURE_SIZE, SOURCE_TEXTURE_SIZE, SOURCE_TEXTURE_SIZE);
            }
        }
        graphics.m_280168_().m_85849_();
        graphics.m_280618_();
    }

    /**
     * Measures the title, moves to the window centre, scales and draws at minus half the width, so
     * it stays centred at TITLE_SCALE.
     */
    private void renderTitle(GuiGraphics graphics) {
        float width = this.f_96547_.m_92852_(this.f_96539_);
        float height = this.f_96547_.f_92715_ * TITLE_SCALE;
        float x = this.windowX + this.windowWidth / 2.0F;
        float y = this.windowY + (TITLE_HEIGHT - height) / 2.0F;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(TITLE_SCALE, TITLE_SCALE, 1.0F);
        graphics.m_280614_(this.f_96547_, this.f_96539_, (int) (-width / 2.0F), 0, -1, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Moves to x, y before scaling, so x and y are unscaled GUI coordinates and only the glyphs
     * shrink.
     */
    private void drawScaledString(GuiGraphics graphics, String text, float x, float y, int color, float scale) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Right edge stays fixed at rightX; the width is multiplied by the scale to match
     * drawScaledString.
     */
    private void drawRightAlignedScaledString(GuiGraphics graphics, String text, float rightX, float y, int color, float scale) {
        float x = rightX - this.f_96547_.m_92895_(text) * scale;
        drawScaledString(graphics, text, x, y, color, scale);
    }

    /**
     * Declaration order is tab order: getTabX and the tab loops iterate values(), so reordering
     * moves tabs.
     */
    private enum Section {
        LEARNING("gui.section.learning", "gui.tooltip.section.learning", LEARNING_ICON),
        REGISTRATION("gui.section.registration", "gui.tooltip.section.registration", REGISTRATION_ICON),
        EDIT_REGION("gui.section.edit_region", "gui.tooltip.section.edit_region", EDIT_REGION_ICON),
        EDIT_TRANSPORT("gui.section.edit_transport", "gui.tooltip.section.edit_transport", EDIT_TRANSPORT_ICON),
        SETTINGS("gui.section.settings", "gui.tooltip.section.settings", SETTINGS_ICON);

        private final String titleKey;
        private final String tooltipKey;
        private final ResourceLocation icon;

        Section(String titleKey, String tooltipKey, ResourceLocation icon) {
            this.titleKey = titleKey;
            this.tooltipKey = tooltipKey;
            this.icon = icon;
        }

        /**
         * The key is prefixed with "private_area." before translation.
         */
        private Component tooltipComponent() {
            return Component.m_237115_("private_area." + tooltipKey);
        }
    }

    /**
     * Every row is 34 units tall; numericInput means the cell is typed into, which covers text
     * rules as well, with textInput and allowMinus choosing the accepted characters.
     */
    private record RuleEntry(String label, String value, int valueColor, String command, int height, boolean numericInput,
                             int maxLength, boolean textInput, boolean allowMinus, String colorCommand, String colorName) {
        private static RuleEntry row(String label, String value, int valueColor, String command) {
            return new RuleEntry(label, value, valueColor, command, 34, false, 0, false, false, null, null);
        }

        private static RuleEntry inputRow(String label, String value, String commandPrefix) {
            return new RuleEntry(label, value, 0xFFFFFFFF, commandPrefix, 34, true, 16, false, false, null, null);
        }

        private static RuleEntry signedRow(String label, String value, String commandPrefix, int maxLength) {
            return new RuleEntry(label, value, 0xFFFFFFFF, commandPrefix, 34, true, maxLength, false, true, null, null);
        }

        private static RuleEntry textRow(String label, String value, String commandPrefix, int maxLength, String colorCommand, String colorName) {
            return new RuleEntry(label, value, 0xFFFFFFFF, commandPrefix, 34, true, maxLength, true, false, colorCommand, colorName);
        }
    }

    /**
     * Heights drive layout and scrolling; command is a full command for toggles, a prefix for
     * number rows and null for headers and button rows.
     */
    private record SettingEntry(boolean header, String label, String value, int color, int valueColor, String command, int height,
                                boolean numericInput, SettingButton button, boolean enabled) {
        private static SettingEntry header(String label, int color) {
            return new SettingEntry(true, label, "", color, 0xFFFFFFFF, null, SETTINGS_HEADER_HEIGHT, false, SettingButton.NONE, true);
        }

        private static SettingEntry row(String label, String value, int valueColor, String command) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, valueColor, command, SETTINGS_ROW_HEIGHT, false, SettingButton.NONE, true);
        }

        private static SettingEntry inputRow(String label, String value, String commandPrefix) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, 0xFFFFFFFF, commandPrefix, SETTINGS_ROW_HEIGHT, true, SettingButton.NONE, true);
        }

        private static SettingEntry staticRow(String label, String value, int valueColor) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, valueColor, null, SETTINGS_ROW_HEIGHT, false, SettingButton.NONE, true);
        }

        private static SettingEntry buttonRow(String label, SettingButton button, boolean enabled) {
            return new SettingEntry(false, label, "", 0xFFFFFFFF, 0xFFFFFFFF, null, SETTINGS_ROW_HEIGHT, false, button, enabled);
        }

        private static SettingEntry toggleRow(String label, String value, int valueColor, SettingButton button) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, valueColor, null, SETTINGS_ROW_HEIGHT, false, button, true);
        }
    }

    /**
     * Routes keys to the innermost active input and returns true for every key while one is
     * active, which also keeps Escape from reaching the base screen. Order: mob cap edit, mob
     * editor navigation, dialogs, radius field, search fields, rule input, settings input; only
     * when none is active does the base screen see the key.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (mobSpawnEditorOpen) {
            if (!mobEditingId.isEmpty()) {
                if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                    mobEditingId = "";
                    mobEditBuffer = "";
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                    if (!mobEditBuffer.isEmpty()) {
                        mobEditBuffer = mobEditBuffer.substring(0, mobEditBuffer.length() - 1);
                    }
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                    activeSpawnSettings().ifPresent(this::commitMobEdit);
                    return true;
                }
                return true;
            }
            // Escape steps back one level: search focus, then the picker, then the conditions
            // view, then the editor itself.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                if (mobSearchFocused) {
                    mobSearchFocused = false;
                } else if (conditionPickerOpen) {
                    conditionPickerOpen = false;
                } else if (!mobConditionsFor.isEmpty()) {
                    mobConditionsFor = "";
                    mobConditionsScroll = 0;
                } else {
                    mobSpawnEditorOpen = false;
                    mobSpawnWorldMode = false;
                }
                return true;
            }
            if (mobSearchFocused && keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!mobSearchText.isEmpty()) {
                    mobSearchText = mobSearchText.substring(0, mobSearchText.length() - 1);
                    mobSpawnScroll = 0;
                }
                return true;
            }
        }
        if (ownerConfirmDialogOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeOwnerConfirmDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmAddOwner();
                return true;
            }
            return true;
        }
        if (deleteConfirmDialogOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeDeleteConfirmDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmDeleteRegion();
                return true;
            }
            return true;
        }
        if (regionNameDialogOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeRegionNameDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitRegionNameDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!regionNameInput.isEmpty()) {
                    regionNameInput = regionNameInput.substring(0, regionNameInput.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (radiusInputActive) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                radiusInputActive = false;
                radiusInputText = "";
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitRadiusInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!radiusInputText.isEmpty()) {
                    radiusInputText = radiusInputText.substring(0, radiusInputText.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (rulesSearchFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
                rulesSearchFocused = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!rulesSearchText.isEmpty()) {
                    rulesSearchText = rulesSearchText.substring(0, rulesSearchText.length() - 1);
                    rulesScroll = 0;
                }
                return true;
            }
            return true;
        }
        if (settingsRegionSearchFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
                settingsRegionSearchFocused = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!settingsRegionSearch.isEmpty()) {
                    settingsRegionSearch = settingsRegionSearch.substring(0, settingsRegionSearch.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (memberManagementOpen && activeSearchList != PlayerListKind.NONE) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                activeSearchList = PlayerListKind.NONE;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                String text = searchText(activeSearchList);
                if (!text.isEmpty()) {
                    setSearchText(activeSearchList, text.substring(0, text.length() - 1));
                }
                return true;
            }
            return true;
        }
        if (!activeRuleInputCommand.isBlank()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelActiveRuleInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitActiveRuleInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!ruleInputText.isEmpty()) {
                    ruleInputText = ruleInputText.substring(0, ruleInputText.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (!activeSettingsInputCommand.isBlank()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelActiveSettingsInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitActiveSettingsInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!settingsInputText.isEmpty()) {
                    settingsInputText = settingsInputText.substring(0, settingsInputText.length() - 1);
                }
                return true;
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Character limits per input: mob cap 4 digits, searches 32, names NAME_INPUT_MAX_LENGTH,
     * settings 16 (digits, letters, '-', '_' and ∞), radius 4 digits; the first active input wins
     * and consumes the character.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (mobSpawnEditorOpen && !mobEditingId.isEmpty()) {
            if (Character.isDigit(codePoint) && mobEditBuffer.length() < 4) {
                mobEditBuffer += codePoint;
            }
            return true;
        }
        if (mobSpawnEditorOpen && mobSearchFocused) {
            if (!Character.isISOControl(codePoint) && mobSearchText.length() < 32) {
                mobSearchText += codePoint;
                mobSpawnScroll = 0;
            }
            return true;
        }
        if (rulesSearchFocused) {
            if (!Character.isISOControl(codePoint) && rulesSearchText.length() < 32) {
                rulesSearchText += codePoint;
                rulesScroll = 0;
            }
            return true;
        }
        if (settingsRegionSearchFocused) {
            if (!Character.isISOControl(codePoint) && settingsRegionSearch.length() < 32) {
                settingsRegionSearch += codePoint;
            }
            return true;
        }
        if (regionNameDialogOpen) {
            if (!Character.isISOControl(codePoint) && regionNameInput.length() < NAME_INPUT_MAX_LENGTH) {
                regionNameInput += codePoint;
            }
            return true;
        }
        if (memberManagementOpen && activeSearchList != PlayerListKind.NONE) {
            if (!Character.isISOControl(codePoint) && searchText(activeSearchList).length() < 32) {
                setSearchText(activeSearchList, searchText(activeSearchList) + codePoint);
            }
            return true;
        }
        if (!activeRuleInputCommand.isBlank()) {
            if (!Character.isISOControl(codePoint) && ruleInputText.length() < activeRuleInputMaxLength) {
                boolean accept;
                if (activeRuleInputText) {
                    accept = true;
                } else if (activeRuleInputAllowMinus) {
                    accept = Character.isDigit(codePoint) || codePoint == '-' || codePoint == '∞';
                } else {
                    accept = Character.isDigit(codePoint);
                }
                if (accept) {
                    ruleInputText += codePoint;
                }
            }
            return true;
        }
        if (!activeSettingsInputCommand.isBlank()) {
            if (!Character.isISOControl(codePoint) && settingsInputText.length() < 16
                    && (Character.isDigit(codePoint) || codePoint == '-' || codePoint == '∞'
                    || Character.isLetter(codePoint) || codePoint == '_')) {
                settingsInputText += codePoint;
            }
            return true;
        }
        if (radiusInputActive) {
            if (!Character.isISOControl(codePoint) && radiusInputText.length() < 4 && Character.isDigit(codePoint)) {
                radiusInputText += codePoint;
            }
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Converts position and deltas to GUI space; only the grabbed scrollbar moves, and each drag
     * re-reads its list so the range follows live data.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        double rawMouseX = mouseX;
        double rawMouseY = mouseY;
        mouseX = toGuiMouseX(mouseX);
        mouseY = toGuiMouseY(mouseY);
        // Drag deltas are scaled into the screen's own GUI space
        dragX /= GUI_VISUAL_SCALE;
        dragY /= GUI_VISUAL_SCALE;
        if (draggingTransportScrollbar && activeSection == Section.EDIT_TRANSPORT) {
            List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
            setTransportScrollFromThumbY((int) mouseY, vehicles.size());
            return true;
        }
        if (draggingEditScrollbar && activeSection == Section.EDIT_REGION) {
            List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
            setEditScrollFromThumbY((int) mouseY, regions.size());
            return true;
        }
        if (draggingPlayerScrollbarList != PlayerListKind.NONE
                && (activeSection == Section.EDIT_REGION || activeSection == Section.EDIT_TRANSPORT)
                && memberManagementOpen) {
            setPlayerScrollFromThumbY(draggingPlayerScrollbarList, (int) mouseY);
            return true;
        }
        if (draggingRulesScrollbar && rulesEditorOpen) {
            Optional<ClientRegionData> selected = editorTargetRegion();
            int guiMouseY = (int) mouseY;
            selected.ifPresent(region -> setRulesScrollFromThumbY(guiMouseY, ruleEntries(region)));
            return true;
        }
        if (draggingSettingsScrollbar && activeSection == Section.SETTINGS) {
            setSettingsScrollFromThumbY((int) mouseY, settingsEntries());
            return true;
        }
        return super.m_7979_(rawMouseX, rawMouseY, button, dragX, dragY);
    }

    /**
     * Clears whichever drag is active; the region and transport flags are cleared together.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        double rawMouseX = mouseX;
        double rawMouseY = mouseY;
        mouseX = toGuiMouseX(mouseX);
        mouseY = toGuiMouseY(mouseY);
        if (draggingEditScrollbar || draggingTransportScrollbar) {
            draggingEditScrollbar = false;
            draggingTransportScrollbar = false;
            return true;
        }
        if (draggingRulesScrollbar) {
            draggingRulesScrollbar = false;
            return true;
        }
        if (draggingSettingsScrollbar) {
            draggingSettingsScrollbar = false;
            return true;
        }
        if (draggingPlayerScrollbarList != PlayerListKind.NONE) {
            draggingPlayerScrollbarList = PlayerListKind.NONE;
            return true;
        }
        return super.m_6348_(rawMouseX, rawMouseY, button);
    }

    /**
     * Only the wheel's sign is used, so each notch moves 24 units in the mob list, 18 in
     * conditions, rules and settings, or one row in the lists. The mob editor takes the wheel
     * anywhere, and the vanilla block is tested before the settings viewport so the inner panel
     * scrolls first.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double rawMouseX = mouseX;
        double rawMouseY = mouseY;
        mouseX = toGuiMouseX(mouseX);
        mouseY = toGuiMouseY(mouseY);
        if (mobSpawnEditorOpen) {
            if (!mobConditionsFor.isEmpty()) {
                Optional<ClientRegionData> settings = activeSpawnSettings();
                MobSpawnOption option = mobOptionById(mobConditionsFor);
                if (settings.isPresent() && option != null) {
                    mobConditionsScroll = clamp(mobConditionsScroll
                            - (int) Math.signum(delta) * 18,
                            0, maxMobConditionsScroll(settings.get(), option));
                }
                return true;
            }
            mobSpawnScroll = clamp(mobSpawnScroll - (int) Math.signum(delta) * 24,
                    0, maxMobSpawnScroll(mobRows()));
            return true;
        }
        if ((activeSection == Section.EDIT_REGION || activeSection == Section.EDIT_TRANSPORT)
                && memberManagementOpen) {
            PlayerListKind listKind = clickedPlayerList((int) mouseX, (int) mouseY);
            if (listKind != PlayerListKind.NONE) {
                List<ClientPlayerData> players = playersForList(listKind);
                Rect panel = panelForList(listKind);
                int scroll = clamp(playerScroll(listKind) - (int) Math.signum(delta), 0, maxPlayerScroll(players, panel));
                setPlayerScroll(listKind, scroll);
                return true;
            }
        }
        if (rulesEditorOpen && isHovered(rulesViewport, (int) mouseX, (int) mouseY)) {
            Optional<ClientRegionData> selected = editorTargetRegion();
            if (selected.isPresent()) {
                List<RuleEntry> entries = ruleEntries(selected.get());
                rulesScroll = clamp(rulesScroll
                        - (int) Math.signum(delta) * 18,
                        0, maxRulesScroll(entries));
                return true;
            }
        }
        if (activeSection == Section.EDIT_REGION && !rulesEditorOpen && isHovered(editRegionListPanel, (int) mouseX, (int) mouseY)) {
            List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
            editRegionScroll = clamp(editRegionScroll - (int) Math.signum(delta), 0, maxEditScroll(regions));
            return true;
        }
        if (activeSection == Section.EDIT_TRANSPORT && !memberManagementOpen && isHovered(editTransportListPanel, (int) mouseX, (int) mouseY)) {
            List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
            editTransportScroll = clamp(editTransportScroll - (int) Math.signum(delta), 0, maxTransportScroll(vehicles));
            return true;
        }
        if (activeSection == Section.SETTINGS && !rulesEditorOpen && !mobSpawnEditorOpen && vanillaRulesExpanded
                && vanillaRulesBlockRect != null && isHovered(vanillaRulesBlockRect, (int) mouseX, (int) mouseY)) {
            int ruleCount = RegionRuleRegistry.vanillaRuleIds().size();
            vanillaRulesScroll = clamp(vanillaRulesScroll - (int) Math.signum(delta), 0,
                    Math.max(0, ruleCount - VANILLA_RULES_VISIBLE_ROWS));
            return true;
        }
        if (activeSection == Section.SETTINGS && !rulesEditorOpen && isHovered(settingsViewport, (int) mouseX, (int) mouseY)) {
            List<SettingEntry> entries = settingsEntries();
            settingsScroll = clamp(settingsScroll
                    - (int) Math.signum(delta) * 18,
                    0, maxSettingsScroll(entries));
            return true;
        }
        return super.m_6050_(rawMouseX, rawMouseY, delta);
    }

    public boolean m_7043_() {
        return false;
    }

    /**
     * Frees the video player and the GLFW cursor before the base handling; renderLearningDemoFrame
     * recreates the player if this screen later draws a video page again.
     */
    @Override
    public void m_7861_() {
        if (learningVideo != null) {
            learningVideo.close();
            learningVideo = null;
            learningVideoPage = -1;
        }
        releaseHandCursor();
        super.m_7861_();
    }
}
