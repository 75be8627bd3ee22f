// Stand-in for the host (Minecraft): a namespaced id.
package net.minecraft.resources;

/**
 * Unvalidated, unlike Minecraft.
 */
public record ResourceLocation(String namespace, String path) {
    public String m_135827_() {
        return namespace;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
