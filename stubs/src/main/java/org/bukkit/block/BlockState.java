// Stand-in for Bukkit's BlockState: a snapshot of a block.
package org.bukkit.block;

/**
 * Empty here; Bukkit's BlockState offers getType, update and more.
 */
public class BlockState {}
