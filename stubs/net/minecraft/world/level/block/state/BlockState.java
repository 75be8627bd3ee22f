// Stand-in for the host (Minecraft): a block state carrying the properties the mod reads.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final String name;
    private final boolean air;
    private final boolean replaceable;
    private final boolean fullBlock;
    private final boolean blockEntity;
    private final FluidState fluid;

    public BlockState(Block block, String name, boolean air, boolean replaceable, boolean fullBlock,
            boolean blockEntity, boolean fluid) {
        this.block = block;
        this.name = name;
        this.air = air;
        this.replaceable = replaceable;
        this.fullBlock = fullBlock;
        this.blockEntity = blockEntity;
        this.fluid = new FluidState(!fluid);
    }

    public boolean m_155947_() { return blockEntity; }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return fullBlock; }
    public FluidState m_60819_() { return fluid; }
    public boolean m_60795_() { return air; }
    public boolean m_247087_() { return replaceable; }
    public boolean m_60713_(Block other) { return block == other; }

    /**
     * Gives the bare id such as minecraft:stone in this stub, unlike Minecraft, which prints the
     * form Block{minecraft:stone} plus any properties.
     */
    @Override
    public String toString() {
        return name;
    }
}
