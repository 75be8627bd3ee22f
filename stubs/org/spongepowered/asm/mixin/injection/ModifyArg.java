// Stand-in for the host (Mixin): the annotation only.
package org.spongepowered.asm.mixin.injection;

public @interface ModifyArg {
    /**
     * Mixin gives this an empty default; here it must be given.
     */
    String[] method();

    At at();

    int index() default -1;

    boolean remap() default true;
}
