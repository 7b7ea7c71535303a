/*
 * Runs the player balance commands as typed and checks their exact English replies and the balance
 * changes they cause. Helpers read bank balances from the overworld's economy, take the newest
 * message, and mint known funds by the console's admin transfer from @void. AdminBalanceTest
 * reuses these helpers. Because balances carry over on the shared server, tests compare against
 * balances read before acting, not against fixed totals.
 */
package com.syveza.sweconm.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.StringUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The player's balance commands (A1-A3) as typed, and the funds rule a transfer rests on. */
class BalanceCommandTest {

    /**
     * The bank held by the overworld's economy data.
     */
    static Bank bank() {
        return IEconomy.get(TestServer.server().overworld()).getBank();
    }

    /**
     * The account balance only, not coins carried in the inventory.
     */
    static long balance(ServerPlayer player) {
        return bank().getPlayerAccount(player.getUUID()).getBalance();
    }

    /**
     * Text of the newest message; an empty list throws.
     */
    static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    static String last(ServerPlayer player) {
        return last(player.received);
    }

    /** The console mints money into an account (F14), so a test has known funds. */
    static void mint(String account, long amount) {
        // @void as the source means no account is debited.
        Host.run("sweconm admin balance transfer @void " + account + " " + amount);
    }

    @Test
    void balanceShowsOwnBankBalance() {
        ServerPlayer alice = TestServer.player("Alice");
        Host.run(alice, "sweconm balance");
        assertEquals("Your wallet balance is Ͳ" + StringUtils.formatBalance(balance(alice)) + "!", last(alice));

        // The console has no account of its own, so it is refused.
        Host.run("sweconm balance");
        assertEquals("A player is required to run this command here", last(TestServer.server().received));
    }

    @Test
    void transferPaysOneAccountWithMemo() {
        ServerPlayer alice = TestServer.player("Alice");
        ServerPlayer bob = TestServer.player("Bob");
        // Emptying the inventory means no carried coins can cover the shortfall checked below.
        alice.getInventory().clearContent();
        mint("Alice", 100);
        long a = balance(alice);
        long b = balance(bob);

        Host.run(alice, "sweconm balance transfer Bob 50 for lunch");
        assertEquals(a - 50, balance(alice));
        assertEquals(b + 50, balance(bob));
        // The last two messages: the payment notice and its memo.
        List<Component> toAlice = alice.received.subList(alice.received.size() - 2, alice.received.size());
        assertEquals("Given Ͳ50 to Bob.", toAlice.get(0).getString());
        assertEquals("Memo: \"for lunch\"", toAlice.get(1).getString());
        assertEquals("Received Ͳ50 from Alice.", bob.received.get(bob.received.size() - 2).getString());

        // a + 1 is more than the a - 50 left, so the transfer fails and Bob's balance stays
        // unchanged.
        Host.run(alice, "sweconm balance transfer Bob " + (a + 1));
        assertEquals("Not enough balance. Required Ͳ" + (a + 1) + " was Ͳ" + (a - 50) + ".", last(alice));
        assertEquals(b + 50, balance(bob));
    }

    @Test
    void transferToManyIsAllOrNothing() {
        ServerPlayer alice = TestServer.player("Alice");
        TestServer.player("Bob");
        TestServer.player("Carol");
        alice.getInventory().clearContent();
        // Every online player except Alice receives, so the count excludes her.
        int others = TestServer.server().getPlayerList().getPlayers().size() - 1;
        mint("Alice", 10L * others);
        long a = balance(alice);

        // Paying a to each of the others needs a × others; with a = 30 and 2 others, 60 is
        // required against 30 held, and nothing is paid. The uppercase @ONLINE is accepted.
        Host.run(alice, "sweconm balance transfer @ONLINE " + a);
        assertEquals("Not enough balance. Required Ͳ" + a * others + " was Ͳ" + a + ".", last(alice));
        assertEquals(a, balance(alice));

        Host.run(alice, "sweconm balance transfer @online 10");
        assertEquals("Given total Ͳ" + 10 * others + " to " + others + " players.", last(alice));
        assertEquals(a - 10L * others, balance(alice));
    }

    @Test
    void transferErrorsAndServerAccounts() {
        ServerPlayer alice = TestServer.player("Alice");
        mint("Alice", 20);
        long a = balance(alice);
        long state = bank().accounts().state().getBalance();

        // Paying oneself matches no target.
        Host.run(alice, "sweconm balance transfer Alice 5");
        assertEquals("No targets found.", last(alice));
        Host.run(alice, "sweconm balance transfer Nobody 5");
        assertEquals("Unknown account Nobody.", last(alice));
        // @bank is rejected while the command is parsed, so a marker line follows the error.
        Host.run(alice, "sweconm balance transfer @bank 5");
        assertEquals("... transfer <--[HERE]", last(alice));
        assertEquals("Unknown account bank.", alice.received.get(alice.received.size() - 2).getString());
        // The amount argument has a minimum of 1.
        Host.run(alice, "sweconm balance transfer Bob 0");
        assertTrue(alice.received.get(alice.received.size() - 2).getString().startsWith("Long must not be less than 1"));

        Host.run(alice, "sweconm balance transfer @void 5");
        assertEquals("Given Ͳ5 to Server.", last(alice));
        Host.run(alice, "sweconm balance transfer @state 5");
        assertEquals("Given Ͳ5 to State.", last(alice));
        assertEquals(a - 10, balance(alice));
        // The State account gains what Alice sent it, while the @void payment simply leaves her
        // balance.
        assertEquals(state + 5, bank().accounts().state().getBalance());
    }

    /** A shortfall in the bank is covered by exchanging carried coins (PlayerAccount.withdraw). */
    @Test
    void transferTakesCarriedCoinsForAShortfall() {
        ServerPlayer alice = TestServer.player("Alice");
        TestServer.player("Bob");
        alice.getInventory().clearContent();
        long a = balance(alice);
        // A netherite coin in the inventory is the only funds outside the bank.
        alice.getInventory().add(new ItemStack(ItemSetup.THYMS.get(Denomination.NETHERITE).get()));

        Host.run(alice, "sweconm balance transfer Bob " + (a + 30));
        assertEquals("Given Ͳ" + (a + 30) + " to Bob.", last(alice));
        // Bank a plus the exchanged coin, minus a + 30, leaves 70, which means the coin added 100.
        assertEquals(70, balance(alice));
        assertEquals(0, bank().getPlayerAccount(alice.getUUID()).getInventoryBalance());
    }

    @Test
    void listShowsTheTopFiveTotals() {
        TestServer.player("Carol");
        // A large mint puts Carol at the top of the list; the list is read before the funds are
        // burned back.
        mint("Carol", 50_000_000);
        Host.run("sweconm balance list");
        String[] lines = last(TestServer.server().received).split("\n");
        Host.run("sweconm admin balance transfer Carol @void 50000000");

        assertEquals("Top 5 balances:", lines[0]);
        // A header plus at most five entries makes 2 to 6 lines.
        assertTrue(lines.length >= 2 && lines.length <= 6);
        assertTrue(lines[1].startsWith("Carol - 50.00"), lines[1]);
    }
}
