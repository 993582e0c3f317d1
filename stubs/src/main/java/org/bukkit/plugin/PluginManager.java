// Stand-in for Bukkit's PluginManager. Loading reads plugin.yml (name, main) from a class loader,
// creates the main class and gives it plugins/<name>/; registerEvents finds @EventHandler methods,
// callEvent calls those whose parameter the event is. Host side: load, enable, disableAll.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Path pluginsFolder;

    public PluginManager(Path pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, String> description = new HashMap<>();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] pair = line.split(":", 2);
                if (pair.length == 2) description.put(pair[0].trim(), pair[1].trim().replace("'", ""));
            }
        }
        JavaPlugin plugin = Class.forName(description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.setup(description.get("name"), pluginsFolder.resolve(description.get("name")));
        plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    /** Host side: enables a plugin under a name, for the stand-ins of other plugins. */
    public <T extends JavaPlugin> T enable(String name, T plugin) {
        plugin.setup(name, pluginsFolder.resolve(name));
        plugins.put(name, plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void disableAll() {
        plugins.values().forEach(p -> p.setEnabled(false));
    }

    public List<JavaPlugin> getPlugins() {
        return plugins.values().stream().filter(JavaPlugin::isEnabled).toList();
    }

    public boolean isPluginEnabled(String name) {
        JavaPlugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * The plugin argument is ignored and handlers run in registration order; Bukkit orders them by
     * the annotation's priority, which this stub's EventHandler lacks, and unregisters them when
     * their plugin is disabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : List.copyOf(handlers)) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                // A handler's exception reaches the caller here; Bukkit logs it and goes on with
                // the other handlers.
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
