// Stand-in for the Paper server API: holds the inventory of two chests side by side.
package org.bukkit.block;

/**
 * Empty here; Paper's DoubleChest also gives its inventory and both sides.
 */
public class DoubleChest {
}
