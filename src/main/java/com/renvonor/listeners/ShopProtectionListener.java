/*
 * Protects shops, meaning containers whose contents include a rule button. Block breaks are
 * allowed only for the creator of the first button or an admin. Shop blocks are dropped from
 * explosion lists, and hopper transfers into or out of a flagged shop are cancelled. Rule buttons
 * cannot be placed, dropped or clicked while some other inventory types are open. Closing a
 * container refreshes its KEY_IS_SHOP flag so the hopper check matches the contents.
 */
package com.renvonor.listeners;

import com.renvonor.RenvoNor;
import com.renvonor.utils.RuleUtils;

import java.util.UUID;

import org.bukkit.block.Container;
import org.bukkit.block.DoubleChest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ShopProtectionListener implements Listener {

    private final RenvoNor plugin = RenvoNor.getInstance();

    /**
     * Null-safe, because isShopBlock passes event inventories straight in.
     */
    private boolean hasShopRules(Inventory inv) {
        if (inv == null) return false;
        for (ItemStack item : inv.getContents()) {
            if (RuleUtils.isRuleButton(item)) return true;
        }
        return false;
    }

    /**
     * Reads only the stored flag, not the contents, so hopper events don't scan whole inventories;
     * a double chest has no flag of its own, so its contents decide.
     */
    private boolean isShopBlock(Inventory inv) {
        if (inv != null && inv.getHolder() instanceof DoubleChest) return hasShopRules(inv);
        if (inv != null && inv.getHolder() instanceof Container container) {
            return container.getPersistentDataContainer().has(RuleUtils.KEY_IS_SHOP, PersistentDataType.BYTE);
        }
        return false;
    }

    @EventHandler(ignoreCancelled = true)
    public void onHopperMove(InventoryMoveItemEvent event) {
        // Either side counts, so hoppers can neither drain a shop nor feed it.
        if (isShopBlock(event.getSource()) || isShopBlock(event.getDestination())) {
            event.setCancelled(true);
        }
    }

    /**
     * Not limited to uncancelled events: the flag is re-synced after every close, including after
     * an owner has edited the buttons.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().getHolder() instanceof Container container) {
            if (hasShopRules(event.getInventory())) {
                container.getPersistentDataContainer().set(RuleUtils.KEY_IS_SHOP, PersistentDataType.BYTE, (byte) 1);
            } else {
                container.getPersistentDataContainer().remove(RuleUtils.KEY_IS_SHOP);
            }
            // Writes the snapshot's flag change back to the block.
            container.update();
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // HIGH priority lets this decision come after handlers at NORMAL.
        if (!(event.getBlock().getState() instanceof Container container)) return;

        if (!hasShopRules(container.getInventory())) return;

        UUID ownerUUID = null;
        for (ItemStack item : container.getInventory().getContents()) {
            if (RuleUtils.isRuleButton(item)) {
                ownerUUID = RuleUtils.getCreatorUUID(item);
                break;
            }
        }

        // With no readable owner, only admins can break the shop.
        if (ownerUUID != null && ownerUUID.equals(event.getPlayer().getUniqueId())) return;

        if (event.getPlayer().hasPermission("renvonor.admin")) {
            return;
        }

        event.setCancelled(true);
        event.getPlayer().sendMessage(plugin.getMessage("not-owner"));
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Removing shop containers from the list spares them while the rest of the blast proceeds.
        event.blockList().removeIf(block ->
                block.getState() instanceof Container container && hasShopRules(container.getInventory())
        );
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        event.blockList().removeIf(block ->
                block.getState() instanceof Container container && hasShopRules(container.getInventory())
        );
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        ItemStack currentItem = event.getCurrentItem();
        if (currentItem != null && RuleUtils.isRuleButton(currentItem)) {
            Inventory top = event.getView().getTopInventory();
            // Clicking a rule button is allowed only when the top view is a chest, barrel, shulker
            // box, player or crafting inventory (the player's own view); e.g. with a furnace or
            // hopper open the click is cancelled.
            if (top.getType() != InventoryType.CHEST &&
                    top.getType() != InventoryType.PLAYER &&
                    top.getType() != InventoryType.BARREL &&
                    top.getType() != InventoryType.SHULKER_BOX &&
                    top.getType() != InventoryType.CRAFTING) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Keeps rule buttons from being placed as blocks.
        if (RuleUtils.isRuleButton(event.getItemInHand())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerDrop(PlayerDropItemEvent event) {
        // Keeps rule buttons from being dropped on the ground.
        if (RuleUtils.isRuleButton(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
        }
    }
}
