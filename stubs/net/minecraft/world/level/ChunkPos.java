// Stand-in for the host (Minecraft): a chunk's position.
package net.minecraft.world.level;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        f_45578_ = x;
        f_45579_ = z;
    }

    public long m_45588_() {
        return (f_45578_ & 0xFFFFFFFFL) | (f_45579_ & 0xFFFFFFFFL) << 32;
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
