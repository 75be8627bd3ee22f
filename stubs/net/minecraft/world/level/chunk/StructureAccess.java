// Stand-in for the host (Minecraft): where a chunk's structure starts are set.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public interface StructureAccess {
    void m_213792_(Structure structure, StructureStart start);
}
