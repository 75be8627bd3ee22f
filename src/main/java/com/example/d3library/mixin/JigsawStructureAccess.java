/*
 * Accessor mixin: casting a JigsawStructure to this interface exposes its f_227610_ field, an
 * optional heightmap type, and its f_227608_ field, a HeightProvider.
 */
package com.example.d3library.mixin;

import java.util.Optional;

import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = JigsawStructure.class, remap = false)
public interface JigsawStructureAccess {
    @Accessor(value = "f_227610_", remap = false)
    Optional<Heightmap.Types> d3$getHeightProjection();

    @Accessor(value = "f_227608_", remap = false)
    HeightProvider d3$getStartHeight();
}
