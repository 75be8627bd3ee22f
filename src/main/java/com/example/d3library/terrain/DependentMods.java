/*
 * Builds the set of namespaces whose structures belong to mods that require this library. Each
 * loaded mod's mandatory dependencies form a graph, and the mods that reach d3_library through it
 * are taken. Their ids and namespaces are then added to the namespaces listed in the config.
 */
package com.example.d3library.terrain;

import com.example.d3library.D3Library;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

public final class DependentMods {
    public static Set<String> namespaces() {
        Map<String, Set<String>> dependencies = new HashMap<>();
        for (IModInfo mod : ModList.get().getMods()) {
            Set<String> required = new HashSet<>();
            for (IModInfo.ModVersion dependency : mod.getDependencies()) {
                // Optional dependencies are left out, so a mod that only optionally uses this
                // library is not included.
                if (dependency.isMandatory()) {
                    required.add(dependency.getModId());
                }
            }
            dependencies.put(mod.getModId(), required);
        }
        Set<String> ids = DependencyGraph.dependents(D3Library.MOD_ID, dependencies);
        Set<String> result = new HashSet<>(TerrainConfig.EXTRA_NAMESPACES.get());
        result.addAll(ids);
        for (IModInfo mod : ModList.get().getMods()) {
            if (ids.contains(mod.getModId())) {
                result.add(mod.getNamespace());
            }
        }
        // The minecraft namespace is always removed, even when the config lists it.
        result.remove("minecraft");
        return Set.copyOf(result);
    }

    private DependentMods() {}
}
