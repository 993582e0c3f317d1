/*
 * A fixed pattern of character keys, each mapped to an ItemMatcher, that matches a trimmed grid of
 * exactly the same size slot by slot and then returns its stored result. The string constructor
 * turns each row into a Character array before the array constructor measures it.
 */
package com.fenmevio.heartbound_smp.crafting.recipe;

import com.fenmevio.heartbound_smp.crafting.CraftingUtils;
import com.fenmevio.heartbound_smp.crafting.ItemMatcher;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShapedRecipe implements Recipe {

    public final int width;
    public final int height;
    public final Character[][] recipe;
    public final Map<Character, ItemMatcher> matcherMap;
    public final ItemStack result;

    private static Character[][] charArray2FromStringArray(String[] stringArray) {
        Character[][] charArray2 = new Character[stringArray.length][];

        int i = 0;
        for (String line : stringArray) {
            charArray2[i] = ArrayUtils.toObject(line.toCharArray());
            i++;
        }

        return charArray2;
    }

    public ShapedRecipe(String[] recipe, Map<Character, ItemMatcher> matcherMap, ItemStack result) {
        this(charArray2FromStringArray(recipe), matcherMap, result);
    }

    /**
     * getGridWidth throws IllegalArgumentException when rows differ in length, so ragged patterns
     * are rejected here.
     */
    public ShapedRecipe(Character[][] recipe, Map<Character, ItemMatcher> matcherMap, ItemStack result) {
        this.width = CraftingUtils.getGridWidth(recipe);
        this.height = CraftingUtils.getGridHeight(recipe);
        this.recipe = recipe;
        this.matcherMap = matcherMap;
        this.result = result;
    }

    @Override
    public ItemStack craft(ItemStack[][] grid, ItemStack[][] shrunkGrid, Player player) {
        // The size test runs first: a 2-wide trimmed grid against a 3-wide pattern returns null
        // before any matcher is called.
        int sw = CraftingUtils.getGridWidth(shrunkGrid);
        int sh = CraftingUtils.getGridHeight(shrunkGrid);
        if (this.width != sw) return null;
        if (this.height != sh) return null;

        boolean matches = true;
        for (int x = 0; x<this.width && matches; x++) {
            for (int y = 0; y<this.height && matches; y++) {
                // recipe is indexed [row][column]. A key missing from the map falls back to a
                // matcher that always fails, so the whole recipe fails.
                ItemMatcher matcher = this.matcherMap.getOrDefault(
                        this.recipe[y][x],
                        ItemMatcher.always(false)
                );
                ItemStack stack = shrunkGrid[y][x];
                matches = matcher.matches(stack);
            }
        }

        if (!matches) return null;
        return result;
    }

}
