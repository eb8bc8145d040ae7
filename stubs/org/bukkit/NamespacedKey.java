// Stand-in for the Paper server API: a key in a plugin's own namespace, equal by value.
package org.bukkit;

import java.io.Serializable;
import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) implements Serializable {
    public NamespacedKey(JavaPlugin plugin, String key) {
        // Takes any characters here; Paper throws on invalid ones.
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public String toString() { return namespace + ":" + key; }
}
