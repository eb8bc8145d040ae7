/*
 * Before each test, config.yml is deleted and a new Server is built. JUnit makes a fresh instance
 * per test, so the owner, customer and chest also start clean every time. Helpers make rule
 * buttons through /io, stock a shop that takes 3 diamonds for 2 emeralds, dispatch events, and
 * read back the last message or the diamond and emerald counts. Tests compare cancellation flags,
 * replies and item movement with what players should see.
 */
package com.renvonor;

import com.renvonor.utils.RuleUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.EMERALD;
import static org.bukkit.event.block.Action.LEFT_CLICK_BLOCK;
import static org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK;
import static org.junit.jupiter.api.Assertions.*;

/** Each job as a player meets it: the plugin loaded by the stand-in server, actions sent through /io or callEvent. */
class RenvoNorTest {
    private static final Path CONFIG = Path.of("plugins", "RenvoNor", "config.yml");
    private final Player owner = new Player("Owner");
    private final Player customer = new Player("Customer");
    private final Block chest = new Block(Material.CHEST);
    private final Inventory shop = ((Container) chest.getState()).getInventory();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Deleting first means the exists check proves that enabling wrote the file, and the
        // reload test edits a fresh copy.
        Files.deleteIfExists(CONFIG);
        server = new Server();
    }

    private String io(CommandSender sender, String... args) {
        RenvoNor.getInstance().getCommand("io").execute(sender, "io", args);
        return last(sender.messages);
    }

    /** The last line a player was told, without the prefix. */
    private static String last(List<String> lines) {
        // Throws IndexOutOfBoundsException when the player was told nothing, so callers must be
        // sure a reply came.
        return lines.get(lines.size() - 1).replace("[RenvoNor] ", "");
    }

    /** The owner makes a button with /io from the stack in hand and takes it out of the inventory. */
    private ItemStack button(String direction, Material type, int amount) {
        owner.getInventory().setItemInMainHand(new ItemStack(type, amount));
        io(owner, direction);
        // The new button lands in slot 1 here. Clearing that slot keeps it free for the next
        // button, and since getItem returns a copy, the returned stack is the only button left.
        ItemStack button = owner.getInventory().getItem(1);
        owner.getInventory().setItem(1, null);
        return button;
    }

    /** A shop that takes 3 diamonds for 2 emeralds. */
    private void stock(int emeralds) {
        // Buttons go in before any stock, so in an empty chest they take slots 0 and 1. The
        // left-click test relies on slot 1 holding the output button.
        shop.addItem(button("input", DIAMOND, 3), button("output", EMERALD, 2));
        if (emeralds > 0) shop.addItem(new ItemStack(EMERALD, emeralds));
    }

    /**
     * Returns the same event after dispatch so a test can read the flag or list that the listeners
     * changed.
     */
    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private boolean moves(Inventory source, Inventory destination) {
        // True when no listener cancelled the move, meaning a hopper would be allowed to move
        // items.
        return !call(new InventoryMoveItemEvent(source, destination)).isCancelled();
    }

    private PlayerInteractEvent click(Player player, Action action) {
        return call(new PlayerInteractEvent(player, action, chest, EquipmentSlot.HAND));
    }

    /** Diamonds and emeralds that the customer, then the shop, holds. */
    private List<Integer> holdings() {
        // Sums every stack of each type, in the order customer diamonds, customer emeralds, shop
        // diamonds, shop emeralds. For example, [6, 2, 3, 4] means the customer holds 6 diamonds
        // and 2 emeralds and the shop holds 3 and 4.
        return Stream.of(customer.getInventory(), shop).flatMap(inventory -> Stream.of(DIAMOND, EMERALD)
                .map(type -> Arrays.stream(inventory.getContents()).filter(Objects::nonNull)
                        .filter(item -> item.getType() == type).mapToInt(ItemStack::getAmount).sum())).toList();
    }

    @Test
    void enablingWritesTheConfigAndRegistersIo() {
        assertTrue(Files.exists(CONFIG));
        // With no argument /io answers with the usage line, which shows CommandManager is wired to
        // the command.
        assertEquals("Usage: /io input|output|reload", io(owner));
    }

    @Test
    void ioGivesButtonsThatCarryTheHeldStackDirectionAndCreator() {
        ItemStack input = button("input", DIAMOND, 3);
        ItemStack output = button("output", EMERALD, 2);
        assertEquals("Rule button created.", last(owner.messages));
        assertTrue(RuleUtils.isInput(input));
        assertFalse(RuleUtils.isInput(output));
        ItemStack item = RuleUtils.getRuleItem(input);
        // isSimilar ignores amount, so the type is checked here and the amount of 3 is checked on
        // the next line.
        assertTrue(item.isSimilar(new ItemStack(DIAMOND)));
        assertEquals(3, item.getAmount());
        assertEquals(owner.getUniqueId(), RuleUtils.getCreatorUUID(output));
        // The owner still holds the 2 emeralds, because making a button takes nothing from the
        // hand.
        assertEquals(2, owner.getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void ioNeedsAPlayerHoldingAnItem() {
        assertEquals("Hold an item in your hand.", io(owner, "input"));
        // A plain CommandSender rather than a Player stands for the console.
        assertEquals("Only players can do that.", io(new CommandSender("CONSOLE"), "output"));
    }

    @Test
    void reloadReadsTheEditedConfigForAdminsOnly() throws Exception {
        // hasPermission follows the op flag, so the non-op customer is refused.
        assertEquals("You may not do that.", io(customer, "reload"));
        // Editing the file between enable and reload means the new reply proves that reload
        // rereads it.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("Config reloaded.", "Fresh."));
        customer.setOp(true);
        assertEquals("Fresh.", io(customer, "reload"));
    }

    @Test
    void tabCompletionOffersWhatMatchesTheTyping() {
        Command io = RenvoNor.getInstance().getCommand("io");
        // The empty string is a prefix of every subcommand, so all three are offered.
        assertEquals(List.of("input", "output", "reload"), io.tabComplete(owner, "io", new String[] {""}));
        assertEquals(List.of("reload"), io.tabComplete(owner, "io", new String[] {"re"}));
        assertEquals(List.of(), io.tabComplete(owner, "io", new String[] {"input", ""}));
    }

    @Test
    void leftClickListsTradesToCustomersOnly() {
        stock(0);
        // Marked Out of Stock because stock(0) put no emeralds in.
        assertTrue(click(customer, LEFT_CLICK_BLOCK).isCancelled());
        assertEquals(List.of("--- Available Trades ---", "Give 3x Diamond -> Get 2x Emerald (Out of Stock)"), customer.messages);
        // Two emeralds are exactly one trade's worth, so the Out of Stock label goes away.
        shop.addItem(new ItemStack(EMERALD, 2));
        click(customer, LEFT_CLICK_BLOCK);
        assertEquals("Give 3x Diamond -> Get 2x Emerald", last(customer.messages));
        // Removing the output button in slot 1 leaves the input button without its pair.
        shop.setItem(1, null);
        click(customer, LEFT_CLICK_BLOCK);
        assertEquals("This shop has no complete trades.", last(customer.messages));
        owner.setSneaking(true);
        assertFalse(click(owner, LEFT_CLICK_BLOCK).isCancelled());
    }

    @Test
    void rightClickTradesOnceAndSneakingTradesInBulk() {
        stock(6);
        customer.getInventory().setItemInMainHand(new ItemStack(DIAMOND, 9));
        assertTrue(click(customer, RIGHT_CLICK_BLOCK).isCancelled());
        // The off-hand copy of the same click must not trade again; the counts below still show a
        // single trade.
        call(new PlayerInteractEvent(customer, RIGHT_CLICK_BLOCK, chest, EquipmentSlot.OFF_HAND));
        assertEquals("Traded 1 time(s).", last(customer.actionBar));
        // One trade: the customer goes from 9 to 6 diamonds and 0 to 2 emeralds, and the shop goes
        // from 0 to 3 diamonds and 6 to 4 emeralds.
        assertEquals(List.of(6, 2, 3, 4), holdings());
        customer.setSneaking(true);
        // Six diamonds allow 2 trades and 4 emeralds cover exactly 2, giving [0, 6, 9, 0].
        click(customer, RIGHT_CLICK_BLOCK);
        assertEquals("Traded 2 time(s).", last(customer.actionBar));
        assertEquals(List.of(0, 6, 9, 0), holdings());
        stock(2);
        // The emeralds top the customer's stack up to 64 and the stone takes the free slots. The
        // restocked 2 emeralds buy one trade, those 2 do not fit, and they end up dropped in the
        // customer's world.
        customer.getInventory().addItem(new ItemStack(DIAMOND, 6), new ItemStack(EMERALD, 58),
                new ItemStack(Material.STONE, 34 * 64));
        click(customer, RIGHT_CLICK_BLOCK);
        assertEquals(2, customer.getLocation().getWorld().dropped.get(0).getAmount());
    }

    /** The customer right-clicks holding the given stack, or nothing for a null type; returns what they are told. */
    private String trade(Material type, int amount) {
        customer.getInventory().setItemInMainHand(type == null ? null : new ItemStack(type, amount));
        click(customer, RIGHT_CLICK_BLOCK);
        return last(customer.messages);
    }

    @Test
    void tradeErrorsNameWhatIsMissing() {
        stock(0);
        assertEquals("Hold an item in your hand.", trade(null, 0));
        assertEquals("You lack what this shop takes.", trade(EMERALD, 5));
        assertEquals("You lack what this shop takes.", trade(DIAMOND, 2));
        assertEquals("This shop is out of stock.", trade(DIAMOND, 3));
        // Two buttons, one emerald stack and 24 stone stacks fill all 27 chest slots, leaving no
        // room for the 3 diamonds.
        shop.addItem(new ItemStack(EMERALD, 4), new ItemStack(Material.STONE, 24 * 64));
        assertEquals("This shop is full.", trade(DIAMOND, 3));
        // No trade succeeded in this test, so the action bar stayed empty.
        assertTrue(customer.actionBar.isEmpty());
    }

    @Test
    void sneakRightClickWithEmptyHandOpensTheShopForOwnerAndAdminOnly() {
        stock(0);
        owner.getInventory().setItemInMainHand(null);
        owner.setSneaking(true);
        customer.setSneaking(true);
        // Not cancelled means the owner's sneak-click opens the chest as usual.
        assertFalse(click(owner, RIGHT_CLICK_BLOCK).isCancelled());
        assertTrue(click(customer, RIGHT_CLICK_BLOCK).isCancelled());
        assertEquals("This shop is not yours.", last(customer.messages));
        customer.setOp(true);
        assertFalse(click(customer, RIGHT_CLICK_BLOCK).isCancelled());
    }

    @Test
    void hoppersStopAtShopsWhileTheFlagLasts() {
        Inventory plain = ((Container) new Block(Material.BARREL).getState()).getInventory();
        stock(0);
        // After this left click, moves in either direction are refused.
        click(customer, LEFT_CLICK_BLOCK);
        assertFalse(moves(shop, plain));
        assertFalse(moves(plain, shop));
        shop.setContents(new ItemStack[0]);
        // With the chest emptied, a second left click lets the barrel feed it again.
        click(customer, LEFT_CLICK_BLOCK);
        assertTrue(moves(plain, shop));
        stock(0);
        // A 54-slot inventory held by a DoubleChest, with the shop's items copied in, checks that
        // double chests are also refused as a source.
        Inventory pair = new Inventory(InventoryType.CHEST, 54, new DoubleChest());
        pair.setContents(shop.getContents());
        assertFalse(moves(pair, plain));
        // A close event with the buttons inside blocks hoppers just as the left click did.
        call(new InventoryCloseEvent(shop));
        assertFalse(moves(plain, shop));
        shop.setContents(new ItemStack[0]);
        call(new InventoryCloseEvent(shop));
        assertTrue(moves(plain, shop));
    }

    @Test
    void onlyTheOwnerOrAnAdminBreaksAShop() {
        // A chest without buttons is no shop, so anyone may break it.
        assertFalse(call(new BlockBreakEvent(chest, customer)).isCancelled());
        stock(0);
        assertTrue(call(new BlockBreakEvent(chest, customer)).isCancelled());
        assertEquals("This shop is not yours.", last(customer.messages));
        assertFalse(call(new BlockBreakEvent(chest, owner)).isCancelled());
        customer.setOp(true);
        assertFalse(call(new BlockBreakEvent(chest, customer)).isCancelled());
    }

    @Test
    void explosionsSpareShopsOnly() {
        stock(0);
        List<Block> others = List.of(new Block(Material.STONE), new Block(Material.CHEST));
        List<Block> blocks = new ArrayList<>(List.of(chest));
        blocks.addAll(others);
        // Only the shop chest leaves each list. The entity event gets its own copy, so the
        // listeners' change does not affect the list the block event receives.
        assertEquals(others, call(new EntityExplodeEvent(new ArrayList<>(blocks))).blockList());
        assertEquals(others, call(new BlockExplodeEvent(blocks)).blockList());
    }

    @Test
    void ruleButtonsStayInStorageInventories() {
        ItemStack button = button("input", DIAMOND, 1);
        // A rule button cannot be placed as a block, while an ordinary stone button can.
        assertTrue(call(new BlockPlaceEvent(button)).isCancelled());
        assertFalse(call(new BlockPlaceEvent(new ItemStack(Material.STONE_BUTTON))).isCancelled());
        assertTrue(call(new PlayerDropItemEvent(new Item(button))).isCancelled());
        Inventory furnace = new Inventory(InventoryType.FURNACE, 3, null);
        // A click on the button is cancelled in a furnace view but allowed in the shop chest's
        // view.
        assertTrue(call(new InventoryClickEvent(new InventoryView(furnace), button)).isCancelled());
        assertFalse(call(new InventoryClickEvent(new InventoryView(shop), button)).isCancelled());
    }
}
