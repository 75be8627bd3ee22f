// Stand-in for the host (Minecraft): what reads blocks and knows the build height.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    int m_141937_();

    int m_151558_();
}
