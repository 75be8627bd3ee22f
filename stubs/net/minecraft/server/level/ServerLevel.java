// Stand-in for the host (Minecraft): a server level keeping its blocks in memory and its data in a folder.
package net.minecraft.server.level;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel implements WorldGenLevel {
    private final MinecraftServer server;
    private final ResourceKey<ServerLevel> dimension;
    private final DimensionDataStorage storage;
    private final int minY;
    private final int maxY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<ServerLevel> dimension, File folder, int minY, int maxY) {
        this.server = server;
        this.dimension = dimension;
        this.storage = new DimensionDataStorage(new File(folder, "data"));
        this.minY = minY;
        this.maxY = maxY;
    }

    public RegistryAccess m_9598_() { return server.m_206579_(); }
    public ResourceKey<ServerLevel> m_46472_() { return dimension; }
    public DimensionDataStorage m_8895_() { return storage; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public int m_141937_() { return minY; }
    @Override public int m_151558_() { return maxY; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * flags is ignored here, so no neighbour or client updates follow a write, unlike Minecraft;
     * writes below minY or at maxY and above are refused, as there.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < minY || pos.m_123342_() >= maxY) return false;
        BlockState old = m_8055_(pos);
        blocks.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        return old != state;
    }
}
