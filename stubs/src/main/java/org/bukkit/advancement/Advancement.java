// Stand-in for Bukkit's Advancement: a key and its criteria, as loaded from a datapack.
package org.bukkit.advancement;

import java.util.Collection;

import org.bukkit.NamespacedKey;

public record Advancement(NamespacedKey getKey, Collection<String> getCriteria) {}
