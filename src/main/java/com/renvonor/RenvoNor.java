/*
 * Plugin entry point: on enable it stores a static reference to itself, writes the default config
 * if none exists, wires the "io" command to a single CommandManager as both executor and tab
 * completer, and registers the two shop listeners. It also builds player messages from config
 * strings through MiniMessage.
 */
package com.renvonor;

import com.renvonor.commands.CommandManager;
import com.renvonor.listeners.ShopInteractListener;
import com.renvonor.listeners.ShopProtectionListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.plugin.java.JavaPlugin;

public class RenvoNor extends JavaPlugin {

    private static RenvoNor instance;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        CommandManager commandManager = new CommandManager();
        // Bukkit returns null for a command not declared in plugin.yml, so the plugin still
        // enables without it.
        if (getCommand("io") != null) {
            getCommand("io").setExecutor(commandManager);
            getCommand("io").setTabCompleter(commandManager);
        }

        getServer().getPluginManager().registerEvents(new ShopInteractListener(), this);
        getServer().getPluginManager().registerEvents(new ShopProtectionListener(), this);

        getLogger().info("RenvoNor v1.2 enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("RenvoNor disabled.");
    }

    public static RenvoNor getInstance() {
        return instance;
    }

    public void reloadPluginConfig() {
        reloadConfig();
    }

    public Component getMessage(String path) {
        String prefix = getConfig().getString("prefix", "");
        // A missing key yields a visible red text naming the path instead of null. The prefix is
        // joined before parsing, so the two are parsed as one MiniMessage string.
        String msg = getConfig().getString("messages." + path, "<red>Missing message: " + path + "</red>");
        return miniMessage.deserialize(prefix + msg);
    }

    public Component getMessage(String path, String placeholder, String replacement) {
        String prefix = getConfig().getString("prefix", "");
        String msg = getConfig().getString("messages." + path, "<red>Missing message: " + path + "</red>");
        // Replacement is plain text done before parsing, so "<amount>" becomes e.g. "3" and is
        // never read as a tag.
        msg = msg.replace(placeholder, replacement);
        return miniMessage.deserialize(prefix + msg);
    }
}
