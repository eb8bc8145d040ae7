/*
 * Drives one shop from setup to trade. The owner turns held stacks into an input button for 3
 * diamonds and an output button for 2 emeralds with /io, then puts both buttons and 6 emeralds in
 * a chest. A customer holding 9 diamonds then clicks, trades and tries to break the chest.
 * Commands go straight to the io executor and everything else goes through callEvent, and each
 * step needs the one before it.
 */
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** Plays the server's part for one shop: an owner sets it up with /io, a customer trades at it. */
public class Example {
    public static void main(String[] args) {
        // Creating the server loads the plugin, so it comes before the command lookup.
        Server server = new Server();
        PluginManager events = server.getPluginManager();
        Command io = JavaPlugin.getProvidingPlugin(Example.class).getCommand("io");

        Player owner = new Player("Owner");
        owner.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 3));
        io.execute(owner, "io", new String[] {"input"});
        owner.getInventory().setItemInMainHand(new ItemStack(Material.EMERALD, 2));
        io.execute(owner, "io", new String[] {"output"});

        Block chest = new Block(Material.CHEST);
        Inventory shop = ((Container) chest.getState()).getInventory();
        // Six emeralds of stock cover three trades of 2.
        shop.addItem(owner.getInventory().getItem(1), owner.getInventory().getItem(2), new ItemStack(Material.EMERALD, 6));
        // Inventory hands out copies, so the owner's buttons must be cleared by hand.
        owner.getInventory().setItem(1, null);
        owner.getInventory().setItem(2, null);
        events.callEvent(new InventoryCloseEvent(shop));

        Player customer = new Player("Customer");
        customer.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 9));
        events.callEvent(new PlayerInteractEvent(customer, Action.LEFT_CLICK_BLOCK, chest, EquipmentSlot.HAND));
        events.callEvent(new PlayerInteractEvent(customer, Action.RIGHT_CLICK_BLOCK, chest, EquipmentSlot.HAND));
        customer.setSneaking(true);
        // Sneaking trades in bulk: the 6 diamonds left buy 2 more trades, which empties the stock.
        events.callEvent(new PlayerInteractEvent(customer, Action.RIGHT_CLICK_BLOCK, chest, EquipmentSlot.HAND));
        events.callEvent(new BlockBreakEvent(chest, customer));
        server.shutdown();
    }
}
