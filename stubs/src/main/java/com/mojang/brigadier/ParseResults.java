// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** How far a command line parsed: the nodes matched, their arguments, where it stopped and why. */
public class ParseResults<S> {
    /** A matched node and the part of the line it took. */
    record Step<S>(CommandNode<S> node, int start, int end) {
    }

    final S source;
    final List<Step<S>> steps;
    final Map<String, Object> arguments;
    final StringReader reader;
    final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, List<Step<S>> steps, Map<String, Object> arguments, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.steps = steps;
        this.arguments = arguments;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /** These results followed by one more matched node. */
    ParseResults<S> then(CommandNode<S> node, int start, Map<String, Object> arguments, StringReader reader) {
        List<Step<S>> more = new ArrayList<>(steps);
        more.add(new Step<>(node, start, reader.getCursor()));
        return new ParseResults<>(source, more, arguments, reader, Map.of());
    }

    /** These results, stopped at {@code reader} because no child parsed. */
    ParseResults<S> stop(StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        return new ParseResults<>(source, steps, arguments, reader, new LinkedHashMap<>(exceptions));
    }

    /** The command of the last matched node, or null. */
    Command<S> command() {
        return steps.isEmpty() ? null : steps.get(steps.size() - 1).node().getCommand();
    }

    /** 0 for a line read to the end without errors; higher is worse. */
    int badness() {
        return (reader.canRead() ? 2 : 0) + (exceptions.isEmpty() ? 0 : 1);
    }
}
