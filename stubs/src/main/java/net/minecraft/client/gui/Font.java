// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text measuring without glyphs: every character is one unit wide, every line 9 high. */
public class Font {
    /** lineHeight, as the mod reads it */
    public final int f_92713_ = 9;
    /** lineHeight, as the mod reads it */
    public final int f_92715_ = 9;

    /** width: the number of characters */
    public int m_92895_(String text) {
        return text.length();
    }

    /** width of a text: the number of characters of its plain string */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }
}
