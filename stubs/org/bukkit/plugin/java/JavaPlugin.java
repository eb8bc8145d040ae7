// Stand-in for the Paper server API: a plugin as the server loads it from plugin.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private static JavaPlugin loaded;
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private String name;
    private FileConfiguration config;

    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server) {
        try (InputStream in = JavaPlugin.class.getResourceAsStream("/plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            loaded = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            loaded.server = server;
            loaded.name = (String) description.get("name");
            ((Map<String, ?>) description.getOrDefault("commands", Map.of())).keySet()
                    .forEach(command -> loaded.commands.put(command, new Command()));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plugin in plugin.yml", e);
        }
        loaded.onEnable();
        return loaded;
    }

    /**
     * Ignores its argument and returns the last plugin loaded, whereas Bukkit finds the plugin
     * whose class loader loaded the given class.
     */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) { return loaded; }
    public void onEnable() { }
    public void onDisable() { }
    public String getName() { return name; }
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(name); }

    public Command getCommand(String name) { return commands.get(name); }
    private Path configFile() { return Path.of("plugins", name, "config.yml"); }

    public void saveDefaultConfig() {
        if (Files.exists(configFile())) return;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile().getParent());
            Files.copy(in, configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() { config = new FileConfiguration(configFile()); }
}
