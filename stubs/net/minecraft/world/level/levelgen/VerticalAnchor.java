// Stand-in for the host (Minecraft): a height, here only an absolute one.
package net.minecraft.world.level.levelgen;

public interface VerticalAnchor {
    record Absolute(int f_209704_) implements VerticalAnchor {}
}
