/*
 * Drives the economy admin panel and the admin market, balance, vault and deputy commands through
 * a running server and a headless client, then checks messages, screens and saved data. Messages
 * are compared by translation key, found by key(), so the tests do not depend on the displayed
 * language. The helpers open the panel as the admin Nina and act on the client's current screen
 * the way a user would: they render a frame, find a widget or drawn text by its label, then click
 * it or type into it. TestServer reuses a running server, so markets, bans and admins carry over
 * between tests; each test therefore uses its own market ids and lifts the bans it sets.
 */
package com.syveza.sweconm.admin;

import static org.junit.jupiter.api.Assertions.*;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.client.gui.SearchList;
import com.syveza.sweconm.client.screen.AccountScreen;
import com.syveza.sweconm.client.screen.AdminAssignScreen;
import com.syveza.sweconm.client.screen.AdminScreen;
import com.syveza.sweconm.client.screen.AdminTransferAllScreen;
import com.syveza.sweconm.client.screen.MarketBlockScreen;
import com.syveza.sweconm.client.screen.VaultScreen;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.registry.BlockSetup;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.ClientBridge;
import standin.GameActions;
import standin.Host;

/** The admin panel (F1, F11, F12, F15, F19, its dialogs) and the admin market commands (F4-F10). */
class AdminTest {

    /**
     * Takes the key of a translatable component. Otherwise it takes the literal text if there are
     * no siblings, or else recurses into the first sibling. For example, a literal wrapper whose
     * first sibling is a translatable message yields that sibling's key.
     */
    static String key(Component c) {
        return c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getSiblings().isEmpty() ? c.getString() : key(c.getSiblings().get(0));
    }

    /**
     * Reads the newest message the player received; an empty list makes the get(-1) call throw.
     */
    static String last(ServerPlayer p) {
        return key(p.received.get(p.received.size() - 1));
    }

    /**
     * Same as last(), but for messages sent to the server console.
     */
    static String lastConsole() {
        return key(TestServer.server().received.get(TestServer.server().received.size() - 1));
    }

    /** Nina: an economy admin, online with the headless client, the panel open. */
    static ServerPlayer panel() {
        // Nina must be connected through the headless client, because the panel screens exist only
        // there.
        ServerPlayer nina = TestServer.server().getPlayerList().getPlayerByName("Nina");
        if (nina == null || !ClientBridge.connected(nina)) {
            // A Nina who joined without the client, for example through TestServer.player, is made
            // to leave before she rejoins with it.
            if (nina != null) {
                Host.leave("Nina");
            }
            nina = Host.joinWithClient("Nina");
        }
        // The console op command runs only when Nina is not yet an admin, so the panel command
        // below passes its gate.
        if (!AdminLevelData.get(nina.level()).isAdmin(nina.getUUID())) {
            Host.run("sweconm admin op add Nina");
        }
        // Running the command as Nina opens the panel on the client, where screen() reads it.
        Host.run(nina, "sweconm admin");
        return nina;
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /**
     * Ticks the server and then the client, so the client can catch up with server-side changes
     * before the next render or click.
     */
    static void sync() {
        Host.tick();
        ClientBridge.tick();
    }

    /**
     * Renders a frame and keeps the last record whose text matches exactly, because reduce((a, b)
     * -> b) returns the final element. If nothing matches, it fails with an AssertionError.
     */
    static GuiGraphics.DrawRecord drawn(String text) {
        return ClientBridge.render(0, 0).records.stream().filter(r -> text.equals(r.text())).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("not drawn: " + text));
    }

    /**
     * Button 0 is the left mouse button, and the coordinates are in screen space.
     */
    static void clickAt(double x, double y) {
        screen().mouseClicked(x, y, 0);
    }

    /** Clicks drawn text (a tab) or a widget by its label. */
    static void press(String label) {
        // A widget whose label matches is clicked at its centre; a widget 100 by 20 at (10, 40) is
        // clicked at (60, 50). With no matching widget, the drawn text is clicked one pixel inside
        // its top-left corner instead.
        AbstractWidget w = screen().children().stream().filter(c -> c instanceof AbstractWidget a && a.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst().orElse(null);
        if (w == null) {
            GuiGraphics.DrawRecord r = drawn(label);
            clickAt(r.x() + 1, r.y() + 1);
        } else {
            clickAt(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
        }
    }

    static void type(String label, int index, String text) {
        // The index chooses among boxes that share a label, such as the two "Search..." boxes in a
        // dialog; an index out of range throws. The box is focused and cleared, and then each
        // character goes through the screen's charTyped, as typed keys would.
        EditBox box = screen().children().stream().filter(c -> c instanceof EditBox b && b.getMessage().getString().equals(label))
                .map(EditBox.class::cast).toList().get(index);
        screen().setFocused(box);
        box.setValue("");
        text.chars().forEach(c -> screen().charTyped((char) c, 0));
    }

    static void type(String label, String text) {
        type(label, 0, text);
    }

    /**
     * Renders a fresh frame and checks for an exact match among the drawn strings.
     */
    static boolean shows(String text) {
        return ClientBridge.render(0, 0).texts().contains(text);
    }

    static MarketLevelData markets() {
        return MarketLevelData.get(TestServer.server().overworld());
    }

    /**
     * Gives null when no market has this id.
     */
    static UUID owner(int id) {
        return markets().get(id).map(MarketData::ownerId).orElse(null);
    }

    /**
     * Clearing the inventory and selecting hotbar slot 0 puts the stack in slot 0, which the
     * panel-assign test later reads back.
     */
    static void holding(ServerPlayer p, ItemStack stack) {
        p.getInventory().clearContent();
        p.getInventory().selected = 0;
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** The market id stamped on a market item, or -1. */
    static int stamped(ItemStack stack) {
        // Gives -1 when the stack has no block-entity data, or when that data has no MarketId
        // entry.
        var data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        return data == null || !data.copyTag().contains("MarketId") ? -1 : data.copyTag().getInt("MarketId");
    }

    @Test
    void adminCommandOpensPanelWithTheAdminTabs() {
        // Pete is not an admin, so the command fails. The error is the second-to-last message; the
        // last one is the command-position marker.
        ServerPlayer pete = TestServer.player("Pete");
        Host.run(pete, "sweconm admin");
        assertEquals("Incorrect argument for command", pete.received.get(pete.received.size() - 2).getString());
        // The console passes the command but is refused because the panel needs a player.
        Host.run("sweconm admin");
        assertEquals("permissions.requires.player", lastConsole());

        panel();
        assertInstanceOf(AdminScreen.class, screen());
        for (String tab : new String[] {"Bans", "Markets", "Thymes", "Vaults", "Deputy: OFF"}) {
            assertTrue(shows(tab), tab);
        }
        // Nina's panel is checked to lack the Admins tab.
        assertFalse(shows("Admins"), "only a single-player op manages admins");
    }

    @Test
    void banListsFromCommandsAndFromThePanel() {
        ServerPlayer omar = TestServer.player("Omar");
        ServerPlayer nina = panel();
        UUID omarId = omar.getUUID();
        // Nina owns market 811 and trusts Omar, so the trust ban can be seen removing that trust.
        Host.run(nina, "sweconm admin market assign 811 Nina");
        markets().get(811).orElseThrow().addTrusted(omarId);

        // Each row holds the subcommand, the key stem for the add and remove replies, and the key
        // stem for the repeat replies. For example, from_transfer replies "...ban.transfers" on
        // add and "...ban.transfer.already_banned" on the second add.
        for (String[] level : new String[][] {{"from_trust", "trust", "trust"}, {"from_transfer", "transfers", "transfer"}, {"from_all", "market", "market"}}) {
            String cmd = "sweconm admin market ban " + level[0];
            Host.run(nina, cmd + " add Omar");
            assertEquals("command.sweconm.admin.ban." + level[1], last(nina));
            Host.run(nina, cmd + " add Omar");
            assertEquals("command.sweconm.admin.ban." + level[2] + ".already_banned", last(nina));
            Host.run(nina, cmd + " list");
            assertTrue(nina.received.get(nina.received.size() - 1).getString().contains("Omar"));
            if (level[0].equals("from_trust")) {
                assertFalse(markets().get(811).orElseThrow().getAllTrusted().contains(omarId), "a trust ban revokes trust");
            }
            // A ban from all markets also sets the trust and transfer bans.
            if (level[0].equals("from_all")) {
                assertTrue(markets().isBannedFromTrust(omarId) && markets().isBannedFromTransfer(omarId));
            }
            Host.run(nina, cmd + " remove Omar");
            assertEquals("command.sweconm.admin.ban." + level[1] + ".unban", last(nina));
            Host.run(nina, cmd + " remove Omar");
            assertEquals("command.sweconm.admin.ban." + level[2] + ".not_banned", last(nina));
        }
        // After each remove, none of the three bans remains on Omar.
        assertFalse(markets().isBannedFromTrust(omarId) || markets().isBannedFromTransfer(omarId) || markets().isBannedFromMarkets(omarId));

        // The panel: a name added is a pending row; its check boxes send the ban commands.
        TestServer.player("Pete");
        // Pete joined just above, so the panel can resolve his name.
        type("Player", "Pete");
        press("Add");
        GuiGraphics.DrawRecord row = drawn("Pete");
        // The offset from the drawn name places the click on that row's check box.
        clickAt(row.x() + 192, row.y() + 3);   // its transfer check
        assertTrue(markets().isBannedFromTransfer(Host.uuidOf("Pete")));
        // Syncing lets the panel show the ban before the same box is clicked to lift it.
        sync();
        clickAt(row.x() + 192, row.y() + 3);
        assertFalse(markets().isBannedFromTransfer(Host.uuidOf("Pete")));
    }

    @Test
    void checkTransferAssignAndRemoveMarkets() {
        ServerPlayer omar = TestServer.player("Omar");
        ServerPlayer nina = panel();
        // An assign names an owner; both the admin and the new owner get a message.
        Host.run(nina, "sweconm admin market assign 821 Omar");
        assertEquals("command.sweconm.admin.market.assign.player", last(nina));
        assertEquals("command.sweconm.admin.market.assign.player.received", last(omar));
        assertEquals(omar.getUUID(), owner(821));
        // Assigning a market that already has an owner is refused.
        Host.run(nina, "sweconm admin market assign 821 Nina");
        assertEquals("command.sweconm.admin.market.assign.taken", last(nina));

        Host.run(nina, "sweconm admin market check 821");
        assertEquals("command.sweconm.admin.market.check", last(nina));
        // Checking by player name lists the ids that player owns.
        Host.run(nina, "sweconm admin market check Omar");
        assertTrue(nina.received.get(nina.received.size() - 1).getString().contains("#821"));
        Host.run(nina, "sweconm admin market check 9999");
        assertEquals("command.sweconm.market.invalid_market", last(nina));

        // A transfer whose source does not own the market is refused.
        Host.run(nina, "sweconm admin market transfer Nina Omar 821");
        assertEquals("command.sweconm.admin.transfer.not_owned", last(nina));
        Host.run(nina, "sweconm admin market transfer Omar Nina 821");
        assertEquals("command.sweconm.admin.transfer", last(nina));
        assertEquals(nina.getUUID(), owner(821));
        // "@state all" hands every market Nina owns to the State, so she is left with none.
        Host.run(nina, "sweconm admin market transfer Nina @state all");
        assertEquals("command.sweconm.admin.transfer.all", last(nina));
        assertTrue(markets().getByOwner(nina.getUUID()).isEmpty());

        Host.run(nina, "sweconm admin market remove 821");
        assertEquals("command.sweconm.admin.market.remove", last(nina));
        assertTrue(markets().get(821).isEmpty());

        // F9: an id stamped on a held market item; placing it makes that market.
        holding(nina, new ItemStack(BlockSetup.OAK_MARKET_BLOCK.get()));
        // With no owner named, the id is stamped on the market item in hand.
        Host.run(nina, "sweconm admin market assign 822");
        assertEquals("command.sweconm.market.reassign", last(nina));
        assertEquals(822, stamped(nina.getMainHandItem()));
        BlockPos pos = new BlockPos(300, 64, 300);
        // Using the item on the block below pos places the market there, which creates market 822
        // owned by Nina.
        GameActions.useItemOn(nina, InteractionHand.MAIN_HAND, pos.below(), Direction.UP);
        assertEquals(nina.getUUID(), owner(822));
        // Removing is refused with the exists key while the placed market is there.
        Host.run(nina, "sweconm admin market remove 822");
        assertEquals("command.sweconm.market.exists", last(nina));
        holding(nina, ItemStack.EMPTY);
        // An empty hand cannot be stamped.
        Host.run(nina, "sweconm admin market assign 823");
        assertEquals("command.sweconm.market.not_holding_market", last(nina));

        // F7: any market opens for the admin, wherever it is.
        Host.run(nina, "sweconm admin market view 822");
        assertInstanceOf(MarketBlockScreen.class, screen());
        // Viewing needs a player, so the console is refused.
        Host.run("sweconm admin market view 822");
        assertEquals("command.sweconm.generic.not_player", lastConsole());
    }

    @Test
    void panelAssignsAMarketFromTheItemInItsSlot() {
        ServerPlayer omar = TestServer.player("Omar");
        ServerPlayer nina = panel();
        // holding() puts the birch market in hotbar slot 0, where the slot click below picks it
        // up.
        holding(nina, new ItemStack(BlockSetup.BIRCH_MARKET_BLOCK.get()));
        press("Markets");
        press("Assign");
        AbstractContainerScreen<?> assign = assertInstanceOf(AdminAssignScreen.class, screen());
        // The id box starts at the next free market id.
        assertTrue(shows(String.valueOf(markets().nextFreeId())), "the id box holds the next free id");
        press("Back");
        assertInstanceOf(AdminScreen.class, screen());
        assertTrue(shows("Transfer All"), "back on the markets tab");

        press("Assign");
        assign = (AbstractContainerScreen<?>) screen();
        // The offsets are from the container's origin. The first click picks up the stack from
        // hotbar slot 0, and the second drops it into the market slot.
        clickAt(assign.getGuiLeft() + 16, assign.getGuiTop() + 167);   // the hotbar's first slot
        clickAt(assign.getGuiLeft() + 88, assign.getGuiTop() + 39);    // the market slot
        type("Market #", "831");
        // An unknown owner is refused with a panel message, and the market stays unassigned.
        type("Owner", "Nobody_");
        press("Assign");
        assertEquals("screen.sweconm.admin.trust.not_found", last(nina));
        type("Owner", "Omar");
        press("Assign");
        assertEquals("command.sweconm.market.reassign", last(nina));
        assertEquals("command.sweconm.admin.market.assign.panel.received", last(omar));
        assertEquals(omar.getUUID(), owner(831));
        // After the assign, the stamped item is back in slot 0 and the screen returns to the
        // panel.
        assertEquals(831, stamped(nina.getInventory().getItem(0)), "the item is back in the inventory, stamped");
        assertInstanceOf(AdminScreen.class, screen());
        // A sync is needed before the panel's market list shows the new entry.
        sync();
        assertTrue(shows("#831 Omar"), "the panel lists the new market");
    }

    @Test
    void panelTrustEditorTrustsAndUntrusts() {
        TestServer.player("Pete");
        ServerPlayer nina = panel();
        // Omar owns market 841, so Nina edits trust on a market that is not hers.
        Host.run(nina, "sweconm admin market assign 841 Omar");
        sync();
        press("Markets");
        type("Market #", "841");
        press("Trusted");
        type("Player", "Pete");
        press("Trust");
        // Exactly one trusted player, Pete, is on the list.
        assertEquals(List.of(Host.uuidOf("Pete")), markets().get(841).orElseThrow().getAllTrusted());
        sync();
        GuiGraphics.DrawRecord row = drawn("Pete");
        // The remove mark is drawn 9 pixels left of the name.
        clickAt(row.x() - 9, row.y() + 3);   // its x
        assertTrue(markets().get(841).orElseThrow().getAllTrusted().isEmpty());

        // A player banned from trust cannot be added, even from the panel.
        Host.run(nina, "sweconm admin market ban from_trust add Pete");
        type("Player", "Pete");
        press("Trust");
        assertEquals("command.sweconm.market.trust.banned", last(nina));
        // The ban is lifted so that later tests find Pete unbanned.
        Host.run(nina, "sweconm admin market ban from_trust remove Pete");
        type("Player", "Nobody_");
        press("Trust");
        assertEquals("screen.sweconm.admin.trust.not_found", last(nina));
    }

    @Test
    void panelDialogsTransferAndRemoveMarkets() {
        TestServer.player("Omar");
        TestServer.player("Pete");
        ServerPlayer nina = panel();
        // The State owns market 851 at the start.
        Host.run(nina, "sweconm admin market assign 851 @state");
        sync();
        press("Markets");
        type("Market #", "851");
        press("Transfer");
        // The dialog's search picks Pete; the first Transfer press opens the dialog and the second
        // one asks for Confirm.
        type("Search...", "Pete");
        press("Transfer");
        press("Confirm");
        assertEquals(Host.uuidOf("Pete"), owner(851));

        sync();
        press("Transfer All");
        // Box 0 is the source and box 1 the target; with the same name in both, the screen stays
        // open.
        type("Search...", 0, "Pete");
        type("Search...", 1, "Pete");
        press("Transfer All");
        assertInstanceOf(AdminTransferAllScreen.class, screen(), "the same player twice is refused");
        // With Omar as the target, every market Pete owns, including 851, moves to Omar.
        type("Search...", 1, "Omar");
        press("Transfer All");
        press("Confirm");
        assertEquals(Host.uuidOf("Omar"), owner(851));

        sync();
        type("Market #", "851");
        // The first Remove press is on the panel and the second confirms in its dialog.
        press("Remove");
        press("Remove");
        assertTrue(markets().get(851).isEmpty());
    }

    @Test
    void thymesTabShowsABalanceMovesThymesAndOpensTheWallet() {
        ServerPlayer omar = TestServer.player("Omar");
        TestServer.player("Pete");
        ServerPlayer nina = panel();
        var bank = IEconomy.get(nina.level()).getBank();
        // A baseline balance, so the move below can be checked as a difference.
        long omarBefore = bank.getPlayerAccount(omar.getUUID()).getBalance();
        Host.run(nina, "sweconm admin balance check Omar");
        assertEquals("command.sweconm.balance.check.success", last(nina));

        press("Thymes");
        type("Search...", "Omar");
        assertTrue(shows(String.valueOf(omarBefore)), "the panel shows Omar's account");
        press("Move Thymes");
        // Box 1 is the receiving account; Omar, found above, is the source.
        type("Search...", 1, "Pete");
        type("Amount", "5");
        press("Move");
        press("Confirm");
        assertEquals(omarBefore - 5, bank.getPlayerAccount(omar.getUUID()).getBalance());

        press("Open Wallet");
        assertInstanceOf(AccountScreen.class, screen());
        // A wallet opened from the panel returns to the panel when it closes.
        screen().onClose();
        assertInstanceOf(AdminScreen.class, screen(), "closing the wallet returns to the panel");
        screen().onClose();
        Host.run(nina, "sweconm admin balance wallet Omar");
        // After the panel is closed, a wallet opened by command closes to no screen.
        screen().onClose();
        assertNull(screen(), "a wallet opened after the panel closed returns nowhere");
    }

    @Test
    void vaultTabViewsCopiesAndRemovesVaults() {
        ServerPlayer omar = TestServer.player("Omar");
        ServerPlayer nina = panel();
        holding(omar, new ItemStack(BlockSetup.VAULT_PLAYER.get()));
        // Omar places a player vault, which creates the vault data read below.
        GameActions.useItemOn(omar, InteractionHand.MAIN_HAND, new BlockPos(310, 63, 310), Direction.UP);
        var vaults = IEconomy.get(nina.level()).getBank().vaults().getPlayerVaultData(omar.getUUID());
        // Takes the smallest vault key; the clipboard check below expects this vault in the list's
        // first row.
        UUID vault = vaults.vaultKeys().stream().sorted().findFirst().orElseThrow();

        press("Vaults");
        type("Owner", "Omar");
        // Only the client is ticked, so the search results can appear in the list.
        ClientBridge.tick();
        SearchList list = (SearchList) screen().children().stream().filter(SearchList.class::isInstance).findFirst().orElseThrow();
        // The click lands inside the list's first row and selects it.
        clickAt(list.getX() + 5, list.getY() + 5);
        press("Copy ID");
        assertEquals(vault.toString(), Minecraft.getInstance().keyboardHandler.getClipboard());
        press("View");
        assertInstanceOf(VaultScreen.class, screen());
        screen().onClose();
        assertInstanceOf(AdminScreen.class, screen(), "closing the vault returns to the panel");
        press("Remove");
        // The second Remove press confirms in the dialog.
        press("Remove");
        assertEquals("command.sweconm.admin.vault.remove.success", last(nina));
        assertFalse(vaults.vaultKeys().contains(vault));
    }

    @Test
    void adminListAndDeputyRules() {
        TestServer.player("Omar");
        ServerPlayer nina = panel();
        // The op commands run from the console, as on a dedicated server.
        Host.run("sweconm admin op add Omar");
        assertEquals("command.sweconm.admin.add", lastConsole());
        Host.run("sweconm admin op add Omar");
        assertEquals("command.sweconm.admin.add.already_admin", lastConsole());
        Host.run("sweconm admin op list");
        assertTrue(TestServer.server().received.get(TestServer.server().received.size() - 1).getString().contains("Omar"));
        Host.run("sweconm admin op remove Omar");
        assertEquals("command.sweconm.admin.remove", lastConsole());
        Host.run("sweconm admin op remove Omar");
        assertEquals("command.sweconm.admin.remove.not_admin", lastConsole());

        AdminLevelData admins = AdminLevelData.get(nina.level());
        // The button label shows the current state, and pressing it turns deputy on.
        press("Deputy: OFF");
        assertEquals("command.sweconm.admin.deputy.on", last(nina));
        assertTrue(admins.isDeputy(nina.getUUID()));
        ClientBridge.tick();
        // The label is captured before deputy is turned off and asserted afterwards, so the state
        // is reset even if that assertion fails.
        boolean shownOn = shows("Deputy: ON");
        Host.run(nina, "sweconm admin state_deputy");
        assertEquals("command.sweconm.admin.deputy.off", last(nina));
        assertFalse(admins.isDeputy(nina.getUUID()));
        assertTrue(shownOn, "the panel shows the deputy state");

        // Admins are saved (once each); deputies are not.
        admins.addAdmin(nina.getUUID());
        // Nina is already an admin, so the second addAdmin call checks that a duplicate is not
        // saved twice.
        admins.toggleDeputy(nina.getUUID());
        // Saves to NBT and loads back, with null passed as the second argument of both calls.
        AdminLevelData loaded = AdminLevelData.load(admins.save(new net.minecraft.nbt.CompoundTag(), null), null);
        assertEquals(1, loaded.streamAdmins().filter(nina.getUUID()::equals).count());
        assertFalse(loaded.isDeputy(nina.getUUID()));
        // Turns deputy back off and removes Nina as an admin; panel() adds her again when it is
        // next called.
        admins.toggleDeputy(nina.getUUID());
        admins.removeAdmin(nina.getUUID());
    }
}
