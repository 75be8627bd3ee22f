/*
 * Collects every key that depends on a root id, directly or through a chain, by sweeping the
 * dependency map until a full pass adds nothing.
 */
package com.example.d3library.terrain;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DependencyGraph {
    public static Set<String> dependents(String root, Map<String, Set<String>> dependencies) {
        Set<String> result = new HashSet<>();
        result.add(root);
        boolean changed;
        do {
            changed = false;
            for (Map.Entry<String, Set<String>> entry : dependencies.entrySet()) {
                // Example: a needs root, b needs a and c needs x gives {a, b}; if b is visited
                // before a, the next pass picks it up.
                if (!result.contains(entry.getKey()) && entry.getValue().stream().anyMatch(result::contains)) {
                    changed |= result.add(entry.getKey());
                }
            }
        } while (changed);
        // The root is seeded only to start the search and is dropped from the immutable result.
        result.remove(root);
        return Set.copyOf(result);
    }
    private DependencyGraph() {}
}
