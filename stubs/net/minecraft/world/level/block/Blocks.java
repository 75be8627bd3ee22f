// Stand-in for the host (Minecraft): the blocks the mod and its host's part use.
package net.minecraft.world.level.block;

public final class Blocks {
    //                                          name                 air    replace full   entity fluid
    public static final Block f_50016_ = new Block("minecraft:air", true, true, false, false, false);
    public static final Block f_49990_ = new Block("minecraft:water", false, true, false, false, true);
    public static final Block f_50034_ = new Block("minecraft:grass", false, true, false, false, false);
    public static final Block f_50440_ = solid("minecraft:grass_block");
    public static final Block f_50493_ = solid("minecraft:dirt");
    public static final Block f_50546_ = solid("minecraft:coarse_dirt");
    public static final Block f_50599_ = solid("minecraft:podzol");
    public static final Block f_50069_ = solid("minecraft:stone");
    public static final Block f_49992_ = solid("minecraft:sand");
    public static final Block f_49993_ = solid("minecraft:red_sand");
    public static final Block f_50652_ = solid("minecraft:cobblestone");

    private static Block solid(String name) {
        return new Block(name, false, false, true, false, false);
    }

    private Blocks() {}
}
