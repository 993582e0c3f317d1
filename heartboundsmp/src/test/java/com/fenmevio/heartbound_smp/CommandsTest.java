/*
 * Checks the plugin's commands and its saved-data file on a test server: enabling, keeping the
 * dragon flag across a restart, get_item with its permission and tab completion, the operator-only
 * flag reset, and the invite message.
 */
package com.fenmevio.heartbound_smp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginServer {

    @Test
    void enablesAndKeepsSavedDataOverARestart() throws Exception {
        assertTrue(server.getPluginManager().isPluginEnabled("HeartboundSMP"));
        // Stopping the server must write the flag to saved_data.json; clearing the static before
        // the restart shows that start reads the value back.
        SavedData.hasDragonBeenKilled = true;
        server.stop();
        assertTrue(Files.readString(folder.resolve("plugins/HeartboundSMP/saved_data.json")).contains("\"hasDragonBeenKilled\":true"));

        SavedData.hasDragonBeenKilled = false;
        server = Server.start(folder, getClass().getClassLoader());
        assertTrue(SavedData.hasDragonBeenKilled);
    }

    @Test
    void getItemGivesTheItemToAnOperator() {
        player.setOp(true);
        // The command also runs when written with a leading slash; the item lands in slot 0 of the
        // empty inventory. An unknown id answers "Invalid ID".
        assertTrue(server.dispatch(player, "/get_item totem_of_ascent"));
        assertEquals(HeartboundSMP.TOTEM_OF_ASCENT, CustomItem.fromStack(player.getInventory().getItem(0)));

        server.dispatch(player, "get_item nope");
        assertEquals("Invalid ID", messages(player).getLast());
    }

    @Test
    void getItemNeedsItsPermission() {
        // Without the permission, dispatch returns false, nothing is given, and the command is not
        // even suggested for its name prefix.
        assertFalse(server.dispatch(player, "get_item totem_of_ascent"));
        assertNull(player.getInventory().getItem(0));
        assertTrue(server.suggest(player, "get_").isEmpty());

        // The hbsmp.get_item permission alone is enough, without operator rights. Suggestions are
        // compared sorted because their order isn't fixed: an empty argument lists every id, and a
        // prefix narrows the list to one.
        player.addPermission("hbsmp.get_item");
        assertTrue(server.dispatch(player, "get_item dragon_heart"));
        assertEquals(CustomItem.ids().stream().sorted().toList(), server.suggest(player, "get_item ").stream().sorted().toList());
        assertEquals(java.util.List.of("totem_of_ascent"), server.suggest(player, "get_item totem_of_a"));
    }

    @Test
    void resetDragonKillFlagClearsIt() {
        SavedData.hasDragonBeenKilled = true;
        Player other = join();
        // A non-operator is refused and the flag stays set.
        assertFalse(server.dispatch(other, "reset_dragon_kill_flag"));
        assertTrue(SavedData.hasDragonBeenKilled);

        player.setOp(true);
        server.dispatch(player, "reset_dragon_kill_flag");
        assertFalse(SavedData.hasDragonBeenKilled);
    }

    @Test
    void joinHeartboundSendsTheInvite() {
        server.dispatch(player, "join_heartbound");
        assertTrue(messages(player).getLast().contains("Click this message to join the official Heartbound SMP"));
    }
}
