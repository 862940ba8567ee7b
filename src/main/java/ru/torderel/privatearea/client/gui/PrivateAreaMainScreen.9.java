package ru.torderel.privatearea.client.gui;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.MobSpawnProfiles;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.selection.SelectionMode;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {
	private Section activeSection;
	private Rect registerButton;
	private Rect cleanButton;
	private Rect modeButton;
	private Rect radiusField;
	private boolean radiusInputActive = false;
	private String radiusInputText = "";
	private Rect innerBordersButton;
	private Rect foreignRegionsButton;
	private Rect nameConfirmButton;
	private Rect nameCancelButton;
	private Rect learningButton;
	private Rect closeButton;
	private Rect registerTransportButton;
	private boolean transportRulesEditorOpen;
	private Rect editDeleteConfirmButton;
	private Rect editDeleteCancelButton;
	private boolean regionNameDialogOpen;
	private boolean deleteConfirmDialogOpen;
	private int learningPage = 0;
	private Rect learningTelegramImageRect;
	private Rect settingsViewport;
	private boolean draggingSettingsScrollbar;
	private int settingsScrollbarDragOffset;
	private int settingsScroll = 0;
	private String activeSettingsInputCommand = "";
	private String settingsInputText = "";
	private boolean memberManagementOpen;
	private boolean ownerConfirmDialogOpen;
	private Rect ownerConfirmButton;
	private Rect ownerCancelButton;
	private boolean rulesEditorOpen;
	private boolean mobSpawnEditorOpen;
	private Rect mobSpawnViewport;
	private String mobSearchText = "";
	private boolean vanillaRulesExpanded;
	private int vanillaRulesScroll;
	private int mobConditionsScroll;
	private boolean settingsRegionSearchFocused;
	private final Set<String> expandedMobGroups = new HashSet<>();
	private String mobConditionsFor = "";
	private boolean conditionPickerOpen;
	private boolean mobSpawnWorldMode;
	private boolean editingRegionDefaults;
	private static List<MobSpawnOption> mobSpawnOptions;

	/** A registry mob for the target editor. */
	private record MobSpawnOption(String id, String displayName, String categoryKey, int vanillaCap) {}

	private record Rect(int x, int y, int width, int height) {}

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

	@Override
	public boolean m_6375_(double rawMouseX, double rawMouseY, int button) {
		// Raw pointer coordinates are converted to the screen's GUI space first, so every hit test
		// below, including the radius field, compares in the same space.
		double mouseX = toGuiMouseX(rawMouseX);
		double mouseY = toGuiMouseY(rawMouseY);
		// A pending radius edit is committed on any click outside the field, or once the mode is
		// no longer radius circle, before the click is routed further, so the typed value is never
		// silently lost.
		if (radiusInputActive && (ClientSelectionStore.selectionMode() != SelectionMode.BY_RADIUS_CIRCLE || !isHovered(radiusField, (int) mouseX, (int) mouseY))) {
			submitRadiusInput();
		}

		// Open dialogs are modal: each one consumes every click, on any button, and only its own
		// confirm or cancel button acts. The owner dialog is checked first, then delete, then the
		// region name dialog.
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
			// Returning true here also swallows clicks outside the dialog, so nothing behind it
			// can react.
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
				// A locked section tab still consumes the click, with no sound and no change of
				// section.
				if (isSectionLocked(clickedSection)) {
					return true;
				}
				// Switching sections resets every sub-editor flag, scroll offset and the
				// region-defaults flag. Otherwise an editor opened in one section would carry over
				// into the next one.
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
				// The image link is only live on the last of the four learning pages, index 3.
				if (learningPage == 3 && isHovered(learningTelegramImageRect, (int) mouseX, (int) mouseY)) {
					openTelegramLink();
					playButtonClickSound();
					return true;
				}
				for (int i = 0; i < 4; i++) {
					if (isHovered(learningPageButtonRect(i), (int) mouseX, (int) mouseY)) {
						setLearningPage(i);
						playButtonClickSound();
						return true;
					}
				}
				if (isHovered(learningButton, (int) mouseX, (int) mouseY)) {
					// Pages run 0 to 3. Past the last page, the same button moves on to the
					// Registration section.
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
				// The transport button may be absent, so it is null-checked before the hit test,
				// unlike the other registration buttons.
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
					// The mode change is sent as a command and not applied locally, so the
					// displayed mode follows whatever the store reports back.
					sendCommand("privatearea mode " + nextSelectionMode(ClientSelectionStore.selectionMode()).id());
					playButtonClickSound();
					return true;
				}
				// The radius field can only be clicked in radius-circle mode. Editing starts from
				// the current stored radius, not from an empty string.
				if (ClientSelectionStore.selectionMode() == SelectionMode.BY_RADIUS_CIRCLE && isHovered(radiusField, (int) mouseX, (int) mouseY)) {
					radiusInputActive = true;
					radiusInputText = Integer.toString(ClientSelectionStore.selectionRadius());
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
			if (activeSection == Section.EDIT_REGION) {
				// Only one sub-view takes clicks at a time: an open rules editor wins over member
				// management, which wins over the plain edit view.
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
				// In transport editing the order is reversed from region editing: member
				// management is checked before the transport rules editor.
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
		// Clicks that nothing handled fall through to the base screen, which is given the raw,
		// unconverted coordinates.
		return super.m_6375_(rawMouseX, rawMouseY, button);
	}

	private boolean handleSettingsClick(int mouseX, int mouseY) {
		List<SettingEntry> entries = settingsEntries();
		// The scrollbar only reacts when the list overflows the viewport. Grabbing the thumb keeps
		// the grab point; clicking the track centres the thumb on the pointer and starts a drag
		// from there.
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
		// Rows are laid out from the viewport top minus the scroll offset, so y is each row's
		// on-screen top. Row heights are summed the same way the list is drawn.
		int y = settingsViewport.y - settingsScroll;
		for (SettingEntry entry : entries) {
			// A row counts as on screen if any part of it overlaps the viewport. This keeps
			// clipped rows from taking clicks, though it is not checked for plain value rows.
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
						// The defaults buttons reuse the region editors with editingRegionDefaults
						// set, so their edits target region defaults instead of a single region.
						editingRegionDefaults = true;
						openMobSpawnEditor(false);
					} else if (entry.button() == SettingButton.DEFAULTS_REGION_RULES) {
						editingRegionDefaults = true;
						openRulesEditor();
					} else if (entry.button() == SettingButton.REGION_RULES) {
						openRulesEditor();
					} else {
						// Any remaining wide button is a mob-spawn entry, and only MOB_SPAWN_WORLD
						// opens the editor in world mode.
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
						// A numeric value starts inline text editing seeded with the current
						// value, with the infinity sign kept as-is. A non-numeric value sends its
						// command at once.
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
		// A click that hit no row commits any active numeric input and consumes the click.
		if (!activeSettingsInputCommand.isBlank()) {
			submitActiveSettingsInput();
			return true;
		}
		settingsRegionSearchFocused = false;
		// Outside the viewport the click is not consumed, so the base screen still gets it.
		return isHovered(settingsViewport, mouseX, mouseY);
	}

	/**
	 * The list of spawnable mobs: the entity registry without the MISC category,
	 * sorted by display name, with each mob's vanilla category cap already resolved.
	 */
	private static List<MobSpawnOption> mobSpawnOptions() {
		// The list is built once and cached statically for the life of the class. Entity types
		// registered later will not appear.
		if (mobSpawnOptions != null) {
			return mobSpawnOptions;
		}
		List<MobSpawnOption> options = new ArrayList<>();
		for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
			MobCategory category = type.m_20674_();
			// MISC holds non-mob entities, so they are left out. Entries without a registry key
			// are skipped too.
			if (category == MobCategory.MISC) {
				continue;
			}
			ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
			if (id == null) {
				continue;
			}
			options.add(new MobSpawnOption(id.toString(), type.m_20676_().getString(),
					category.m_21607_(), category.m_21608_()));
		}
		// Sorting is case-insensitive by display name, so rows within each group below keep this
		// order.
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
	 * The query is expected to be lower-cased already. Both the display name and the full
	 * namespaced id are matched.
	 */
	private boolean mobMatchesSearch(MobSpawnOption option, String query) {
		return option.displayName().toLowerCase(Locale.ROOT).contains(query)
				|| option.id().toLowerCase(Locale.ROOT).contains(query);
	}

	private String mobGroupLabel(String groupKey) {
		if ("vanilla_passive".equals(groupKey)) {
			return PrivateAreaText.string("gui.mob_spawn.group_passive");
		}
		if ("vanilla_hostile".equals(groupKey)) {
			return PrivateAreaText.string("gui.mob_spawn.group_hostile");
		}
		// Any failure while looking up the mod container falls back to the raw namespace as the
		// label.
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
			int separator = option.id().indexOf(':');
			// An id with no namespace, or one starting with ':', is treated as vanilla. Vanilla
			// mobs split on the "monster" category key; every other category counts as passive.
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
		// Group order is fixed: vanilla passive, then vanilla hostile, then modded namespaces in
		// alphabetical order through the TreeMap.
		Map<String, List<MobSpawnOption>> groups = new LinkedHashMap<>();
		groups.put("vanilla_passive", vanillaPassive);
		groups.put("vanilla_hostile", vanillaHostile);
		groups.putAll(modded);
		List<MobRow> rows = new ArrayList<>();
		for (Map.Entry<String, List<MobSpawnOption>> entry : groups.entrySet()) {
			if (entry.getValue().isEmpty()) {
				continue;
			}
			// The count in the label is the number of mobs after filtering. For example, "Hostile
			// (3)" while a search matches three monsters.
			String label = mobGroupLabel(entry.getKey()) + " (" + entry.getValue().size() + ")";
			// The header row is emitted even when the group is collapsed.
			rows.add(new MobRow(entry.getKey(), label, null));
			// A search expands every matching group regardless of expandedMobGroups.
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
			// These heights must match the drawn rows. For example, 2 headers and 10 mobs give 34
			// + 240 = 274, so a 200-high viewport scrolls up to 74.
			total += row.option() == null ? 17 : 24;
		}
		return Math.max(0, total - mobSpawnViewport.height);
	}

	/** The ∞ / limit value button, right-aligned within its row ({@code rowY} is its top). */
	private Rect mobValueRect(int rowY) {
		// This sits 8 pixels in from the viewport's right edge, 46 wide, and is vertically inset 4
		// pixels within a 24-high mob row.
		return new Rect(mobSpawnViewport.x + mobSpawnViewport.width - 54, rowY + 4, 46, 15);
	}

	/** The condition-editor button, just left of the value button. */
	private Rect mobConditionRect(int rowY) {
		// This leaves a 4-pixel gap to the value button: 54 + 4 + 62 = 120 pixels from the right
		// edge.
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
		// With no client level loaded, the dimension is an empty string.
		String dimension = f_96541_.f_91073_ == null
				? "" : f_96541_.f_91073_.m_46472_().m_135782_().toString();
		// In world mode the record has no name or owner and empty members and areas. Only the
		// world spawn targets, ignore conditions and spawn conditions come from the store. The
		// commands below never read its name.
		return Optional.of(new ClientRegionData("", new UUID(0L, 0L), "", dimension,
				List.of(), List.of(), List.of(), Map.of(), "normal",
				ClientSelectionStore.worldSpawnTargets(),
				new ArrayList<>(ClientSelectionStore.worldIgnoreConditions()),
				ClientSelectionStore.worldSpawnConditions(), List.of(), List.of(), List.of(), false));
	}

	/** Sends the numeric target edit to the region or world target command. */
	private void sendSpawnTargetCommand(ClientRegionData region, String mobId, int value) {
		if (mobSpawnWorldMode) {
			// A negative value means no limit: in world mode it is sent as "allow", while region
			// mode sends the number as it is.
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
		// A missing map or a missing entry both produce an immutable empty list, so callers must
		// not add to the result.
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
		// A known mob with no methods in this dimension gets a dedicated message rather than an
		// empty string.
		if (methods.isEmpty()) {
			return PrivateAreaText.string("gui.mob_spawn.method.other_dimension");
		}
		StringBuilder builder = new StringBuilder();
		// Methods are listed in the enum's declaration order, not the set's iteration order, so
		// the text is stable. For example, "natural, spawner".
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
		return new Rect(mobSpawnViewport.x + 5, rowY + 3, 18, 18);
	}

	/** The mob's configured limit in the given record, or null when none is set. */
	private Integer mobTargetOf(ClientRegionData region, MobSpawnOption option) {
		// A null result means no limit is configured, which is different from a limit of zero.
		return region.spawnTargets() == null ? null : region.spawnTargets().get(option.id());
	}
}
