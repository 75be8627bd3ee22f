// Stand-in for the host (Minecraft): only the type the mixins name.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
