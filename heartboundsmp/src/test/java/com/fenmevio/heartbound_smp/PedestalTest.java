/*
 * Tests amethyst-cluster pedestals. Right-clicking an upward cluster places one item on it or
 * takes it back; a dispenser fills an empty pedestal, and breaking the cluster drops the item. Six
 * pedestals round a lightning rod fuse their items after 60 ticks and a lightning strike into one
 * item above the rod. The helpers fire interact events straight through the plugin manager, lay
 * out the circles, and find display items by exact location, so they depend on the positions used.
 */
package com.fenmevio.heartbound_smp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.Directional;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

class PedestalTest extends PluginServer {

    /**
     * Six offsets, in blocks, for pedestals round the rod at the origin. HEX_B is HEX_A turned a
     * quarter turn: (4,-2) becomes (2,4), and (0,-4) becomes (4,0).
     */
    static final int[][] HEX_A = {{4, -2}, {0, -4}, {-4, -2}, {-4, 2}, {0, 4}, {4, 2}};
    static final int[][] HEX_B = {{-2, 4}, {-4, 0}, {-2, -4}, {2, -4}, {4, 0}, {2, 4}};

    World world() {
        return server.getWorlds().getFirst();
    }

    /**
     * All blocks sit at y 64; a newly set cluster faces up, and the test that needs a downward one
     * turns it explicitly.
     */
    Block cluster(int x, int z) {
        Block block = world().getBlockAt(x, 64, z);
        block.setType(Material.AMETHYST_CLUSTER);
        return block;
    }

    /**
     * Builds a right-click-on-top event carrying the main-hand item and fires it directly,
     * returning it so callers can check cancellation.
     */
    PlayerInteractEvent click(Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getInventory().getItemInMainHand(), block, BlockFace.UP);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    void put(Block block, ItemStack stack) {
        player.getInventory().setItemInMainHand(stack);
        click(block);
    }

    List<Item> items() {
        return world().getEntities().stream().filter(e -> e instanceof Item).map(e -> (Item) e).toList();
    }

    /** The pedestal shows one of that material, 0.9 above the block's base, out of players' reach. */
    void assertOn(Block block, Material type) {
        // The display item must sit at the block's centre, 0.9 above its base. Location equality
        // is exact, so any change to that offset makes the lookup throw.
        Location at = block.getLocation().add(0.5, 0.9, 0.5);
        Item item = items().stream().filter(i -> i.getLocation().equals(at)).findFirst().orElseThrow();
        assertEquals(type, item.getItemStack().getType());
        assertEquals(1, item.getItemStack().getAmount());
        assertFalse(item.canPlayerPickup());
    }

    boolean done(Player who, String key) {
        // The key is given as "namespace:path", as NamespacedKey.fromString parses it.
        return who.getAdvancementProgress(Bukkit.getAdvancement(NamespacedKey.fromString(key))).isDone();
    }

    List<Block> circle(int[][] hex) {
        // Also places the lightning rod at the origin at the pedestals' height; the blocks come
        // back in the layout's order, so tests refer to pedestals by index.
        world().getBlockAt(0, 64, 0).setType(Material.LIGHTNING_ROD);
        return Arrays.stream(hex).map(p -> cluster(p[0], p[1])).toList();
    }

    /** Runs the 60 ticks of a fusion and gives the item dropped at 3 above the rod. */
    ItemStack fuse() {
        // No strike may exist after 59 ticks, and one must exist after the 60th. The result is the
        // item lying at (0.5, 67, 0.5), 3 above the rod.
        server.tick(59);
        assertTrue(world().getEntities().stream().noneMatch(e -> e instanceof LightningStrike));
        server.tick();
        assertTrue(world().getEntities().stream().anyMatch(e -> e instanceof LightningStrike));
        Location at = new Location(world(), 0.5, 67, 0.5);
        return items().stream().filter(i -> i.getLocation().equals(at)).map(Item::getItemStack).findFirst().orElseThrow();
    }

    @Test
    void clickPlacesOneItemAndTakesItBack() {
        // A click with three diamonds places one, leaving 2, and the event is cancelled. Clicking
        // with coal swaps: the coal goes on and the diamond returns to its stack, making 3. An
        // empty hand takes the coal back. The ticks in between are needed because a second click
        // in the same tick is ignored.
        Block block = cluster(3, 3);
        player.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        player.getInventory().setItem(1, new ItemStack(Material.COAL));
        assertTrue(click(block).isCancelled());
        assertOn(block, Material.DIAMOND);
        assertEquals(2, player.getInventory().getItem(0).getAmount());
        assertTrue(done(player, "hbsmp:very_fancy"));

        server.tick();
        player.getInventory().setHeldItemSlot(1);
        click(block);
        assertOn(block, Material.COAL);
        assertEquals(3, player.getInventory().getItem(0).getAmount());
        assertNull(player.getInventory().getItem(1));

        server.tick();
        click(block);
        assertTrue(items().isEmpty());
        assertEquals(Material.COAL, player.getInventory().getItem(1).getType());
    }

    @Test
    void onlyUpwardClustersOneClickATickAndCreativeKeepsTheHand() {
        // A cluster turned downward ignores the click: nothing is placed and the diamond stays in
        // hand.
        Block down = cluster(3, 3);
        Directional data = (Directional) down.getBlockData();
        data.setFacing(BlockFace.DOWN);
        down.setBlockData(data);
        put(down, new ItemStack(Material.DIAMOND));
        assertTrue(items().isEmpty());
        assertEquals(1, player.getInventory().getItem(0).getAmount());

        // Two clicks in one tick: the second, with coal, is still cancelled but changes nothing.
        // After a tick the coal replaces the diamond. In creative, placing the diamond leaves the
        // hand's stack at 1.
        Block block = cluster(5, 5);
        click(block);
        player.getInventory().setItem(1, new ItemStack(Material.COAL));
        player.getInventory().setHeldItemSlot(1);
        assertTrue(click(block).isCancelled());
        assertOn(block, Material.DIAMOND);
        assertEquals(Material.COAL, player.getInventory().getItem(1).getType());
        server.tick();
        click(block);
        assertOn(block, Material.COAL);

        server.tick();
        player.setGameMode(GameMode.CREATIVE);
        player.getInventory().setHeldItemSlot(0);
        click(block);
        assertOn(block, Material.DIAMOND);
        assertEquals(1, player.getInventory().getItem(0).getAmount());
    }

    @Test
    void dispenserFillsAnEmptyPedestalOnly() {
        // The dispenser at z 1 faces the cluster at the origin. Dispensing returns false, yet the
        // pedestal shows a diamond; the dispenser's count drops only after the next tick. A second
        // dispense onto the full pedestal takes nothing, and only one item entity exists.
        Block block = cluster(0, 0);
        Block dispenser = world().getBlockAt(0, 64, 1);
        dispenser.setType(Material.DISPENSER);
        Inventory inventory = ((Container) dispenser.getState()).getInventory();
        inventory.setItem(0, new ItemStack(Material.DIAMOND, 2));

        assertFalse(dispenser.dispense());
        assertOn(block, Material.DIAMOND);
        assertEquals(2, inventory.getItem(0).getAmount());
        server.tick();
        assertEquals(1, inventory.getItem(0).getAmount());

        assertFalse(dispenser.dispense());
        server.tick();
        assertOn(block, Material.DIAMOND);
        assertEquals(1, inventory.getItem(0).getAmount());
        assertEquals(1, items().size());
    }

    @Test
    void breakingAPedestalDropsItsItem() {
        // Removing the cluster drops the shown item as a normal item players can pick up.
        Block block = cluster(3, 3);
        put(block, new ItemStack(Material.DIAMOND));
        block.setType(Material.AIR);
        assertEquals(1, items().size());
        assertEquals(Material.DIAMOND, items().getFirst().getItemStack().getType());
        assertTrue(items().getFirst().canPlayerPickup());
    }

    @Test
    void sixNetheriteIngotsFuseIntoAncientDebris() {
        // A second player 30 blocks away must not get the fusion advancement. Each placed item
        // moves so that 50 ticks at its current velocity would land it on the point 3 above the
        // rod, within 1e-9.
        Player far = join();
        far.teleport(new Location(world(), 30, 64, 0));
        List<Block> pedestals = circle(HEX_A);
        pedestals.forEach(p -> put(p, new ItemStack(Material.NETHERITE_INGOT)));
        Location target = new Location(world(), 0.5, 67, 0.5);
        assertEquals(6, items().size());
        for (Item item : items()) {
            assertEquals(0, item.getLocation().add(item.getVelocity().multiply(50)).distance(target), 1e-9);
        }

        // Six netherite ingots give ancient debris, and only the result item remains. Both fusion
        // advancements go to the nearby player.
        assertEquals(Material.ANCIENT_DEBRIS, fuse().getType());
        assertEquals(1, items().size());
        assertTrue(done(player, "hbsmp:electric_fusion"));
        assertTrue(done(player, "hbsmp:serious_incompetence"));
        assertFalse(done(far, "hbsmp:electric_fusion"));
    }

    @Test
    void secondLayoutFusesAndLeavesUnusedItems() {
        // Items on alternate pedestals 0, 2 and 4 of the turned layout fuse into a diamond, while
        // the dirt stays on its pedestal.
        List<Block> pedestals = circle(HEX_B);
        put(pedestals.get(0), new ItemStack(Material.DIRT));
        put(pedestals.get(2), new ItemStack(Material.COAL));
        put(pedestals.get(4), new ItemStack(Material.LAVA_BUCKET));
        assertEquals(Material.DIAMOND, fuse().getType());
        assertOn(pedestals.get(0), Material.DIRT);
    }

    @Test
    void prismInfusesAnItemWithReaping() {
        // Prism and sword sit on opposite pedestals, 0 and 3. The fused sword's first lore line
        // names the infusion, and it then reaps a victim from 20 to 18.
        List<Block> pedestals = circle(HEX_A);
        put(pedestals.get(0), HeartboundSMP.PRISM_OF_REAPING.getStack());
        put(pedestals.get(3), new ItemStack(Material.DIAMOND_SWORD));
        ItemStack sword = fuse();
        assertEquals(Material.DIAMOND_SWORD, sword.getType());
        assertEquals("Infused with Reaping", lore(sword).getFirst());

        player.getInventory().setItemInMainHand(sword);
        Player victim = join();
        victim.damage(100, player);
        assertEquals(18, victim.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
    }

    @Test
    void crystalAndBookEnchantAnItemOneLevelHigher() {
        // The book holds Sharpness 3 and Unbreaking 1. The fused sword must end with Unbreaking at
        // 2 and no other enchantment.
        List<Block> pedestals = circle(HEX_A);
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        book.editMeta(meta -> {
            ((EnchantmentStorageMeta) meta).addStoredEnchant(Enchantment.SHARPNESS, 3, true);
            ((EnchantmentStorageMeta) meta).addStoredEnchant(Enchantment.UNBREAKING, 1, true);
        });
        put(pedestals.get(1), HeartboundSMP.OVERENCHANTING_CRYSTAL.getStack());
        put(pedestals.get(2), book);
        put(pedestals.get(5), new ItemStack(Material.DIAMOND_SWORD));
        assertEquals(Map.of(Enchantment.UNBREAKING, 2), fuse().getEnchantments());
    }
}
