/*
 * Drives StructureClaims.reserve directly with 10-block cube claims, always passing 32 and 16 as
 * its last two arguments, and checks which later starts a protected claim refuses and what
 * Decision comes back when the same start is reserved again.
 */
package com.example.d3library.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StructureClaimsTest {
    /**
     * Key is built from id and minX, so claims sharing both count as the same start; every box is
     * 10 blocks on a side.
     */
    private static StructureClaims.Claim claim(String id, int minX, int minY, int minZ, boolean protectedStructure) {
        return new StructureClaims.Claim(new StructureClaims.Key(id, minX), new StructureClaims.Box(minX, minY, minZ,
                minX + 9, minY + 9, minZ + 9), protectedStructure);
    }

    @Test
    void theGapIsMeasuredBetweenBoxEdgesAndAsADistance() {
        StructureClaims claims = new StructureClaims();
        claims.reserve(claim("d3:keep", 0, 64, 0, true), 32, 16);
        // Keep spans 0 to 9 on x and z: a at 41 leaves 31 empty columns and is refused, b at 42
        // leaves 32 and stands. c, 23 columns off on both x and z, stands; e, 10 off on both, does
        // not.
        assertFalse(claims.reserve(claim("minecraft:a", 41, 64, 0, false), 32, 16).allowed());
        assertTrue(claims.reserve(claim("minecraft:b", 42, 64, 0, false), 32, 16).allowed());
        assertTrue(claims.reserve(claim("minecraft:c", -33, 64, -33, false), 32, 16).allowed());
        assertTrue(claims.reserve(claim("minecraft:d", -20, 64, 100, false), 32, 16).allowed());
        assertFalse(claims.reserve(claim("minecraft:e", -20, 64, 20, false), 32, 16).allowed());
    }

    @Test
    void startsFurtherApartVerticallyThanTheClearanceCoexist() {
        StructureClaims claims = new StructureClaims();
        claims.reserve(claim("d3:keep", 0, 64, 0, true), 32, 16);
        // keep tops out at y 73: a starting at 90 leaves 16 empty layers and is refused, b at 91
        // leaves 17 and stands.
        assertFalse(claims.reserve(claim("minecraft:a", 0, 90, 0, false), 32, 16).allowed());
        assertTrue(claims.reserve(claim("minecraft:b", 0, 91, 0, false), 32, 16).allowed());
    }

    @Test
    void theSameStartAgainIsAllowedAndCanTurnProtected() {
        StructureClaims claims = new StructureClaims();
        // The middle flag is true on the first reservation and when a repeat turns protected,
        // false on a plain repeat; a at 20 stands while keep is unprotected, afterwards b is
        // refused naming d3:keep, and observe on the known start returns false.
        assertEquals(new StructureClaims.Decision(true, true, null), claims.reserve(claim("d3:keep", 0, 64, 0, false), 32, 16));
        assertEquals(new StructureClaims.Decision(true, false, null), claims.reserve(claim("d3:keep", 0, 64, 0, false), 32, 16));
        assertTrue(claims.reserve(claim("minecraft:a", 20, 64, 0, false), 32, 16).allowed());
        assertEquals(new StructureClaims.Decision(true, true, null), claims.reserve(claim("d3:keep", 0, 64, 0, true), 32, 16));
        assertEquals("d3:keep", claims.reserve(claim("minecraft:b", 0, 64, 30, false), 32, 16).blocker());
        assertFalse(claims.observe(claim("d3:keep", 0, 64, 0, false)));
    }
}
