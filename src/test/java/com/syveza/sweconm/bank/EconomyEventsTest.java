/*
 * Drives the bank through server events and checks balances and chat lines: daily income at login,
 * daily income from the day-change task, transfers and exchanges queued while a player was
 * offline, carried coins counted after logout, and looting on a kill. The tests share
 * BalanceCommandTest's helpers (bank, balance, last, mint) and players from TestServer. A player
 * is taken offline with Host.leave and brought back with Host.join, and later checks use the
 * ServerPlayer that join returns. To avoid waiting a day, the local helpers rewrite an account's
 * saved last-claim date through the account's own serialize/deserialize round trip.
 */
package com.syveza.sweconm.bank;

import static com.syveza.sweconm.bank.BalanceCommandTest.balance;
import static com.syveza.sweconm.bank.BalanceCommandTest.bank;
import static com.syveza.sweconm.bank.BalanceCommandTest.last;
import static com.syveza.sweconm.bank.BalanceCommandTest.mint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.data.EconomySavedData;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.NbtUtils;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.GameActions;
import standin.Host;

/** What the economy does when players log in, log out and die (A9-A12, A14), and the daily task (A9, G1). */
class EconomyEventsTest {

    /**
     * Looks the account up by UUID. The tests call it both while the player is online and after
     * they have left.
     */
    static PlayerAccount account(ServerPlayer player) {
        return bank().getPlayerAccount(player.getUUID());
    }

    /** As if the account's last daily claim was yesterday. */
    static void claimedYesterday(PlayerAccount account) {
        // The account is written to NBT and read back, so only LastClaimed changes and every other
        // saved field returns as it was serialized.
        CompoundTag tag = account.serialize(new CompoundTag());
        // If today is the 10th, LastClaimed becomes the 9th, so the next daily check sees an
        // unclaimed day.
        NbtUtils.putLocalDate(tag, "LastClaimed", LocalDate.now().minusDays(1));
        account.deserialize(tag);
    }

    /**
     * The later assertions rely on coin values: 3 EMERALD settle 30 and 2 GOLD count as 40.
     */
    static ItemStack thyms(Denomination denomination, int count) {
        return new ItemStack(ItemSetup.THYMS.get(denomination).get(), count);
    }

    @Test
    void dailyIncomeAtLoginOncePerDay() {
        ServerPlayer alice = TestServer.player("Alice");
        // Logging out first means the next Host.join is a fresh login, which is where the daily
        // check runs.
        Host.leave("Alice");
        claimedYesterday(account(alice));
        long before = balance(alice);

        alice = Host.join("Alice");
        // The welcome-back line and the +10 show that the login path paid the daily income.
        assertEquals("Welcome back! Enjoy Ͳ10!", last(alice));
        assertEquals(before + 10, balance(alice));
        Host.leave("Alice");
        // A second login on the same day must not pay again, so the balance stays at before + 10.
        alice = Host.join("Alice");
        assertEquals(before + 10, balance(alice));
    }

    @Test
    void dailyTaskPaysOnlinePlayersOnTheServerThreadWhenTheDateChanges() throws Exception {
        ServerPlayer alice = TestServer.player("Alice");
        EconomySavedData data = EconomySavedData.get(alice.serverLevel());
        Host.tick();
        claimedYesterday(account(alice));
        // currentDay is private, so it is rewound by reflection; with both the saved day and the
        // claim set to yesterday, the next check sees a date change.
        Field currentDay = EconomySavedData.class.getDeclaredField("currentDay");
        currentDay.setAccessible(true);
        currentDay.set(data, LocalDate.now().minusDays(1));
        long before = balance(alice);

        // The 2.5 s sleep gives the scheduled check time to notice the new date; the next
        // assertion expects it to have queued the payout, not paid it from its own thread.
        Thread.sleep(2500);
        assertEquals(before, balance(alice), "queued for the server thread, run by its tick");
        // Only a server tick runs the queued work; after it the player is paid once and the saved
        // day is today.
        Host.tick();
        assertEquals(before + 10, balance(alice));
        assertEquals("You have been awarded Ͳ10 for being online today!", last(alice));
        assertEquals(LocalDate.now(), data.getCurrentDay());
    }

    @Test
    void offlineTransfersAreSummedUpAtLogin() {
        ServerPlayer alice = TestServer.player("Alice");
        ServerPlayer carol = TestServer.player("Carol");
        // Alice needs 10 to cover the two transfers of 4 and 6.
        mint("Alice", 10);
        // Carol is offline before the transfers, so both are recorded for her next login.
        Host.leave("Carol");
        Host.run(alice, "sweconm balance transfer Carol 4");
        Host.run(alice, "sweconm balance transfer Carol 6");

        carol = Host.join("Carol");
        // The summary counts transfers rather than summing them: 4 and 6 give "2 transfers",
        // followed by Carol's balance after both.
        String summary = "There were 2 transfers made while you were offline. Your current balance is Ͳ" + balance(carol);
        assertTrue(carol.received.stream().anyMatch(m -> m.getString().equals(summary)));
        // A second login must add no messages, which shows the offline record is cleared once
        // shown.
        int seen = carol.received.size();
        Host.leave("Carol");
        Host.join("Carol");
        assertEquals(seen, carol.received.size());
    }

    @Test
    void offlineExchangeIsSettledFromCarriedCoinsAtLogin() {
        ServerPlayer carol = TestServer.player("Carol");
        // Clearing first leaves the 3 emerald coins as the only coins carried.
        carol.getInventory().clearContent();
        carol.getInventory().add(thyms(Denomination.EMERALD, 3));
        Host.leave("Carol");
        // Offline with no vault coins: the exchange is queued for the next login.
        bank().exchange(carol.getUUID(), 30);
        // Carol is offline, so the 30 is only recorded as owed.
        assertEquals(30, bank().getOfflineExchange(carol.getUUID()));
        long before = balance(carol);

        // At login the 3 emerald coins (3 × 10 = 30) settle the queued 30: the wallet rises by 30,
        // the owed amount returns to 0 and the inventory is left empty.
        Host.join("Carol");
        assertEquals(before + 30, balance(carol));
        assertEquals(0, bank().getOfflineExchange(carol.getUUID()));
        assertTrue(carol.getInventory().isEmpty());
    }

    @Test
    void logoutKeepsCarriedWealthForOfflineTotals() {
        ServerPlayer carol = TestServer.player("Carol");
        carol.getInventory().clearContent();
        carol.getInventory().add(thyms(Denomination.GOLD, 2));
        Host.leave("Carol");
        // The coins are removed from the live inventory after logout, so the 40 can only come from
        // the value the account recorded when Carol left.
        carol.getInventory().clearContent();

        assertEquals(40, account(carol).getInventoryBalance());
        // The offline total is the wallet plus the recorded carried value: balance + 2 × 20.
        assertEquals(balance(carol) + 40, bank().calculateTotalBalances().get(carol.getUUID()));
        Host.join("Carol");
    }

    @Test
    void killerLootsUpToStealPercentageOrBothHearTheTargetIsPoor() {
        ServerPlayer alice = TestServer.player("Alice");
        ServerPlayer bob = TestServer.player("Bob");
        // Minting 1000 gives Bob enough for a percentage loot to be non-zero.
        mint("Bob", 1000);
        long a = balance(alice);
        long b = balance(bob);
        // Kills repeat until Bob's balance changes, at most 50 times, because not every kill is
        // expected to loot.
        for (int i = 0; i < 50 && balance(bob) == b; i++) {
            GameActions.kill(bob, alice);
        }
        long stolen = b - balance(bob);
        assertEquals(a + stolen, balance(alice));
        // The loot must be floor(b × r / 100) for some whole r from 1 to 15; with b = 1000 and r =
        // 7 that is 70.
        assertTrue(IntStream.rangeClosed(1, 15).anyMatch(r -> (long) (b * (r / 100D)) == stolen), "floor of 1-15% of " + b + ": " + stolen);
        assertEquals("Alice has killed you and looted Ͳ" + stolen + " from your account.", last(bob));
        assertEquals("You have killed Bob and looted Ͳ" + stolen + " from their account.", last(alice));

        // Moves all of Bob's money to @void, so his wallet is 0 for the second half.
        Host.run("sweconm admin balance transfer Bob @void " + balance(bob));
        int seen = alice.received.size();
        // Kills repeat until Alice gets a new message; with nothing to loot, both players hear so
        // and Bob's wallet stays at 0.
        for (int i = 0; i < 50 && alice.received.size() == seen; i++) {
            GameActions.kill(bob, alice);
        }
        assertEquals("You have killed Bob, but you couldn't find anything to loot.", last(alice));
        assertEquals("Alice has killed you, but they couldn't find anything to loot.", last(bob));
        assertEquals(0, balance(bob));
    }
}
