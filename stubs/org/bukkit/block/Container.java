// Stand-in for the Paper server API: holds a 27-slot inventory and persistent data.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class Container extends BlockState {
    private final Inventory inventory;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Container(InventoryType type) { inventory = new Inventory(type, 27, this); }
    public Inventory getInventory() { return inventory; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
