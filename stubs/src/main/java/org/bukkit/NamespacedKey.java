// Stand-in for Bukkit's NamespacedKey: "namespace:key", a plugin's namespace being its lower-cased name.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid key " + namespace + ":" + key);
        }
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey fromString(String string, JavaPlugin defaultNamespace) {
        int colon = string.indexOf(':');
        String namespace = colon < 0 ? (defaultNamespace == null ? "minecraft" : defaultNamespace.getName().toLowerCase(Locale.ROOT)) : string.substring(0, colon);
        try {
            // A leading colon gives the minecraft namespace even when a plugin is passed, but
            // Bukkit uses the plugin's namespace in that case.
            return new NamespacedKey(namespace.isEmpty() ? "minecraft" : namespace, string.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static NamespacedKey fromString(String string) {
        return fromString(string, null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey other && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
