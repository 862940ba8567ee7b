// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.hud.minimap.info.render.compile;

/** Collects the minimap's info lines; only named by the mod. */
public class InfoDisplayCompiler {
}
