/*
 * Keeps one displayed item on each upward-facing amethyst cluster used as a pedestal. The item is
 * a frozen, unpickable item entity floating just above the block and tagged in its persistent
 * data. Lookups therefore search near that spot for the tag instead of reading a map. A player
 * click swaps the held item with the shown one, a block change drops the shown item when the
 * cluster is gone, and every setStack call asks PedestalCircle whether a craft can start.
 * lastUpdateTicks and knownClusters are static state shared by all pedestals.
 */
package com.fenmevio.heartbound_smp.pedestal;

import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.util.AdvancementUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Item;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AmethystPedestalManager {

    /**
     * Keyed by a pedestal's item position, this holds the server tick of the last click handled
     * there.
     */
    private static final HashMap<Location, Integer> lastUpdateTicks = new HashMap<>();

    /**
     * Adds (0.5, 0.9, 0.5) to the block corner, which centres the item over the block near its
     * top. For example, block (3, 64, -7) gives (3.5, 64.9, -6.5).
     */
    @NotNull
    private static Location getItemLocation(@NotNull Location blockLocation) {
        return new Location(blockLocation.getWorld(),
                blockLocation.getBlockX() + 0.5,
                blockLocation.getBlockY() + 0.9,
                blockLocation.getBlockZ() + 0.5);
    }

    /**
     * Tag that marks an item entity as a pedestal's display item. True means the pedestal owns the
     * entity, and false releases it.
     */
    private static final NamespacedKey key = new NamespacedKey(HeartboundSMP.plugin, "is_pedestal_item");

    /**
     * Searches within 0.1 of the item spot for an entity whose tag is exactly true and returns the
     * first one found, or null. Entities with the tag set to false or not set are ignored.
     */
    @Nullable
    private static Item getItemEntity(@NotNull Location location) {
        Location itemLocation = getItemLocation(location);
        Collection<Item> items = location.getWorld().getNearbyEntitiesByType(Item.class, itemLocation, 0.1,
                item -> Boolean.TRUE.equals(item.getPersistentDataContainer().get(key, PersistentDataType.BOOLEAN)));
        for(Item item : items) {
            return item;
        }
        return null;
    }

    /**
     * Locations seen holding a valid pedestal, so updateBlock can tell when one stops being valid.
     */
    private static final List<Location> knownClusters = new ArrayList<>();

    /**
     * Only an amethyst cluster facing UP counts. Null, other blocks and other facings all give
     * false.
     */
    public static boolean isValidPedestal(@Nullable Block block) {
        if(block == null) return false;
        BlockData data = block.getBlockData();
        if(data instanceof Directional directional) {
            return (block.getType() == Material.AMETHYST_CLUSTER) && (directional.getFacing() == BlockFace.UP);
        }
        return false;
    }

    @Nullable
    public static ItemStack getStack(@NotNull Location location) {
        Item entity = getItemEntity(location);
        if(entity != null) {
            return entity.getItemStack();
        }
        return null;
    }

    /**
     * True when there is no display entity or its stack is empty.
     */
    public static boolean isEmpty(@NotNull Location location) {
        ItemStack stack = getStack(location);
        return stack == null || stack.isEmpty();
    }

    public static void setStack(@NotNull Location location, @Nullable ItemStack stack) {
        setStack(location, stack, false);
    }

    /**
     * An empty stack is treated as null, which means clear the pedestal. The sound pitch is 1 plus
     * a random value in [-0.2, 0.2). The insert sound plays when a stack is placed, and the remove
     * sound plays only when an existing item is cleared. The old entity is removed before a new
     * one spawns, which keeps one tagged entity per spot.
     */
    public static void setStack(@NotNull Location location, @Nullable ItemStack stack, boolean silent) {
        if(stack != null && stack.isEmpty()) {
            stack = null;
        }

        Item existing = getItemEntity(location);

        if(!silent) {
            float pitchMod = (float) ((Math.random() * 0.4) - 0.2);
            if(stack != null) {
                location.getWorld().playSound(location, "hbsmp:pedestal_insert", 1f, 1f + pitchMod);
            } else if(existing != null) {
                location.getWorld().playSound(location, "hbsmp:pedestal_remove", 1f, 1f + pitchMod);
            }
        }

        if(existing != null) {
            existing.remove();
        }

        if(stack != null) {
            Location itemLocation = getItemLocation(location);
            // These settings keep the display item still: no gravity or velocity, no pickup by
            // players or mobs, no damage and no despawn. It is also saved with the chunk.
            Item item = location.getWorld().dropItem(itemLocation, stack);
            item.setGravity(false);
            item.setPickupDelay(Integer.MAX_VALUE);
            item.setCanMobPickup(false);
            item.setCanPlayerPickup(false);
            item.setInvulnerable(true);
            item.setVelocity(item.getVelocity().zero());
            item.setPersistent(true);
            item.setUnlimitedLifetime(true);

            PersistentDataContainer pdc = item.getPersistentDataContainer();
            pdc.set(key, PersistentDataType.BOOLEAN, true);
        }

        // Runs after every change, including clears, so placing the last ingredient starts a craft
        // at once.
        PedestalCircle.checkAndCraftAroundPedestal(location);
    }

    /**
     * Sets the tag to false, so later lookups no longer find this entity and the pedestal reads as
     * empty, while the caller keeps the entity. Returns null when there is no entity.
     */
    public static Item takeItemEntityOwnership(@NotNull Location location) {
        Item entity = getItemEntity(location);
        if(entity == null) return null;
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        pdc.set(key, PersistentDataType.BOOLEAN, false);
        return entity;
    }

    /**
     * Expects a click on a block. Places one item from the main hand on the pedestal. Outside
     * creative, the hand stack loses one and the previous item is given back. With an empty hand
     * the target stack is empty, so setStack clears the pedestal and the player simply takes the
     * item. The event is cancelled on every path.
     */
    public static void handleClick(PlayerInteractEvent event) {
        Location location = event.getClickedBlock().getLocation();
        // Stop event double firing
        Location itemLocation = getItemLocation(location);
        // A second call for the same pedestal in the same server tick is cancelled and otherwise
        // ignored.
        Integer lastUpdateTick = lastUpdateTicks.getOrDefault(itemLocation, 0);
        if(lastUpdateTick == Bukkit.getCurrentTick()) {
            event.setCancelled(true);
            return;
        }
        lastUpdateTicks.put(itemLocation, Bukkit.getCurrentTick());

        ItemStack handStack = event.getPlayer().getInventory().getItemInMainHand();
        ItemStack targetStack = handStack.clone();
        targetStack.setAmount(1);

        if(!handStack.isEmpty()) {
            AdvancementUtil.grant(event.getPlayer(), "hbsmp:very_fancy");
        }

        ItemStack currentStack = getStack(location);
        AmethystPedestalManager.setStack(location, targetStack);
        if(currentStack != null && event.getPlayer().getGameMode() != GameMode.CREATIVE) {
            event.getPlayer().give(currentStack);
        }

        if(event.getPlayer().getGameMode() != GameMode.CREATIVE) {
            handStack.setAmount(handStack.getAmount() - 1);
        }

        event.setCancelled(true);
    }

    /**
     * When the block is not a valid pedestal and either it was in knownClusters or changedType is
     * AMETHYST_CLUSTER, its item is dropped. The second check covers a location that was never
     * recorded.
     */
    public static void updateBlock(Block block, Material changedType) {
        Location location = block.getLocation();
        if(isValidPedestal(block)) {
            if(!knownClusters.contains(location)) {
                knownClusters.add(location);
            }
        } else {
            if (knownClusters.contains(location) || changedType == Material.AMETHYST_CLUSTER) {
                knownClusters.remove(location);

                // Clearing first and then dropping the stack as a normal item puts the item back
                // into the world.
                ItemStack stack = getStack(location);
                if (stack != null && !stack.isEmpty()) {
                    AmethystPedestalManager.setStack(location, null);
                    location.getWorld().dropItemNaturally(location, stack);
                }
            }
        }
    }
}
