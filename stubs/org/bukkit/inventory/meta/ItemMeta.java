// Stand-in for the Paper server API.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Paper's ItemMeta is an interface; this plain class keeps the name and lore as MiniMessage
 * strings.
 */
public class ItemMeta implements Serializable {
    private static final MiniMessage TEXT = MiniMessage.miniMessage();
    private String displayName;
    private List<String> lore;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() { return displayName == null ? null : TEXT.deserialize(displayName); }
    public void displayName(Component name) { displayName = name == null ? null : TEXT.serialize(name); }
    public List<Component> lore() { return lore == null ? null : lore.stream().map(TEXT::deserialize).toList(); }
    public void lore(List<Component> lore) { this.lore = lore == null ? null : lore.stream().map(TEXT::serialize).toList(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName)
                && Objects.equals(lore, meta.lore) && data.equals(meta.data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, data); }
}
