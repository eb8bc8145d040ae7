// Stand-in for the Paper server API.
package org.bukkit;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    /**
     * Takes any size here; Bukkit throws unless the size is a multiple of 9 up to 54.
     */
    public static Inventory createInventory(Object owner, int size) {
        return new Inventory(InventoryType.CHEST, size, owner);
    }
}
