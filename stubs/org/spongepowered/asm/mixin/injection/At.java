// Stand-in for the host (Mixin): the annotation only.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();

    String target() default "";
}
