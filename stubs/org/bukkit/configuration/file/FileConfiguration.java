// Stand-in for the Paper server API.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> root;

    public FileConfiguration(Path file) {
        try (Reader in = Files.newBufferedReader(file)) {
            root = new Yaml().load(in);
        } catch (IOException e) {
            // Throws on an unreadable file, where YamlConfiguration.loadConfiguration logs and
            // returns an empty configuration.
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String path, String def) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return node == null ? def : node.toString();
    }
}
