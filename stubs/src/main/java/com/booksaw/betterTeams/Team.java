// Stand-in for BetterTeams' Team: an id, allies and whether its members may fight each other.
// Host side: addMember, addAlly, setPvp.
package com.booksaw.betterTeams;

import com.booksaw.betterTeams.team.TeamManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Team {
    private static final TeamManager teamManager = new TeamManager();

    private final UUID id = UUID.randomUUID();
    private final Set<UUID> allies = new HashSet<>();
    private boolean pvp;

    public static TeamManager getTeamManager() {
        return teamManager;
    }

    public UUID getID() {
        return id;
    }

    public boolean isAlly(Team other) {
        return allies.contains(other.id);
    }

    /** False for the same team unless its pvp is on, false for allies, else true. */
    public boolean canDamage(Team other) {
        return other.id.equals(id) ? pvp : !isAlly(other);
    }

    public void addMember(Player player) {
        teamManager.setTeam(player, this);
    }

    public void addAlly(Team other) {
        allies.add(other.id);
        other.allies.add(id);
    }

    public void setPvp(boolean pvp) {
        this.pvp = pvp;
    }
}
