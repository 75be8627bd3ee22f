/*
 * Persists a level's structure spacing claims as saved data, held in a StructureClaims instance.
 * reserve and observe change the claims and mark the data dirty only when something changed, while
 * the loader and the tag writer convert claims to and from a list of compound entries. reserve,
 * observe, the tag writer and the three overrides all hold this object's lock, so a save never
 * sees a half-applied change.
 */
package com.example.d3library.terrain;

import java.io.File;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;

public final class SpacingSavedData extends SavedData {
    /**
     * Name under which the level's data storage keeps this record.
     */
    static final String NAME = "d3_library_structure_spacing";
    private final StructureClaims claims = new StructureClaims();

    public synchronized StructureClaims.Decision reserve(StructureClaims.Claim claim, int gap, int verticalGap) {
        StructureClaims.Decision decision = claims.reserve(claim, gap, verticalGap);
        if (decision.changed()) {
            m_77762_();
        }
        return decision;
    }

    public synchronized void observe(StructureClaims.Claim claim) {
        if (claims.observe(claim)) {
            m_77762_();
        }
    }

    /**
     * Loaded claims go straight into StructureClaims.observe rather than reserve, so no gap is
     * checked and the fresh record is not marked dirty.
     */
    public static SpacingSavedData load(CompoundTag tag) {
        SpacingSavedData data = new SpacingSavedData();
        ListTag list = tag.m_128437_("claims", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int[] box = entry.m_128465_("box");
            String id = entry.m_128461_("id");
            // An entry needs a six-int box and a non-blank id; other entries, and any whose claim
            // building throws IllegalArgumentException, are dropped without error.
            if (box.length == 6 && !id.isBlank()) {
                try {
                    StructureClaims.Box claimedBox = new StructureClaims.Box(box[0], box[1], box[2], box[3], box[4], box[5]);
                    data.claims.observe(new StructureClaims.Claim(
                            new StructureClaims.Key(id, entry.m_128454_("chunk")), claimedBox,
                            entry.m_128471_("protected")));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return data;
    }

    @Override
    public synchronized CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (StructureClaims.Claim claim : claims.snapshot()) {
            CompoundTag entry = new CompoundTag();
            StructureClaims.Box box = claim.box();
            entry.m_128359_("id", claim.key().structure());
            entry.m_128356_("chunk", claim.key().chunk());
            // The box order minX, minY, minZ, maxX, maxY, maxZ matches the indices that load
            // reads.
            entry.m_128385_("box", new int[]{box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()});
            entry.m_128379_("protected", claim.protectedStructure());
            list.add(entry);
        }
        tag.m_128405_("schema", 1);
        tag.m_128405_("distance_policy", 1);
        tag.m_128405_("count", list.size());
        tag.m_128365_("claims", list);
        return tag;
    }

    /**
     * These overrides only wrap the superclass behaviour in this object's lock, so the dirty flag
     * and the file save cannot interleave with reserve, observe or the tag writer.
     */
    @Override
    public synchronized void m_77760_(boolean dirty) {
        super.m_77760_(dirty);
    }

    @Override
    public synchronized boolean m_77764_() {
        return super.m_77764_();
    }

    @Override
    public synchronized void m_77757_(File file) {
        super.m_77757_(file);
    }
}
