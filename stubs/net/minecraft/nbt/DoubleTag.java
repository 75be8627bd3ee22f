// Stand-in for the host (Minecraft): an NBT double.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    @Override
    public int id() {
        return 6;
    }
}
