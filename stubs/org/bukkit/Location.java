// Stand-in for the Paper server API: a place in a world of its own.
package org.bukkit;

public class Location {
    private final World world = new World();

    public World getWorld() { return world; }
}
