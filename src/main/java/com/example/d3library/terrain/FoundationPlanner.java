/*
 * Finds the vertical run of empty cells between a start height and the first ground below it,
 * scanning a column supplied as a callback. It returns the run as an inclusive bottom-to-top plan,
 * or null when no fill is possible.
 */
package com.example.d3library.terrain;

public final class FoundationPlanner {
    public enum Cell {
        GAP,
        GROUND,
        STOP
    }

    @FunctionalInterface
    public interface Column {
        Cell read(int y);
    }

    public record Plan(int bottom, int top) {
        public int length() {
            return top - bottom + 1;
        }
    }

    public static Plan plan(int start, int minimumY, int maximumLength, Column column) {
        if (maximumLength <= 0 || start <= minimumY) {
            return null;
        }
        // The scan covers up to maximumLength + 1 cells so ground can sit just under a full-length
        // gap. Example: start 64 and maximumLength 3 give minimum 60; GAP at 63 and 62 with GROUND
        // at 61 yields Plan(62, 63), length 2.
        int minimum = Math.max(minimumY, start - maximumLength - 1);
        for (int y = start - 1; y >= minimum; y--) {
            Cell cell = column.read(y);
            // A STOP cell above the ground cancels the whole plan.
            if (cell == Cell.STOP) {
                return null;
            }
            if (cell == Cell.GROUND) {
                // Ground directly under start leaves nothing to fill.
                return y == start - 1 ? null : new Plan(y + 1, start - 1);
            }
        }
        // No ground within range also gives null, so a plan is only returned when it rests on
        // GROUND.
        return null;
    }

    private FoundationPlanner() {}
}
