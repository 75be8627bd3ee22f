// Stand-in for the host (Minecraft): where a structure starts vertically.
package net.minecraft.world.level.levelgen.heightproviders;

public abstract class HeightProvider {
}
