// Stand-in for the host (Minecraft): the server, as far as it hands out its registries.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    private final RegistryAccess registries;

    public MinecraftServer(RegistryAccess registries) {
        this.registries = registries;
    }

    public RegistryAccess m_206579_() {
        return registries;
    }
}
