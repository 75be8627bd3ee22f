// Stand-in for the host (Minecraft): a chunk, as far as it holds structure starts.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements StructureAccess {
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();

    public Map<Structure, StructureStart> m_6633_() {
        return starts;
    }

    @Override
    public void m_213792_(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }
}
