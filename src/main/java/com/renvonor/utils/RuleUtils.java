/*
 * Builds and reads stone-button items that carry a trade rule in their persistent data.
 * createRuleButton stores the rule type (INPUT or OUTPUT), the target item serialized to bytes and
 * the creator's UUID, then adds a display name and lore for players to see. Each reader method
 * first passes the item through isRuleButton and returns null or false when that check fails. All
 * keys are namespaced to the plugin that loaded this class.
 */
package com.renvonor.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class RuleUtils {

    /**
     * Resolved once from the class loader when the class initializes, and every key below is built
     * from it.
     */
    private static final JavaPlugin plugin = JavaPlugin.getProvidingPlugin(RuleUtils.class);

    private static final NamespacedKey KEY_RULE_TYPE = new NamespacedKey(plugin, "rule_type");
    private static final NamespacedKey KEY_ITEM_BYTES = new NamespacedKey(plugin, "item_data");
    // UUID of the player who created the rule
    private static final NamespacedKey KEY_CREATOR_UUID = new NamespacedKey(plugin, "creator_uuid");

    /**
     * Public, unlike the other keys, so code outside this class can set or test it on items.
     */
    public static final NamespacedKey KEY_IS_SHOP = new NamespacedKey(plugin, "is_shop");

    public static ItemStack createRuleButton(Player creator, ItemStack targetItem, boolean isInput) {
        ItemStack button = new ItemStack(Material.STONE_BUTTON);
        ItemMeta meta = button.getItemMeta();

        String type = isInput ? "INPUT" : "OUTPUT";
        meta.getPersistentDataContainer().set(KEY_RULE_TYPE, PersistentDataType.STRING, type);
        // The whole stack is serialized, amount included, so getRuleItem can later return it with
        // the same amount. For example, a stack of 16 diamonds comes back as 16 and shows "Amount:
        // 16" in the lore.
        byte[] itemBytes = targetItem.serializeAsBytes();
        meta.getPersistentDataContainer().set(KEY_ITEM_BYTES, PersistentDataType.BYTE_ARRAY, itemBytes);
        meta.getPersistentDataContainer().set(KEY_CREATOR_UUID, PersistentDataType.STRING, creator.getUniqueId().toString());

        // Italic is turned off because item names and lore are shown in italics by default once
        // they are customised.
        Component name = isInput ?
                Component.text("Input Rule", NamedTextColor.BLUE).decoration(TextDecoration.ITALIC, false) :
                Component.text("Output Rule", NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false);

        meta.displayName(name);

        List<Component> lore = new ArrayList<>();
        lore.add(
                Component.text("Item: ", NamedTextColor.GRAY)
                        .append(targetItem.displayName().colorIfAbsent(NamedTextColor.WHITE))
                        .decoration(TextDecoration.ITALIC, false)
        );
        lore.add(Component.text("Amount: " + targetItem.getAmount(), NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("Creator: " + creator.getName(), NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);

        button.setItemMeta(meta);
        return button;
    }

    public static boolean isRuleButton(ItemStack item) {
        // A stone button without the rule-type key is rejected, so ordinary buttons never count as
        // rules.
        if (item == null || item.getType() != Material.STONE_BUTTON || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(KEY_RULE_TYPE, PersistentDataType.STRING);
    }

    public static ItemStack getRuleItem(ItemStack button) {
        if (!isRuleButton(button)) return null;
        byte[] bytes = button.getItemMeta().getPersistentDataContainer().get(KEY_ITEM_BYTES, PersistentDataType.BYTE_ARRAY);
        // The rule-type key may be present without the item bytes, and that case gives null rather
        // than an error.
        if (bytes == null) return null;
        return ItemStack.deserializeBytes(bytes);
    }

    public static boolean isInput(ItemStack button) {
        if (!isRuleButton(button)) return false;
        String type = button.getItemMeta().getPersistentDataContainer().get(KEY_RULE_TYPE, PersistentDataType.STRING);
        // A missing type or any value other than exactly "INPUT" gives false.
        return "INPUT".equals(type);
    }

    public static UUID getCreatorUUID(ItemStack button) {
        if (!isRuleButton(button)) return null;
        String uuidStr = button.getItemMeta().getPersistentDataContainer().get(KEY_CREATOR_UUID, PersistentDataType.STRING);
        if (uuidStr == null) return null;
        try {
            return UUID.fromString(uuidStr);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
