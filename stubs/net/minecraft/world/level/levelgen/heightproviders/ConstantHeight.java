// Stand-in for the host (Minecraft): a start height that is always the same anchor.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.world.level.levelgen.VerticalAnchor;

public class ConstantHeight extends HeightProvider {
    private final VerticalAnchor value;

    public ConstantHeight(VerticalAnchor value) {
        this.value = value;
    }

    public VerticalAnchor m_161963_() {
        return value;
    }
}
