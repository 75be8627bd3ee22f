// Stand-in for the host (Forge): a loaded mod's metadata, as Forge reads it from the mod's mods.toml.
package net.minecraftforge.forgespi.language;

import java.util.List;

public record IModInfo(String getModId, String getNamespace, List<ModVersion> getDependencies) {
    public record ModVersion(String getModId, boolean isMandatory) {}
}
