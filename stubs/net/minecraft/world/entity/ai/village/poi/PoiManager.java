// Stand-in for the host (Minecraft): only the type the mixins name.
package net.minecraft.world.entity.ai.village.poi;

public class PoiManager {
}
