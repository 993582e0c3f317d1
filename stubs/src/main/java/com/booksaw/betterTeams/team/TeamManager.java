// Stand-in for BetterTeams' TeamManager: the team each player is a member of.
package com.booksaw.betterTeams.team;

import com.booksaw.betterTeams.Team;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TeamManager {
    private final Map<UUID, Team> teams = new HashMap<>();

    public Team getTeam(Player player) {
        return teams.get(player.getUniqueId());
    }

    public void setTeam(Player player, Team team) {
        teams.put(player.getUniqueId(), team);
    }
}
