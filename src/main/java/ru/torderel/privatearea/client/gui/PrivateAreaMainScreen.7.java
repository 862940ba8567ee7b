package ru.torderel.privatearea.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.client.video.StreamingVideoPlayer;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.selection.ChunkPosKey;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {
    private static final ResourceLocation LONG_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/long_button.png");
    private static final ResourceLocation LEARNING_DEMO_IMAGE_1 = new ResourceLocation("private_area", "textures/gui/learning/learning_demo_1.png");
    private static final ResourceLocation LEARNING_DEMO_IMAGE_2 = new ResourceLocation("private_area", "textures/gui/learning/learning_demo_2.png");
    private static final ResourceLocation LEARNING_DEMO_IMAGE_3 = new ResourceLocation("private_area", "textures/gui/learning/learning_demo_3.png");
    private static final ResourceLocation TELEGRAM_IMAGE = new ResourceLocation("private_area", "textures/gui/learning/telegram.png");

    private int windowX;
    private int windowY;
    private int windowWidth;

    private Rect learningButton;
    private Rect editRulesButton;

    private int learningPage = 0;
    private long learningPageStartMs = Util.m_137550_();
    private StreamingVideoPlayer learningVideo;
    private int learningVideoPage = -1;
    private Rect learningTelegramImageRect;

    // Курсор-рука (стандартный курсор GLFW) при наведении на кликабельную картинку Telegram.
    private long handCursor = 0L;
    private boolean handCursorShown = false;

    private String selectedEditRegionName = "";
    private int editRegionScroll = 0;
    private boolean editingRegionDefaults;

    private record Rect(int x, int y, int width, int height) {}

    private record ChunkCenter(int x, int z) {}

    /**
     * The selected row is always white. For admins, regions they can edit themselves are green and
     * other regions are yellow. For non-admins every listed region is green, because the list
     * already holds only editable ones.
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

    private void renderRulesButton(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean allowed = canEditSelectedRegionRules();
        renderLongButton(graphics, editRulesButton, PrivateAreaText.string("gui.edit.edit_rules"), allowed && isHovered(editRulesButton, mouseX, mouseY));
        if (!allowed) {
            // A disabled button never shows a hover state, and it is greyed out and hatched on top
            // of the normal texture.
            graphics.m_280509_(editRulesButton.x, editRulesButton.y, editRulesButton.x + editRulesButton.width, editRulesButton.y + editRulesButton.height, 0x80292929);
            renderDisabledButtonHatching(graphics, editRulesButton);
        }
    }

    private void renderDisabledButtonHatching(GuiGraphics graphics, Rect rect) {
        int color = 0x99000000;
        // Diagonal strokes 2 px wide are drawn every 5 px. Offsets start at -height so that
        // strokes entering from the left edge still cover the lower-left corner.
        for (int offset = -rect.height; offset < rect.width + rect.height; offset += 5) {
            for (int localY = 0; localY < rect.height; localY++) {
                int localX = offset + localY;
                if (localX >= 0 && localX < rect.width) {
                    graphics.m_280509_(rect.x + localX, rect.y + localY, rect.x + Math.min(rect.width, localX + 2), rect.y + localY + 1, color);
                }
            }
        }
    }

    private List<ClientRegionData> editableRegionsForCurrentPlayer() {
        UUID playerId = currentPlayerId();
        ArrayList<ClientRegionData> result = new ArrayList<>();
        for (ClientRegionData region : ClientSelectionStore.getRegions()) {
            // Admins see every region. Other players see only regions they can edit, and none
            // while there is no local player.
            if (!ClientSelectionStore.isAdmin() && (playerId == null || !region.canEdit(playerId))) {
                continue;
            }
            result.add(region);
        }
        return result;
    }

    /**
     * If the remembered name is no longer editable, for example after losing rights or a region
     * being removed, the first editable region is selected and the list scroll is reset. When
     * nothing is editable, the selection becomes an empty name.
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

    private Optional<ClientRegionData> editorTargetRegion() {
        // In defaults mode the rules editor targets the global defaults, whatever region is
        // selected.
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
        // Nine rows fit in the list, so scrolling only starts with the tenth region.
        return Math.max(0, regions.size() - 9);
    }

    private String selectedRegionNameForCommand() {
        Optional<ClientRegionData> selected = selectedEditRegion();
        return selected.map(region -> quoteForCommand(region.name())).orElse("");
    }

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
     * An empty or null name becomes "" so the command argument is still present. Names made only
     * of bare characters go unquoted. All other names are wrapped in double quotes, with
     * backslashes escaped before quotes so that the added escapes are not doubled.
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

    private String shortDimensionName(String dimension) {
        if (dimension == null || dimension.isBlank()) {
            return "unknown";
        }
        int colon = dimension.indexOf(':');
        // The namespace before the colon is dropped. A trailing colon or a name with no colon is
        // returned unchanged.
        return colon >= 0 && colon + 1 < dimension.length() ? dimension.substring(colon + 1) : dimension;
    }

    private ChunkCenter chunkCenter(ClientRegionData region) {
        // A region with no chunks reports 0,0 instead of the MAX/MIN sentinels.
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
        // The centre is in block coordinates and spans the bounding box of the chunks, from the
        // first block of minX to the last block of maxX. For example, chunks 0..1 give (0 + 16 +
        // 15) / 2 = 15. Integer division truncates toward zero, so negative coordinates round up
        // rather than down.
        int centerX = (minX * 16 + maxX * 16 + 15) / 2;
        int centerZ = (minZ * 16 + maxZ * 16 + 15) / 2;
        return new ChunkCenter(centerX, centerZ);
    }

    private String trimToWidth(String text, int maxWidth, float scale) {
        if (text == null) {
            return "";
        }
        // Widths are measured in unscaled font units, so the limit is divided by the draw scale.
        // For example, 100 px at a scale of 0.5 allows 200 units. The limit is at least 1 so that
        // tiny values never give zero.
        int unscaledMaxWidth = Math.max(1, (int) (maxWidth / scale));
        if (this.f_96547_.m_92895_(text) <= unscaledMaxWidth) {
            return text;
        }
        String result = text;
        // Characters are dropped one at a time until the text plus the ellipsis fits. If nothing
        // fits, only "..." is returned.
        while (!result.isEmpty() && this.f_96547_.m_92895_(result + "...") > unscaledMaxWidth) {
            result = result.substring(0, result.length() - 1);
        }
        return result + "...";
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void renderLearningSection(GuiGraphics graphics, int mouseX, int mouseY) {
        if (learningPage == 3) {
            renderLearningTelegramSection(graphics);
        } else {
            int imageX = windowX + 34;
            int imageY = windowY + 34 + 52;
            int imageWidth = Math.min(300, Math.max(160, windowWidth - 190));
            int imageHeight = Math.round(imageWidth * 9.0F / 16.0F);
            int maxImageBottom = learningButton.y - 42;
            // When a 16:9 image would reach into the page dots and button, its height is capped
            // and the width is recomputed to keep the ratio. The height never drops below 84, so
            // the image can still overlap on very short windows.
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

        updateLinkCursor(learningPage == 3 && isHovered(learningTelegramImageRect, mouseX, mouseY));

        renderLearningPageDots(graphics);
        renderLongButton(graphics, learningButton, learningButtonText(), isHovered(learningButton, mouseX, mouseY));
    }

    private void renderLearningTelegramSection(GuiGraphics graphics) {
        // Leaving a video page for the Telegram page closes the player and sets learningVideoPage
        // to -1. Returning to any video page then always builds a fresh player.
        if (learningVideo != null) {
            learningVideo.close();
            learningVideo = null;
            learningVideoPage = -1;
        }

        int topY = windowY + 34 + 52;
        int maxBottom = learningButton.y - 42;
        int availH = Math.max(84, maxBottom - topY);
        int gap = 18;
        // Текст занимает ~30% ширины окна, картинке отдаётся остальное.
        int textWidth = clamp(Math.round(windowWidth * 0.30F), 96, 145);
        int maxImage = (windowWidth - 40) - gap - textWidth;
        // The image size is at least 84 even if the window is too small. In that case the block
        // can overflow the window edges.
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
        int textY = topY + Math.max(0, (availH - textHeight) / 2);
        renderLearningText(graphics, textX, textY, textWidth, availH);
    }

    private int learningTextTotalHeight(int maxWidth, float scale) {
        int lineHeight = learningLineHeight(scale);
        int total = 0;
        for (String line : wrappedLearningTextLines(maxWidth, scale)) {
            // The height rule for blank lines must match renderLearningText and learningTextScale,
            // or the vertical centring drifts. A blank line takes lineHeight - 2, but never less
            // than 5.
            total += line.length() == 0 ? Math.max(5, lineHeight - 2) : lineHeight;
        }
        return total;
    }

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

    private float learningTextScale(int maxWidth, int maxHeight) {
        // The scale steps down from 0.80 by 0.02 until the wrapped text fits maxHeight. The float
        // step can drift, so the loop stops below 0.54 and returns 0.54 even when the text still
        // overflows.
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

    private int learningLineHeight(float scale) {
        return Math.max(6, Math.round(13.0F * scale));
    }

    private List<String> wrappedLearningTextLines(int maxWidth, float scale) {
        int unscaledMaxWidth = Math.max(1, (int) (maxWidth / scale));
        // The -1 limit keeps trailing empty strings, so blank lines at the end still produce
        // spacer lines.
        String[] rawLines = PrivateAreaText.string(learningTextKey()).split("\n", -1);
        ArrayList<String> result = new ArrayList<>();
        StringBuilder paragraph = new StringBuilder();
        for (String rawLine : rawLines) {
            String line = rawLine.trim();
            // A blank source line ends the current paragraph and adds one empty spacer line.
            // Non-blank lines are joined with a space and re-wrapped.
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
            // A word is only carried to a new line when the line already has text. A single word
            // wider than the limit stays on its own line and is not cut.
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

    private void setLearningPage(int page) {
        // Pages are clamped to 0..3. Selecting a page, even the current one, restarts its display
        // timer.
        int clamped = Math.max(0, Math.min(3, page));
        if (learningPage != clamped) {
            learningPage = clamped;
            learningPageStartMs = Util.m_137550_();
        } else {
            // Повторный выбор той же страницы сбрасывает время её показа.
            learningPageStartMs = Util.m_137550_();
        }
    }

    private String learningTextKey() {
        return switch (learningPage) {
            case 1 -> "gui.learning.page2.text";
            case 2 -> "gui.learning.page3.text";
            case 3 -> "gui.learning.page4.text";
            default -> "gui.learning.page1.text";
        };
    }

    private void renderLearningPageDots(GuiGraphics graphics) {
        for (int i = 0; i < 4; i++) {
            Rect rect = learningPageButtonRect(i);
            boolean active = i == learningPage;
            renderLearningPageButton(graphics, rect, active);
        }
    }

    private void renderLearningPageButton(GuiGraphics graphics, Rect rect, boolean active) {
        float alpha = active ? 1.0F : 0.45F;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(rect.x, rect.y, 0.0F);
        // The 198×18 long-button texture is scaled down to the dot size. The shader colour is
        // restored afterwards so the alpha does not leak into later draws.
        graphics.m_280168_().m_85841_(rect.width / 198.0F, rect.height / 18.0F, 1.0F);
        graphics.m_280398_(LONG_BUTTON, 0, 0, 0, 0.0F, 0.0F, 198, 18, 198, 18);
        graphics.m_280168_().m_85849_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private Rect learningPageButtonRect(int page) {
        int activeSize = 8;
        int inactiveSize = 5;
        int gap = 6;
        int totalWidth = 0;
        for (int i = 0; i < 4; i++) {
            // The row is centred using its actual width, where the active dot is 8 px and the
            // others are 5 px. Smaller dots are shifted down to centre vertically on the active
            // one.
            totalWidth += i == learningPage ? activeSize : inactiveSize;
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
            case 1 -> 150;
            case 2 -> 348;
            default -> 204;
        };
    }

    private static final String[] LEARNING_VIDEO_RESOURCES = {
            "/assets/private_area/learning/video_1.pawv",
            "/assets/private_area/learning/video_2.pawv",
            "/assets/private_area/learning/video_3.pawv"
    };

    private static final int LONG_BUTTON_EDGE = 6;

    private static final int MAX_TOOLTIP_LINE_CHARS = 50;

    private static final String GROUP_VANILLA_PASSIVE = "vanilla_passive";
    private static final String GROUP_VANILLA_HOSTILE = "vanilla_hostile";

    private static final int MOB_GROUP_ROW_HEIGHT = 17;
    private static final int MOB_ROW_HEIGHT = 24;
    private static final int CONDITION_ROW_HEIGHT = 18;
    private static final int MOB_HEAD_SIZE = 18;

    private void renderLearningDemoFrame(GuiGraphics graphics, int x, int y, int drawWidth, int drawHeight) {
        learningTelegramImageRect = null;

        // У каждой страницы свой видеофайл; плеер пересоздаётся при смене страницы.
        // На странице Telegram видео нет — там renderLearningTelegramImage (ниже).
        int page = clamp(learningPage, 0, LEARNING_VIDEO_RESOURCES.length - 1);
        // The player is rebuilt only when the page differs from the one it was made for, so its
        // decoding state and texture survive across frames. The old player is closed first so two
        // streams never stay open at once.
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

    private void renderLearningTelegramImage(GuiGraphics graphics, int x, int y, int drawWidth, int drawHeight) {
        // Квадратное превью, вертикально по центру отведённой области. Оригинал 1024×1024.
        int size = Math.min(drawWidth, drawHeight);
        int imgX = x;
        int imgY = y + (drawHeight - size) / 2;
        learningTelegramImageRect = new Rect(imgX, imgY, size, size);

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Order matters: the shader colour is reset to opaque before blending is enabled, so an
        // alpha left behind by a dimmed page dot cannot fade the preview.
        RenderSystem.enableBlend();
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(imgX, imgY, 0.0F);
        // Растягиваем текстуру 1024×1024 ровно в size×size.
        graphics.m_280168_().m_85841_(size / 1024.0F, size / 1024.0F, 1.0F);
        graphics.m_280398_(TELEGRAM_IMAGE, 0, 0, 0, 0.0F, 0.0F, 1024, 1024, 1024, 1024);
        graphics.m_280168_().m_85849_();
    }

    private void openTelegramLink() {
        if (f_96541_ == null) {
            return;
        }
        f_96541_.m_91152_(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) {
                Util.m_137581_().m_137646_("https://t.me/example_channel");
            }
            // The screen is restored whether or not the link was confirmed.
            f_96541_.m_91152_(this);
        }, "https://t.me/example_channel", true));
    }

    private void updateLinkCursor(boolean overClickable) {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        if (overClickable) {
            // The GLFW cursor is created lazily once and reused. It is set only on a state change,
            // so the cursor is not reapplied every frame.
            if (handCursor == 0L) {
                handCursor = org.lwjgl.glfw.GLFW.glfwCreateStandardCursor(org.lwjgl.glfw.GLFW.GLFW_HAND_CURSOR);
            }
            if (!handCursorShown && handCursor != 0L) {
                org.lwjgl.glfw.GLFW.glfwSetCursor(window, handCursor);
                handCursorShown = true;
            }
        } else if (handCursorShown) {
            org.lwjgl.glfw.GLFW.glfwSetCursor(window, 0L); // вернуть стандартный курсор
            handCursorShown = false;
        }
    }

    /**
     * This resets the window cursor before destroying the handle, so GLFW never keeps a destroyed
     * cursor active.
     */
    private void releaseHandCursor() {
        if (handCursorShown) {
            org.lwjgl.glfw.GLFW.glfwSetCursor(Minecraft.m_91087_().m_91268_().m_85439_(), 0L);
            handCursorShown = false;
        }
        if (handCursor != 0L) {
            org.lwjgl.glfw.GLFW.glfwDestroyCursor(handCursor);
            handCursor = 0L;
        }
    }

}
