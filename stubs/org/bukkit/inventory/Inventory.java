// Stand-in for the Paper server API: hands out and takes in copies of stacks.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final Object holder;
    private final ItemStack[] slots;

    public Inventory(InventoryType type, int size, Object holder) {
        this.type = type;
        this.holder = holder;
        slots = new ItemStack[size];
    }

    public int getSize() { return slots.length; }
    public InventoryType getType() { return type; }
    public Object getHolder() { return holder; }
    /**
     * Gives null for any holder but a Player, whereas Paper gives a block inventory its block's
     * location.
     */
    public Location getLocation() { return holder instanceof Player player ? player.getLocation() : null; }
    public ItemStack getItem(int slot) { return slots[slot] == null ? null : slots[slot].clone(); }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getAmount() <= 0 ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        Arrays.setAll(contents, this::getItem);
        return contents;
    }

    /**
     * Items beyond the inventory's size are silently ignored here, whereas Paper rejects an array
     * longer than the inventory.
     */
    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (boolean topUp : new boolean[] {true, false}) {
                for (int i = 0; i < slots.length && amount > 0; i++) {
                    if (topUp ? !items[n].isSimilar(slots[i]) : slots[i] != null) continue;
                    if (slots[i] == null) slots[i] = items[n].asQuantity(0);
                    int put = Math.min(amount, slots[i].getMaxStackSize() - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + put);
                    amount -= put;
                }
            }
            if (amount > 0) left.put(n, items[n].asQuantity(amount));
        }
        return left;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (int i = 0; i < slots.length && amount > 0; i++) {
                if (!items[n].isSimilar(slots[i])) continue;
                int take = Math.min(amount, slots[i].getAmount());
                slots[i].setAmount(slots[i].getAmount() - take);
                amount -= take;
                if (slots[i].getAmount() == 0) slots[i] = null;
            }
            if (amount > 0) left.put(n, items[n].asQuantity(amount));
        }
        return left;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        return Arrays.stream(slots).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum() >= amount;
    }
}
