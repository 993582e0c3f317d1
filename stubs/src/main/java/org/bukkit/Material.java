// Stand-in for Bukkit's Material: only the materials the plugin and its tests name, with whether
// each is a solid block, its stack size and, for directional blocks, the facing it is placed with.
package org.bukkit;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

public enum Material {
    AIR, PAPER, STONE(true), DIRT(true), OBSIDIAN(true), SOUL_SAND(true), SEA_LANTERN(true),
    DARK_PRISMARINE(true), SCULK(true), CUT_COPPER(true), CHISELED_COPPER(true), ANCIENT_DEBRIS(true),
    DIAMOND_BLOCK(true), PRISMARINE_BRICK_SLAB(true), SCULK_SENSOR(true), SCULK_SHRIEKER(true),
    SCULK_CATALYST(true), SOUL_CAMPFIRE(true), HEAVY_CORE(true),
    ENDER_EYE, ELYTRA(1), WITHER_SKELETON_SKULL, QUARTZ, BREEZE_ROD, TOTEM_OF_UNDYING(1), COAL,
    LAVA_BUCKET(1), DIAMOND, DIAMOND_SWORD(1), NETHERITE_INGOT, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE,
    ENCHANTED_BOOK(1),
    AMETHYST_CLUSTER(BlockFace.UP, false), LIGHTNING_ROD(BlockFace.UP, true), DISPENSER(BlockFace.NORTH, true);

    private final boolean solid;
    private final int maxStackSize;
    private final BlockFace facing;

    Material() {
        this(false, 64, null);
    }

    Material(boolean solid) {
        this(solid, 64, null);
    }

    Material(int maxStackSize) {
        this(false, maxStackSize, null);
    }

    Material(BlockFace facing, boolean solid) {
        this(solid, 64, facing);
    }

    Material(boolean solid, int maxStackSize, BlockFace facing) {
        this.solid = solid;
        this.maxStackSize = maxStackSize;
        this.facing = facing;
    }

    public boolean isSolid() {
        return solid;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public BlockData createBlockData() {
        return facing == null ? new BlockData(this) : new Directional(this, facing);
    }
}
