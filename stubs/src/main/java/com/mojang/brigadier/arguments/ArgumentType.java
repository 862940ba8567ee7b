// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the command line. */
@FunctionalInterface
public interface ArgumentType<T> {
    /**
     * Brigadier's interface also has default listSuggestions and getExamples; this stub has
     * neither.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
