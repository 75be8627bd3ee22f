// Stand-in for the host (Minecraft): only the type the mixins name.
package net.minecraft.util;

public interface RandomSource {
}
