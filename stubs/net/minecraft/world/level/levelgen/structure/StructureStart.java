// Stand-in for the host (Minecraft): a structure's start in a chunk with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), List.of());

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    /**
     * Unlike the game, takes a plain list and no reference count.
     */
    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public boolean m_73603_() { return !pieces.isEmpty(); }
    public ChunkPos m_163625_() { return chunkPos; }
    public Structure m_226861_() { return structure; }
    public List<StructurePiece> m_73602_() { return pieces; }
}
