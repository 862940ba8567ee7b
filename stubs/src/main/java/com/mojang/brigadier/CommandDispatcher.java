// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

/** The command tree: registers literal branches, parses a line against them, runs it and completes it. */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    /** Adds a top-level branch; a branch of the same name is merged into the existing one. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses a line (without the slash) as far as the nodes the source may use allow. */
    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command),
                new ParseResults<>(source, List.of(), Map.of(), null, Map.of()));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, ParseResults<S> sofar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(sofar.source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(sofar.arguments);
            int start = reader.getCursor();
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result = sofar.then(child, start, arguments, reader);
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, result);
            }
            if (best == null || result.badness() < best.badness()) {
                best = result;
            }
        }
        return best != null ? best : sofar.stop(original, errors);
    }

    /** Runs a parsed line; throws the parse error when the line is not a complete command. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.reader.canRead()) {
            if (parse.exceptions.size() == 1) {
                throw parse.exceptions.values().iterator().next();
            }
            throw parse.reader.error(parse.steps.isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT);
        }
        Command<S> command = parse.command();
        if (command == null) {
            throw parse.reader.error(UNKNOWN_COMMAND);
        }
        return command.run(new CommandContext<>(parse.source, parse.arguments));
    }

    /** What may follow the end of the parsed line: the usable children of the node before the last word. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.reader.getString();
        CommandNode<S> parent = root;
        int start = 0;
        int count = parse.steps.size();
        if (count > 0) {
            ParseResults.Step<S> last = parse.steps.get(count - 1);
            if (last.end() < input.length()) {
                parent = last.node();
                start = last.end() + 1;
            } else {
                parent = count > 1 ? parse.steps.get(count - 2).node() : root;
                start = last.start();
            }
        }
        CommandContext<S> context = new CommandContext<>(parse.source, parse.arguments);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (child.canUse(parse.source)) {
                try {
                    all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot answer for this source offers nothing
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
