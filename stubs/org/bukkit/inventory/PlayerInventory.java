// Stand-in for the Paper server API: 36 slots, the first held in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public PlayerInventory(Player holder) { super(InventoryType.PLAYER, 36, holder); }

    public ItemStack getItemInMainHand() {
        // Always slot 0, unlike Paper's selected hotbar slot.
        ItemStack held = getItem(0);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
