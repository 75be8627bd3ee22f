/*
 * Holds one static helper that edits a structure template entity's compound tag in place. Its
 * boolean result tells the caller whether the tag was changed. The class cannot be instantiated.
 */
package com.example.d3library.terrain;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class TemplateDecoration {
    public static final String ANCHOR_MARKER = "d3_library:anchor_center";

    /** Sets a marked painting's tile position from its entity position and removes the marker. */
    public static boolean fixAnchor(CompoundTag entity) {
        // Unmarked tags and tags of other entity types are left untouched.
        if (!entity.m_128471_(ANCHOR_MARKER) || !"minecraft:painting".equals(entity.m_128461_("id"))) return false;
        // 6: list of doubles
        ListTag position = entity.m_128437_("Pos", 6);
        // A position list without exactly three entries leaves the tag unchanged, marker included.
        if (position.size() != 3) return false;
        BlockPos anchor = BlockPos.m_274561_(position.m_128772_(0), position.m_128772_(1), position.m_128772_(2));
        entity.m_128405_("TileX", anchor.m_123341_());
        entity.m_128405_("TileY", anchor.m_123342_());
        entity.m_128405_("TileZ", anchor.m_123343_());
        // The marker is removed only after the tile fields are written, so a second call on the
        // same tag returns false.
        entity.m_128473_(ANCHOR_MARKER);
        return true;
    }

    private TemplateDecoration() {}
}
