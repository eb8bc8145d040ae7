// Stand-in for the Paper server API.
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, BARREL, SHULKER_BOX, PLAYER, CRAFTING, FURNACE }
