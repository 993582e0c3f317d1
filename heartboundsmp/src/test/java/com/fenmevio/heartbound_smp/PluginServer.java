package com.fenmevio.heartbound_smp;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a fresh stand-in server in a temporary folder, with the plugin loaded from the
 * plugin.yml on the test classpath, one tick run and a newly named player joined (the plugin
 * keeps per-player state in statics).
 */
abstract class PluginServer {

    /**
     * Static, so no two tests in a run join a player of the same name, since the plugin's statics
     * outlive each server.
     */
    private static int players = 0;

    @TempDir
    Path folder;
    Server server;
    Player player;

    @BeforeEach
    void startServer() throws Exception {
        server = Server.start(folder, getClass().getClassLoader());
        server.tick();
        player = join();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    Player join() {
        return server.join("Player" + players++);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static List<String> messages(Player player) {
        return player.getMessages().stream().map(PluginServer::plain).toList();
    }

    /**
     * Fails on a stack that has no lore.
     */
    static List<String> lore(ItemStack stack) {
        return stack.getItemMeta().lore().stream().map(PluginServer::plain).toList();
    }
}
