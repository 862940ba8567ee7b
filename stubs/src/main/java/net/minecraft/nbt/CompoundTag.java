// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named values: longs, ints, strings, booleans and lists of compounds; written as a small typed binary form. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** putLong */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        // Returns the new tag in this stub, whereas the game's put returns the tag it replaced, or
        // null.
        values.put(key, value);
        return value;
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** getLong */
    public long m_128454_(String key) {
        // Only a value stored as a long is returned, so an int under the key gives 0 here; the
        // game's getLong reads any numeric tag.
        return values.get(key) instanceof Long value ? value : 0L;
    }

    /** getInt */
    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    /** getList: the list of compounds under the key (type 10), empty when absent */
    public ListTag m_128437_(String key, int type) {
        // The type argument is ignored here; the game returns an empty list when the stored list
        // holds another element type.
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    /** Writes the compound; read() gives it back. */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.writeUTF(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Long number) {
                out.writeByte('L');
                out.writeLong(number);
            } else if (value instanceof Integer number) {
                out.writeByte('I');
                out.writeInt(number);
            } else if (value instanceof Boolean flag) {
                out.writeByte('B');
                out.writeBoolean(flag);
            } else if (value instanceof String text) {
                out.writeByte('S');
                out.writeUTF(text);
            } else if (value instanceof ListTag list) {
                out.writeByte('[');
                out.writeInt(list.size());
                for (int i = 0; i < list.size(); i++) {
                    list.m_128728_(i).write(out);
                }
            } else {
                out.writeByte('{');
                ((CompoundTag) value).write(out);
            }
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            switch (in.readByte()) {
                case 'L' -> tag.values.put(key, in.readLong());
                case 'I' -> tag.values.put(key, in.readInt());
                case 'B' -> tag.values.put(key, in.readBoolean());
                case 'S' -> tag.values.put(key, in.readUTF());
                case '[' -> {
                    ListTag list = new ListTag();
                    int size = in.readInt();
                    for (int j = 0; j < size; j++) {
                        list.add(read(in));
                    }
                    tag.values.put(key, list);
                }
                default -> tag.values.put(key, read(in));
            }
        }
        return tag;
    }
}
