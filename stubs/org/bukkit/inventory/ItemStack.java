// Stand-in for the Paper server API: kept as Java-serialized bytes.
package org.bukkit.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Unlike Paper, which gives null for an air stack, this stub always returns a copy, or a fresh
     * empty meta when none is set.
     */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : copy(meta); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : copy(meta);
        // Always reports success here, whereas Paper returns false when the meta cannot be
        // applied.
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    public ItemStack asQuantity(int amount) {
        ItemStack stack = clone();
        stack.amount = amount;
        return stack;
    }

    @Override
    public ItemStack clone() { return deserializeBytes(serializeAsBytes()); }

    public Component displayName() {
        if (meta != null && meta.displayName() != null) return meta.displayName();
        return Component.text(Arrays.stream(type.name().split("_"))
                .map(word -> word.charAt(0) + word.substring(1).toLowerCase())
                .collect(Collectors.joining(" ")));
    }

    public byte[] serializeAsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static ItemMeta copy(ItemMeta meta) {
        ItemStack carrier = new ItemStack(Material.AIR);
        carrier.meta = meta;
        return deserializeBytes(carrier.serializeAsBytes()).meta;
    }
}
