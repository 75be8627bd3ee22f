/*
 * Checks FoundationPlanner.plan against columns built from a lambda that answers STOP, GROUND or
 * GAP per height, testing STOP first so it overrides ground at stopY.
 */
package com.example.d3library.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FoundationPlannerTest {
    /** A column with ground at groundY, a STOP cell at stopY and gaps elsewhere. */
    private static FoundationPlanner.Column column(int groundY, int stopY) {
        return y -> y == stopY ? FoundationPlanner.Cell.STOP
                : y <= groundY ? FoundationPlanner.Cell.GROUND : FoundationPlanner.Cell.GAP;
    }

    @Test
    void aGapDownToGroundWithinTheDepthIsPlanned() {
        // Ground at 60 leaves the four gap cells 61 to 64, so depth 4 yields Plan(61, 64) and
        // depth 3 none; ground at 64 leaves no gap, and a STOP at 62 inside the gap also gives
        // null.
        assertEquals(new FoundationPlanner.Plan(61, 64), FoundationPlanner.plan(65, -64, 4, column(60, 0)));
        assertNull(FoundationPlanner.plan(65, -64, 3, column(60, 0)));
        assertNull(FoundationPlanner.plan(65, -64, 4, column(64, 0)));
        assertNull(FoundationPlanner.plan(65, -64, 4, column(60, 62)));
    }
}
