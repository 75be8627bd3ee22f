/*
 * Checks that DependencyGraph.dependents keeps only mods reaching d3_library: a directly and b
 * through its cycle with a, while the c and d cycle, lone and d3_library itself are left out.
 */
package com.example.d3library.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DependencyGraphTest {
    @Test
    void dependentsFollowChainsAndCyclesOnly() {
        Map<String, Set<String>> dependencies = Map.of(
                "d3_library", Set.of(),
                "a", Set.of("b", "d3_library"),
                "b", Set.of("a"),
                "c", Set.of("d"),
                "d", Set.of("c"),
                "lone", Set.of());
        assertEquals(Set.of("a", "b"), DependencyGraph.dependents("d3_library", dependencies));
    }
}
