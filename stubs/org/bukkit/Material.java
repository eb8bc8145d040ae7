// Stand-in for the Paper server API: the materials used here.
package org.bukkit;

public enum Material {
    AIR, STONE, STONE_BUTTON, CHEST, BARREL, SHULKER_BOX(1), DIAMOND, EMERALD;

    private final int maxStackSize;

    Material() { this(64); }
    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }
    public int getMaxStackSize() { return maxStackSize; }
}
