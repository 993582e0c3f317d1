/*
 * Drives the boss-heart, reaping and totem-crafting rules through a running test server and the
 * inherited player, server and folder. Boss kills by a player must put hearts into the inventory;
 * the dragon heart comes only while the saved dragon flag is clear. Reaping moves one heart of max
 * health from victim to killer. Each totem recipe yields its totem only in a full crafting table
 * holding the right hearts. The dragon flag is shared static state in SavedData and is persisted
 * to saved_data.json in the test folder, so each test resets it before relying on it.
 */
package com.fenmevio.heartbound_smp;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmevio.heartbound_smp.util.InfusionUtil;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BossHeartsTest extends PluginServer {

    /**
     * Spawns the entity at the test player's spot and deals 20 damage attributed to the given
     * killer, which may be another entity or null for damage with no source; the assertions that
     * follow treat this as the kill.
     */
    private void kill(EntityType type, Entity killer) {
        player.getWorld().spawnEntity(player.getLocation(), type).damage(20, killer);
    }

    /**
     * Sums stack amounts rather than slots, so two hearts stacked in one slot count as 2. Empty
     * slots come back as null and are skipped; a stack counts only when CustomItem.fromStack maps
     * it to the given item.
     */
    private static int count(Player player, CustomItem item) {
        int n = 0;
        for (ItemStack stack : player.getInventory()) {
            if (stack != null && CustomItem.fromStack(stack) == item) n += stack.getAmount();
        }
        return n;
    }

    /**
     * Reads the base value rather than the value with modifiers, so attribute modifiers from held
     * items can't shift the 18/20/22 figures the reaping tests compare.
     */
    private static double maxHealth(Player player) {
        return player.getAttribute(Attribute.MAX_HEALTH).getBaseValue();
    }

    /**
     * A plain item of the given material, passed through InfusionUtil.infuse with the Reaping
     * infusion.
     */
    private static ItemStack reaping(Material material) {
        return InfusionUtil.infuse(new ItemStack(material), Infusion.REAPING);
    }

    /** A crafting table (nine cells) or the 2x2 player grid (four), with STONE standing for the vanilla result. */
    private static CraftingInventory grid(Object... cells) {
        // Each cell is either a CustomItem, turned into its stack, or a Material; any other type
        // fails the cast.
        ItemStack[] stacks = new ItemStack[cells.length];
        for (int i = 0; i < cells.length; i++) {
            stacks[i] = cells[i] instanceof CustomItem item ? item.getStack() : new ItemStack((Material) cells[i]);
        }
        // Four cells select the player's own 2x2 CRAFTING inventory, and any other count selects a
        // WORKBENCH. The same helper therefore builds the grid in which recipes must be refused.
        CraftingInventory inventory = new CraftingInventory(cells.length == 4 ? InventoryType.CRAFTING : InventoryType.WORKBENCH, stacks);
        // STONE stands for the result vanilla would craft, so a test can see whether a listener
        // replaced it or left it alone.
        inventory.setResult(new ItemStack(STONE));
        return inventory;
    }

    /**
     * Fires the prepare event through the plugin manager so every registered listener runs, then
     * returns whatever result they left in the inventory.
     */
    private static ItemStack prepare(CraftingInventory inventory) {
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(inventory));
        return inventory.getResult();
    }

    /**
     * Expects hearts from every repeated kill of the four other bosses, but only one dragon heart
     * across kills and a server restart, until an operator clears the flag.
     */
    @Test
    void bossHeartsDropOnEveryKillButTheDragonHeartOnlyOnce() throws Exception {
        // The flag is static and outlives a single test, so it is cleared before any dragon kill
        // is counted.
        SavedData.hasDragonBeenKilled = false;
        // Each boss is killed twice and must leave two hearts, so none of these four has a
        // once-only rule; the type name labels a failing case. Map.of gives no fixed order.
        Map.of(EntityType.WITHER, HeartboundSMP.WITHER_HEART, EntityType.ELDER_GUARDIAN, HeartboundSMP.ELDER_GUARDIAN_HEART,
                EntityType.WARDEN, HeartboundSMP.WARDEN_HEART, EntityType.BREEZE, HeartboundSMP.BREEZE_HEART).forEach((type, heart) -> {
            kill(type, player);
            kill(type, player);
            assertEquals(2, count(player, heart), type.name());
        });

        // The first dragon kill sets the flag, so the second gives nothing. The file check shows
        // the flag was written out as JSON.
        kill(EntityType.ENDER_DRAGON, player);
        kill(EntityType.ENDER_DRAGON, player);
        assertEquals(1, count(player, HeartboundSMP.DRAGON_HEART));
        assertTrue(Files.readString(folder.resolve("plugins/HeartboundSMP/saved_data.json")).contains("\"hasDragonBeenKilled\":true"));

        // Clearing the static between stop and start proves the new server loads true back from
        // the file, so the next dragon kill drops no heart. player is reassigned because the old
        // one belongs to the stopped server.
        server.stop();
        SavedData.hasDragonBeenKilled = false;
        server = Server.start(folder, getClass().getClassLoader());
        player = join();
        kill(EntityType.ENDER_DRAGON, player);
        assertEquals(0, count(player, HeartboundSMP.DRAGON_HEART));

        // reset_dragon_kill_flag needs operator rights (CommandsTest shows a non-op is refused);
        // once it runs, a dragon kill drops a heart again.
        player.setOp(true);
        server.dispatch(player, "reset_dragon_kill_flag");
        kill(EntityType.ENDER_DRAGON, player);
        assertEquals(1, count(player, HeartboundSMP.DRAGON_HEART));
    }

    /**
     * A zombie killer or no killer gives no heart, leaves every slot empty and leaves the flag
     * unset.
     */
    @Test
    void noHeartWithoutAPlayerKillerAndAFullInventoryReplacesTheMainHand() {
        SavedData.hasDragonBeenKilled = false;
        Entity zombie = player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE);
        kill(EntityType.WITHER, zombie);
        kill(EntityType.ENDER_DRAGON, null);
        for (ItemStack stack : player.getInventory()) assertNull(stack);
        assertFalse(SavedData.hasDragonBeenKilled);

        // Slots 0 to 35 are the hotbar plus main storage, so filling them leaves no room. The
        // heart must take the place of the held sword in slot 4, with no Item entity left in the
        // world and a chat notice as the last message.
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(DIAMOND_SWORD));
        player.getInventory().setHeldItemSlot(4);
        kill(EntityType.BREEZE, player);
        assertEquals(HeartboundSMP.BREEZE_HEART, CustomItem.fromStack(player.getInventory().getItemInMainHand()));
        assertEquals(1, count(player, HeartboundSMP.BREEZE_HEART));
        assertTrue(player.getWorld().getEntities().stream().noneMatch(e -> e instanceof Item));
        assertEquals("\u00BB The item in your main hand was replaced because your inventory was full!", messages(player).getLast());
    }

    /**
     * Victim and killer both start at 20 max health. One reaping kill moves 2 points, one heart:
     * the victim goes 20 to 18, the killer 20 to 22, and a bystander sees the broadcast.
     */
    @Test
    void reapingTakesAHeartAndTheLastOneKicksForTheSeason() {
        Player victim = join(), bystander = join();
        player.getInventory().setItemInMainHand(reaping(DIAMOND_SWORD));

        victim.damage(20, player);
        assertEquals(18, maxHealth(victim));
        assertEquals(22, maxHealth(player));
        assertEquals("\u00BB " + victim.getName() + " was reaped by " + player.getName() + "!", messages(bystander).getLast());

        // With the victim's base at 2, the next reap takes its last heart (2 - 2 = 0). The victim
        // is kicked with the reaping reason, and the broadcast adds the season line.
        victim.getAttribute(Attribute.MAX_HEALTH).setBaseValue(2);
        victim.damage(20, player);
        assertEquals(0, maxHealth(victim));
        assertFalse(victim.isOnline());
        assertEquals("You were reaped and lost your last heart!", plain(victim.getKickReason()));
        assertTrue(messages(bystander).getLast().endsWith("They are now permanently dead for the rest of this season."));

        // Joining again under the same name must not bring a player with 0 max health back online.
        server.join(victim.getName());
        assertFalse(victim.isOnline());
    }

    /**
     * A plain sword in the main hand wins over a Reaping sword in the off hand and nothing moves.
     * Only with the main hand empty does the off-hand infusion reap (20 to 18, 20 to 22).
     */
    @Test
    void reapingNeedsTheInfusionInTheHandThatCounts() {
        Player victim = join();
        player.getInventory().setItemInMainHand(new ItemStack(DIAMOND_SWORD));
        victim.damage(20, player);
        assertEquals(20, maxHealth(victim));
        assertEquals(20, maxHealth(player));

        player.getInventory().setItemInOffHand(reaping(DIAMOND_SWORD));
        victim.damage(20, player);
        assertEquals(20, maxHealth(victim));

        player.getInventory().setItemInMainHand(null);
        victim.damage(20, player);
        assertEquals(18, maxHealth(victim));
        assertEquals(22, maxHealth(player));
    }

    @Test
    void eachHeartCraftsItsTotemInACraftingTable() {
        // Cells are listed row by row, three per row, as grid expects for a crafting table.
        Map<CustomItem, Object[]> recipes = Map.of(
                HeartboundSMP.TOTEM_OF_ASCENT, new Object[] {ENDER_EYE, ELYTRA, ENDER_EYE, OBSIDIAN, HeartboundSMP.DRAGON_HEART, OBSIDIAN, ENDER_EYE, ELYTRA, ENDER_EYE},
                HeartboundSMP.TOTEM_OF_WITHERING, new Object[] {SOUL_SAND, WITHER_SKELETON_SKULL, SOUL_SAND, HeartboundSMP.WITHER_HEART, QUARTZ, HeartboundSMP.WITHER_HEART, SOUL_SAND, SOUL_CAMPFIRE, SOUL_SAND},
                HeartboundSMP.TOTEM_OF_SUBMERSION, new Object[] {SEA_LANTERN, PRISMARINE_BRICK_SLAB, SEA_LANTERN, HeartboundSMP.ELDER_GUARDIAN_HEART, DARK_PRISMARINE, HeartboundSMP.ELDER_GUARDIAN_HEART, SEA_LANTERN, HeartboundSMP.ELDER_GUARDIAN_HEART, SEA_LANTERN},
                HeartboundSMP.TOTEM_OF_RESONANCE, new Object[] {SCULK, SCULK_SENSOR, SCULK, SCULK_SHRIEKER, HeartboundSMP.WARDEN_HEART, SCULK_SHRIEKER, SCULK_CATALYST, SCULK_SENSOR, SCULK_CATALYST},
                HeartboundSMP.TOTEM_OF_WAFTING, new Object[] {HeartboundSMP.BREEZE_HEART, HEAVY_CORE, HeartboundSMP.BREEZE_HEART, BREEZE_ROD, CUT_COPPER, BREEZE_ROD, CHISELED_COPPER, CHISELED_COPPER, CHISELED_COPPER});
        recipes.forEach((totem, cells) -> {
            // A fresh grid is built for each check. The totem must appear both as the prepared
            // result and when the player crafts, and crafting must leave exactly one of that totem
            // in the inventory.
            assertEquals(totem, CustomItem.fromStack(prepare(grid(cells))), totem.id);
            assertEquals(totem, CustomItem.fromStack(grid(cells).craft(player)), totem.id);
            assertEquals(1, count(player, totem), totem.id);
        });
    }

    @Test
    void aPlainItemAWrongShapeOrThePlayerGridKeepTheVanillaResult() {
        // Three refused grids: paper where the dragon heart belongs, the wafting recipe with its
        // rows reversed top to bottom, and a dragon heart in the 2x2 player grid. Each must keep
        // the STONE result both when prepared and when crafted.
        for (CraftingInventory inventory : List.of(
                grid(ENDER_EYE, ELYTRA, ENDER_EYE, OBSIDIAN, PAPER, OBSIDIAN, ENDER_EYE, ELYTRA, ENDER_EYE),
                grid(CHISELED_COPPER, CHISELED_COPPER, CHISELED_COPPER, BREEZE_ROD, CUT_COPPER, BREEZE_ROD, HeartboundSMP.BREEZE_HEART, HEAVY_CORE, HeartboundSMP.BREEZE_HEART),
                grid(HeartboundSMP.DRAGON_HEART, OBSIDIAN, ENDER_EYE, ELYTRA))) {
            assertEquals(STONE, prepare(inventory).getType());
            assertEquals(STONE, inventory.craft(player).getType());
        }
    }
}
