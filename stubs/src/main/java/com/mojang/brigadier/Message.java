// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier;

/** The text of a command error or suggestion tooltip. */
public interface Message {
    String getString();
}
