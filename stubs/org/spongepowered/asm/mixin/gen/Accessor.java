// Stand-in for the host (Mixin): the annotation only; the stand-in JigsawStructure implements its interface itself.
package org.spongepowered.asm.mixin.gen;

public @interface Accessor {
    /**
     * Mixin defaults this to empty and infers the field; here required.
     */
    String value();

    boolean remap() default true;
}
