/*
 * Holds the plugin's own shaped crafting recipes and resolves a crafting grid to a result.
 * setupRecipes fills a static list through register, and the craft overloads then read that list.
 * The inventory overload turns the flat crafting matrix into a row-major 2D grid. The grid
 * overload trims empty border rows and columns, then tries each registered recipe in registration
 * order until one returns a non-null stack. setupRecipes has to run before crafting, or every
 * lookup returns null.
 */
package com.fenmevio.heartbound_smp.crafting;

import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.crafting.recipe.Recipe;
import com.fenmevio.heartbound_smp.crafting.recipe.ShapedRecipe;
import com.fenmevio.heartbound_smp.util.MapBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftingManager {

    /**
     * Registers five recipes, each a full three-by-three pattern with a custom heart as one key.
     * Each result stack is fetched once here and stored in its recipe, so every successful craft
     * returns that same stack object. A second call appends all five again; the earlier copies
     * still match first, so results stay the same but the list grows.
     */
    public static void setupRecipes() {
        // Pattern rows are read top to bottom and each character is looked up in the map. Every
        // letter used here has a mapping, so no slot falls back to an always-failing matcher.
        register(new ShapedRecipe(
                new String[] {
                        "YEY",
                        "OHO",
                        "YEY"
                },
                MapBuilder.create(Character.class, ItemMatcher.class)
                        .with('Y', ItemMatcher.vanilla(Material.ENDER_EYE))
                        .with('E', ItemMatcher.vanilla(Material.ELYTRA))
                        .with('O', ItemMatcher.vanilla(Material.OBSIDIAN))
                        .with('H', ItemMatcher.custom(HeartboundSMP.DRAGON_HEART))
                        .build(),
                HeartboundSMP.TOTEM_OF_ASCENT.getStack()
        ));
        register(new ShapedRecipe(
                new String[] {
                        "SKS",
                        "HQH",
                        "SFS"
                },
                MapBuilder.create(Character.class, ItemMatcher.class)
                        .with('S', ItemMatcher.vanilla(Material.SOUL_SAND))
                        .with('K', ItemMatcher.vanilla(Material.WITHER_SKELETON_SKULL))
                        .with('H', ItemMatcher.custom(HeartboundSMP.WITHER_HEART))
                        .with('Q', ItemMatcher.vanilla(Material.QUARTZ))
                        .with('F', ItemMatcher.vanilla(Material.SOUL_CAMPFIRE))
                        .build(),
                HeartboundSMP.TOTEM_OF_WITHERING.getStack()
        ));
        register(new ShapedRecipe(
                new String[] {
                        "LSL",
                        "HDH",
                        "LHL"
                },
                MapBuilder.create(Character.class, ItemMatcher.class)
                        .with('L', ItemMatcher.vanilla(Material.SEA_LANTERN))
                        .with('S', ItemMatcher.vanilla(Material.PRISMARINE_BRICK_SLAB))
                        .with('H', ItemMatcher.custom(HeartboundSMP.ELDER_GUARDIAN_HEART))
                        .with('D', ItemMatcher.vanilla(Material.DARK_PRISMARINE))
                        .build(),
                HeartboundSMP.TOTEM_OF_SUBMERSION.getStack()
        ));
        register(new ShapedRecipe(
                new String[] {
                        "SNS",
                        "RHR",
                        "CNC"
                },
                MapBuilder.create(Character.class, ItemMatcher.class)
                        .with('S', ItemMatcher.vanilla(Material.SCULK))
                        .with('N', ItemMatcher.vanilla(Material.SCULK_SENSOR))
                        .with('R', ItemMatcher.vanilla(Material.SCULK_SHRIEKER))
                        .with('H', ItemMatcher.custom(HeartboundSMP.WARDEN_HEART))
                        .with('C', ItemMatcher.vanilla(Material.SCULK_CATALYST))
                        .build(),
                HeartboundSMP.TOTEM_OF_RESONANCE.getStack()
        ));
        register(new ShapedRecipe(
                new String[] {
                        "HCH",
                        "RUR",
                        "III"
                },
                MapBuilder.create(Character.class, ItemMatcher.class)
                        .with('H', ItemMatcher.custom(HeartboundSMP.BREEZE_HEART))
                        .with('C', ItemMatcher.vanilla(Material.HEAVY_CORE))
                        .with('R', ItemMatcher.vanilla(Material.BREEZE_ROD))
                        .with('U', ItemMatcher.vanilla(Material.CUT_COPPER))
                        .with('I', ItemMatcher.vanilla(Material.CHISELED_COPPER))
                        .build(),
                HeartboundSMP.TOTEM_OF_WAFTING.getStack()
        ));
    }

    /**
     * Shared by register and both craft overloads. Order matters because craft returns the first
     * non-null result, so an earlier recipe shadows a later one that accepts the same grid.
     */
    private static final List<Recipe> recipes = new ArrayList<>();

    private static void register(Recipe recipe) {
        recipes.add(recipe);
    }

    /**
     * Empty slots are null or empty stacks, and the shrink strips edge rows and columns made only
     * of those, so where the layout sits in the grid doesn't matter. For example, a 2x2 layout in
     * the bottom-right of a workbench shrinks to a 2x2 grid. An all-empty grid shrinks to zero
     * rows, which no recipe here matches in size.
     */
    public static ItemStack craft(ItemStack[][] grid, Player player) {
        ItemStack[][] shrunk = CraftingUtils
                .shrinkGrid(grid, stack -> (stack == null || stack.isEmpty()));
        for (Recipe recipe : recipes) {
            ItemStack result = recipe.craft(grid, shrunk, player);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The matrix is row-major: the player's own 2x2 grid uses indices 0 to 3 and a workbench uses
     * 0 to 8, and any other inventory type yields null. Since all five recipes are 3x3, the 2x2
     * path never matches them.
     */
    public static ItemStack craft(CraftingInventory inventory, Player player) {
        ItemStack[] matrix = inventory.getMatrix();
        if (inventory.getType() == InventoryType.CRAFTING) {
            return craft(
                    new ItemStack[][] {
                            { matrix[0], matrix[1] },
                            { matrix[2], matrix[3] }
                    },
                    player
            );
        } else if (inventory.getType() == InventoryType.WORKBENCH) {
            return craft(
                    new ItemStack[][] {
                            { matrix[0], matrix[1], matrix[2] },
                            { matrix[3], matrix[4], matrix[5] },
                            { matrix[6], matrix[7], matrix[8] }
                    },
                    player
            );
        }
        return null;
    }

}
