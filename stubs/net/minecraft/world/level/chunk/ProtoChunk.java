// Stand-in for the host (Minecraft): a chunk being generated or read from disk.
package net.minecraft.world.level.chunk;

public class ProtoChunk extends ChunkAccess {
}
