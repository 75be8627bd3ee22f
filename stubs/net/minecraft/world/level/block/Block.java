// Stand-in for the host (Minecraft): a block with a single state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState state;

    public Block(String name, boolean air, boolean replaceable, boolean fullBlock, boolean blockEntity, boolean fluid) {
        state = new BlockState(this, name, air, replaceable, fullBlock, blockEntity, fluid);
    }

    public BlockState m_49966_() {
        return state;
    }
}
