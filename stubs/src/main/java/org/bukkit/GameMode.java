// Stand-in for Bukkit's GameMode (server API not served by any registry).
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
