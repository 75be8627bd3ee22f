/*
 * Lets TerrainRuntime override the TerrainAdjustment that a Structure reports from m_226620_. The
 * hook runs first and, when a non-null adjustment comes back, sets it as the return value.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.TerrainRuntime;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Structure.class, remap = false)
public abstract class StructureTerrainMixin {
    @Inject(method = "m_226620_", at = @At("HEAD"), cancellable = true, remap = false)
    private void d3$terrain(CallbackInfoReturnable<TerrainAdjustment> returnable) {
        TerrainAdjustment adjustment = TerrainRuntime.adjustment((Structure) (Object) this);
        // Setting the return value cancels the original method, while null leaves the structure's
        // own value in place.
        if (adjustment != null) {
            returnable.setReturnValue(adjustment);
        }
    }
}
