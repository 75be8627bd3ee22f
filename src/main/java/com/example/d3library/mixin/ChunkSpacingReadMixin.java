/*
 * Hooks the return of the static ChunkSerializer method that builds a ProtoChunk from a level, POI
 * manager, chunk position and tag, and hands the built chunk to SpacingRuntime.chunkRead so
 * structure starts stored in saved chunks are recorded as spacing claims.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.SpacingRuntime;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChunkSerializer.class, remap = false)
public abstract class ChunkSpacingReadMixin {
    @Inject(method = "m_188230_", at = @At("RETURN"), remap = false)
    private static void d3$observeSavedStructures(ServerLevel level, PoiManager poiStorage,
            ChunkPos pos, CompoundTag tag, CallbackInfoReturnable<ProtoChunk> returnable) {
        // The return value is only read, never replaced, and chunkRead ignores a null chunk.
        SpacingRuntime.chunkRead(level, returnable.getReturnValue());
    }
}
