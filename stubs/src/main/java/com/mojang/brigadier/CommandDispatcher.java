// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** The command tree: registers literal branches, parses a line against them and runs it. */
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
        // Only the last matched node's command runs here; brigadier would also follow redirects
        // and forks, which these nodes do not have.
        return command.run(new CommandContext<>(parse.source, parse.arguments));
    }
}
