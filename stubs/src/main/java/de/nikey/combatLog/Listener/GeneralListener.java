// Stand-in for the CombatLog plugin's listener: seconds left in combat, per player.
package de.nikey.combatLog.Listener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GeneralListener {
    public static final Map<UUID, Integer> combatTimers = new HashMap<>();
}
