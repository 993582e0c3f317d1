package com.fenmevio.heartbound_smp.crafting;

import java.lang.reflect.Array;
import java.util.function.Predicate;

public class CraftingUtils {

    /**
     * Returns 0 for no rows and throws if rows have different lengths; for a ragged grid like
     * {{a,b},{c}} this throws.
     */
    public static <T> int getGridWidth(T[][] array) {
        if (array.length == 0) return 0;
        int width = -1;
        for (T[] objArray : array) {
            if (width != -1 && (objArray.length != width)) {
                throw new IllegalArgumentException(
                        "The provided rows differ in width"
                );
            }
            width = objArray.length;
        }
        return width;
    }

    public static <T> int getGridHeight(T[][] array) {
        return array.length;
    }

    /**
     * Removes empty/useless rows and columns from a 2D array.
     * <p>
     * A row/column is considered useless if all elements within it
     * match the provided predicate (i.e. they are "not required").
     *
     * @param grid          2D array to shrink (rows may have variable length).
     * @param isNotRequired Predicate used to determine whether an element
     *                      can be ignored. If {@code true}, the element is allowed to be absent.
     * @param <T>           Type of elements in the array.
     * @return A trimmed 2D array containing only the required rows and columns.
     *         If all rows are useless, an empty array is returned.
     */
    public static <T> T[][] shrinkGrid(T[][] grid, Predicate<T> isNotRequired) {
        // An empty grid is returned as is, not copied.
        int totalRows = grid.length;
        if (totalRows == 0) return grid;

        // Find first non-useless row
        int top = 0;
        while (top < totalRows && isRowUseless(grid[top], isNotRequired)) {
            top++;
        }

        // Find last non-useless row
        int bottom = totalRows - 1;
        // Stops at top, so the bottom scan never passes rows already known to be useless.
        while (bottom >= top && isRowUseless(grid[bottom], isNotRequired)) {
            bottom--;
        }

        // All rows are useless
        if (top > bottom) {
            // Builds a zero-length array of the grid's own row type, so the result keeps the
            // grid's runtime array type.
            @SuppressWarnings("unchecked")
            T[][] empty = (T[][]) Array.newInstance(grid.getClass().getComponentType(), 0);
            return empty;
        }

        // Determine max column count
        int maxCols = 0;
        // Uses the widest row, so shorter rows are treated as missing cells beyond their end.
        for (T[] row : grid) {
            maxCols = Math.max(maxCols, row.length);
        }

        // Find first non-useless column
        int left = 0;
        // Only rows top..bottom are checked; trimmed rows cannot keep a column alive.
        while (left < maxCols && isColumnUseless(grid, left, top, bottom, isNotRequired)) {
            left++;
        }

        // Find last non-useless column
        int right = maxCols - 1;
        while (right >= left && isColumnUseless(grid, right, top, bottom, isNotRequired)) {
            right--;
        }

        // Build result array
        int newRows = bottom - top + 1;
        // For a 3x3 grid with one item in the centre, top=bottom=1 and left=right=1, giving a 1x1
        // result.
        int newCols = right - left + 1;

        @SuppressWarnings("unchecked")
        T[][] trimmed = (T[][]) Array.newInstance(grid.getClass().getComponentType(), newRows);

        for (int r = 0; r < newRows; r++) {
            T[] src = grid[top + r];
            T[] destRow = (T[]) Array.newInstance(src.getClass().getComponentType(), newCols);

            // Cells past the end of a short source row stay null in the new row.
            if (src.length > left) {
                int copy = Math.min(newCols, src.length - left);
                System.arraycopy(src, left, destRow, 0, copy);
            }

            trimmed[r] = destRow;
        }

        return trimmed;
    }

    private static <T> boolean isRowUseless(T[] row, Predicate<T> isNotRequired) {
        for (T v : row) {
            if (!isNotRequired.test(v)) return false;
        }
        return true;
    }

    /**
     * A cell beyond a row's length counts as not required.
     */
    private static <T> boolean isColumnUseless(T[][] grid, int col, int top, int bottom, Predicate<T> isNotRequired) {
        for (int r = top; r <= bottom; r++) {
            T[] row = grid[r];
            if (col < row.length) {
                if (!isNotRequired.test(row[col])) return false;
            }
        }
        return true;
    }

}
