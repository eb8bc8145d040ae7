// Stand-in for the Paper server API: the block keeps its state live; update writes nothing.
package org.bukkit.block;

public class BlockState {
    public boolean update() { return true; }
}
