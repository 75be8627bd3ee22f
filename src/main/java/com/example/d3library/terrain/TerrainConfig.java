/*
 * Declares the mod's Forge config in two sections, "terrain" and "spacing", and builds it once in
 * a static initializer into SPEC. Each public field is a handle read with get(). TerrainRuntime
 * copies most of them into per-structure profiles when a server starts, and reserve's spacing
 * limits match the ranges declared here. Section scoping lets both sections use the key "enabled"
 * without clashing.
 */
package com.example.d3library.terrain;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TerrainConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue SMOOTHING;
    public static final ForgeConfigSpec.BooleanValue FOUNDATIONS;
    public static final ForgeConfigSpec.IntValue MAX_DEPTH;
    public static final ForgeConfigSpec.IntValue MAX_WRITES;
    public static final ForgeConfigSpec.ConfigValue<String> MODE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_NAMESPACES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> INCLUDE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSIONS;
    public static final ForgeConfigSpec.BooleanValue SPACING;
    public static final ForgeConfigSpec.IntValue STRUCTURE_GAP;
    public static final ForgeConfigSpec.IntValue VERTICAL_GAP;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPACING_INCLUDE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPACING_EXCLUDE;

    private static boolean isId(Object value) {
        // Accepts only lowercase namespace:path ids. "mymod:houses/small" passes; "MyMod:house"
        // and "house" fail. Anything other than a String fails as well.
        return value instanceof String s && s.matches("[a-z0-9_.-]+:[a-z0-9/._-]+");
    }

    static {
        // Each push must be matched by a pop before build(), because the keys defined between them
        // are placed under that section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment(
                "D3 terrain adaptation. Changes take effect after restarting the world.",
                "Only new generation is affected. No ticking tasks or neighboring-chunk loads."
        ).push("terrain");

        ENABLED = b.define("enabled", true);
        SMOOTHING = b.comment("Use vanilla density blending before terrain is generated.").define("smoothing", true);
        MODE = b.comment("BEARD_BOX makes a platform with blended edges; BEARD_THIN is gentler.")
                .define("smoothingMode", "BEARD_BOX", o -> "BEARD_BOX".equals(o) || "BEARD_THIN".equals(o));
        FOUNDATIONS = b.comment("Fill short dry gaps below solid base blocks after structure placement.").define("foundations", true);
        // Used as the deepest column fill below a piece's base, from 1 to 32 blocks.
        MAX_DEPTH = b.defineInRange("maxFoundationDepth", 16, 1, 32);
        MAX_WRITES = b.comment("Maximum foundation blocks per structure per chunk, not per tick.")
                .defineInRange("maxFoundationWritesPerChunk", 4096, 256, 8192);
        EXTRA_NAMESPACES = b.comment("Additional data namespaces belonging to dependent mods, when namespace differs from modId.")
                .defineListAllowEmpty("extraNamespaces", List.of(), o -> o instanceof String s && s.matches("[a-z0-9_.-]+") && !s.equals("minecraft"));
        INCLUDE = b.comment(
                "Explicit surface structure ids to adapt; also permits non-jigsaw surface structures.",
                "Do not include underground, floating, bridge or ocean structures."
        ).defineListAllowEmpty("includeStructures", List.of(), TerrainConfig::isId);
        EXCLUDE = b.comment("Structure ids excluded even if their mod depends on D3.")
                .defineListAllowEmpty("excludeStructures", List.of(), TerrainConfig::isId);
        DIMENSIONS = b.comment("Only foundation placement is dimension-filtered. Density blending belongs to the structure registry.")
                .defineListAllowEmpty("foundationDimensions", List.of("minecraft:overworld"), TerrainConfig::isId);
        b.pop();

        b.comment(
                "Prevent nearby structures from overwriting structures of D3-dependent mods.",
                "Applies before block placement. Existing recorded starts have priority; no chunk searches."
        ).push("spacing");

        SPACING = b.define("enabled", true);
        STRUCTURE_GAP = b.comment("Minimum horizontal clearance in blocks between structure bounding boxes.")
                .defineInRange("minimumDistance", 32, 0, 256);
        VERTICAL_GAP = b.comment("Structures separated vertically by more than this are allowed to coexist.")
                .defineInRange("verticalClearance", 16, 0, 128);
        SPACING_INCLUDE = b.comment("Additional structure ids to protect, even without a D3 dependency.")
                .defineListAllowEmpty("protectStructures", List.of(), TerrainConfig::isId);
        // Ids listed here are neither protected nor treated as obstacles.
        SPACING_EXCLUDE = b.comment("Ignore these structure ids for spacing, both as protected structures and obstacles.")
                .defineListAllowEmpty("ignoreStructures", List.of(), TerrainConfig::isId);
        b.pop();

        // Built after both sections are popped; the value handles above belong to this spec.
        SPEC = b.build();
    }

    private TerrainConfig() {}
}
