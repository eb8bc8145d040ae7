// Stand-in for the Paper server API: keeps the stacks dropped on the ground.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public final List<ItemStack> dropped = new ArrayList<>();

    public Item dropItem(Location location, ItemStack item) {
        dropped.add(item);
        return new Item(item);
    }
}
