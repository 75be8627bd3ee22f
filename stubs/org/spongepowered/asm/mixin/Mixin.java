// Stand-in for the host (Mixin): the annotation only; nothing is woven outside the game.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    /**
     * Mixin gives this an empty default; here it must be given.
     */
    Class<?>[] value();

    boolean remap() default true;
}
