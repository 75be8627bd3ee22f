/*
 * Keeps structures from generating too close to each other. Server start builds an immutable
 * Policy from the config and the namespaces of dependent mods. The StructureManager hook routes
 * each new start through filterStart, which turns it into a claim (id, chunk key and union
 * bounding box) and asks the level's saved record to reserve it. Chunk reads and loads feed
 * existing starts into the same record through observe. Records are cached per ServerLevel, and
 * both the cache and the policy are reset on server start and stop.
 */
package com.example.d3library.terrain;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpacingRuntime {
    private static final Logger LOG = LoggerFactory.getLogger("D3 spacing");
    /**
     * Cache of the saved record per level; data fills it lazily and server start and stop clear
     * it.
     */
    private static final Map<ServerLevel, SpacingSavedData> DATA = new ConcurrentHashMap<>();
    /**
     * Disabled default with a 32-block horizontal gap and a 16-block vertical gap; the field is
     * volatile so readers see a whole new Policy once it is replaced.
     */
    private static volatile Policy policy = new Policy(false, Set.of(), Set.of(), 32, 16);

    private record Policy(boolean enabled, Set<String> protectedIds, Set<String> ignoredIds,
                          int gap, int verticalGap) {}

    public static void serverStarting(ServerAboutToStartEvent event) {
        DATA.clear();
        policy = new Policy(false, Set.of(), Set.of(), 32, 16);
        // When spacing is off in the config, the disabled default stays and every hook returns
        // early.
        if (!TerrainConfig.SPACING.get()) {
            return;
        }
        Set<String> namespaces = DependentMods.namespaces();
        Registry<Structure> registry = event.getServer().m_206579_().m_175515_(Registries.f_256944_);
        Set<String> protectedIds = new HashSet<>(TerrainConfig.SPACING_INCLUDE.get());
        Set<String> ignoredIds = Set.copyOf(TerrainConfig.SPACING_EXCLUDE.get());
        for (Structure structure : registry) {
            ResourceLocation id = registry.m_7981_(structure);
            // Any registered structure whose id has an m_135827_ value in the dependent namespace
            // set is protected, on top of the config include list.
            if (id != null && namespaces.contains(id.m_135827_())) {
                protectedIds.add(id.toString());
            }
        }
        // Exclusions win over both sources. Example: namespaces {foo}, include {bar:tower},
        // exclude {foo:hut} and a registry with foo:hut and foo:keep give protected {bar:tower,
        // foo:keep}.
        protectedIds.removeAll(ignoredIds);
        // Spacing is enabled only when at least one id ends up protected, even if the config
        // switch is on.
        policy = new Policy(!protectedIds.isEmpty(), Set.copyOf(protectedIds), ignoredIds,
                TerrainConfig.STRUCTURE_GAP.get(), TerrainConfig.VERTICAL_GAP.get());
        LOG.info("Protecting {} structure ids; horizontal gap={} blocks, vertical clearance={} blocks",
                protectedIds.size(), policy.gap(), policy.verticalGap());
    }

    public static void serverStopped(ServerStoppedEvent event) {
        policy = new Policy(false, Set.of(), Set.of(), 32, 16);
        DATA.clear();
    }

    public static void levelLoaded(LevelEvent.Load event) {
        // Creates or loads the level's saved record as soon as the level loads.
        if (policy.enabled() && event.getLevel() instanceof ServerLevel level) {
            data(level);
        }
    }

    public static void chunkLoaded(ChunkEvent.Load event) {
        if (policy.enabled() && event.getLevel() instanceof ServerLevel level) {
            observeChunk(level, event.getChunk());
        }
    }

    static void observeChunk(ServerLevel level, ChunkAccess chunk) {
        SpacingSavedData data = data(level);
        // Every start in the chunk's map is recorded with observe, which is given no gap, so
        // existing structures are stored as they are and later reservations are checked against
        // them.
        for (StructureStart start : chunk.m_6633_().values()) {
            StructureClaims.Claim claim = claim(level, start, policy);
            if (claim != null) {
                data.observe(claim);
            }
        }
    }

    public static void chunkRead(ServerLevel level, ChunkAccess chunk) {
        // Called from the chunk deserialization hook, which already supplies a ServerLevel, so
        // only the policy and a null chunk are checked.
        if (policy.enabled() && chunk != null) {
            observeChunk(level, chunk);
        }
    }

    public static StructureStart filterStart(LevelAccessor level, StructureStart start) {
        // The volatile field is read once so the gaps and id sets all come from the same Policy,
        // even if the field is replaced meanwhile.
        Policy activePolicy = policy;
        // The start passes through untouched when spacing is off, the start is null, m_73603_ is
        // false, or the level is not a ServerLevelAccessor.
        if (!activePolicy.enabled() || start == null || !start.m_73603_() || !(level instanceof ServerLevelAccessor serverLevel)) {
            return start;
        }
        ServerLevel serverWorld = serverLevel.m_6018_();
        StructureClaims.Claim claim = claim(serverWorld, start, activePolicy);
        if (claim == null) {
            return start;
        }
        // The decision comes from the level's StructureClaims under the saved record's lock, and
        // the record is marked dirty whenever the decision reports a change.
        StructureClaims.Decision decision = data(serverWorld).reserve(claim, activePolicy.gap(), activePolicy.verticalGap());
        if (decision.allowed()) {
            return start;
        }
        LOG.debug("Skipped {} at {}: too close to {}", claim.key().structure(), start.m_163625_(), decision.blocker());
        // Returning StructureStart.f_73561_ replaces the argument in the call the mixin
        // intercepts, so it is passed on instead of the blocked start.
        return StructureStart.f_73561_;
    }

    /**
     * Returns null for starts that fail m_73603_, have no registry id, are ignored or have no
     * pieces. Every other structure gets a claim, and the flag tells whether its id is protected.
     */
    private static StructureClaims.Claim claim(ServerLevel level, StructureStart start, Policy activePolicy) {
        if (start == null || !start.m_73603_()) {
            return null;
        }
        ResourceLocation id = level.m_9598_().m_175515_(Registries.f_256944_).m_7981_(start.m_226861_());
        if (id == null || activePolicy.ignoredIds().contains(id.toString())) {
            return null;
        }
        List<StructurePiece> pieces = start.m_73602_();
        if (pieces.isEmpty()) {
            return null;
        }
        // Sentinels: any real piece box replaces them, and the empty-list return above keeps them
        // out of a claim.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        // Example: pieces spanning (0,60,0)-(10,70,10) and (5,50,-4)-(20,65,3) give the box
        // (0,50,-4)-(20,70,10).
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.m_73547_();
            minX = Math.min(minX, box.m_162395_());
            minY = Math.min(minY, box.m_162396_());
            minZ = Math.min(minZ, box.m_162398_());
            maxX = Math.max(maxX, box.m_162399_());
            maxY = Math.max(maxY, box.m_162400_());
            maxZ = Math.max(maxZ, box.m_162401_());
        }
        // The key pairs the id string with the long from start.m_163625_().m_45588_(), the same
        // pair that SpacingSavedData writes and reads back.
        return new StructureClaims.Claim(new StructureClaims.Key(id.toString(), start.m_163625_().m_45588_()),
                new StructureClaims.Box(minX, minY, minZ, maxX, maxY, maxZ), activePolicy.protectedIds().contains(id.toString()));
    }

    private static SpacingSavedData data(ServerLevel level) {
        // An unlocked lookup serves the common case of an existing record.
        SpacingSavedData data = DATA.get(level);
        if (data != null) {
            return data;
        }
        // Creation runs under the DATA lock and the level storage's lock, so one record is loaded
        // or created per level and every caller gets that same instance.
        synchronized (DATA) {
            return DATA.computeIfAbsent(level, key -> {
                var storage = key.m_8895_();
                synchronized (storage) {
                    return storage.m_164861_(SpacingSavedData::load, SpacingSavedData::new, SpacingSavedData.NAME);
                }
            });
        }
    }

    private SpacingRuntime() {}
}
