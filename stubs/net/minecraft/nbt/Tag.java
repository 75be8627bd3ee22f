// Stand-in for the host (Minecraft): an NBT value; its id is its NBT type id.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int id();
}
