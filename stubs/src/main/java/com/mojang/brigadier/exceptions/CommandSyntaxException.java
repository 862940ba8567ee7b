// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** Bad command input (or a check a command failed), optionally pointing at a position in the line. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        // Never records a stack trace; brigadier does unless ENABLE_COMMAND_STACK_TRACES is false.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the position and up to ten characters before it when known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int from = Math.max(0, cursor - CONTEXT_AMOUNT);
        return text + " at position " + cursor + ": " + (from > 0 ? "..." : "")
                + input.substring(from, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
