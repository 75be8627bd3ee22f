/*
 * Runs TemplateDecoration.fixAnchor on the entity tag at the start of the static
 * StructureTemplate.m_74543_, before that method reads the tag to build an optional entity.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.TemplateDecoration;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StructureTemplate.class, remap = false)
public abstract class TemplateDecorationMixin {
    @Inject(method = "m_74543_", at = @At("HEAD"), remap = false)
    private static void d3$paintingAnchor(ServerLevelAccessor level, CompoundTag tag,
            CallbackInfoReturnable<Optional<Entity>> returnable) {
        // Because the hook runs at the head and does not cancel, any change fixAnchor makes to the
        // tag is what the original method then sees.
        TemplateDecoration.fixAnchor(tag);
    }
}
