// Stand-in for the Vanishpp plugin: which players are vanished. Host side: setVanished.
package net.thecommandcraft.vanishpp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Vanishpp extends JavaPlugin {
    private final Set<UUID> vanished = new HashSet<>();

    public boolean isVanished(Player player) {
        return vanished.contains(player.getUniqueId());
    }

    public void setVanished(Player player, boolean vanish) {
        if (vanish) vanished.add(player.getUniqueId());
        else vanished.remove(player.getUniqueId());
    }
}
