// Stand-in for Bukkit's Sound: only the sounds the plugin plays.
package org.bukkit;

public enum Sound { BLOCK_BEACON_ACTIVATE, ENTITY_WARDEN_SONIC_BOOM }
