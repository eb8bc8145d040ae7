// Stand-in for the Paper server API: a value of another type reads as absent.
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer implements Serializable {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) { values.put(key, value); }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        Object value = values.get(key);
        // Gives null on a type mismatch, unlike Paper, which throws IllegalArgumentException.
        return type.type.isInstance(value) ? type.type.cast(value) : null;
    }

    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return type.type.isInstance(values.get(key));
    }

    public void remove(NamespacedKey key) { values.remove(key); }

    @Override
    public boolean equals(Object other) {
        return other instanceof PersistentDataContainer container && values.size() == container.values.size()
                && values.keySet().stream().allMatch(key -> Objects.deepEquals(values.get(key), container.values.get(key)));
    }

    @Override
    public int hashCode() { return values.keySet().hashCode(); }
}
