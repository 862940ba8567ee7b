package ru.torderel.privatearea.mixin.xaero;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.client.integration.xaero.XaeroMinimapHook;

import xaero.common.minimap.highlight.HighlighterRegistry;

/** Xaero's Minimap offers no event for its highlighters: ours joins its registry as it is set up. */
@Mixin(value = HighlighterRegistry.class, remap = false)
public abstract class MinimapHighlighterRegistryMixin {

    /**
     * Injecting at RETURN runs after the constructor is done, so every new registry, once built,
     * gets our highlighters added exactly once.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void privatearea$registerHighlighters(CallbackInfo ci) {
        // The mixin class is not a HighlighterRegistry when compiled, so the cast goes through
        // Object; at run time this is the registry.
        XaeroMinimapHook.registerHighlighters((HighlighterRegistry) (Object) this);
    }
}
