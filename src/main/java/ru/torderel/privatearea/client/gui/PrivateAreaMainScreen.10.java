package ru.torderel.privatearea.client.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.MobSpawnProfiles;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {
	private int windowX;
	private int windowY;
	private int windowWidth;
	private Component hoveredRuleLabelTooltip;
	private boolean mobSpawnEditorOpen;
	private PrivateAreaMainScreen.Rect mobSpawnViewport;
	private PrivateAreaMainScreen.Rect mobSpawnBackButton;
	private PrivateAreaMainScreen.Rect mobSpawnSearchBox;
	private PrivateAreaMainScreen.Rect mobSpawnResetWorldButton;
	private PrivateAreaMainScreen.Rect mobSpawnResetVanillaButton;
	private boolean mobSearchFocused;
	private String mobSearchText = "";
	private int mobConditionsScroll;
	private String mobEditingId = "";
	private String mobEditBuffer = "";
	private final Set<String> expandedMobGroups = new HashSet<>();
	private String mobConditionsFor = "";
	private boolean conditionPickerOpen;
	private boolean mobSpawnWorldMode;
	private int mobSpawnScroll;
	/**
	 * Upper bound for a per-mob spawn target.
	 */
	private static final int MAX_MOB_SPAWN_TARGET = 1000;

	/**
	 * The colours are packed ARGB ints, and INHERIT uses -1. The ids are the literal tokens sent
	 * in the spawn_allow command, so renaming them changes the command text.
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
	 * In world mode the per-region allow list is ignored and anything not set to target 0 shows as
	 * ALLOW, so world mode never yields INHERIT. A region entry with target 0 shows as DENY even
	 * when no allow list exists.
	 */
	private PrivateAreaMainScreen.SpawnAllowance spawnAllowanceOf(
		final ClientRegionData region, final String mobId
	) {
		if (!this.mobSpawnWorldMode && region.spawnAllowHere() != null && region.spawnAllowHere().contains(mobId)) {
			return PrivateAreaMainScreen.SpawnAllowance.ALLOW;
		} else {
			Integer target = region.spawnTargets() == null ? null : region.spawnTargets().get(mobId);
			if (target != null && target == 0) {
				return PrivateAreaMainScreen.SpawnAllowance.DENY;
			} else {
				return this.mobSpawnWorldMode ? PrivateAreaMainScreen.SpawnAllowance.ALLOW : PrivateAreaMainScreen.SpawnAllowance.INHERIT;
			}
		}
	}

	/**
	 * World mode toggles only between DENY and ALLOW, and anything not DENY becomes DENY. Region
	 * mode cycles INHERIT → DENY → ALLOW → INHERIT, so three clicks return to the starting state.
	 */
	private PrivateAreaMainScreen.SpawnAllowance nextSpawnAllowance(final PrivateAreaMainScreen.SpawnAllowance current) {
		if (this.mobSpawnWorldMode) {
			return current == PrivateAreaMainScreen.SpawnAllowance.DENY ? PrivateAreaMainScreen.SpawnAllowance.ALLOW : PrivateAreaMainScreen.SpawnAllowance.DENY;
		} else {
			return switch (current) {
				case INHERIT -> PrivateAreaMainScreen.SpawnAllowance.DENY;
				case DENY -> PrivateAreaMainScreen.SpawnAllowance.ALLOW;
				case ALLOW -> PrivateAreaMainScreen.SpawnAllowance.INHERIT;
			};
		}
	}

	/**
	 * World mode has no "allow" id of its own. DENY is sent as "limit 0" and every other value as
	 * "allow", which matches how spawnAllowanceOf reads target 0 back as DENY. Region mode sends
	 * the enum id after the quoted region name.
	 */
	private void sendSpawnAllowanceCommand(
		final ClientRegionData region, final String mobId, final PrivateAreaMainScreen.SpawnAllowance allowance
	) {
		if (this.mobSpawnWorldMode) {
			this.sendCommand(
				"privatearea world_spawn " + mobId + (allowance == PrivateAreaMainScreen.SpawnAllowance.DENY ? " limit 0" : " allow")
			);
		} else {
			this.sendCommand("privatearea spawn_allow " + this.quoteForCommand(region.name()) + " " + mobId + " " + allowance.id);
		}
	}

	private String mobOriginLabel(final ClientRegionData region, final PrivateAreaMainScreen.MobSpawnOption option) {
		String label = PrivateAreaText.string("gui.mob_category." + option.categoryKey())
			+ " · "
			+ this.mobSpawnMethods(region, option);
		if (this.supportsSpawnTuning(region, option.id())) {
			label = label + " · " + PrivateAreaText.string("gui.mob_spawn.vanilla_cap") + " " + option.vanillaCap();
		}

		return label;
	}

	private void renderMobHead(
		final GuiGraphics graphics, final PrivateAreaMainScreen.Rect box, final PrivateAreaMainScreen.MobSpawnOption option
	) {
		LivingEntity entity = this.mobPreview(option.id());
		if (entity != null) {
			this.enableGuiScissor(graphics, box.x, box.y, box.x + box.width, box.y + box.height);

			// Any failure while drawing the preview is swallowed so that one bad entity cannot
			// break the whole list. The call after the try still runs on failure, paired with the
			// enableGuiScissor call above.
			try {
				float height = Math.max(0.35F, entity.m_20206_());
				float eyeHeight = Math.max(0.2F, entity.m_20192_());
				float headSize = 0.25F + 0.15F * height;
				// Scale comes from fitting a head of about 0.25 + 0.15 × height into the box
				// height, with a floor of 2. For example, a 24-pixel box and an entity height of
				// 1.8 give a head size of 0.52, so the scale is 46. The height and eye height are
				// floored at 0.35 and 0.2 so very small entities do not blow up the scale.
				int scale = Math.max(2, (int)(box.height / headSize));
				// This shifts the draw origin down by the eye height at that scale, which puts the
				// head, not the feet, near the vertical centre of the box.
				int feetY = box.y + box.height / 2 + (int)(eyeHeight * scale);
				InventoryScreen.m_274545_(graphics, box.x + box.width / 2, feetY, scale, 0.0F, 0.0F, entity);
			} catch (Throwable ignored) {
			}

			graphics.m_280618_();
		}
	}

	/**
	 * Results are cached per id, including null. A type that fails or is not a living entity is
	 * therefore looked up only once, and later calls return null from the cache.
	 */
	private LivingEntity mobPreview(final String id) {
		if (MOB_PREVIEWS.containsKey(id)) {
			return MOB_PREVIEWS.get(id);
		} else {
			LivingEntity preview = null;

			try {
				EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
				Minecraft client = Minecraft.m_91087_();
				// With no client level loaded nothing is created. Null is still cached, so this id
				// stays without a preview for as long as the static map keeps it.
				if (type != null && client.f_91073_ != null) {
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
	 * The region check runs only for region mode, because world mode edits settings that are not
	 * tied to a selected region. Every scroll, search and sub-view state is reset so that a new
	 * open starts on the top-level list.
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

	private void renderMobSpawnEditor(final GuiGraphics graphics, final int mouseX, final int mouseY) {
		Optional<ClientRegionData> selected = this.activeSpawnSettings();
		if (selected.isEmpty()) {
			this.drawScaledString(
				graphics, PrivateAreaText.string("gui.region_not_selected"), this.windowX + 40, this.windowY + 34 + 48, -1, 0.8F
			);
			this.renderLongButton(
				graphics, this.mobSpawnBackButton, PrivateAreaText.string("gui.back"), this.isHovered(this.mobSpawnBackButton, mouseX, mouseY)
			);
		} else {
			ClientRegionData region = selected.get();
			// A non-empty mobConditionsFor switches the editor to the per-mob conditions view
			// instead of the list.
			if (!this.mobConditionsFor.isEmpty()) {
				this.renderMobConditionsScreen(graphics, region, mouseX, mouseY);
			} else {
				if (this.mobSpawnWorldMode) {
					String worldTitle = PrivateAreaText.string("gui.mob_spawn.world_title");
					float worldTitleX = this.windowX + (this.windowWidth - this.f_96547_.m_92895_(worldTitle) * 0.8F) / 2.0F;
					this.drawScaledString(graphics, worldTitle, worldTitleX, this.windowY + 34 + 15, -1, 0.8F);
				} else {
					String title = PrivateAreaText.string("gui.mob_spawn.title");
					float titleWidth = (this.f_96547_.m_92895_(title) + this.f_96547_.m_92895_(region.name())) * 0.8F;
					float titleX = this.windowX + (this.windowWidth - titleWidth) / 2.0F;
					this.drawScaledString(graphics, title, titleX, this.windowY + 34 + 15, -1, 0.8F);
					this.drawScaledString(
						graphics,
						this.trimToWidth(region.name(), 120, 0.8F),
						titleX + this.f_96547_.m_92895_(title) * 0.8F,
						this.windowY + 34 + 15,
						-11141291,
						0.8F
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
					this.trimToWidth(searchLabel, this.mobSpawnSearchBox.x + this.mobSpawnSearchBox.width - searchTextX - 4, 0.8F),
					searchTextX,
					this.mobSpawnSearchBox.y + 3,
					searchColor,
					0.8F
				);
				List<PrivateAreaMainScreen.MobRow> rows = this.mobRows();
				// Scroll is clamped on every frame because the row count changes with the search
				// text and with expanded groups.
				this.mobSpawnScroll = this.clamp(this.mobSpawnScroll, 0, this.maxMobSpawnScroll(rows));
				graphics.m_280509_(
					this.mobSpawnViewport.x,
					this.mobSpawnViewport.y,
					this.mobSpawnViewport.x + this.mobSpawnViewport.width,
					this.mobSpawnViewport.y + this.mobSpawnViewport.height,
					1711276032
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

				for (PrivateAreaMainScreen.MobRow row : rows) {
					// Group headers are 17 pixels tall and mob rows are 24. The max-scroll
					// calculation has to use the same heights.
					int rowHeight = row.option() == null ? 17 : 24;
					// Only rows that overlap the viewport are drawn, but rowY still advances for
					// every row so that later rows keep their positions.
					if (rowY + rowHeight >= this.mobSpawnViewport.y && rowY <= this.mobSpawnViewport.y + this.mobSpawnViewport.height) {
						if (row.option() == null) {
							PrivateAreaMainScreen.Rect header = this.mobGroupRect(rowY);
							// While a search is active every group is drawn as expanded, whatever
							// the stored expansion state.
							boolean expanded = searching || this.expandedMobGroups.contains(row.groupKey());
							this.renderLongButton(graphics, header, (expanded ? "- " : "+ ") + row.groupLabel(), this.isHovered(header, mouseX, mouseY));
						} else {
							PrivateAreaMainScreen.MobSpawnOption option = row.option();
							Integer target = this.mobTargetOf(region, option);
							PrivateAreaMainScreen.Rect headRect = this.mobHeadRect(rowY);
							this.renderMobHead(graphics, headRect, option);
							PrivateAreaMainScreen.Rect conditionRect = this.mobConditionRect(rowY);
							int nameX = headRect.x + headRect.width + 6;
							int nameWidth = conditionRect.x - nameX - 6;
							boolean tunable = this.supportsSpawnTuning(region, option.id());
							// A null ignore set means the mob respects conditions. The "!" marker
							// only appears for tunable mobs that ignore them.
							boolean respects = region.spawnIgnoreConditions() == null || !region.spawnIgnoreConditions().contains(option.id());
							int attachedCount = this.attachedConditions(region, option.id()).size();
							String conditionsLabel = PrivateAreaText.string("gui.mob_spawn.conditions_button")
								+ (tunable && attachedCount > 0 ? " (" + attachedCount + ")" : "");
							this.renderLongButton(graphics, conditionRect, conditionsLabel, this.isHovered(conditionRect, mouseX, mouseY));
							if (tunable && !respects) {
								this.drawScaledString(graphics, "!", conditionRect.x - 7, rowY + 8, -22016, 0.8F);
							}

							this.drawScaledString(graphics, this.trimToWidth(option.displayName(), nameWidth, 0.8F), nameX, rowY + 3, -1, 0.8F);
							String reference = this.mobOriginLabel(region, option);
							PrivateAreaMainScreen.SpawnAllowance allowance = this.spawnAllowanceOf(region, option.id());
							this.drawScaledString(graphics, this.trimToWidth(reference, nameWidth, 0.8F), nameX, rowY + 13, tunable ? -6645094 : -3372988, 0.8F);
							// For a mob that cannot be tuned, an explicit allow or deny is shown
							// as a text tag in place of the value box. INHERIT shows nothing.
							if (!tunable && allowance != PrivateAreaMainScreen.SpawnAllowance.INHERIT) {
								this.drawScaledString(graphics, PrivateAreaText.string(allowance.labelKey), conditionRect.x - 26, rowY + 8, allowance.color, 0.8F);
							}

							if (tunable) {
								PrivateAreaMainScreen.Rect valueRect = this.mobValueRect(rowY);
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

								float valueWidth = this.f_96547_.m_92895_(valueLabel) * 0.8F;
								this.drawScaledString(
									graphics, valueLabel, valueRect.x + valueRect.width / 2.0F - valueWidth / 2.0F, valueRect.y + 4, valueColor, 0.8F
								);
							}
						}
					}

					rowY += rowHeight;
				}

				graphics.m_280618_();
				if (this.mobSpawnWorldMode) {
					PrivateAreaMainScreen.Rect resetRect = this.worldResetRect();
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
	 * The world reset button sits 6 pixels to the right of the back button on the same row. It is
	 * built on each call rather than stored.
	 */
	private PrivateAreaMainScreen.Rect worldResetRect() {
		return new PrivateAreaMainScreen.Rect(
			this.mobSpawnBackButton.x + this.mobSpawnBackButton.width + 6, this.mobSpawnBackButton.y, 96, 14
		);
	}

	private PrivateAreaMainScreen.Rect mobGroupRect(final int rowY) {
		return new PrivateAreaMainScreen.Rect(this.mobSpawnViewport.x + 2, rowY + 1, this.mobSpawnViewport.width - 4, 14);
	}

	/**
	 * An empty natural-spawn set for the dimension is treated as "everything spawns naturally", so
	 * every mob counts as a natural spawner until that set is filled.
	 */
	private boolean isNaturalSpawner(final ClientRegionData region, final String id) {
		Set<String> ids = ClientSelectionStore.naturalSpawnsIn(region.dimension());
		return ids.isEmpty() || ids.contains(id);
	}

	/**
	 * Mobs with a known profile are judged by that profile for the region's dimension. Other mobs
	 * fall back to the natural-spawn set for the dimension.
	 */
	private boolean supportsSpawnTuning(final ClientRegionData region, final String mobId) {
		return MobSpawnProfiles.isKnown(mobId) ? MobSpawnProfiles.spawnsNaturally(mobId, region.dimension()) : this.isNaturalSpawner(region, mobId);
	}

	private void renderMobConditionsScreen(
		final GuiGraphics graphics, final ClientRegionData region, final int mouseX, final int mouseY
	) {
		PrivateAreaMainScreen.MobSpawnOption option = this.mobOptionById(this.mobConditionsFor);
		// If the stored id no longer matches an option, the view resets to the list. Nothing is
		// drawn on that frame, not even the back button.
		if (option == null) {
			this.mobConditionsFor = "";
			this.mobConditionsScroll = 0;
		} else {
			String title = PrivateAreaText.string("gui.mob_spawn.conditions_title");
			float titleWidth = (this.f_96547_.m_92895_(title) + this.f_96547_.m_92895_(option.displayName())) * 0.8F;
			float titleX = this.windowX + (this.windowWidth - titleWidth) / 2.0F;
			this.drawScaledString(graphics, title, titleX, this.windowY + 34 + 15, -1, 0.8F);
			this.drawScaledString(graphics, this.trimToWidth(option.displayName(), 140, 0.8F), titleX + this.f_96547_.m_92895_(title) * 0.8F, this.windowY + 34 + 15, -11141291, 0.8F);
			graphics.m_280509_(
				this.mobSpawnViewport.x,
				this.mobSpawnViewport.y,
				this.mobSpawnViewport.x + this.mobSpawnViewport.width,
				this.mobSpawnViewport.y + this.mobSpawnViewport.height,
				1711276032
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
			// The row layout below must match mobConditionsContentHeight. That is 20 for the allow
			// row, 20 if tunable, 40 for the two region-only rows, 18 for each attached condition,
			// 4 + 20 for the add button, and 18 for each picker entry.
			this.mobConditionsScroll = this.clamp(this.mobConditionsScroll, 0, this.maxMobConditionsScroll(region, option));
			int rowY = this.mobSpawnViewport.y + 4 - this.mobConditionsScroll;
			PrivateAreaMainScreen.Rect allowRect = this.conditionActionRect(rowY);
			PrivateAreaMainScreen.SpawnAllowance allowance = this.spawnAllowanceOf(region, option.id());
			this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.allow_spawn"), this.mobSpawnViewport.x + 6, rowY + 5, -1, 0.8F);
			this.renderLongButton(graphics, allowRect, PrivateAreaText.string(allowance.labelKey), this.isHovered(allowRect, mouseX, mouseY));
			rowY += 20;
			if (tunable) {
				PrivateAreaMainScreen.Rect vanillaRect = this.conditionActionRect(rowY);
				// The tooltip area also covers the label to the left of the button within the
				// 18-pixel row. The button's own hover highlight uses only its rectangle.
				boolean vanillaHovered = this.isHovered(vanillaRect, mouseX, mouseY)
					|| mouseY >= rowY && mouseY < rowY + 18 && mouseX >= this.mobSpawnViewport.x && mouseX < vanillaRect.x;
				this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.vanilla_condition"), this.mobSpawnViewport.x + 6, rowY + 5, -1, 0.8F);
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

			// The may-leave and only-here rows exist only for a region, so world mode leaves them
			// out. That accounts for the 40 in the content height.
			if (!this.mobSpawnWorldMode) {
				PrivateAreaMainScreen.Rect leaveRect = this.conditionActionRect(rowY);
				// A null no-leave set means the mob may leave, while a null only-here set means
				// "no". The two null defaults are opposite.
				boolean mayLeave = region.spawnNoLeave() == null || !region.spawnNoLeave().contains(option.id());
				this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.may_leave"), this.mobSpawnViewport.x + 6, rowY + 5, -1, 0.8F);
				this.renderLongButton(
					graphics,
					leaveRect,
					PrivateAreaText.string(mayLeave ? "gui.mob_spawn.condition_yes" : "gui.mob_spawn.condition_no"),
					this.isHovered(leaveRect, mouseX, mouseY)
				);
				rowY += 20;
			}

			if (!this.mobSpawnWorldMode) {
				PrivateAreaMainScreen.Rect onlyHereRect = this.conditionActionRect(rowY);
				boolean onlyHere = region.spawnOnlyHere() != null && region.spawnOnlyHere().contains(option.id());
				this.drawScaledString(graphics, PrivateAreaText.string("gui.mob_spawn.only_here"), this.mobSpawnViewport.x + 6, rowY + 5, -1, 0.8F);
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
					PrivateAreaMainScreen.SpawnConditionOption condition = this.spawnConditionOption(conditionId);
					PrivateAreaMainScreen.Rect removeRect = this.conditionActionRect(rowY);
					this.drawScaledString(
						graphics,
						this.trimToWidth(condition.label(), removeRect.x - this.mobSpawnViewport.x - 12, 0.8F),
						this.mobSpawnViewport.x + 6,
						rowY + 5,
						-6629121,
						0.8F
					);
					this.renderLongButton(
						graphics, removeRect, PrivateAreaText.string("gui.mob_spawn.condition_remove"), this.isHovered(removeRect, mouseX, mouseY)
					);
					rowY += 18;
				}

				rowY += 4;
				PrivateAreaMainScreen.Rect addRect = new PrivateAreaMainScreen.Rect(this.mobSpawnViewport.x + 6, rowY, 120, 14);
				this.renderLongButton(graphics, addRect, PrivateAreaText.string("gui.mob_spawn.condition_add"), this.isHovered(addRect, mouseX, mouseY));
				rowY += 20;
				if (this.conditionPickerOpen) {
					for (PrivateAreaMainScreen.SpawnConditionOption condition : this.availableConditions(region, option.id())) {
						PrivateAreaMainScreen.Rect pickRect = new PrivateAreaMainScreen.Rect(
							this.mobSpawnViewport.x + 14, rowY, this.mobSpawnViewport.width - 28, 14
						);
						this.renderLongButton(graphics, pickRect, condition.label(), this.isHovered(pickRect, mouseX, mouseY));
						rowY += 18;
					}
				}
			}

			graphics.m_280618_();
			this.renderLongButton(graphics, this.mobSpawnBackButton, PrivateAreaText.string("gui.back"), this.isHovered(this.mobSpawnBackButton, mouseX, mouseY));
		}
	}

	private int mobConditionsContentHeight(final ClientRegionData region, final PrivateAreaMainScreen.MobSpawnOption option) {
		int height = 20;
		boolean tunable = this.supportsSpawnTuning(region, option.id());
		if (tunable) {
			height += 20;
		}

		if (!this.mobSpawnWorldMode) {
			height += 40;
		}

		if (tunable) {
			height += this.attachedConditions(region, option.id()).size() * 18;
			height += 24;
			if (this.conditionPickerOpen) {
				height += this.availableConditions(region, option.id()).size() * 18;
			}
		}

		return height;
	}

	private int maxMobConditionsScroll(final ClientRegionData region, final PrivateAreaMainScreen.MobSpawnOption option) {
		// The 8 extra pixels cover the 4-pixel top inset plus bottom padding. When the content
		// fits, the result is 0.
		return Math.max(0, this.mobConditionsContentHeight(region, option) + 8 - this.mobSpawnViewport.height);
	}

	/**
	 * This is a static map shared by every instance of the screen. Entries are never removed here.
	 */
	private static final Map<String, LivingEntity> MOB_PREVIEWS = new HashMap<>();
	private record Rect(int x, int y, int width, int height) {
	}

	private record MobRow(String groupKey, String groupLabel, PrivateAreaMainScreen.MobSpawnOption option) {
	}

	private record MobSpawnOption(String id, String displayName, String categoryKey, int vanillaCap) {
	}

	private record SpawnConditionOption(String id, String label) {
	}
}
