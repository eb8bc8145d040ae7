// Stand-in for the Paper server API: a chest, barrel or shulker box holds a Container state.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Block {
    private final BlockState state;

    public Block(Material type) {
        boolean container = type == Material.CHEST || type == Material.BARREL || type == Material.SHULKER_BOX;
        state = container ? new Container(InventoryType.valueOf(type.name())) : new BlockState();
    }

    public BlockState getState() { return state; }
}
