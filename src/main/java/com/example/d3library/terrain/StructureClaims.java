/*
 * Keeps a registry of structure claims, each an inclusive block box stored under a key, and
 * decides whether a new claim may be placed under spacing rules that apply only when at least one
 * of the two claims involved is protected. The claims map holds the stored state. Two grid indexes
 * narrow the candidates to test: one covers every claim and the other covers only protected
 * claims. Index queries are bounded, and a query that would exceed its budget rejects the
 * reservation instead of scanning everything. All public methods synchronize on the instance.
 */
package com.example.d3library.terrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StructureClaims {
    /**
     * Grid cell edge in blocks for both indexes. MAX_CELLS caps how many cells one box may cover,
     * and MAX_CHECKS caps how many distinct keys one query may gather.
     */
    private static final int CELL_SIZE = 128;
    private static final int MAX_CELLS = 1024;
    private static final int MAX_CHECKS = 4096;

    /**
     * All six bounds are inclusive block coordinates, so a single block has min equal to max on
     * every axis.
     */
    public record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        public Box {
            if (minX > maxX || minY > maxY || minZ > maxZ) throw new IllegalArgumentException("Inverted box");
        }

        /**
         * Boxes more than verticalGap empty blocks apart in Y never conflict. Otherwise a conflict
         * needs the footprints to overlap or touch, or their nearest corners to be closer than
         * horizontalGap. With a gap of 32, x = 20 and z = 20 gives 800 < 1024, a conflict. x = 20
         * and z = 30 gives 1300, no conflict. Footprints that overlap or touch conflict even with
         * a gap of 0.
         */
        public boolean conflicts(Box other, int horizontalGap, int verticalGap) {
            if (separation(minY, maxY, other.minY, other.maxY) > verticalGap) return false;
            long x = separation(minX, maxX, other.minX, other.maxX);
            long z = separation(minZ, maxZ, other.minZ, other.maxZ);
            return x == 0 && z == 0 || x < horizontalGap && z < horizontalGap
                    && x * x + z * z < (long) horizontalGap * horizontalGap;
        }

        /**
         * Counts the empty blocks strictly between two inclusive ranges, and gives 0 when they
         * overlap or touch. For [0,9] and [12,20] it gives 12 - 9 - 1 = 2. The long arithmetic
         * keeps extreme int bounds from overflowing.
         */
        private static long separation(int minA, int maxA, int minB, int maxB) {
            return Math.max(0, Math.max(minA - (long) maxB - 1, minB - (long) maxA - 1));
        }
    }

    public record Key(String structure, long chunk) {}
    public record Claim(Key key, Box box, boolean protectedStructure) {}
    /**
     * blocker is null when allowed. Otherwise it is the blocking structure's name or
     * "query_budget".
     */
    public record Decision(boolean allowed, boolean changed, String blocker) {}

    /**
     * Coarse X/Z grid from cell to the keys of the claims touching it. It only grows. A claim
     * spanning more than MAX_CELLS cells goes into oversized instead, and every query returns it.
     */
    private static final class Spatial {
        private final Map<Long, Set<Key>> cells = new HashMap<>();
        private final Set<Key> oversized = new HashSet<>();

        void add(Claim claim) {
            Box box = claim.box();
            int minX = Math.floorDiv(box.minX(), CELL_SIZE);
            int maxX = Math.floorDiv(box.maxX(), CELL_SIZE);
            int minZ = Math.floorDiv(box.minZ(), CELL_SIZE);
            int maxZ = Math.floorDiv(box.maxZ(), CELL_SIZE);
            // The long product avoids overflow for huge boxes. A box from 0 to 4095 on both axes
            // covers 32 × 32 = 1024 cells and is still gridded; one more cell on either axis makes
            // it oversized.
            if ((long) (maxX - minX + 1) * (maxZ - minZ + 1) > MAX_CELLS) {
                oversized.add(claim.key());
                return;
            }

            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    cells.computeIfAbsent(cell(x, z), key -> new HashSet<>()).add(claim.key());
                }
            }
        }

        Set<Key> query(Box query, int gap) {
            // The query box is widened by gap + 1 on each side, so every claim near enough to
            // conflict falls in a scanned cell. The floorDiv result fits an int because it is
            // divided by 128.
            int minX = (int) Math.floorDiv(query.minX() - (long) gap - 1, CELL_SIZE);
            int maxX = (int) Math.floorDiv(query.maxX() + (long) gap + 1, CELL_SIZE);
            int minZ = (int) Math.floorDiv(query.minZ() - (long) gap - 1, CELL_SIZE);
            int maxZ = (int) Math.floorDiv(query.maxZ() + (long) gap + 1, CELL_SIZE);
            // null means the budget was exceeded, and the caller treats it as a refusal, not as
            // "nothing nearby". The same applies to the two MAX_CHECKS exits below.
            if ((long) (maxX - minX + 1) * (maxZ - minZ + 1) > MAX_CELLS) return null;

            Set<Key> result = new HashSet<>();
            // Oversized claims are added first because they are in no cell, and they also count
            // toward the MAX_CHECKS budget.
            for (Key key : oversized) {
                result.add(key);
                if (result.size() > MAX_CHECKS) return null;
            }

            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    Set<Key> keys = cells.get(cell(x, z));
                    if (keys == null) continue;
                    for (Key key : keys) {
                        result.add(key);
                        if (result.size() > MAX_CHECKS) return null;
                    }
                }
            }
            // The result can include the candidate's own key; the caller skips it.
            return result;
        }

        private static long cell(int x, int z) {
            // Packs x into the high 32 bits and z into the low 32. The mask keeps a negative z
            // from sign-extending over x, so (1, -1) and (0, -1) stay distinct.
            return ((long) x << 32) ^ (z & 0xffffffffL);
        }
    }

    private final Map<Key, Claim> claims = new HashMap<>();
    /**
     * Both indexes are replaced, not cleared, whenever an existing key is stored again; see put.
     */
    private Spatial all = new Spatial();
    private Spatial protectedOnly = new Spatial();
    /**
     * Lets reserve skip all spacing work while no protected claim exists.
     */
    private int protectedCount;

    /**
     * The limits match the ranges TerrainConfig allows for minimumDistance and verticalClearance,
     * so values from that config never throw here.
     */
    public synchronized Decision reserve(Claim candidate, int gap, int verticalGap) {
        if (gap < 0 || gap > 256 || verticalGap < 0 || verticalGap > 128) {
            throw new IllegalArgumentException("Spacing limits");
        }

        Claim existing = claims.get(candidate.key());
        // Re-reserving the same box is always allowed. It only upgrades the protected flag and
        // never downgrades it.
        if (existing != null && existing.box().equals(candidate.box())) {
            if (candidate.protectedStructure() && !existing.protectedStructure()) {
                put(candidate);
                return new Decision(true, true, null);
            }
            return new Decision(true, false, null);
        }

        // Only pairs that include a protected claim are checked. A protected candidate searches
        // every claim, while an unprotected one searches only protected claims.
        if (candidate.protectedStructure() || protectedCount > 0) {
            Spatial indexed = candidate.protectedStructure() ? all : protectedOnly;
            Set<Key> nearby = indexed.query(candidate.box(), gap);
            if (nearby == null) return new Decision(false, false, "query_budget");

            for (Key key : nearby) {
                // A candidate that moves an existing key is not blocked by its own old box.
                if (key.equals(candidate.key())) continue;
                Claim other = claims.get(key);
                if (other != null && (candidate.protectedStructure() || other.protectedStructure())
                        && candidate.box().conflicts(other.box(), gap, verticalGap)) {
                    // The first conflict found decides the outcome. Which one that is depends on
                    // set iteration order.
                    return new Decision(false, false, other.key().structure());
                }
            }
        }

        put(candidate);
        return new Decision(true, true, null);
    }

    /**
     * Stores a claim without any spacing check and returns whether the stored state changed. A
     * protected flag already stored is kept even if the new claim clears it, and an unprotected
     * repeat of the same box returns false.
     */
    public synchronized boolean observe(Claim claim) {
        Claim existing = claims.get(claim.key());
        boolean changed = existing == null || !existing.box().equals(claim.box()) || !existing.protectedStructure()
                && claim.protectedStructure();
        if (!changed) return false;
        if (existing != null && existing.protectedStructure() && !claim.protectedStructure()) {
            claim = new Claim(claim.key(), claim.box(), true);
        }
        put(claim);
        return true;
    }

    /**
     * New keys are added to the indexes directly. A replaced key forces both indexes and
     * protectedCount to be rebuilt from the map, because Spatial has no removal and the old box's
     * cells would still list the key. Each replacement therefore costs time proportional to all
     * stored claims.
     */
    private void put(Claim claim) {
        if (claims.put(claim.key(), claim) == null) {
            all.add(claim);
            if (claim.protectedStructure()) {
                protectedOnly.add(claim);
                ++protectedCount;
            }
            return;
        }
        all = new Spatial();
        protectedOnly = new Spatial();
        protectedCount = 0;
        for (Claim stored : claims.values()) {
            all.add(stored);
            if (stored.protectedStructure()) {
                protectedOnly.add(stored);
                ++protectedCount;
            }
        }
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    public synchronized List<Claim> snapshot() {
        return new ArrayList<>(claims.values());
    }

    public synchronized int size() {
        return claims.size();
    }
}
