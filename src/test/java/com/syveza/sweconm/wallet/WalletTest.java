/*
 * Drives wallets, deposit bags and coin items through both the client screens and the server
 * logic. The helpers join Dave with a client and a chosen inventory, click widgets by their label,
 * type into the focused field and read the rendered text. The tests then assert on bank balances,
 * item components and inventory contents. Further tests cover item survival in explosions,
 * clamping in the balance holder, the transaction payload's bytes on the wire, and a transfer that
 * breaks up carried coins. The dave field, set by dave(...), is read by leave() after each test,
 * which removes Dave so the next test joins him fresh.
 */
package com.syveza.sweconm.wallet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.client.screen.AccountScreen;
import com.syveza.sweconm.client.screen.DepositBagScreen;
import com.syveza.sweconm.client.screen.SendThymesScreen;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.network.SBTransactionPayload;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.PlayerUtils;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.ClientBridge;
import standin.GameActions;
import standin.Host;

/** Wallets, deposit bags and coins, through the item use and the screens' buttons (A2 from the screen, A4-A7, A13, F20). */
class WalletTest {

    /**
     * Holds the last Dave joined by dave(...); it stays null in tests that never call it.
     */
    private ServerPlayer dave;

    /** Dave with the client, holding the given stacks from hotbar slot 0 on. */
    private ServerPlayer dave(ItemStack... stacks) {
        // The inventory is cleared after joining, so stacks[i] goes into slot i and the other
        // slots are empty; slot 0 is the held item.
        dave = Host.joinWithClient("Dave");
        dave.getInventory().clearContent();
        for (int i = 0; i < stacks.length; i++) {
            dave.getInventory().setItem(i, stacks[i]);
        }
        return dave;
    }

    @BeforeAll
    static void start() {
        TestServer.server();
    }

    @AfterEach
    void leave() {
        // The null check covers tests that never joined Dave; the name lookup skips the leave when
        // he is already gone.
        if (dave != null && dave.server.getPlayerList().getPlayerByName("Dave") != null) {
            Host.leave("Dave");
        }
    }

    private static long bank(ServerPlayer player) {
        // Dave's bank balance from the economy of his level, separate from the coins he carries.
        return IEconomy.get(player.level()).getBank().getPlayerAccount(player.getUUID()).getBalance();
    }

    private static void tick() {
        // Ticks the server and then the client, so the effects of a click reach both sides before
        // the next assertion.
        Host.tick();
        ClientBridge.tick();
    }

    private static List<String> texts() {
        return ClientBridge.render(0, 0).texts();
    }

    private static Stream<AbstractWidget> widgets(List<? extends GuiEventListener> children) {
        // Flattens the screen's listeners into widgets, recursing into nested containers;
        // listeners of any other kind are dropped.
        return children.stream().flatMap(c -> c instanceof AbstractWidget w ? Stream.of(w)
                : c instanceof ContainerEventHandler h ? widgets(h.children()) : Stream.empty());
    }

    /** Clicks the index-th widget showing this text on the open screen, at its centre. */
    private static void click(String label, int index) {
        Screen screen = Minecraft.getInstance().screen;
        // Matches the exact label; index picks among widgets with the same text, such as the
        // several "+" buttons, and get throws when there are fewer.
        AbstractWidget w = widgets(screen.children()).filter(c -> c.getMessage().getString().equals(label)).toList().get(index);
        screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
        tick();
    }

    private static void type(String text) {
        // Sends each character as a charTyped event to the open screen, which passes it to its
        // focused field.
        text.chars().forEach(c -> Minecraft.getInstance().screen.charTyped((char) c, 0));
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Uses the client level for the tooltip context and the NORMAL flag, so the text reflects
        // the client's copy of the item.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(Minecraft.getInstance().level), lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void walletOpensAccountScreenAndMovesCoins() {
        // The wallet sits in selected slot 0, so using the main hand opens it; the three iron
        // coins are in slot 1.
        dave(new ItemStack(ItemSetup.BLACK_WALLET.get()), new ItemStack(ItemSetup.IRON_THYM.get(), 3));
        long before = bank(dave);
        GameActions.useItem(dave, InteractionHand.MAIN_HAND);
        tick();
        assertInstanceOf(AccountScreen.class, Minecraft.getInstance().screen);
        assertTrue(texts().containsAll(List.of("Black Wallet", "Inventory", "Balance: Ͳ" + before, "Send Thymes", "Make Gift Bag", "Market Income")), texts()::toString);

        // Deposit all (the first "+"): the three iron coins go to the bank; screen, tooltip and command follow.
        click("+", 0);
        assertTrue(dave.getInventory().getItem(1).isEmpty());
        // Three iron coins add 15, so each iron coin is worth 5.
        assertEquals(before + 15, bank(dave));
        assertTrue(texts().contains("Balance: Ͳ" + (before + 15)));
        // Read from the client player's held wallet, which checks that the new balance was synced
        // to the client.
        assertEquals(List.of("You have Ͳ" + (before + 15)), tooltip(Minecraft.getInstance().player.getMainHandItem()));
        Host.run(dave, "sweconm balance");
        assertEquals("Your wallet balance is Ͳ" + (before + 15) + "!", dave.received.get(dave.received.size() - 1).getString());

        // The iron row's "-" (ThymIncDec) takes one iron coin out; its "+" with shift asks for 64 and puts the one back.
        click("-", 2);
        assertEquals(1, dave.getInventory().getItem(1).getCount());
        assertEquals(before + 10, bank(dave));
        // Key 340 is GLFW left shift. A shifted "+" asks for 64 coins, but only the one coin
        // carried goes in, adding 5.
        ClientBridge.setKeyDown(340, true);
        click("+", 2);
        // Shift is released, so later clicks are not shifted.
        ClientBridge.setKeyDown(340, false);
        assertEquals(before + 15, bank(dave));

        // Withdraw all pays out largest coins first.
        click("-", 0);
        assertEquals(0, bank(dave));
        // Everything is paid out in coins, so the carried coins are worth exactly the old bank
        // balance.
        assertEquals(before + 15, PlayerUtils.getInventoryBalance(dave));
        click("+", 0);
        assertEquals(before + 15, bank(dave));
    }

    @Test
    void sendThymesScreenPaysThePickedPlayer() {
        ServerPlayer erin = TestServer.player("Erin");
        dave(new ItemStack(ItemSetup.BROWN_WALLET.get()));
        long daveBefore = bank(dave), erinBefore = bank(erin);
        GameActions.useItem(dave, InteractionHand.MAIN_HAND);
        tick();
        // Opens the Send Thymes screen from the account screen.
        click("Send Thymes", 0);
        assertInstanceOf(SendThymesScreen.class, Minecraft.getInstance().screen);
        // The name directory (F20) arrived: Erin is listed, Dave himself is not.
        assertTrue(texts().contains("Erin") && !texts().contains("Dave"), texts()::toString);

        // Pressing Send before choosing anyone shows the "Choose a player" prompt instead of
        // sending.
        click("Send", 0);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Choose a player")), texts()::toString);
        click("Search...", 0);
        // The lower-case search still lists Erin.
        type("erin");
        assertTrue(texts().contains("Erin"));
        click("Amount", 0);
        // Enters an amount one more than Dave's bank holds, which must be refused.
        type("x" + (daveBefore + 1));
        click("Send", 0);
        assertTrue(texts().contains("Not enough balance."), texts()::toString);
        click("Amount", 0);
        // Backspace is key 259; one character is deleted for each digit of the refused amount.
        for (int i = 0; i < String.valueOf(daveBefore + 1).length(); i++) {
            Minecraft.getInstance().screen.keyPressed(259, 0, 0);
        }
        type("40");
        click("Send", 0);
        assertTrue(texts().contains("Send Ͳ40 to Erin?"), texts()::toString);
        // Confirming returns to the account screen and moves 40 from Dave's bank to Erin's.
        click("Confirm", 0);
        assertInstanceOf(AccountScreen.class, Minecraft.getInstance().screen);
        assertEquals(daveBefore - 40, bank(dave));
        assertEquals(erinBefore + 40, bank(erin));
        assertTrue(texts().contains("Balance: Ͳ" + (daveBefore - 40)));
    }

    @Test
    void depositBagScreenFillsTheBagUpToItsMax() {
        // The bag is held in slot 0, with coins worth 3 × 5 + 2 × 20 = 55 in slots 1 and 2.
        dave(new ItemStack(ItemSetup.DEPOSIT_BAG.get()), new ItemStack(ItemSetup.IRON_THYM.get(), 3), new ItemStack(ItemSetup.GOLD_THYM.get(), 2));
        long bank = bank(dave);
        GameActions.useItem(dave, InteractionHand.MAIN_HAND);
        tick();
        assertInstanceOf(DepositBagScreen.class, Minecraft.getInstance().screen);
        assertTrue(texts().containsAll(List.of("Deposit Bag", "Bag: Ͳ0", "Inventory")), texts()::toString);

        click("+", 0);
        ItemStack bag = dave.getMainHandItem();
        assertEquals(55L, bag.get(DataComponentSetup.BALANCE));
        // The deposit fills the bag from carried coins; the bank is untouched.
        assertEquals(bank, bank(dave));
        assertTrue(dave.getInventory().getItem(1).isEmpty() && dave.getInventory().getItem(2).isEmpty());
        assertTrue(texts().contains("Bag: Ͳ55"));
        assertEquals(List.of("Holds maximum Ͳ1,000,000", "Currently holds Ͳ55"), tooltip(Minecraft.getInstance().player.getMainHandItem()));
        assertEquals(List.of("Worth Ͳ20"), tooltip(new ItemStack(ItemSetup.GOLD_THYM.get())));

        // Near the max only the coins that fit go in: room for 10 takes two of three iron coins.
        bag.set(DataComponentSetup.BALANCE, 999_990L);
        dave.getInventory().setItem(1, new ItemStack(ItemSetup.IRON_THYM.get(), 3));
        click("+", 2);
        click("+", 0);
        // Two iron coins at 5 each reach exactly 1,000,000; the third coin stays in slot 1.
        assertEquals(1_000_000L, bag.get(DataComponentSetup.BALANCE));
        assertEquals(1, dave.getInventory().getItem(1).getCount());
        click("-", 0);
        assertEquals(0L, bag.get(DataComponentSetup.BALANCE));
        // Emptying the bag pays 1,000,000 out as 2000 amethyst coins at 500 each.
        assertEquals(2000, dave.getInventory().countItem(ItemSetup.AMETHYST_THYM.get()));
    }

    @Test
    void bagInTheOffHandLeavesTheSelectedSlotFree() {
        dave(new ItemStack(ItemSetup.IRON_THYM.get(), 3));
        dave.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ItemSetup.DEPOSIT_BAG.get()));
        GameActions.useItem(dave, InteractionHand.OFF_HAND);
        // The bag was used from the off hand, yet the whole stack of three coins in slot 0 can be
        // picked up.
        dave.containerMenu.clicked(0, 0, ClickType.PICKUP, dave);
        assertEquals(3, dave.containerMenu.getCarried().getCount());
    }

    @Test
    void moneyItemsSurviveAnExplosion() {
        ServerLevel level = TestServer.server().overworld();
        // Four item entities at one point; radius 4 covers them all.
        List<ItemEntity> drops = Stream.of(ItemSetup.COPPER_THYM.get(), ItemSetup.BLACK_WALLET.get(), ItemSetup.DEPOSIT_BAG.get(), ItemSetup.REFINED_LEATHER.get())
                .map(item -> new ItemEntity(level, 100, 64, 100, new ItemStack(item))).toList();
        drops.forEach(level::addFreshEntity);
        GameActions.explode(level, new Vec3(100, 64, 100), 4);
        // Only the refined leather is destroyed; the coin, the wallet and the bag survive.
        assertEquals(List.of(false, false, false, true), drops.stream().map(ItemEntity::isRemoved).toList());
    }

    @Test
    void transactionsClampToTheHolderAndTheInventory() {
        dave(new ItemStack(ItemSetup.DEPOSIT_BAG.get()), new ItemStack(ItemSetup.IRON_THYM.get(), 2));
        IBalanceHolder bag = dave.getMainHandItem().getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);
        // The 2,000,000 deposit is capped at the 1,000,000 maximum, and the withdrawal of
        // 1,500,000 is capped at the 1,000,000 held; each call returns the amount actually moved.
        assertEquals(1_000_000L, bag.deposit(2_000_000L, false));
        assertEquals(1_000_000L, bag.withdraw(1_500_000L, true));
        // A negative balance is refused, and the balance stays 0.
        assertFalse(bag.setBalance(-5, false));
        assertEquals(0, bag.getBalance());

        // Asking for more coins than carried credits only those taken; a withdrawal gives whole coins the balance covers.
        bag.handleTransaction(dave, new Transaction(Transaction.Type.DEPOSIT, Denomination.IRON, 64));
        // Only the two iron coins carried are taken, crediting 10 instead of 64 × 5.
        assertEquals(10, bag.getBalance());
        bag.handleTransaction(dave, new Transaction(Transaction.Type.WITHDRAW, Denomination.EMERALD, 64));
        // From a balance of 10, only one emerald coin is paid out.
        assertEquals(1, dave.getInventory().countItem(ItemSetup.EMERALD_THYM.get()));
        // A full inventory stops the payout and keeps the rest of the balance.
        bag.setBalance(3, false);
        // Slots 1 to 35 are filled with leather, and slot 5 then gets 62 copper coins, so the
        // payout has room for just two coins.
        for (int i = 1; i < 36; i++) {
            dave.getInventory().setItem(i, new ItemStack(ItemSetup.REFINED_LEATHER.get(), 64));
        }
        dave.getInventory().setItem(5, new ItemStack(ItemSetup.COPPER_THYM.get(), 62));
        bag.handleTransaction(dave, new Transaction(Transaction.Type.WITHDRAW_ALL));
        // Two copper coins at 1 each fill slot 5 to 64, and 1 of the balance of 3 is kept.
        assertEquals(1, bag.getBalance());
        assertEquals(64, dave.getInventory().getItem(5).getCount());

        // On the wire: type id, then denomination id and count; an unknown type reads as NONE.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), dave.server.registryAccess());
        SBTransactionPayload.STREAM_CODEC.encode(buf, new SBTransactionPayload(new Transaction(Transaction.Type.WITHDRAW, Denomination.AMETHYST, 64)));
        // Type id 2 for WITHDRAW, denomination id 7 for AMETHYST, then the count 64.
        assertArrayEquals(new byte[] {2, 7, 64}, ByteBufUtil.getBytes(buf));
        buf.clear();
        // 9 is no known type id, so it decodes to NONE.
        buf.writeVarInt(9);
        assertEquals(Transaction.Type.NONE, SBTransactionPayload.STREAM_CODEC.decode(buf).transaction().type());
    }

    @Test
    void payingBeyondTheBankChangesCarriedCoinsIntoTheBank() {
        ServerPlayer erin = TestServer.player("Erin");
        dave(new ItemStack(ItemSetup.NETHERITE_THYM.get(), 2));
        long daveBefore = bank(dave), erinBefore = bank(erin);
        // Asks for 7 more than Dave's bank holds.
        Host.run(dave, "sweconm balance transfer Erin " + (daveBefore + 7));
        // One 100 coin is taken for the 7 missing; the change stays in the bank.
        assertEquals(1, dave.getInventory().getItem(0).getCount());
        // One netherite coin (100) covers the 7 missing, and the change of 93 stays in Dave's
        // bank.
        assertEquals(93, bank(dave));
        assertEquals(erinBefore + daveBefore + 7, bank(erin));
    }
}
