/*
 * Runs after the last line of StructureStart.m_226850_ and passes this start, the world-generation
 * level, the chunk bounding box and the chunk position to TerrainRuntime.addFoundations, so
 * foundation work follows the structure's own placement for that chunk.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.TerrainRuntime;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StructureStart.class, remap = false)
public abstract class StructureStartMixin {
    @Inject(method = "m_226850_",
            at = @At("TAIL"), remap = false)
    private void d3$foundations(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunk, ChunkPos pos, CallbackInfo callback) {
        // The double cast through Object is needed because the mixin class is not a StructureStart
        // at compile time; at runtime this code runs inside StructureStart.
        TerrainRuntime.addFoundations((StructureStart) (Object) this, level, chunk, pos);
    }
}
