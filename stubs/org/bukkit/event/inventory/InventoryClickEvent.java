// Stand-in for the Paper server API.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final ItemStack currentItem;

    public InventoryClickEvent(InventoryView view, ItemStack currentItem) {
        this.view = view;
        this.currentItem = currentItem;
    }

    public InventoryView getView() { return view; }
    public ItemStack getCurrentItem() { return currentItem; }
}
