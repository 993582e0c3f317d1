/*
 * Detects a ring of six upward-facing amethyst pedestals around an upward lightning rod and runs a
 * timed craft when their items fit a PedestalRecipe. A pedestal change calls
 * checkAndCraftAroundPedestal, which tries both hexagon layouts to find the rod and accepts a
 * circle only if all six pedestals are valid. The items on those pedestals are then matched
 * against the recipes. A craft takes the ingredient entities off their pedestals and flies them to
 * a point three blocks above the rod over 50 ticks. About ten ticks later it strikes lightning and
 * drops the result.
 */
package com.fenmevio.heartbound_smp.pedestal;

import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.crafting.ItemMatcher;
import com.fenmevio.heartbound_smp.util.AdvancementUtil;
import com.fenmevio.heartbound_smp.util.LocationUtil;
import com.fenmevio.heartbound_smp.util.ParticleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.joml.Vector3i;

public class PedestalCircle {

    /**
     * Two hexagon layouts of six pedestal offsets each, measured from the rod at the rod's own
     * height. The second layout swaps the x and z of each offset in the first.
     */
    private static final List<List<Vector3i>> offsets = List.of(
            List.of(
                    new Vector3i(4, 0, -2),
                    new Vector3i(0, 0, -4),
                    new Vector3i(-4, 0, -2),
                    new Vector3i(-4, 0, 2),
                    new Vector3i(0, 0, 4),
                    new Vector3i(4, 0, 2)
            ),
            List.of(
                    new Vector3i(-2, 0, 4),
                    new Vector3i(-4, 0, 0),
                    new Vector3i(-2, 0, -4),
                    new Vector3i(2, 0, -4),
                    new Vector3i(4, 0, 0),
                    new Vector3i(2, 0, 4)
            )
    );

    public static void checkAndCraftAroundPedestal(Location pedestal) {
        PedestalCircle circle = findFromPedestal(pedestal);
        if(circle == null) return;
        circle.checkAndCraft();
    }

    /**
     * Treats the given pedestal as each of the 12 layout points in turn and works out where the
     * rod would be. The rod must be an upward lightning rod, and every pedestal of that layout
     * must be valid. The first match wins; otherwise the result is null. Example, taking sub and
     * add as component-wise: pedestal (10,64,10) with offset (4,0,-2) puts the rod at (6,64,12),
     * and the ring is (10,64,10), (6,64,8), (2,64,10), (2,64,14), (6,64,16), (10,64,14).
     */
    @SuppressWarnings("DataFlowIssue")
    public static PedestalCircle findFromPedestal(Location pedestal) {
        for(List<Vector3i> shape : offsets) {
            for(Vector3i point : shape) {
                Location rodLocation = LocationUtil.sub(pedestal, point);
                if(rodLocation.getBlock().getType() == Material.LIGHTNING_ROD) {
                    if(rodLocation.getBlock().getBlockData() instanceof Directional directional) {
                        if(directional.getFacing() == BlockFace.UP) {
                            PedestalCircle circle = getFromShape(shape, rodLocation);
                            if(circle != null) {
                                return circle;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Adds each offset to the rod and returns null at the first block that is not a valid
     * pedestal.
     */
    private static PedestalCircle getFromShape(List<Vector3i> shape, Location rod) {
        List<Location> pedestals = new ArrayList<>();

        for(Vector3i pedestalOffset : shape) {
            Location pedestal = LocationUtil.add(rod, pedestalOffset);
            pedestals.add(pedestal);
            if(!AmethystPedestalManager.isValidPedestal(pedestal.getBlock())) {
                return null;
            }
        }

        return new PedestalCircle(pedestals, rod);
    }

    private PedestalCircle(List<Location> pedestals, Location rod) {
        this.pedestals = pedestals;
        this.rod = rod;
    }

    private final List<Location> pedestals;
    private final Location rod;

    /**
     * Recipes are tried in PedestalRecipe.recipes() order, and only the first complete one is
     * crafted. For each matcher in turn, the first remaining stack that matches is taken and
     * removed from the pool, so one stack never fills two matchers. Stacks not used stay on their
     * pedestals.
     */
    public void checkAndCraft() {
        Map<Location, ItemStack> stacks = getStacks();

        for(PedestalRecipe recipe : PedestalRecipe.recipes()) {
            List<ItemStack> stacksLeft = new ArrayList<>(stacks.values());
            Map<Location, ItemStack> ingredients = new HashMap<>();
            Map<ItemMatcher, ItemStack> suppliedItems = new HashMap<>();

            boolean hasItems = true;

            for(ItemMatcher matcher : recipe.ingredients) {
                ItemStack found = null;

                for(ItemStack stack : stacksLeft) {
                    if(matcher.matches(stack)) {
                        suppliedItems.put(matcher, stack);
                        found = stack;
                        break;
                    }
                }

                if(found == null) {
                    hasItems = false;
                    break;
                }

                stacksLeft.remove(found);

                // Finds the pedestal of the chosen stack by reference. This works because
                // stacksLeft holds the same objects as the map's values.
                for(Location location : stacks.keySet()) {
                    if(found == stacks.get(location)) {
                        ingredients.put(location, found);
                    }
                }
            }

            if(hasItems) {
                craft(ingredients, suppliedItems, recipe);
                break;
            }
        }
    }

    /**
     * Pedestals without a display entity are left out, so the map can hold fewer than six entries.
     */
    private Map<Location, ItemStack> getStacks() {
        Map<Location, ItemStack> stacks = new HashMap<>();
        for(Location pedestal : pedestals) {
            ItemStack stack = AmethystPedestalManager.getStack(pedestal);
            if(stack != null) {
                stacks.put(pedestal, stack);
            }
        }
        return stacks;
    }

    /**
     * Timeline in ticks: the items fly for targetTicks (50), are removed pauseTicks (10) later,
     * and the lightning and result come at 60.
     */
    private void craft(Map<Location, ItemStack> stacks, Map<ItemMatcher, ItemStack> suppliedItems, PedestalRecipe recipe) {
        final int targetTicks = 50;
        final int pauseTicks = 10;

        Location targetLocation = rod.clone().add(0.5, 3, 0.5);
        Location lightningLocation = rod.clone().add(0.5, 1, 0.5);

        for(Location pedestal : stacks.keySet()) {
            // Releasing the entity makes its pedestal read as empty. A pedestal whose entity is
            // already gone is skipped.
            Item entity = AmethystPedestalManager.takeItemEntityOwnership(pedestal);
            if(entity == null) continue;
            entity.getWorld().spawnParticle(Particle.CLOUD, entity.getLocation(), 10, 0, 0, 0, 0.1);
            Vector difference = targetLocation.toVector().subtract(entity.getLocation().toVector());
            // The motion is spread evenly over 50 ticks. For example, a difference of (-4, 2.1, 2)
            // gives (-0.08, 0.042, 0.04) per tick.
            final Vector velocity = difference.clone().divide(new Vector(targetTicks, targetTicks, targetTicks));

            entity.setVelocity(velocity);
            int[] counter = new int[] {0};
            //noinspection Convert2Lambda
            Bukkit.getScheduler().runTaskTimer(HeartboundSMP.plugin, new Consumer<BukkitTask>() {
                @Override
                public void accept(BukkitTask task) {
                    // The same velocity is set on each run so the item moves at an even speed.
                    // After 50 runs it is stopped, removed 10 ticks later, and the task ends. A
                    // dead entity cancels the task.
                    if (!entity.isDead()) {
                        entity.setVelocity(velocity);
                    } else {
                        task.cancel();
                    }

                    counter[0]++;
                    if (counter[0] >= targetTicks) {
                        entity.setVelocity(new Vector(0, 0, 0));
                        Bukkit.getScheduler().runTaskLater(HeartboundSMP.plugin, t -> entity.remove(), pauseTicks);
                        task.cancel();
                    }
                }
            }, 0L, 1L);
        }

        // Shockwave
        int[] shockwaveCounter = new int[] {0};
        Bukkit.getScheduler().runTaskTimer(HeartboundSMP.plugin, task -> {
            // The radius is 10 × (1 − progress^4), where progress = counter / 50. It is 10 at the
            // start, 9.375 at counter 25 and about 0.78 at counter 49, so the sphere stays large
            // and then collapses quickly.
            double progress = (double) shockwaveCounter[0] / targetTicks;
            double size = 1 - Math.pow(progress, 4);
            double radius = size * 10;
            ParticleUtil.particleSphere(targetLocation, (float) radius, 500, Particle.END_ROD, null);

            shockwaveCounter[0]++;
            if (shockwaveCounter[0] >= targetTicks) {
                task.cancel();
            }
        }, 0L, 1L);

        // Lightning and Item spawn
        Bukkit.getScheduler().runTaskLater(HeartboundSMP.plugin, t -> {
            // Runs at tick 60, after the ingredient items have been removed.
            targetLocation.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, targetLocation, 3);

            LightningStrike strike = lightningLocation.getWorld()
                    .strikeLightning(lightningLocation);

            // One flash for each ingredient pedestal.
            strike.setFlashCount(stacks.size());

            // The result is built from suppliedItems, so the recipe can read the actual ingredient
            // stacks. Mobs cannot take it, it cannot be damaged, and players must wait 40 ticks to
            // pick it up.
            Item item = targetLocation.getWorld().dropItem(targetLocation, recipe.getResult(suppliedItems));
            item.setInvulnerable(true);
            item.setVisualFire(true);
            item.setPersistent(true);
            item.setCanMobPickup(false);
            item.setPickupDelay(40);

            // Every player within 20 blocks of the point above the rod gets the general
            // advancement, plus the recipe's own when it has a key.
            for(Player player : targetLocation.getNearbyPlayers(20)) {
                AdvancementUtil.grant(player, "hbsmp:electric_fusion");
                if(recipe.getAdvancementKey() != null) {
                    AdvancementUtil.grant(player, recipe.getAdvancementKey());
                }
            }
        }, targetTicks + pauseTicks);
    }
}
