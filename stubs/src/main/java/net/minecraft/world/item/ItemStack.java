// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.item;

/** Some count of one item; the empty stack holds nothing. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    /**
     * The count is fixed here; Minecraft's stacks are mutable.
     */
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** copy */
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }
}
