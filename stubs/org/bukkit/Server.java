// Stand-in for the Paper server API: loads the plugin at start, disables it at stop.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final JavaPlugin plugin;

    public Server() { plugin = JavaPlugin.load(this); }
    public PluginManager getPluginManager() { return pluginManager; }
    public void shutdown() { plugin.onDisable(); }
}
