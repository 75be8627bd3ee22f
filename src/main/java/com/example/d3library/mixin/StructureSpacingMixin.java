/*
 * Inside StructureManager.m_220516_, intercepts the StructureStart argument passed to
 * StructureAccess.m_213792_ and replaces it with whatever SpacingRuntime.filterStart returns for
 * this manager's level, so a start rejected for spacing is swapped for StructureStart.f_73561_
 * before it is passed on.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.SpacingRuntime;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = StructureManager.class, remap = false)
public abstract class StructureSpacingMixin {
    /**
     * Level the manager holds; filterStart only acts when it is a ServerLevelAccessor.
     */
    @Shadow @Final private LevelAccessor f_220460_;

    @ModifyArg(method = "m_220516_",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/chunk/StructureAccess;m_213792_(Lnet/minecraft/world/level/levelgen/structure/Structure;Lnet/minecraft/world/level/levelgen/structure/StructureStart;)V"),
            index = 1, remap = false)
    private StructureStart d3$reserveStructure(StructureStart start) {
        return SpacingRuntime.filterStart(f_220460_, start);
    }
}
