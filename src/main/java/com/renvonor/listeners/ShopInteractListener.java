/*
 * Turns any container holding rule buttons into a trading shop. A left click lists its trades and
 * a right click trades the held item. Trades are rebuilt from the contents on every click by
 * pairing the n-th input button with the n-th output button. Each click also brings the
 * container's KEY_IS_SHOP flag in line with its contents; the protection listener reads that flag
 * for hopper moves. A trade is first simulated on a copy of the shop, then items are taken from
 * both sides before anything is given back.
 */
package com.renvonor.listeners;

import com.renvonor.RenvoNor;
import com.renvonor.utils.RuleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ShopInteractListener implements Listener {

    /**
     * Read once at construction, so the listener must be created after the plugin's onEnable has
     * set the instance.
     */
    private final RenvoNor plugin = RenvoNor.getInstance();

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onChestInteract(PlayerInteractEvent event) {
        // Each hand fires its own event; only the main hand's counts, so one click trades once.
        if (event.getClickedBlock() == null || event.getHand() != EquipmentSlot.HAND) return;

        Block block = event.getClickedBlock();
        if (!(block.getState() instanceof Container container)) return;

        Inventory shopInv = container.getInventory();

        // The contents decide whether this is a shop; a flag left over after the buttons were
        // removed is cleared here.
        if (!hasShopRules(shopInv)) {
            if (container.getPersistentDataContainer().has(RuleUtils.KEY_IS_SHOP, PersistentDataType.BYTE)) {
                container.getPersistentDataContainer().remove(RuleUtils.KEY_IS_SHOP);
                // getState returns a snapshot, and update() writes its data back to the block;
                // without it the flag change would be lost.
                container.update();
            }
            return;
        }

        if (!container.getPersistentDataContainer().has(RuleUtils.KEY_IS_SHOP, PersistentDataType.BYTE)) {
            container.getPersistentDataContainer().set(RuleUtils.KEY_IS_SHOP, PersistentDataType.BYTE, (byte) 1);
            container.update();
        }

        Player player = event.getPlayer();
        Action action = event.getAction();

        if (action == Action.LEFT_CLICK_BLOCK) {
            // The owner is the creator recorded on the first rule button in slot order.
            UUID ownerUUID = getShopOwner(shopInv);
            boolean isOwnerOrAdmin = (ownerUUID != null && ownerUUID.equals(player.getUniqueId()))
                    || player.hasPermission("renvonor.admin");

            // Returning without cancelling lets a sneaking owner or admin left-click normally,
            // e.g. to mine the block, which the protection listener then allows.
            if (isOwnerOrAdmin && player.isSneaking()) {
                return;
            }

            // For everyone else the click is consumed and only shows the trade list.
            event.setCancelled(true);
            showShopInfo(player, shopInv);

        } else if (action == Action.RIGHT_CLICK_BLOCK) {
            UUID ownerUUID = getShopOwner(shopInv);
            boolean emptyHand = player.getInventory().getItemInMainHand().getType() == Material.AIR;
            boolean isOwnerOrAdmin = (ownerUUID != null && ownerUUID.equals(player.getUniqueId()))
                    || player.hasPermission("renvonor.admin");

            // Sneaking with an empty hand is how an owner or admin opens the chest normally;
            // anyone else is refused and the chest stays closed.
            if (player.isSneaking() && emptyHand) {
                if (isOwnerOrAdmin) {
                    return;
                } else {
                    event.setCancelled(true);
                    player.sendMessage(plugin.getMessage("not-owner"));
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f);
                    return;
                }
            }

            event.setCancelled(true);
            // Sneaking while holding an item asks for a bulk trade; a plain right click does one
            // trade.
            attemptTrade(player, container, player.isSneaking() && !emptyHand);
        }
    }

    private boolean hasShopRules(Inventory inv) {
        for (ItemStack item : inv.getContents()) {
            if (RuleUtils.isRuleButton(item)) return true;
        }
        return false;
    }

    private UUID getShopOwner(Inventory inv) {
        for (ItemStack item : inv.getContents()) {
            if (RuleUtils.isRuleButton(item)) {
                return RuleUtils.getCreatorUUID(item);
            }
        }
        return null;
    }

    /**
     * A trade is marked out of stock when the shop holds less than one trade's output, counting
     * all similar stacks.
     */
    private void showShopInfo(Player player, Inventory shopInv) {
        List<TradeEntry> trades = parseTrades(shopInv);

        if (trades.isEmpty()) {
            player.sendMessage(plugin.getMessage("shop-no-trades"));
            return;
        }

        player.sendMessage(Component.text("--- Available Trades ---", NamedTextColor.GOLD));
        for (TradeEntry trade : trades) {
            Component msg = Component.text("Give ", NamedTextColor.YELLOW)
                    .append(Component.text(trade.input.getAmount() + "x ", NamedTextColor.WHITE))
                    .append(trade.input.displayName().colorIfAbsent(NamedTextColor.WHITE))
                    .append(Component.text(" -> Get ", NamedTextColor.YELLOW))
                    .append(Component.text(trade.output.getAmount() + "x ", NamedTextColor.WHITE))
                    .append(trade.output.displayName().colorIfAbsent(NamedTextColor.WHITE));

            if (!shopInv.containsAtLeast(trade.output, trade.output.getAmount())) {
                msg = msg.append(Component.text(" (Out of Stock)", NamedTextColor.RED));
            }
            player.sendMessage(msg);
        }
    }

    private void attemptTrade(Player player, Container container, boolean isBulk) {
        Inventory shopInv = container.getInventory();
        ItemStack heldItem = player.getInventory().getItemInMainHand();

        if (heldItem.getType() == Material.AIR) {
            player.sendMessage(plugin.getMessage("hold-item"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f);
            return;
        }

        List<TradeEntry> trades = parseTrades(shopInv);
        TradeEntry validTrade = null;

        for (TradeEntry trade : trades) {
            // The first trade whose input matches the held item wins. isSimilar ignores stack
            // size, so holding one item is enough to select a trade that needs more.
            if (heldItem.isSimilar(trade.input)) {
                validTrade = trade;
                break;
            }
        }

        if (validTrade == null) {
            player.sendMessage(plugin.getMessage("not-enough-items"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f);
            return;
        }

        // Counts across the whole inventory, not just the held stack.
        int playerInputCount = countItems(player.getInventory(), validTrade.input);
        int shopOutputCount = countItems(shopInv, validTrade.output);

        // E.g. input 4 per trade with 10 held gives 2, and output 3 per trade with 7 in stock
        // gives 2, so at most 2 trades.
        int maxTradesByItems = Math.min(
                playerInputCount / validTrade.input.getAmount(),
                shopOutputCount / validTrade.output.getAmount()
        );

        if (maxTradesByItems <= 0) {
            // With zero trades possible, the player's side is checked first; otherwise the shop
            // lacks output.
            if (playerInputCount < validTrade.input.getAmount()) {
                player.sendMessage(plugin.getMessage("not-enough-items"));
            } else {
                player.sendMessage(plugin.getMessage("shop-out-of-stock"));
            }
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f);
            return;
        }

        // Bulk trades are capped at 1000; a single trade runs the loop once.
        int maxIterations = isBulk ? Math.min(1000, maxTradesByItems) : 1;

        // Simulate on a copy of the shop to find how many trades fit into the remaining space
        Inventory simInv = Bukkit.createInventory(null, shopInv.getSize());
        simInv.setContents(shopInv.getContents());

        int tradesToExecute = 0;
        for (int i = 0; i < maxIterations; i++) {
            simInv.removeItem(validTrade.output.clone());

            if (simInv.addItem(validTrade.input.clone()).isEmpty()) {
                tradesToExecute++;
            } else {
                break;
            }
        }

        // Zero here means even one trade's input won't fit, so the shop is reported full.
        if (tradesToExecute <= 0) {
            player.sendMessage(plugin.getMessage("shop-full"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f);
            return;
        }

        // Totals are trades times per-trade amount, e.g. 2 trades of 4 take 8 items. Taking from
        // both sides before giving frees the shop's output slots for the incoming input, as in the
        // simulation.
        takeItems(player.getInventory(), validTrade.input, tradesToExecute * validTrade.input.getAmount());
        takeItems(shopInv, validTrade.output, tradesToExecute * validTrade.output.getAmount());

        giveItems(shopInv, validTrade.input, tradesToExecute * validTrade.input.getAmount());
        giveItems(player.getInventory(), validTrade.output, tradesToExecute * validTrade.output.getAmount());

        player.sendActionBar(plugin.getMessage("trade-success", "<amount>", String.valueOf(tradesToExecute)));
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
    }

    /**
     * Sums the amounts of all similar stacks and skips empty slots.
     */
    private int countItems(Inventory inv, ItemStack required) {
        int count = 0;
        for (ItemStack item : inv.getContents()) {
            if (item != null && item.isSimilar(required)) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Lowers the amounts of the stacks in the array in slot order until the total is reached, then
     * writes the array back with setContents. If too few exist, it takes what it finds.
     */
    private void takeItems(Inventory inv, ItemStack required, int totalAmount) {
        int amountLeftToTake = totalAmount;
        ItemStack[] contents = inv.getContents();

        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item != null && item.isSimilar(required)) {
                int take = Math.min(amountLeftToTake, item.getAmount());
                item.setAmount(item.getAmount() - take);
                amountLeftToTake -= take;
                if (amountLeftToTake <= 0) break;
            }
        }
        inv.setContents(contents);
    }

    private void giveItems(Inventory inv, ItemStack sample, int totalAmount) {
        int remaining = totalAmount;
        while (remaining > 0) {
            ItemStack clone = sample.clone();
            // Splits the total into stacks no bigger than the item's max size so addItem receives
            // valid amounts; what it can't fit is dropped at the inventory, so none is lost.
            int give = Math.min(remaining, sample.getMaxStackSize());
            clone.setAmount(give);
            inv.addItem(clone).values().forEach(left -> inv.getLocation().getWorld().dropItem(inv.getLocation(), left));
            remaining -= give;
        }
    }

    /**
     * Inputs and outputs are paired by their order in the slots. Unmatched extras are ignored,
     * e.g. 3 inputs and 2 outputs give 2 trades. A button whose getRuleItem returns null is
     * skipped, which shifts the pairing of those after it.
     */
    private List<TradeEntry> parseTrades(Inventory inv) {
        List<ItemStack> inputs = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();

        for (ItemStack item : inv.getContents()) {
            if (RuleUtils.isRuleButton(item)) {
                ItemStack realItem = RuleUtils.getRuleItem(item);
                if (realItem != null) {
                    if (RuleUtils.isInput(item)) {
                        inputs.add(realItem);
                    } else {
                        outputs.add(realItem);
                    }
                }
            }
        }

        List<TradeEntry> pairs = new ArrayList<>();
        int count = Math.min(inputs.size(), outputs.size());
        for (int i = 0; i < count; i++) {
            pairs.add(new TradeEntry(inputs.get(i), outputs.get(i)));
        }
        return pairs;
    }

    /**
     * Holds the two items read from the rule buttons; their amounts are the per-trade quantities
     * used in stock checks and trade totals.
     */
    private static class TradeEntry {
        ItemStack input;
        ItemStack output;

        public TradeEntry(ItemStack input, ItemStack output) {
            this.input = input;
            this.output = output;
        }
    }
}
