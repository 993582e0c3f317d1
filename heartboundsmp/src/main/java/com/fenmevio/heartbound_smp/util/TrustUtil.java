/*
 * Answers two questions about pairs of players using the optional Vanishpp and BetterTeams
 * plugins: whether one trusts the other, and whether they may fight. Each plugin is checked for
 * being enabled before its API is touched, and each method falls back to a fixed answer when a
 * plugin is missing. Trust then falls back to false and PvP to true.
 */
package com.fenmevio.heartbound_smp.util;

import com.booksaw.betterTeams.Team;
import com.booksaw.betterTeams.team.TeamManager;

import net.thecommandcraft.vanishpp.Vanishpp;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TrustUtil {

    /**
     * Only players can be trusted; any other entity gives false.
     */
    public static boolean playerTrusts(Player player, Entity other){
        if (other instanceof Player otherPlayer) return playerTrusts(player, otherPlayer);
        return false;
    }

    /**
     * Trust is one-sided in form, but both of its checks are symmetric, so swapping the players
     * gives the same answer.
     */
    public static boolean playerTrusts(Player player, Player other){
        // Other player is vanished, allied or on the same team
        if (playerInVanish(other)) return true;
        if (playersAlliedOrTeamed(player, other)) return true;
        return false;
    }

    public static boolean playerInVanish(Player player){
        // Checking the enabled state first keeps the Vanishpp API from being touched when that
        // plugin is absent.
        if (!Bukkit.getPluginManager().isPluginEnabled("Vanishpp")) return false;
        Vanishpp vanishpp = JavaPlugin.getPlugin(Vanishpp.class);
        return vanishpp.isVanished(player);
    }

    public static boolean playersAlliedOrTeamed(Player player1, Player player2){
        if (!Bukkit.getPluginManager().isPluginEnabled("BetterTeams")) return false;
        TeamManager teamManager = Team.getTeamManager();
        Team team1 = teamManager.getTeam(player1);
        Team team2 = teamManager.getTeam(player2);
        // Both players need a team; they then count as trusted when the team ids match or either
        // team lists the other as an ally.
        return team1 != null && team2 != null && (team1.getID().equals(team2.getID()) || team1.isAlly(team2) || team2.isAlly(team1));
    }

    /**
     * Vanish on either side blocks damage. Without BetterTeams anyone may fight.
     */
    public static boolean canPlayersPvp(Player player1, Player player2){
        // In vanish, cannot do any damage
        if (playerInVanish(player1) || playerInVanish(player2)) return false;
        // Players without a team, or whose teams can damage each other, can pvp
        if (!Bukkit.getPluginManager().isPluginEnabled("BetterTeams")) return true;
        TeamManager teamManager = Team.getTeamManager();
        Team team1 = teamManager.getTeam(player1);
        Team team2 = teamManager.getTeam(player2);
        // A player with no team can fight anyone, and one side being able to damage the other is
        // enough.
        return team1 == null || team2 == null || team1.canDamage(team2) || team2.canDamage(team1);
    }

}
