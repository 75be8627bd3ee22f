// Stand-in for the host (Minecraft): the fluid in a block, or none.
package net.minecraft.world.level.material;

public record FluidState(boolean empty) {
    public boolean m_76178_() {
        return empty;
    }
}
