// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : Language.format(key, args));
        for (Component sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** The colours and styles set with withStyle. */
    public List<ChatFormatting> formats() {
        return formats;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats are only listed, with repeats kept; the game folds each into the style, and a
        // later colour replaces an earlier one.
        formats.add(format);
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** The JSON form that crosses the network. */
    public static String toJson(Component component) {
        return json(component).toString();
    }

    public static MutableComponent fromJson(String json) {
        return fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    private static JsonObject json(Component component) {
        MutableComponent self = (MutableComponent) component;
        JsonObject object = new JsonObject();
        if (self.literal != null) {
            object.addProperty("text", self.literal);
        } else {
            object.addProperty("translate", self.key);
            JsonArray with = new JsonArray();
            for (Object arg : self.args) {
                if (arg instanceof Component argument) {
                    with.add(json(argument));
                } else {
                    with.add(String.valueOf(arg));
                }
            }
            object.add("with", with);
        }
        JsonArray extra = new JsonArray();
        self.siblings.forEach(sibling -> extra.add(json(sibling)));
        object.add("extra", extra);
        JsonArray formats = new JsonArray();
        self.formats.forEach(format -> formats.add(format.name()));
        // Style goes out as a formats list of enum names, unlike the game's JSON, which uses style
        // fields such as color and bold.
        object.add("formats", formats);
        return object;
    }

    private static MutableComponent fromJson(JsonObject object) {
        MutableComponent component;
        if (object.has("text")) {
            component = new MutableComponent(object.get("text").getAsString(), null, new Object[0]);
        } else {
            JsonArray with = object.getAsJsonArray("with");
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement arg = with.get(i);
                args[i] = arg.isJsonObject() ? fromJson(arg.getAsJsonObject()) : arg.getAsString();
            }
            component = new MutableComponent(null, object.get("translate").getAsString(), args);
        }
        // A missing with, extra or formats entry throws NullPointerException here, whereas the
        // game's reader accepts it being absent.
        object.getAsJsonArray("extra").forEach(sibling -> component.siblings.add(fromJson(sibling.getAsJsonObject())));
        object.getAsJsonArray("formats").forEach(format -> component.formats.add(ChatFormatting.valueOf(format.getAsString())));
        return component;
    }

    @Override
    public String toString() {
        return getString();
    }
}
