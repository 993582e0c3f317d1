// Stand-in for Paper's PlayerGiveResult: what Player.give could not fit.
package io.papermc.paper.entity;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;

public record PlayerGiveResult(Collection<ItemStack> leftovers) {}
