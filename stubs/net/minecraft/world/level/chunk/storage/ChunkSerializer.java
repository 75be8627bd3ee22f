// Stand-in for the host (Minecraft): only the type the mixins name; see the README.
package net.minecraft.world.level.chunk.storage;

public final class ChunkSerializer {
}
