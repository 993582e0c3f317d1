// Stand-in for Bukkit's JavaPlugin. Host side: setup, called by PluginManager before onEnable.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public abstract class JavaPlugin {
    private final LifecycleEventManager lifecycleManager = new LifecycleEventManager();
    private String name;
    private Path dataPath;
    private Logger logger;
    private boolean enabled;

    public void setup(String name, Path dataPath) {
        this.name = name;
        this.dataPath = dataPath;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Path getDataPath() {
        return dataPath;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public LifecycleEventManager getLifecycleManager() {
        return lifecycleManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (enabled == this.enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    /**
     * Here the first enabled plugin of the type is returned, with NoSuchElementException if there
     * is none; Bukkit finds the plugin through the class's class loader.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return Bukkit.getPluginManager().getPlugins().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }
}
