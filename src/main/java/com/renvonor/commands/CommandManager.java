/*
 * Handles /io. The input and output subcommands turn the player's held stack into a rule button
 * via RuleUtils and add it to the player's inventory. The reload subcommand rereads the config for
 * senders with renvonor.admin, and anything else, including no argument, gets the usage message.
 * Every reply text comes from the plugin's getMessage. onCommand returns true on every path, so
 * Bukkit never adds its own usage line. Tab completion offers the subcommands that start with the
 * first argument.
 */
package com.renvonor.commands;

import com.renvonor.RenvoNor;
import com.renvonor.utils.RuleUtils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /io is how shop owners make rule buttons from the stack in hand, and how admins reload the
 * messages.
 */
public class CommandManager implements CommandExecutor, TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("input", "output", "reload");

    private final RenvoNor plugin = RenvoNor.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Lower-casing lets /io INPUT work. With no argument the empty string falls through to the
        // usage default.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        switch (sub) {
            case "input", "output" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(plugin.getMessage("player-only"));
                    return true;
                }
                ItemStack held = player.getInventory().getItemInMainHand();
                if (held.getType() == Material.AIR) {
                    player.sendMessage(plugin.getMessage("hold-item"));
                    return true;
                }
                // The rule keeps the whole held stack, amount included; the player keeps the items.
                player.getInventory().addItem(RuleUtils.createRuleButton(player, held, sub.equals("input")));
                player.sendMessage(plugin.getMessage("rule-created"));
            }
            case "reload" -> {
                if (!sender.hasPermission("renvonor.admin")) {
                    sender.sendMessage(plugin.getMessage("no-permission"));
                    return true;
                }
                plugin.reloadPluginConfig();
                sender.sendMessage(plugin.getMessage("reloaded"));
            }
            default -> sender.sendMessage(plugin.getMessage("usage"));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, so /io input <tab> gives an empty list.
        if (args.length != 1) return List.of();
        return SUBCOMMANDS.stream().filter(sub -> sub.startsWith(args[0].toLowerCase())).toList();
    }
}
