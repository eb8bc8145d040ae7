// Stand-in for the Paper server API.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
