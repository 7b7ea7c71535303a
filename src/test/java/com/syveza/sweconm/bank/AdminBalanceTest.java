/*
 * Checks the bank's admin commands by their English reply text: console-only op management,
 * balance check, transfer between any accounts, opening another player's wallet, and the State
 * deputy toggle. It reuses balance() and last() from BalanceCommandTest. Admin rights sit in the
 * overworld's AdminLevelData and carry over between tests on the shared server, so each test adds
 * or removes the rights it depends on.
 */
package com.syveza.sweconm.bank;

import static com.syveza.sweconm.bank.BalanceCommandTest.balance;
import static com.syveza.sweconm.bank.BalanceCommandTest.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.utils.StringUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The admin commands of the bank (F2, F3, F13-F15) and their gates: the console, the admin list. */
class AdminBalanceTest {

    /**
     * Messages sent to the server console, newest last.
     */
    static List<Component> console() {
        return TestServer.server().received;
    }

    static boolean isAdmin(ServerPlayer player) {
        return AdminLevelData.get(TestServer.server().overworld()).isAdmin(player.getUUID());
    }

    @Test
    void opAddRemoveAndListFromTheConsoleOnly() {
        ServerPlayer carol = TestServer.player("Carol");
        // Clears an admin right left over from an earlier test, so the first add gets the "now"
        // reply.
        if (isAdmin(carol)) {
            Host.run("sweconm admin op remove Carol");
        }
        Host.run("sweconm admin op add Carol");
        assertEquals("Carol is now an economy admin.", last(console()));
        assertTrue(isAdmin(carol));
        Host.run("sweconm admin op add Carol");
        assertEquals("Carol is already an economy admin.", last(console()));
        Host.run("sweconm admin op list");
        assertTrue(last(console()).startsWith("Economy admins: ") && last(console()).contains("Carol"));
        Host.run("sweconm admin op add Nobody");
        assertEquals("That player does not exist", last(console()));

        // An admin player does not reach the op branch on a dedicated server.
        Host.run(carol, "sweconm admin op list");
        // Op management is not offered to players here, so the parse error is the second-to-last
        // message.
        assertEquals("Incorrect argument for command", carol.received.get(carol.received.size() - 2).getString());

        Host.run("sweconm admin op remove Carol");
        assertEquals("Carol is no longer an economy admin.", last(console()));
        Host.run("sweconm admin op remove Carol");
        assertEquals("Carol is not an economy admin.", last(console()));
        assertFalse(isAdmin(carol));
    }

    @Test
    void checkShowsBankAndCarriedBalanceToAdmins() {
        ServerPlayer alice = TestServer.player("Alice");
        ServerPlayer bob = TestServer.player("Bob");
        // Alice is made a non-admin first, so the parse marker shows the balance branch is hidden
        // from her.
        Host.run("sweconm admin op remove Alice");
        Host.run(alice, "sweconm admin balance check Bob");
        assertEquals("sweconm <--[HERE]", last(alice));

        Host.run("sweconm admin op add Alice");
        Host.run(alice, "sweconm admin balance check Bob");
        assertEquals("Bob's wallet balance is Ͳ" + StringUtils.formatBalance(balance(bob)) + " and their inventory balance is Ͳ0!", last(alice));
        // The console may check balances, and an unknown name gets a "not found" reply.
        Host.run("sweconm admin balance check Nobody");
        assertEquals("Nobody not found.", last(console()));
    }

    @Test
    void adminTransferMintsMovesAndBurns() {
        ServerPlayer alice = TestServer.player("Alice");
        ServerPlayer bob = TestServer.player("Bob");
        long a = balance(alice);
        long b = balance(bob);

        // @void as the source creates the money. Bob gets the notice and then the memo as separate
        // messages.
        Host.run("sweconm admin balance transfer @void Bob 100 welcome");
        assertEquals("Successfully transferred Ͳ100 from Server to Bob.", last(console()));
        assertEquals("Admin transferred Ͳ100 into your account.", bob.received.get(bob.received.size() - 2).getString());
        assertEquals("Memo: \"welcome\"", last(bob));
        Host.run("sweconm admin balance transfer Bob Alice 40");
        assertEquals("Admin transferred Ͳ40 out of your account.", last(bob));
        assertEquals(a + 40, balance(alice));
        assertEquals(b + 60, balance(bob));
        // Bob holds b + 60 at this point, so asking for b + 61 fails and the reply names both
        // amounts.
        Host.run("sweconm admin balance transfer Bob Alice " + (b + 61));
        assertEquals("Not enough balance. Required Ͳ" + (b + 61) + " was Ͳ" + (b + 60) + ".", last(console()));

        // One to many, many to one: one thym to everyone online and back.
        int online = TestServer.server().getPlayerList().getPlayers().size();
        // Each online player gets 1, so the total equals the player count; the reverse transfer
        // burns the same amount.
        Host.run("sweconm admin balance transfer @void @online 1");
        assertEquals("Successfully transferred Ͳ" + online + " from Server to " + online + " accounts.", last(console()));
        Host.run("sweconm admin balance transfer @online @void 1");
        assertEquals("Successfully transferred Ͳ" + online + " from " + online + " accounts to Server.", last(console()));
        assertEquals(b + 60, balance(bob));

        // A transfer with many givers and many takers is refused.
        Host.run("sweconm admin balance transfer @online @all 1");
        assertEquals("Amount of givers and takers cannot BOTH be above 1.", last(console()));

        // A deposit however large ends at the maximum balance.
        Host.run("sweconm admin balance transfer @void Bob " + Long.MAX_VALUE);
        // The deposit stops at Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, balance(bob));
        // Burning MAX - (b + 60) leaves Bob at b + 60, his balance before the overflow check.
        Host.run("sweconm admin balance transfer Bob @void " + (Long.MAX_VALUE - b - 60));
    }

    @Test
    void walletOpensTheAccountMenuForAnAdminPlayer() {
        ServerPlayer alice = TestServer.player("Alice");
        ServerPlayer bob = TestServer.player("Bob");
        Host.run("sweconm admin balance wallet Bob");
        assertEquals("This command can only be run by a player.", last(console()));

        Host.run("sweconm admin op add Alice");
        // A wallet command that matches more than one account is refused and opens no menu.
        Host.run(alice, "sweconm admin balance wallet @all");
        assertEquals("Only one account is allowed here.", last(alice));
        assertFalse(alice.containerMenu instanceof AccountMenu);
        Host.run(alice, "sweconm admin balance wallet Bob");
        assertEquals(bob.getUUID(), assertInstanceOf(AccountMenu.class, alice.containerMenu).getAccountId());

        // No longer an admin: the next tick closes the other player's wallet.
        Host.run("sweconm admin op remove Alice");
        // A single tick after losing admin is enough to close the other player's wallet.
        Host.tick();
        assertFalse(alice.containerMenu instanceof AccountMenu);
    }

    @Test
    void stateDeputyTogglesForAdminsAndEndsAtLogout() {
        ServerPlayer bob = TestServer.player("Bob");
        Host.run("sweconm admin op add Bob");
        Host.run(bob, "sweconm admin state_deputy");
        assertEquals("You are now acting as State deputy. Markets you place belong to the State.", last(bob));
        Host.run(bob, "sweconm admin state_deputy");
        assertEquals("You are no longer acting as State deputy.", last(bob));

        Host.run(bob, "sweconm admin state_deputy");
        // Logging out clears deputy while Bob is still an admin.
        Host.leave("Bob");
        assertFalse(AdminLevelData.get(TestServer.server().overworld()).isDeputy(bob.getUUID()));
        Host.run("sweconm admin op remove Bob");
        bob = TestServer.player("Bob");
        Host.run(bob, "sweconm admin state_deputy");
        // Rejoined as a non-admin, Bob hits a parse error on state_deputy.
        assertEquals("Incorrect argument for command", bob.received.get(bob.received.size() - 2).getString());
    }
}
