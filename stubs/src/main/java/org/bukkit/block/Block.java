// Stand-in for Bukkit's Block: a view of one position in a world. Changing it fires
// BlockPhysicsEvent with the data it had before. Host side: dispense(), a dispenser firing.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getData(x, y, z).getMaterial();
    }

    public BlockData getBlockData() {
        return world.getData(x, y, z).clone();
    }

    public void setType(Material type) {
        setBlockData(type.createBlockData());
    }

    public void setBlockData(BlockData data) {
        BlockData old = world.getData(x, y, z);
        world.setData(x, y, z, data.clone());
        Bukkit.getPluginManager().callEvent(new BlockPhysicsEvent(this, old));
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.x, y + face.y, z + face.z);
    }

    public BlockState getState() {
        Inventory inventory = world.getInventory(x, y, z);
        return inventory == null ? new BlockState() : new Container(inventory);
    }

    /** Host side: the dispenser fires its first item; unless the event is cancelled the item leaves it and drops in front. */
    public boolean dispense() {
        Inventory inventory = world.getInventory(x, y, z);
        for (ItemStack stack : inventory) {
            if (stack == null) continue;
            ItemStack one = stack.clone();
            one.setAmount(1);
            BlockDispenseEvent event = new BlockDispenseEvent(this, one, new Vector());
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return false;
            stack.setAmount(stack.getAmount() - 1);
            world.dropItem(getRelative(((Directional) getBlockData()).getFacing()).getLocation().add(0.5, 0.5, 0.5), one);
            return true;
        }
        return false;
    }
}
