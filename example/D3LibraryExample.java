// The host's part: plays Forge and Minecraft to start D3 Library and run each of its jobs once.
// Not part of the mod (the jar leaves it out); mixins are not woven here, so it calls each mixin's hook at its point.

import com.example.d3library.D3Library;
import com.example.d3library.terrain.SpacingRuntime;
import com.example.d3library.terrain.TemplateDecoration;
import com.example.d3library.terrain.TerrainRuntime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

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

/**
 * Runs each of the library's jobs once in a fixed order and prints numbered results 1 to 8; main
 * wipes the game folder first, so each run starts alike.
 */
public final class D3LibraryExample {
    /**
     * Game directory handed to ModLoadingContext, so the config file lands in its config folder.
     */
    private static final Path GAME = Path.of("target", "example-game");
    /**
     * Folder given to both levels; each keeps its saved data in a data folder under it, so the
     * level built for step 8 finds what the first one saved.
     */
    private static final File WORLD = GAME.resolve("world").toFile();

    public static void main(String[] args) throws IOException {
        if (Files.exists(GAME)) {
            try (Stream<Path> old = Files.walk(GAME)) {
                // Reverse order lists files before the folders holding them, because File.delete
                // leaves a folder that still has entries; a leftover config or saved data could
                // change the results.
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }

        // castles lists d3_library with the flag true, ruins with false, and castle_towers lists
        // only castles.
        ModList.get().getMods().addAll(List.of(
                new IModInfo("d3_library", "d3_library", List.of()),
                new IModInfo("castles", "castles", List.of(new ModVersion("d3_library", true))),
                new IModInfo("castle_towers", "castle_towers", List.of(new ModVersion("castles", true))),
                new IModInfo("ruins", "ruins", List.of(new ModVersion("d3_library", false)))));
        System.out.println("1. Mods: " + ModList.get().getMods());

        // Set before new D3Library(): a config registered through ModLoadingContext is loaded at
        // once against this directory, which is why the file read next sits under GAME.
        ModLoadingContext.setGameDirectory(GAME);
        new D3Library();
        Path config = GAME.resolve("config").resolve("d3_library-terrain.toml");
        // Files.readString throws if no such file was written; the text is the file after the spec
        // filled in defaults and comments.
        System.out.println("2. D3Library constructed; " + config + ":\n" + Files.readString(config));

        Registry<Structure> structures = new Registry<>();
        List<Structure> registered = new ArrayList<>();
        // All four structures are built alike, so only their registry names set them apart; each
        // id is split at its colon into namespace and path.
        for (String id : List.of("castles:keep", "castle_towers:tower", "ruins:ruin", "minecraft:village_plains")) {
            Structure structure = new JigsawStructure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE,
                    new ConstantHeight(new VerticalAnchor.Absolute(0)), Optional.of(Heightmap.Types.WORLD_SURFACE_WG));
            structures.register(new ResourceLocation(id.split(":")[0], id.split(":")[1]), structure);
            registered.add(structure);
        }
        // The list keeps the loop's order, so index 0 is castles:keep and index 3 is
        // minecraft:village_plains.
        Structure castle = registered.get(0);
        Structure village = registered.get(3);
        MinecraftServer server = new MinecraftServer(new RegistryAccess(Map.of(Registries.f_256944_, structures)));
        ServerLevel level = startLevel(server);
        System.out.println("3. Server started with castles:keep, castle_towers:tower, ruins:ruin and"
                + " minecraft:village_plains (surface jigsaw structures) and an overworld level");

        System.out.println("4. Terrain adaptation (Structure.terrainAdaptation() with StructureTerrainMixin):");
        for (Structure structure : structures) {
            // A null result falls back to the structure's own adjustment, so each line shows the
            // value the hook's caller ends up with.
            TerrainAdjustment adjustment = TerrainRuntime.adjustment(structure);
            System.out.println("   " + structures.m_7981_(structure) + " -> "
                    + (adjustment != null ? adjustment : structure.m_226620_()));
        }

        // Grass-topped ground at y=64 over chunk 0,0, with a dip down to y=60 at x 4..6, z 5.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Columns x 4..6 at z 5 stop at y 60, leaving air from 61 to 64 under the floor;
                // x=5 z=5 gets the fill block at 56..59 and grass at 60.
                int top = x >= 4 && x <= 6 && z == 5 ? 60 : 64;
                for (int y = 56; y <= top; y++) {
                    level.m_7731_(new BlockPos(x, y, z), (y == top ? Blocks.f_50440_ : Blocks.f_50493_).m_49966_(), 2);
                }
            }
        }
        // The castle's piece: a stone floor at y=65 over x 2..9, z 2..9.
        StructurePiece floor = new StructurePiece(new BoundingBox(2, 65, 2, 9, 70, 9));
        for (int x = 2; x <= 9; x++) {
            for (int z = 2; z <= 9; z++) level.m_7731_(new BlockPos(x, 65, z), Blocks.f_50069_.m_49966_(), 2);
        }
        ChunkPos origin = new ChunkPos(0, 0);
        StructureStart castleStart = new StructureStart(castle, origin, List.of(floor));
        // The box is chunk 0,0 across x and z 0..15 and the level's whole height, y -64 to 319,
        // since the level refuses blocks from y 320 up.
        TerrainRuntime.addFoundations(castleStart, level, new BoundingBox(0, -64, 0, 15, 319, 15), origin);
        System.out.println("5. Foundations under the castle's floor (StructureStartMixin):");
        // x=3 and x=7 had ground up to 64 and x 4..6 only to 60, so y 65 down to 60 shows how the
        // gap under the floor was filled.
        for (int x = 3; x <= 7; x++) {
            StringBuilder column = new StringBuilder("   x=" + x + " z=5, y 65..60:");
            for (int y = 65; y >= 60; y--) column.append(' ').append(level.m_8055_(new BlockPos(x, y, 5)));
            System.out.println(column);
        }

        System.out.println("6. Spacing (StructureSpacingMixin):");
        // The castle is placed first, giving the village placements below a start to be measured
        // against.
        System.out.println("   castles:keep at chunk 0,0: " + place(level, castle, castleStart));
        // The village piece begins at x=20 and the castle's ends at x=9, leaving 10 blocks, x
        // 10..19, between them; with minX 200 the gap is 190.
        System.out.println("   minecraft:village_plains 10 blocks away: " + place(level, village, start(village, 1, 20)));
        System.out.println("   minecraft:village_plains 190 blocks away: " + place(level, village, start(village, 12, 200)));

        CompoundTag painting = new CompoundTag();
        painting.m_128359_("id", "minecraft:painting");
        painting.m_128379_(TemplateDecoration.ANCHOR_MARKER, true);
        ListTag pos = new ListTag();
        // Pos is a list of three DoubleTags, as entity data stores it; y and z sit 0.03 off block
        // edges.
        pos.addAll(List.of(new DoubleTag(10.5), new DoubleTag(66.97), new DoubleTag(3.03)));
        painting.m_128365_("Pos", pos);
        TemplateDecoration.fixAnchor(painting);
        // A Tile key that fixAnchor does not write reads as 0, the CompoundTag fallback for a
        // missing int.
        System.out.println("7. Painting at Pos [10.5, 66.97, 3.03] (TemplateDecorationMixin): TileX="
                + painting.m_128451_("TileX") + " TileY=" + painting.m_128451_("TileY") + " TileZ="
                + painting.m_128451_("TileZ") + ", marker kept: " + painting.m_128471_(TemplateDecoration.ANCHOR_MARKER));

        // Saving must come before the restart: the second level gets a fresh DimensionDataStorage
        // with an empty cache over the same folder and sees only what save() wrote.
        level.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLevel reloaded = startLevel(server);
        ProtoChunk chunk = new ProtoChunk();
        // The castle's start goes into a chunk and a chunk-load event is posted for it, as a
        // reloaded world hands back starts made before the restart.
        chunk.m_213792_(castle, castleStart);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(reloaded, chunk));
        // The piece at minX 22 leaves 12 blocks, x 10..21, to the castle's edge at x=9.
        System.out.println("8. After a save and a restart, minecraft:village_plains 12 blocks from the remembered castle: "
                + place(reloaded, village, start(village, 1, 22)));
    }

    /**
     * Posts ServerAboutToStartEvent before the level exists and LevelEvent.Load after it; step 8
     * calls it again to act as a restart.
     */
    private static ServerLevel startLevel(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        ServerLevel level = new ServerLevel(server, new ResourceKey<>(new ResourceLocation("minecraft", "overworld")),
                WORLD, -64, 320);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    /**
     * Makes a start at chunk (chunkX, 0) with one piece the floor's size, 8 by 8 and y 65..70,
     * whose west edge is minX; minX 20 gives x 20..27.
     */
    private static StructureStart start(Structure structure, int chunkX, int minX) {
        return new StructureStart(structure, new ChunkPos(chunkX, 0),
                List.of(new StructurePiece(new BoundingBox(minX, 65, 2, minX + 7, 70, 9))));
    }

    /** StructureManager.setStartForStructure: the start handed to the chunk goes through SpacingRuntime.filterStart. */
    private static String place(ServerLevel level, Structure structure, StructureStart start) {
        ProtoChunk chunk = new ProtoChunk();
        chunk.m_213792_(structure, SpacingRuntime.filterStart(level, start));
        // The check is by identity with StructureStart.f_73561_, so only that shared instance
        // reads as refused; any other start, even one with no pieces, prints stands.
        return chunk.m_6633_().get(structure) == StructureStart.f_73561_ ? "INVALID_START" : "stands";
    }
}
