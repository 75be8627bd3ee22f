/*
 * Adapts terrain around selected surface structures. When a server starts, it finds mods that
 * mandatorily depend on D3 and takes their namespaces plus configured extras. It then picks
 * matching structures from the registry and gives each a Profile built from the current config.
 * The profile map is published through a volatile field and replaced wholesale, never edited, so
 * world generation threads read a consistent snapshot. adjustment() supplies the density blending
 * mode for a structure. addFoundations() fills short gaps beneath a structure's lowest pieces in
 * one chunk. A server stop clears the map.
 */
package com.example.d3library.terrain;

import com.example.d3library.D3Library;
import com.example.d3library.mixin.JigsawStructureAccess;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TerrainRuntime {
    private static final Logger LOG = LoggerFactory.getLogger("D3 terrain");
    /**
     * Keyed by Structure identity. Empty whenever no server is running or the feature is disabled.
     */
    private static volatile Map<Structure, Profile> profiles = Map.of();
    /**
     * Config values are copied in at server start, so later config edits take effect only on the
     * next start.
     */
    private record Profile(ResourceLocation id, TerrainAdjustment adjustment, int depth, int writes,
                           boolean foundations, Set<String> dimensions) {}

    public static void serverStarting(ServerAboutToStartEvent event) {
        // Cleared first, so a disabled start keeps no profiles from a previous server.
        profiles = Map.of();
        if (!TerrainConfig.ENABLED.get()) return;

        // Maps each mod id to its mandatory dependencies only; optional dependencies do not make a
        // mod dependent.
        Map<String, Set<String>> dependencies = new HashMap<>();
        for (IModInfo info : ModList.get().getMods()) {
            Set<String> required = new HashSet<>();
            for (IModInfo.ModVersion dependency : info.getDependencies()) {
                if (dependency.isMandatory()) required.add(dependency.getModId());
            }
            dependencies.put(info.getModId(), required);
        }

        Set<String> dependentMods = DependencyGraph.dependents(D3Library.MOD_ID, dependencies);
        Set<String> namespaces = new HashSet<>(TerrainConfig.EXTRA_NAMESPACES.get());
        namespaces.addAll(dependentMods);
        for (IModInfo info : ModList.get().getMods()) {
            if (dependentMods.contains(info.getModId())) namespaces.add(info.getNamespace());
        }
        // Vanilla structures can then be adapted only through includeStructures.
        namespaces.remove("minecraft");

        profiles = selectProfiles(event.getServer().m_206579_().m_175515_(Registries.f_256944_), namespaces);
        LOG.info("Enabled for {} surface structures; dependent mods: {}", profiles.size(), dependentMods);
    }

    static Map<Structure, Profile> selectProfiles(Registry<Structure> registry, Set<String> namespaces) {
        Map<Structure, Profile> selected = new IdentityHashMap<>();
        for (Structure structure : registry) {
            ResourceLocation id = registry.m_7981_(structure);
            // The exclude list wins over the include list.
            if (id == null || TerrainConfig.EXCLUDE.get().contains(id.toString())) continue;
            boolean explicit = TerrainConfig.INCLUDE.get().contains(id.toString());
            if (!(explicit || namespaces.contains(id.m_135827_()))) continue;
            if (structure.m_226619_() != GenerationStep.Decoration.SURFACE_STRUCTURES) continue;
            // Structures from dependent namespaces must also look like ground-level jigsaws: a
            // WORLD_SURFACE_WG height projection and a constant absolute start height within ±4.
            // Explicit includes skip this test. The long cast keeps Math.abs correct for
            // Integer.MIN_VALUE.
            if (!explicit) {
                if (!(structure instanceof JigsawStructure)) continue;
                JigsawStructureAccess jigsaw = (JigsawStructureAccess) structure;
                Optional<Heightmap.Types> projection = jigsaw.d3$getHeightProjection();
                if (projection.isEmpty() || projection.get() != Heightmap.Types.WORLD_SURFACE_WG
                        || !(jigsaw.d3$getStartHeight() instanceof ConstantHeight start)
                        || !(start.m_161963_() instanceof VerticalAnchor.Absolute anchor)
                        || Math.abs((long) anchor.f_209704_()) > 4) continue;
            }
            // The mode string was already checked by the config validator, so valueOf receives a
            // valid name. A null adjustment means no blending.
            TerrainAdjustment adjustment = TerrainConfig.SMOOTHING.get()
                    ? TerrainAdjustment.valueOf(TerrainConfig.MODE.get()) : null;
            selected.put(structure, new Profile(id, adjustment, TerrainConfig.MAX_DEPTH.get(),
                    TerrainConfig.MAX_WRITES.get(), TerrainConfig.FOUNDATIONS.get(),
                    Set.copyOf(TerrainConfig.DIMENSIONS.get())));
            LOG.info("Adapting {} (smoothing={}, foundationDepth={})", id, adjustment, TerrainConfig.MAX_DEPTH.get());
        }
        return Collections.unmodifiableMap(selected);
    }

    public static void serverStopped(ServerStoppedEvent event) {
        profiles = Map.of();
    }

    public static TerrainAdjustment adjustment(Structure structure) {
        Profile profile = profiles.get(structure);
        return profile == null ? null : profile.adjustment();
    }

    public static void addFoundations(StructureStart start, WorldGenLevel level, BoundingBox updatable, ChunkPos pos) {
        Profile profile = profiles.get(start.m_226861_());
        if (profile == null || !profile.foundations()) return;
        // Compared as the full id string, e.g. "minecraft:overworld", against
        // foundationDimensions.
        String dimension = level.m_6018_().m_46472_().m_135782_().toString();
        if (!profile.dimensions().contains(dimension)) return;
        supportPieces(start.m_73602_(), level, updatable, pos, profile.depth(), profile.writes());
    }

    /**
     * Returns the number of blocks actually written. Writes are limited to the intersection of the
     * chunk and box, so the fill stays inside the area the caller allows.
     */
    static int supportPieces(List<StructurePiece> pieces, WorldGenLevel level, BoundingBox box, ChunkPos pos, int maxDepth, int maxWrites) {
        if (pieces.isEmpty()) return 0;
        int structureBottom = Integer.MAX_VALUE;
        // The lowest bottom across all pieces. Only pieces within 2 blocks of it count as base
        // pieces below.
        for (StructurePiece piece : pieces) structureBottom = Math.min(structureBottom, piece.m_73547_().m_162396_());

        // Lowest bottom Y per column of this chunk, taken from pieces that sit near the structure's base.
        int[] bottoms = new int[16 * 16];
        Arrays.fill(bottoms, Integer.MAX_VALUE);
        // startX and startZ are the chunk's lowest block coordinates, as the 16 × 16 indexing
        // below assumes.
        int startX = pos.f_45578_ << 4, startZ = pos.f_45579_ << 4;
        int processed = 0;
        for (StructurePiece piece : pieces) {
            // Caps the per-chunk work at 4096 pieces; any pieces after that are ignored.
            if (++processed > 4096) break;
            BoundingBox pieceBox = piece.m_73547_();
            int base = pieceBox.m_162396_();
            if (base > structureBottom + 2 || base < level.m_141937_() || base >= level.m_151558_()) continue;
            // Clips the piece to both the chunk and the allowed box. When they do not overlap, min
            // exceeds max and the loops run zero times.
            int minX = Math.max(Math.max(startX, pieceBox.m_162395_()), box.m_162395_());
            int maxX = Math.min(Math.min(startX + 15, pieceBox.m_162399_()), box.m_162399_());
            int minZ = Math.max(Math.max(startZ, pieceBox.m_162398_()), box.m_162398_());
            int maxZ = Math.min(Math.min(startZ + 15, pieceBox.m_162401_()), box.m_162401_());
            for (int z = minZ; z <= maxZ; ++z) {
                for (int x = minX; x <= maxX; ++x) {
                    int index = (z - startZ) * 16 + x - startX;
                    bottoms[index] = Math.min(bottoms[index], base);
                }
            }
        }

        int writes = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int index = 0; index < bottoms.length; ++index) {
            int base = bottoms[index];
            // Columns covered by no base piece keep the MAX_VALUE sentinel and are skipped.
            if (base == Integer.MAX_VALUE) continue;
            int x = startX + (index & 15), z = startZ + (index >> 4);
            cursor.m_122178_(x, base, z);
            BlockState origin = level.m_8055_(cursor);
            // Columns whose bottom block fails any of these three checks get no fill beneath them.
            if (origin.m_155947_() || !origin.m_60838_(level, cursor) || !origin.m_60819_().m_76178_()) continue;

            // The callback classifies each probed y as STOP, GAP or GROUND for the planner. A null
            // plan means nothing is to be filled. The callback moves the shared cursor, so every
            // later use sets it again first.
            FoundationPlanner.Plan plan = FoundationPlanner.plan(base, level.m_141937_(), maxDepth, y -> {
                cursor.m_122178_(x, y, z);
                BlockState state = level.m_8055_(cursor);
                if (state.m_155947_() || !state.m_60819_().m_76178_()) return FoundationPlanner.Cell.STOP;
                if (state.m_60795_() || state.m_247087_()) return FoundationPlanner.Cell.GAP;
                return state.m_60838_(level, cursor) ? FoundationPlanner.Cell.GROUND : FoundationPlanner.Cell.STOP;
            });
            // A column that would exceed maxWrites is skipped whole, yet later columns can still
            // fit. With a limit of 256 and 250 writes done, a 10-block plan is skipped but a later
            // 6-block plan is written.
            if (plan == null || writes + plan.length() > maxWrites) continue;
            for (int y = plan.bottom(); y <= plan.top(); ++y) {
                cursor.m_122178_(x, y, z);
                // Only writes the level reports as successful are counted.
                if (level.m_7731_(cursor, fillState(origin, base - y), 2)) ++writes;
            }
        }
        return writes;
    }

    /**
     * depth is how far below the base the block sits, so the first block under the base has depth
     * 1. For the four listed origin blocks, depths 1 to 3 use the first replacement state and
     * deeper blocks the second. With base 70, y = 67 is depth 3 and y = 66 is depth 4. Two other
     * origins are copied as they are, and every remaining origin gets the last state.
     */
    private static BlockState fillState(BlockState origin, int depth) {
        boolean soil = origin.m_60713_(Blocks.f_50440_) || origin.m_60713_(Blocks.f_50493_)
                || origin.m_60713_(Blocks.f_50546_) || origin.m_60713_(Blocks.f_50599_);
        if (soil) return (depth <= 3 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
        if (origin.m_60713_(Blocks.f_49992_)) return Blocks.f_49992_.m_49966_();
        if (origin.m_60713_(Blocks.f_49993_)) return Blocks.f_49993_.m_49966_();
        return Blocks.f_50652_.m_49966_();
    }

    private TerrainRuntime() {}
}
