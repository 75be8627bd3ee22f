// Stand-in for the host (Minecraft): a jigsaw structure; it implements the mod's accessor as Mixin's @Accessor does in the game.
package net.minecraft.world.level.levelgen.structure.structures;

import com.example.d3library.mixin.JigsawStructureAccess;

import java.util.Optional;

import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;

public final class JigsawStructure extends Structure implements JigsawStructureAccess {
    private final HeightProvider f_227608_;
    private final Optional<Heightmap.Types> f_227610_;

    /**
     * The game's constructor also takes the start pool, depth and other jigsaw settings.
     */
    public JigsawStructure(GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation,
            HeightProvider startHeight, Optional<Heightmap.Types> projectStartToHeightmap) {
        super(step, terrainAdaptation);
        f_227608_ = startHeight;
        f_227610_ = projectStartToHeightmap;
    }

    @Override
    public Optional<Heightmap.Types> d3$getHeightProjection() {
        return f_227610_;
    }

    @Override
    public HeightProvider d3$getStartHeight() {
        return f_227608_;
    }
}
