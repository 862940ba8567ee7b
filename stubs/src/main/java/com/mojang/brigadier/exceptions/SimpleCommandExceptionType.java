// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A fixed error message to throw as a CommandSyntaxException. */
public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }
}
