// Stand-in for the host (Forge): registers a mod's config, which is read from <game directory>/config/.
package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static volatile Path gameDirectory = Path.of(".");

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Where the game runs; the host's part sets it. */
    public static void setGameDirectory(Path directory) {
        gameDirectory = directory;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        spec.load(gameDirectory.resolve("config").resolve(fileName));
    }

    private ModLoadingContext() {}
}
