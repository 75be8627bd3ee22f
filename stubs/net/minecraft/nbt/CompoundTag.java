// Stand-in for the host (Minecraft): an NBT compound; a missing or other-typed key reads as empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public int id() {
        return 10;
    }

    /**
     * Only a value stored with the asked type is read; Minecraft's numeric getters also convert
     * other number tags, such as a long read as an int.
     */
    private <T> T read(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public ListTag m_128437_(String key, int type) {
        ListTag list = read(key, ListTag.class, null);
        return list != null && (list.isEmpty() || list.get(0).id() == type) ? list : new ListTag();
    }

    public CompoundTag m_128469_(String key) { return read(key, CompoundTag.class, new CompoundTag()); }
    public int[] m_128465_(String key) { return read(key, int[].class, new int[0]); }
    public String m_128461_(String key) { return read(key, String.class, ""); }
    public long m_128454_(String key) { return read(key, Long.class, 0L); }
    public boolean m_128471_(String key) { return read(key, Boolean.class, false); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128385_(String key, int[] value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }
    public void m_128473_(String key) { values.remove(key); }
    public int m_128451_(String key) { return read(key, Integer.class, 0); }
}
