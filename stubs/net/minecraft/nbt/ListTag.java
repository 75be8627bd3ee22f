// Stand-in for the host (Minecraft): an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public int id() {
        return 9;
    }

    public CompoundTag m_128728_(int index) {
        // A negative index throws here; Minecraft returns an empty compound.
        return index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public double m_128772_(int index) {
        return index < size() && get(index) instanceof DoubleTag tag ? tag.value() : 0;
    }
}
