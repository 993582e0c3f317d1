// Stand-in for the Paper server: one world "world" in its folder, plugins in plugins/, the
// advancements of the world's datapacks, the command tree, the players and the tick loop.
// Host side: start, join, tick, dispatch, suggest, stop.
package org.bukkit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.advancement.Advancement;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Advancement> advancements = new HashMap<>();
    private final Commands commands = new Commands();
    private int currentTick;

    private Server(Path folder) {
        pluginManager = new PluginManager(folder.resolve("plugins"));
        world = new World(folder.resolve("world").toFile());
        world.getWorldFolder().mkdirs();
    }

    /** Starts a server in the folder, loads and enables the plugins of the class loaders, then builds the command tree. */
    public static Server start(Path folder, ClassLoader... pluginLoaders) throws IOException, ReflectiveOperationException {
        Server server = new Server(folder);
        Bukkit.setServer(server);
        server.reloadData();
        List<JavaPlugin> loaded = new ArrayList<>();
        for (ClassLoader loader : pluginLoaders) {
            loaded.add(server.pluginManager.load(loader));
        }
        loaded.forEach(p -> p.setEnabled(true));
        loaded.forEach(p -> p.getLifecycleManager().fire(LifecycleEvents.COMMANDS, new ReloadableRegistrarEvent<>(server.commands)));
        return server;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public int getCurrentTick() {
        return currentTick;
    }

    public List<World> getWorlds() {
        // Only this one world exists; a Paper server with default settings also loads a nether and
        // an end world.
        return List.of(world);
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public void sendMessage(Component message) {
        // Only online players get the message, but Paper's server also shows it in the console.
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
    }

    public Advancement getAdvancement(NamespacedKey key) {
        return advancements.get(key);
    }

    /** Loads every datapacks/<pack>/data/<namespace>/advancement/<path>.json of the world. */
    public void reloadData() {
        // Only advancements in the world's datapacks are found, and only their criteria names are
        // kept; a real server's built-in minecraft advancements are absent, so getAdvancement
        // gives null for them.
        advancements.clear();
        Path data = world.getWorldFolder().toPath().resolve("datapacks");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() < 5 || !relative.getName(1).toString().equals("data") || !relative.getName(3).toString().equals("advancement")) continue;
                String path = relative.subpath(4, relative.getNameCount()).toString().replace('\\', '/').replaceAll("\\.json$", "");
                NamespacedKey key = new NamespacedKey(relative.getName(2).toString(), path);
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                advancements.put(key, new Advancement(key, json.getAsJsonObject("criteria").keySet()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Joins (or joins again) the player of that name at the world's spawn and fires PlayerJoinEvent. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0.5, 64, 0.5)));
        player.setOnline(true);
        world.addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** One tick: particles and sounds of the last tick are cleared, due tasks run, effects wear off. */
    public void tick() {
        world.getEmitted().clear();
        players.values().forEach(p -> p.getEmitted().clear());
        currentTick++;
        scheduler.runDue(currentTick);
        world.getLivingEntities().forEach(LivingEntity::tickEffects);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Runs a command line (a leading / allowed) as the sender; false, with a message, when no command matches. */
    public boolean dispatch(CommandSender sender, String line) {
        CommandContext<CommandSourceStack> context = context(sender);
        CommandNode<CommandSourceStack> node = commands.root;
        // Words are cut at each run of spaces, so no argument can hold a space, whereas Brigadier
        // reads quoted and greedy string arguments.
        for (String word : line.strip().replaceFirst("^/", "").split(" +")) {
            node = node == null ? null : node.find(word, context);
        }
        if (node == null || node.command == null) {
            sender.sendMessage(Component.text("Unknown or incomplete command", NamedTextColor.RED));
            return false;
        }
        node.command.run(context);
        return true;
    }

    /** The suggestions for the last word of a partly typed command line. */
    public List<String> suggest(CommandSender sender, String line) {
        CommandContext<CommandSourceStack> context = context(sender);
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        CommandNode<CommandSourceStack> node = commands.root;
        for (int i = 0; i < words.length - 1 && node != null; i++) {
            node = node.find(words[i], context);
        }
        List<String> suggestions = new ArrayList<>();
        if (node == null) return suggestions;
        String last = words[words.length - 1];
        for (CommandNode<CommandSourceStack> child : node.children.values()) {
            if (!child.requirement.test(context.getSource())) continue;
            if (child.type == null) suggestions.add(child.name);
            else if (child.suggestions != null) suggestions.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder()).join().getList());
        }
        suggestions.removeIf(s -> !s.startsWith(last));
        return suggestions;
    }

    private static CommandContext<CommandSourceStack> context(CommandSender sender) {
        return new CommandContext<>(new CommandSourceStack(sender, sender instanceof Player p ? p : null), new HashMap<>());
    }

    public void stop() {
        // Only plugins are disabled, but a server shutdown also kicks players and saves the world.
        pluginManager.disableAll();
    }
}
