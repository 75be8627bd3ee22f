// Stand-in for the host (Mixin): the annotation only.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    /**
     * Mixin gives this an empty default; here it must be given.
     */
    String[] method();

    At[] at();

    boolean cancellable() default false;

    boolean remap() default true;
}
