/*
 * Entry point of the mod. On construction it registers the common terrain config under its own
 * file name. It then hooks the terrain and spacing runtimes onto the Forge event bus, so server
 * start and stop reset their state and level and chunk loads feed the spacing records.
 */
package com.example.d3library;

import com.example.d3library.terrain.SpacingRuntime;
import com.example.d3library.terrain.TerrainConfig;
import com.example.d3library.terrain.TerrainRuntime;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(D3Library.MOD_ID)
public final class D3Library {
    public static final String MOD_ID = "d3_library";

    public D3Library() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TerrainConfig.SPEC, "d3_library-terrain.toml");
        // Each listener's event type comes from the parameter of the referenced method.
        MinecraftForge.EVENT_BUS.addListener(TerrainRuntime::serverStarting);
        MinecraftForge.EVENT_BUS.addListener(TerrainRuntime::serverStopped);
        MinecraftForge.EVENT_BUS.addListener(SpacingRuntime::serverStarting);
        MinecraftForge.EVENT_BUS.addListener(SpacingRuntime::serverStopped);
        MinecraftForge.EVENT_BUS.addListener(SpacingRuntime::levelLoaded);
        MinecraftForge.EVENT_BUS.addListener(SpacingRuntime::chunkLoaded);
    }
}
