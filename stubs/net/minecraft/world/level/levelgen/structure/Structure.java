// Stand-in for the host (Minecraft): a structure type with its generation step and terrain adaptation.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.levelgen.GenerationStep;

public abstract class Structure {
    private final GenerationStep.Decoration step;
    private final TerrainAdjustment terrainAdaptation;

    protected Structure(GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
        this.step = step;
        this.terrainAdaptation = terrainAdaptation;
    }

    public GenerationStep.Decoration m_226619_() {
        return step;
    }

    public TerrainAdjustment m_226620_() {
        return terrainAdaptation;
    }
}
