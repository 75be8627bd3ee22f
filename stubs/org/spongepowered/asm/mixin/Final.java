// Stand-in for the host (Mixin): the annotation only.
package org.spongepowered.asm.mixin;

public @interface Final {
}
