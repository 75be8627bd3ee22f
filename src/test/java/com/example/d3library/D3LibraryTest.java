package com.example.d3library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.d3library.terrain.SpacingRuntime;
import com.example.d3library.terrain.SpacingSavedData;
import com.example.d3library.terrain.TemplateDecoration;
import com.example.d3library.terrain.TerrainConfig;
import com.example.d3library.terrain.TerrainRuntime;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ProtoChunk;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.language.IModInfo.ModVersion;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job once, with the host's part played as the game joins the mod: mods, config, events and mixin points. */
class D3LibraryTest {
    /**
     * A new temporary folder for each test; the config file lands under config/ and each level's
     * data under world/data.
     */
    @TempDir
    Path game;
    /**
     * Every structure made through structure() is registered here, and it is the only registry the
     * server's RegistryAccess holds, so asking the stub for any other registry throws
     * IllegalStateException.
     */
    private final Registry<Structure> structures = new Registry<>();
    private final MinecraftServer server = new MinecraftServer(new RegistryAccess(Map.of(Registries.f_256944_, structures)));
    /**
     * keep sits in the castles namespace, which requires d3_library, and is the structure the
     * tests expect to be adapted and protected; village, in minecraft, is expected to keep NONE
     * and serves as the start that gets refused.
     */
    private final JigsawStructure keep = structure("castles:keep", jigsaw(Heightmap.Types.WORLD_SURFACE_WG, 0));
    private final JigsawStructure village = structure("minecraft:village", jigsaw(Heightmap.Types.WORLD_SURFACE_WG, 0));

    @BeforeEach
    void startMod() {
        // The mod list is reached through a static accessor, so it is cleared before refilling to
        // drop what an earlier test added.
        ModList.get().getMods().clear();
        // castles requires d3_library directly and towers only through castles, while ruins names
        // d3_library with the flag false; dependentModsAreAdaptedAndProtected expects the first
        // two to count as dependents and ruins not to.
        ModList.get().getMods().addAll(List.of(
                new IModInfo("d3_library", "d3_library", List.of()),
                new IModInfo("castles", "castles", List.of(new ModVersion("d3_library", true))),
                new IModInfo("towers", "towers", List.of(new ModVersion("castles", true))),
                new IModInfo("ruins", "ruins", List.of(new ModVersion("d3_library", false)))));
        // The game directory is set before D3Library is built;
        // configPutsBadValuesBackToTheirDefaults builds the mod a second time to reread a file it
        // wrote.
        ModLoadingContext.setGameDirectory(game);
        new D3Library();
    }

    /**
     * A surface jigsaw with no adjustment of its own, a constant start height at startY and the
     * given projection heightmap; only the WORLD_SURFACE_WG, startY 0 form is expected to be
     * adapted without an include list.
     */
    private static JigsawStructure jigsaw(Heightmap.Types projection, int startY) {
        return new JigsawStructure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE,
                new ConstantHeight(new VerticalAnchor.Absolute(startY)), Optional.of(projection));
    }

    /**
     * Registers under the id split at its colon, so castles:keep becomes namespace castles and
     * path keep; an id without a colon throws ArrayIndexOutOfBoundsException. The structure is
     * returned so fields can be declared in one line.
     */
    private <S extends Structure> S structure(String id, S structure) {
        structures.register(new ResourceLocation(id.split(":")[0], id.split(":")[1]), structure);
        return structure;
    }

    /**
     * Each call posts ServerAboutToStartEvent before building a level and posting LevelEvent.Load.
     * The level folder is always game/world, so a second call reopens the same saved data, which
     * the restart test relies on; blocks may be written from y -64 up to 319.
     */
    private ServerLevel start(String dimension) {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        ServerLevel level = new ServerLevel(server, new ResourceKey<>(new ResourceLocation("minecraft", dimension)),
                game.resolve("world").toFile(), -64, 320);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    /** Structure.terrainAdaptation() with StructureTerrainMixin in place. */
    private static TerrainAdjustment adaptation(Structure structure) {
        TerrainAdjustment adjustment = TerrainRuntime.adjustment(structure);
        // A null from TerrainRuntime means the mod leaves the structure alone, so the structure's
        // own setting is used.
        return adjustment != null ? adjustment : structure.m_226620_();
    }

    /**
     * One 8 by 7 by 8 piece from (minX, minY, 0) to (minX + 7, minY + 6, 7), in chunk minX >> 4 on
     * row 0; for minX 20 that is chunk 1 and x 20 to 27.
     */
    private static StructureStart startAt(Structure structure, int minX, int minY) {
        return new StructureStart(structure, new ChunkPos(minX >> 4, 0),
                List.of(new StructurePiece(new BoundingBox(minX, minY, 0, minX + 7, minY + 6, 7))));
    }

    /** StructureManager.setStartForStructure with StructureSpacingMixin: true when the start stands. */
    private static boolean stands(ServerLevel level, Structure structure, int minX, int minY) {
        // A refused start comes back as StructureStart.f_73561_, compared by reference; any other
        // result means the start was kept.
        return SpacingRuntime.filterStart(level, startAt(structure, minX, minY)) != StructureStart.f_73561_;
    }

    @Test
    void configPutsBadValuesBackToTheirDefaults() throws IOException {
        // Files.writeString creates no parent folders, so this relies on the construction in
        // startMod having made config/ already.
        Path file = game.resolve("config/d3_library-terrain.toml");
        Files.writeString(file, "[terrain]\nsmoothingMode = \"SMOOTH\"\nmaxFoundationDepth = 99\n"
                + "excludeStructures = [\"Castles Keep\"]\nfoundations = false\n");
        // The second construction rereads the file: SMOOTH is expected back at BEARD_BOX, 99 at
        // 16, the Castles Keep entry dropped, the valid foundations = false kept, and the repaired
        // depth written back into the file.
        new D3Library();
        assertEquals("BEARD_BOX", TerrainConfig.MODE.get());
        assertEquals(16, TerrainConfig.MAX_DEPTH.get());
        assertEquals(List.of(), TerrainConfig.EXCLUDE.get());
        assertFalse(TerrainConfig.FOUNDATIONS.get());
        assertTrue(Files.readString(file).contains("maxFoundationDepth = 16"));
    }

    @Test
    void dependentModsAreAdaptedAndProtected() {
        // tower reaches d3_library only through castles, ruin depends on it with the flag false,
        // and hut belongs to no dependent mod but to an extra namespace.
        Structure tower = structure("towers:tower", jigsaw(Heightmap.Types.WORLD_SURFACE_WG, 0));
        Structure ruin = structure("ruins:ruin", jigsaw(Heightmap.Types.WORLD_SURFACE_WG, 0));
        Structure hut = structure("huts:hut", jigsaw(Heightmap.Types.WORLD_SURFACE_WG, 0));
        // minecraft is listed too, yet village is expected to stay NONE.
        TerrainConfig.EXTRA_NAMESPACES.set(List.of("huts", "minecraft"));
        ServerLevel level = start("overworld");
        assertEquals(List.of(TerrainAdjustment.BEARD_BOX, TerrainAdjustment.BEARD_BOX, TerrainAdjustment.NONE,
                TerrainAdjustment.BEARD_BOX, TerrainAdjustment.NONE),
                List.of(adaptation(keep), adaptation(tower), adaptation(ruin), adaptation(hut), adaptation(village)));
        // tower's box ends at x 7 and village would start at 20, leaving 12 empty columns, so it
        // is refused; ruin is expected not to protect, so village at 220 stands beside ruin at
        // 200.
        assertTrue(stands(level, tower, 0, 64));
        assertFalse(stands(level, village, 20, 64));
        assertTrue(stands(level, ruin, 200, 64));
        assertTrue(stands(level, village, 220, 64));
    }

    @Test
    void terrainAdaptsDependentSurfaceJigsawsOnly() {
        // ocean differs from the default form only by its OCEAN_FLOOR_WG projection, high only by
        // startY 5, and plain is not a jigsaw; all three stay NONE without an include list.
        Structure ocean = structure("castles:ocean", jigsaw(Heightmap.Types.OCEAN_FLOOR_WG, 0));
        Structure high = structure("castles:high", jigsaw(Heightmap.Types.WORLD_SURFACE_WG, 5));
        Structure plain = structure("castles:plain", new Structure(GenerationStep.Decoration.SURFACE_STRUCTURES,
                TerrainAdjustment.NONE) {});
        // deep is an underground-step jigsaw with no projection; it stays NONE even once included.
        Structure deep = structure("castles:deep", new JigsawStructure(GenerationStep.Decoration.UNDERGROUND_STRUCTURES,
                TerrainAdjustment.NONE, new ConstantHeight(new VerticalAnchor.Absolute(0)), Optional.empty()));
        start("overworld");
        assertEquals(List.of(TerrainAdjustment.NONE, TerrainAdjustment.NONE, TerrainAdjustment.NONE),
                List.of(adaptation(ocean), adaptation(high), adaptation(plain)));

        // Include and exclude both name keep, and keep, though its mod is a dependent, is expected
        // to stay NONE, so exclusion wins; the included ocean and plain take the configured
        // BEARD_THIN mode.
        TerrainConfig.INCLUDE.set(List.of("castles:ocean", "castles:plain", "castles:deep", "castles:keep"));
        TerrainConfig.EXCLUDE.set(List.of("castles:keep"));
        TerrainConfig.MODE.set("BEARD_THIN");
        // start is called again after each config change so the new values are picked up.
        start("overworld");
        assertEquals(List.of(TerrainAdjustment.BEARD_THIN, TerrainAdjustment.BEARD_THIN, TerrainAdjustment.NONE,
                TerrainAdjustment.NONE), List.of(adaptation(ocean), adaptation(plain), adaptation(deep), adaptation(keep)));

        // With smoothing off, even the included ocean is expected back at NONE.
        TerrainConfig.SMOOTHING.set(false);
        start("overworld");
        assertEquals(TerrainAdjustment.NONE, adaptation(ocean));
    }

    /** Ground at groundY and a floor block at 70 over the column x, z. */
    private static void column(ServerLevel level, int x, int z, int groundY, Block floor, Block gap) {
        // Ground is grass_block at groundY, gap fills groundY + 1 to 69 and floor sits at 70, all
        // written with flag 2; for groundY 64 the gap is the five layers 65 to 69.
        level.m_7731_(new BlockPos(x, groundY, z), Blocks.f_50440_.m_49966_(), 2);
        for (int y = groundY + 1; y < 70; y++) level.m_7731_(new BlockPos(x, y, z), gap.m_49966_(), 2);
        level.m_7731_(new BlockPos(x, 70, z), floor.m_49966_(), 2);
    }

    private void placeKeep(ServerLevel level) {
        // The keep's single piece spans x and z 0 to 15 with its bottom at y 70, the floor row the
        // column helper writes; the box passed next covers the whole column of chunk 0, 0 from y
        // -64 to 319.
        ChunkPos chunk = new ChunkPos(0, 0);
        StructureStart start = new StructureStart(keep, chunk, List.of(new StructurePiece(new BoundingBox(0, 70, 0, 15, 75, 15))));
        TerrainRuntime.addFoundations(start, level, new BoundingBox(0, -64, 0, 15, 319, 15), chunk);
    }

    private static String blocks(ServerLevel level, int x, int z, int fromY, int toY) {
        StringBuilder column = new StringBuilder();
        // Reads downward from fromY to toY inclusive and joins the block names with minecraft:
        // stripped, so 65 down to 64 gives two names.
        for (int y = fromY; y >= toY; y--) column.append(level.m_8055_(new BlockPos(x, y, z))).append(' ');
        return column.toString().replace("minecraft:", "").trim();
    }

    @Test
    void foundationsFillShortDryGapsUnderTheFloor() {
        // Depth 5 lets the five-layer gaps of the first three columns be filled but not the
        // six-layer gap of column 3, whose ground is at 63.
        TerrainConfig.MAX_DEPTH.set(5);
        ServerLevel level = start("overworld");
        column(level, 0, 0, 64, Blocks.f_50440_, Blocks.f_50016_);
        column(level, 1, 0, 64, Blocks.f_50069_, Blocks.f_50034_);
        column(level, 2, 0, 64, Blocks.f_50069_, Blocks.f_49990_);
        column(level, 3, 0, 63, Blocks.f_50069_, Blocks.f_50016_);
        placeKeep(level);
        // Under the grass_block floor the expected fill is three dirt over two stone; under the
        // stone floor it is five cobblestone, replacing grass; the water gap is left as it is.
        assertEquals("dirt dirt dirt stone stone grass_block", blocks(level, 0, 0, 69, 64));
        assertEquals("cobblestone cobblestone cobblestone cobblestone cobblestone", blocks(level, 1, 0, 69, 65));
        assertEquals("water", blocks(level, 2, 0, 65, 65));
        assertEquals("air", blocks(level, 3, 0, 64, 64));
    }

    @Test
    void foundationWritesStopAtTheChunkLimitAndStayInTheirDimensions() {
        TerrainConfig.MAX_WRITES.set(256);
        // Only the overworld is expected to get foundations: the nether column, with a two-layer
        // gap under the floor, keeps air at 69.
        ServerLevel nether = start("the_nether");
        column(nether, 0, 0, 67, Blocks.f_50069_, Blocks.f_50016_);
        placeKeep(nether);
        assertEquals("air", blocks(nether, 0, 0, 69, 69));

        ServerLevel level = start("overworld");
        // Each of the 256 columns gets a two-layer gap at 68 and 69, 512 cells in all, but
        // MAX_WRITES 256 is expected to cap the fill at exactly 256 cobblestone.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) column(level, x, z, 67, Blocks.f_50069_, Blocks.f_50016_);
        }
        placeKeep(level);
        int filled = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 68; y <= 69; y++) filled += level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50652_) ? 1 : 0;
            }
        }
        assertEquals(256, filled);
    }

    @Test
    void spacingRefusesStartsTooCloseToProtectedOnes() {
        ServerLevel level = start("overworld");
        // The keep spans x 0 to 7 and y 64 to 70. Village at 20 leaves 12 empty columns and is
        // refused, at 40 it leaves 32 and stands, and at x 0 but y 88 it stands because 17 empty
        // layers lie between.
        assertTrue(stands(level, keep, 0, 64));
        assertFalse(stands(level, village, 20, 64));
        assertTrue(stands(level, village, 40, 64));
        assertTrue(stands(level, village, 0, 88));
    }

    @Test
    void ignoredStructuresNeitherProtectNorBlockAndSpacingCanBeOff() {
        // Excluding keep from spacing lets it stand without protecting, so the village 12 columns
        // away stands too; with spacing off, a keep and village at the same 12-column gap both
        // stand.
        TerrainConfig.SPACING_EXCLUDE.set(List.of("castles:keep"));
        ServerLevel level = start("overworld");
        assertTrue(stands(level, keep, 0, 64));
        assertTrue(stands(level, village, 20, 64));

        TerrainConfig.SPACING_EXCLUDE.set(List.of());
        TerrainConfig.SPACING.set(false);
        level = start("overworld");
        assertTrue(stands(level, keep, 200, 64));
        assertTrue(stands(level, village, 220, 64));
    }

    @Test
    void spacingIsRememberedAcrossRestartsAndFromLoadedChunks() {
        ServerLevel level = start("overworld");
        // save() writes the claims into the world folder before the stop event; the next start
        // reads them back, so a village 14 columns from the old keep is refused.
        assertTrue(stands(level, keep, 0, 64));
        level.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        level = start("overworld");
        assertFalse(stands(level, village, 22, 64));

        // A chunk load carrying a keep start at x 400 is expected to add its claim, so the village
        // at 420 is refused without that keep ever passing through stands.
        ProtoChunk chunk = new ProtoChunk();
        chunk.m_213792_(keep, startAt(keep, 400, 64));
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, chunk));
        assertFalse(stands(level, village, 420, 64));
    }

    @Test
    void savedEntriesWithoutAWholeBoxAreSkipped() {
        ListTag claims = new ListTag();
        // The first entry has the full six-number box, the second only five; chunk just stores
        // each box's length. Only the first is expected to survive loading, so the count read back
        // is 1.
        for (int[] box : List.of(new int[] {0, 64, 0, 7, 70, 7}, new int[] {0, 64, 0, 7, 70})) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", "castles:keep");
            entry.m_128356_("chunk", box.length);
            entry.m_128385_("box", box);
            claims.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("claims", claims);
        assertEquals(1, SpacingSavedData.load(tag).m_7176_(new CompoundTag()).m_128451_("count"));
    }

    private static CompoundTag entity(String id, boolean marked) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128379_(TemplateDecoration.ANCHOR_MARKER, marked);
        ListTag pos = new ListTag();
        // Pos -0.5, 66.9, 3.0 gives the expected TileX -1, TileY 66, TileZ 3, each the floor of
        // its coordinate.
        pos.addAll(List.of(new DoubleTag(-0.5), new DoubleTag(66.9), new DoubleTag(3.0)));
        tag.m_128365_("Pos", pos);
        TemplateDecoration.fixAnchor(tag);
        return tag;
    }

    @Test
    void markedPaintingsGetTheirAnchorAndOthersAreLeftAlone() {
        // A marked painting gets its tile fields and loses the marker, which reads false
        // afterwards; an item frame keeps the marker and its TileY reads 0, as does an unmarked
        // painting's.
        CompoundTag painting = entity("minecraft:painting", true);
        assertEquals(List.of(-1, 66, 3, 0), List.of(painting.m_128451_("TileX"), painting.m_128451_("TileY"),
                painting.m_128451_("TileZ"), painting.m_128471_(TemplateDecoration.ANCHOR_MARKER) ? 1 : 0));
        CompoundTag frame = entity("minecraft:item_frame", true);
        assertTrue(frame.m_128471_(TemplateDecoration.ANCHOR_MARKER) && frame.m_128451_("TileY") == 0);
        assertEquals(0, entity("minecraft:painting", false).m_128451_("TileY"));
    }
}
