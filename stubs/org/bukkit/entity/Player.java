// Stand-in for the Paper server API: also keeps what the action bar shows.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    public final List<String> actionBar = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Location location = new Location();
    private boolean sneaking;

    public Player(String name) { super(name); }
    public UUID getUniqueId() { return uuid; }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void sendActionBar(Component message) { actionBar.add(show(" action bar", message)); }

    /**
     * Does nothing, whereas Paper plays the sound to the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { }
}
