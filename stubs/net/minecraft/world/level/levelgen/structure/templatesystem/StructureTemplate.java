// Stand-in for the host (Minecraft): only the type the mixins name; see the README.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplate {
}
