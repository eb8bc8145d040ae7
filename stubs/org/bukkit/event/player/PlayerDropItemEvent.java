// Stand-in for the Paper server API.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerDropItemEvent extends Event implements Cancellable {
    private final Item drop;

    public PlayerDropItemEvent(Item drop) { this.drop = drop; }
    public Item getItemDrop() { return drop; }
}
