// Stand-in for Bukkit's LightningStrike.
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {
    public LightningStrike(Location location) {
        super(EntityType.LIGHTNING_BOLT, location);
    }

    /**
     * The flash count is ignored here.
     */
    public void setFlashCount(int flashes) {
    }
}
