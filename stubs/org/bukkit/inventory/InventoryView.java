// Stand-in for the Paper server API: an inventory on top of the player's own.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }
    public Inventory getTopInventory() { return top; }
}
