package ru.torderel.privatearea.client.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import ru.torderel.privatearea.client.video.StreamingVideoPlayer;
import ru.torderel.privatearea.integration.create.CreateTrainSupport;

public class PrivateAreaMainScreen extends Screen {

    private enum PlayerListKind {
        NONE,
        ONLINE,
        MEMBERS,
        OWNERS
    }

    private record Rect(int x, int y, int width, int height) {}

    private static final ResourceLocation LIGHT_DIRT_BACKGROUND = new ResourceLocation("minecraft", "textures/gui/light_dirt_background.png");
    private static final ResourceLocation OPTIONS_BACKGROUND = new ResourceLocation("minecraft", "textures/gui/options_background.png");

    private static final ResourceLocation TAB_BUTTON = new ResourceLocation("private_area", "textures/gui/tabs/tab_button.png");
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

    private static final float GUI_VISUAL_SCALE = 1.105F;
    private static final int MAX_WINDOW_WIDTH = 496;
    private static final int MAX_WINDOW_HEIGHT = 331;
    private static final int MIN_WINDOW_WIDTH = 357;
    private static final int MIN_WINDOW_HEIGHT = 248;
    private static final int TITLE_HEIGHT = 34;
    private static final int SOURCE_TEXTURE_SIZE = 16;
    private static final int TEXTURE_DRAW_SIZE = 32;
    private static final float TEXTURE_SCALE = 2.0F;
    private static final int TAB_BUTTON_SIZE = 22;
    private static final int TAB_ICON_DRAW_SIZE = 22;
    private static final int TAB_ICON_TEXTURE_SIZE = 64;
    private static final int TAB_LEFT_PADDING = 28;
    private static final int TAB_GAP = 7;
    private static final int INACTIVE_TAB_OVERLAY = 0x80292929;
    private static final float TITLE_SCALE = 1.35F;
    private static final int LONG_BUTTON_SOURCE_WIDTH = 198;
    private static final int LONG_BUTTON_SOURCE_HEIGHT = 18;
    private static final int LONG_BUTTON_WIDTH = 154;
    private static final int LONG_BUTTON_HEIGHT = 14;
    private static final float CONTENT_TEXT_SCALE = 0.8F;
    private static final float BUTTON_TEXT_SCALE = 0.72F;
    private static final int NAME_INPUT_MAX_LENGTH = 64;
    private static final int DIALOG_OVERLAY_COLOR = 0x99101010;

    private static final int LEARNING_DEMO_FRAME_WIDTH = 480;
    private static final int LEARNING_DEMO_FRAME_HEIGHT = 270;
    private static final int LEARNING_DEMO_FRAME_DURATION_MS = 67;
    private static final int LEARNING_DEMO_COLUMNS = 16;
    private static final int LEARNING_DEMO_1_FRAMES = 204;
    private static final int LEARNING_DEMO_2_FRAMES = 150;
    private static final int LEARNING_DEMO_3_FRAMES = 348;
    private static final int LEARNING_PAGE_COUNT = 4;
    /** Страница с картинкой и ссылкой на Telegram. */
    private static final int LEARNING_TELEGRAM_PAGE = 3;
    private static final int TELEGRAM_IMAGE_SIZE = 1024;
    private static final ResourceLocation TELEGRAM_IMAGE = new ResourceLocation("private_area", "textures/gui/learning/telegram.png");
    private static final String TELEGRAM_URL = "https://chat.example/example_team";
    private static final int CLOSE_BUTTON_SIZE = 10;
    private static final int CLOSE_BUTTON_SOURCE_SIZE = 14;

    private static final int PANEL_OVERLAY_COLOR = 0x66000000;
    private static final int EDIT_LIST_VISIBLE_ROWS = 9;
    private static final int VANILLA_RULES_VISIBLE_ROWS = 4;
    private static final int VANILLA_RULE_ROW_HEIGHT = 20;
    private static final int SETTINGS_REGION_COLLAPSED_ROWS = 3;
    private static final int EDIT_LIST_ROW_HEIGHT = 16;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SETTINGS_ROW_HEIGHT = 34;
    private static final int SETTINGS_HEADER_HEIGHT = 28;
    private static final int SETTINGS_VALUE_WIDTH = 78;
    private static final int SETTINGS_VALUE_HEIGHT = 14;
    private static final int PLAYER_LIST_VISIBLE_ROWS = 9;
    private static final int PLAYER_LIST_ROW_HEIGHT = 18;
    private static final int PLAYER_SEARCH_HEIGHT = 16;
    private static final int PLAYER_HEAD_SIZE = 10;
    private static final int PLAYER_SELECTION_COLOR = 0xD64F4F4F;
    private static final int PLAYER_NORMAL_COLOR = 0xFFFFDE5A;
    private static final int PLAYER_ADMIN_COLOR = 0xFFFF5555;

    private static final String SEEN_LEARNING_FILE_NAME = "private_area_seen_learning.txt";

    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;

    private Section activeSection;

    private Rect registerButton;
    private Rect cleanButton;
    private Rect modeButton;
    private Rect radiusField;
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
    private boolean transportRulesEditorOpen;
    private Rect transportRulesViewport;
    private Rect transportRulesBackButton;
    private Rect editTransportListPanel;
    private Rect editTransportInfoPanel;
    private int editTransportScroll;
    private boolean draggingTransportScrollbar;
    private int transportScrollbarDragOffset;
    private String selectedEditVehicleName = "";
    /** Что введём в диалоге имени: true — транспорт, false — регион. */
    private boolean nameDialogForTransport;
    /** Цель опасного удаления: true — транспорт, false — регион. */
    private boolean deleteTargetIsTransport;
    private String pendingDeleteVehicleName = "";
    private Rect editDeleteConfirmButton;
    private Rect editDeleteCancelButton;
    private boolean regionNameDialogOpen;
    private boolean deleteConfirmDialogOpen;
    private String pendingDeleteRegionName = "";
    private boolean draggingEditScrollbar;
    private int editScrollbarDragOffset;
    private String regionNameInput = "";
    private int learningPage = 0;
    private long learningPageStartMs = Util.m_137550_();
    /** Потоковый плеер демо-видео страниц обучения. */
    private StreamingVideoPlayer learningVideo;
    /** Страница, для которой открыт {@link #learningVideo} (-1 — ничего). */
    private int learningVideoPage = -1;
    /** Прямоугольник картинки Telegram-страницы — по нему делается hit-тест клика. */
    private Rect learningTelegramImageRect;
    private long handCursor = 0L;
    private boolean handCursorShown = false;
    private String selectedEditRegionName = "";
    private int editRegionScroll = 0;
    private Rect settingsViewport;
    private boolean draggingSettingsScrollbar;
    private int settingsScrollbarDragOffset;
    private int settingsScroll = 0;
    private String activeSettingsInputCommand = "";
    private String settingsInputText = "";
    private boolean memberManagementOpen;
    private boolean ownerConfirmDialogOpen;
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
    private Component hoveredRuleLabelTooltip;
    private Rect rulesViewport;
    private Rect rulesBackButton;
    private boolean mobSpawnEditorOpen;
    private Rect mobSpawnViewport;
    private Rect mobSpawnBackButton;
    private Rect mobSpawnSearchBox;
    private Rect mobSpawnResetWorldButton;
    private Rect mobSpawnResetVanillaButton;
    private boolean mobSearchFocused;
    private String mobSearchText = "";
    private String rulesSearchText = "";
    private boolean rulesSearchFocused;
    /** «Стандартные правила игры» свёрнуты по умолчанию. */
    private boolean vanillaRulesExpanded;
    private int vanillaRulesScroll;
    private Rect vanillaRulesBlockRect;
    /** Настройки: список регионов свёрнут по умолчанию. */
    private boolean settingsRegionListExpanded;
    private int mobConditionsScroll;
    /** Поиск по списку регионов в настройках. */
    private String settingsRegionSearch = "";
    private boolean settingsRegionSearchFocused;
    /** id моба, чей лимит сейчас редактируется (пусто — не редактируется). */
    private String mobEditingId = "";
    /** Текущий ввод числа при редактировании лимита моба. */
    private String mobEditBuffer = "";
    /** id «родительских» строк, которые раскрыты; вложенные показываются только для них. */
    private final Set<String> expandedMobGroups = new HashSet<>();
    /** id объекта, про который сейчас показано условие (condition-пикер); пусто — не показано. */
    private String mobConditionsFor = "";
    /** Открыт короткий пикер «что поставить как условие за галочкой» (вместо сразу-списка). */
    private boolean conditionPickerOpen;
    /** true — редактор спавна в режиме мира; false — региона. */
    private boolean mobSpawnWorldMode;
    /** true — редактируем ДЕФОЛТ (новые регионы); false — свой регион игрока. */
    private boolean editingRegionDefaults;
    private int mobSpawnScroll;
    /** Варианты для редактора спавна мобов. */
    private static List<MobSpawnOption> mobSpawnOptions;

    private record MobSpawnOption(String id, String displayName, String categoryKey, int vanillaCap) {}
    private Rect rulesResetWorldButton;
    private Rect rulesResetVanillaButton;
    private boolean resetConfirmDialogOpen;
    /** Куда сбросить после подтверждения: true — к значениям мира, false — к ванильным. */
    private boolean resetConfirmToWorld;
    private Rect resetConfirmButton;
    private Rect resetCancelButton;
    private boolean draggingRulesScrollbar;
    private int rulesScrollbarDragOffset;
    private Rect rulesSearchBox;
    private int rulesScroll = 0;
    private String activeRuleInputCommand = "";
    private String ruleInputText = "";
    private int activeRuleInputMaxLength = 16;
    private boolean activeRuleInputText = false;
    private boolean activeRuleInputAllowMinus = false;
    private String colorDropdownCommand = "";
    private Rect colorDropdownAnchor = null;
    private int onlinePlayersScroll = 0;
    private int membersScroll = 0;
    private int ownersScroll = 0;
    private PlayerListKind selectedPlayerListKind = PlayerListKind.NONE;
    private UUID selectedPlayerUuid;
    private String selectedPlayerName = "";
    private PlayerListKind activeSearchList = PlayerListKind.NONE;
    private String onlinePlayersSearch = "";
    private String membersSearch = "";
    private String ownersSearch = "";
    private PlayerListKind draggingPlayerScrollbarList = PlayerListKind.NONE;
    private int playerScrollbarDragOffset;

    public PrivateAreaMainScreen() {
        super(Component.m_237115_("private_area.gui.title"));
        // On the first open for this key the screen starts on the tutorial and immediately records
        // it as seen, so even if the screen is closed at once the tutorial is not forced again.
        if (shouldForceLearningSection()) {
            this.activeSection = Section.LEARNING;
            markForcedLearningShown();
            // Resets the page and its start time so the tutorial begins at page 0.
            setLearningPage(0);
        } else {
            this.activeSection = Section.REGISTRATION;
        }
    }

    /**
     * Returns true (force the tutorial) when the seen-file is missing, unreadable, or has no line
     * matching the current key; an I/O error therefore shows the tutorial again rather than hiding
     * it.
     */
    private static boolean shouldForceLearningSection() {
        String key = forcedLearningSeenKey();
        Path file = forcedLearningSeenFile();
        try {
            if (!Files.exists(file)) {
                return true;
            }
            // Lines are trimmed and compared case-insensitively, so stray whitespace or a
            // different UUID letter case still counts as a match.
            return Files.readAllLines(file).stream().map(String::trim).noneMatch(key::equalsIgnoreCase);
        } catch (IOException ignored) {
            return true;
        }
    }

    /**
     * Appends the key at most once; returns early if it is already present, so repeated opens do
     * not grow the file. I/O failures are swallowed, which means the tutorial will be forced again
     * next time.
     */
    private static void markForcedLearningShown() {
        String key = forcedLearningSeenKey();
        Path file = forcedLearningSeenFile();
        try {
            // Creates the config directory first, because the append below with CREATE makes the
            // file but not missing parent folders.
            Files.createDirectories(file.getParent());
            if (Files.exists(file) && Files.readAllLines(file).stream().map(String::trim).anyMatch(key::equalsIgnoreCase)) {
                return;
            }
            Files.writeString(file, key + System.lineSeparator(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    /**
     * Key is the local player's UUID when a player exists, so each account sees the forced
     * tutorial once; with no player (e.g. outside a world) all such opens share the single
     * "global" key.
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

    @Override
    protected void m_7856_() {
        super.m_7856_();
        layoutWindow();
    }

    /**
     * Window size is computed in logical units: screen size minus a margin, divided by
     * GUI_VISUAL_SCALE. Example: screen width 600 gives round((600-72)/1.105)=478, under the 496
     * cap, so width is 478.
     */
    private void layoutWindow() {
        int availableLogicalWidth = Math.max(1, Math.round((this.f_96543_ - 72) / GUI_VISUAL_SCALE));
        int availableLogicalHeight = Math.max(1, Math.round((this.f_96544_ - 54) / GUI_VISUAL_SCALE));

        // На маленьких экранах ограничиваем менюшку доступной зоной, иначе уезжают вкладки и нижняя кнопка.
        this.windowWidth = Math.min(MAX_WINDOW_WIDTH, availableLogicalWidth);
        this.windowHeight = Math.min(MAX_WINDOW_HEIGHT, availableLogicalHeight);

        // The minimum is applied after the preferred cap, so on small screens the window may
        // exceed the 72/54 px margin; the hard limit below can then shrink it under the minimum
        // again.
        this.windowWidth = Math.max(MIN_WINDOW_WIDTH, this.windowWidth);
        this.windowHeight = Math.max(MIN_WINDOW_HEIGHT, this.windowHeight);

        // Мягко ограничиваем по экрану в любом случае, чтобы меню не вылезало за границы.
        int hardMaxLogicalWidth = Math.max(1, Math.round((this.f_96543_ - 24) / GUI_VISUAL_SCALE));
        int hardMaxLogicalHeight = Math.max(1, Math.round((this.f_96544_ - 24) / GUI_VISUAL_SCALE));
        if (this.windowWidth > hardMaxLogicalWidth) this.windowWidth = hardMaxLogicalWidth;
        if (this.windowHeight > hardMaxLogicalHeight) this.windowHeight = hardMaxLogicalHeight;

        // Centering uses the logical window size against the raw screen size; any GUI_VISUAL_SCALE
        // applied at draw time must use the same origin for hit-tests to line up.
        this.windowX = (this.f_96543_ - this.windowWidth) / 2;
        this.windowY = (this.f_96544_ - this.windowHeight) / 2;

        // Every control rectangle is recomputed from windowX/windowY on each init, so all layout
        // methods must run after the window position is set and none may cache positions across
        // resizes.
        this.closeButton = new Rect(this.windowX + this.windowWidth - CLOSE_BUTTON_SIZE - 6, this.windowY + 6, CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
        layoutRegistrationControls();
        layoutLearningControls();
        layoutEditRegionControls();
        layoutEditTransportControls();
        layoutMemberManagementControls();
        layoutRulesEditorControls();
        layoutSettingsControls();
    }

    /**
     * Buttons sit in a column aligned with the first tab's X, spaced 27 px apart; rows at +96,
     * +158 and +220 leave room for text drawn between them.
     */
    private void layoutRegistrationControls() {
        int leftX = getTabX(Section.LEARNING);
        int topY = this.windowY + TITLE_HEIGHT + 34;
        // Если Create не установлен, кнопки регистрации транспорта нет —
        // кнопка очистки поднимается на её место.
        this.registerButton = new Rect(leftX, topY, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
        // Transport registration depends on CreateTrainSupport; when unavailable
        // registerTransportButton is null, so click and render code must null-check it before use.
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

    private void layoutLearningControls() {
        // Centred horizontally, 48 px above the window's bottom edge.
        this.learningButton = new Rect(this.windowX + (this.windowWidth - LONG_BUTTON_WIDTH) / 2, this.windowY + this.windowHeight - 48, LONG_BUTTON_WIDTH, LONG_BUTTON_HEIGHT);
    }

    /**
     * Six action buttons stacked 27 px apart starting 18 px below contentTop; the last one lands
     * at contentTop+153.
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
        // The list and info panels are aligned to the right edge with a 28 px margin: 94+24+126 =
        // 244 px wide in total. At the minimum width 357, panelsX lies 85 px into the window,
        // which overlaps the 154 px button column.
        int panelsX = this.windowX + this.windowWidth - panelsWidth - 28;
        int listY = contentTop + 20;
        this.editRegionListPanel = new Rect(panelsX, listY, listWidth, listHeight);
        int infoX = panelsX + listWidth + panelsGap;
        int infoY = listY;
        this.editRegionInfoPanel = new Rect(infoX, infoY, infoWidth, infoHeight);
        // The confirmation dialogs depend on windowWidth, so they are laid out here after the
        // window size is known.
        layoutDeleteConfirmDialog();
        layoutResetConfirmDialog();
    }

    private void layoutDeleteConfirmDialog() {
        // Dialog is at most 300 wide and keeps 28 px from each window side; it is vertically
        // centred in the area below the title bar. Buttons are 102 wide, inset 22 px from each
        // dialog edge.
        int dialogWidth = Math.min(300, this.windowWidth - 56);
        int dialogHeight = 92;
        int dialogX = this.windowX + (this.windowWidth - dialogWidth) / 2;
        int dialogY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - dialogHeight) / 2;
        this.editDeleteConfirmButton = new Rect(dialogX + 22, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
        this.editDeleteCancelButton = new Rect(dialogX + dialogWidth - 124, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
    }

    /** Раскладка диалога «Точно сбросить?» — по центру окна, кнопки Сброс/Отмена. */
    private void layoutResetConfirmDialog() {
        int dialogWidth = Math.min(300, this.windowWidth - 56);
        int dialogHeight = 92;
        int dialogX = this.windowX + (this.windowWidth - dialogWidth) / 2;
        int dialogY = this.windowY + TITLE_HEIGHT + (this.windowHeight - TITLE_HEIGHT - dialogHeight) / 2;
        this.resetConfirmButton = new Rect(dialogX + 22, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
        this.resetCancelButton = new Rect(dialogX + dialogWidth - 124, dialogY + 62, 102, LONG_BUTTON_HEIGHT);
    }

    /**
     * Four buttons use the same column and 27 px spacing as region editing; the delete button
     * moves up to the fourth slot.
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
}
