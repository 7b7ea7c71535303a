/*
 * Exercises player vault blocks end to end: placing and breaking them, moving items through the
 * client vault screen, ownership and deputy access, bank transfers that fall back on vault coins,
 * admin vault commands, and persistence across a restart. The helpers set up each case:
 * liamWithClient makes sure Liam is online with a client attached, place and breakAndPickUp drive
 * real block interactions through GameActions, and picked and tooltip read the VaultId link and
 * hover text back from item stacks. Every test reaches the economy through bank(), so balances and
 * vault records carry over between tests. Some tests therefore clear the state they depend on, and
 * those that make Liam an op or switch on creative mode undo it before they end.
 */
package com.syveza.sweconm.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.block.VaultPlayerBlock;
import com.syveza.sweconm.client.screen.VaultScreen;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.vaults.VaultId;
import com.syveza.sweconm.economy.vaults.VaultInventory;
import com.syveza.sweconm.menu.VaultMenu;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.ClientBridge;
import standin.GameActions;
import standin.Host;

/** Player vaults (E1, E2, F16-F18) and their saved data. */
class VaultTest {

    /**
     * Returns Liam with a connected client. He is reused if he is already bridged; a Liam who is
     * online without a client is made to leave first, so joinWithClient can bring him back under
     * the same name. The client is needed wherever the tests read Minecraft.getInstance().screen.
     */
    private static ServerPlayer liamWithClient() {
        ServerPlayer online = TestServer.server().getPlayerList().getPlayerByName("Liam");
        if (online != null && ClientBridge.connected(online)) {
            return online;
        }
        if (online != null) {
            Host.leave("Liam");
        }
        return Host.joinWithClient("Liam");
    }

    /**
     * Looks the bank up again on every call instead of caching it, so after the server is stopped
     * and fetched again, later reads see the data the restarted server loaded.
     */
    private static Bank bank() {
        return IEconomy.get(TestServer.server().overworld()).getBank();
    }

    /**
     * One stack of the denomination's coin item, taken from the ItemSetup.THYMS map.
     */
    private static ItemStack coins(Denomination denomination, int count) {
        return new ItemStack(ItemSetup.THYMS.get(denomination).get(), count);
    }

    /** The player stands next to pos, looking along yRot, and places the stack on the stone below it. */
    private static void place(ServerPlayer player, BlockPos pos, ItemStack stack, float yRot) {
        // Puts the player one block east of pos, centred on z. The tests rely on yRot 0 giving a
        // NORTH-facing block and yRot 90 an EAST-facing one.
        player.moveTo(pos.getX() + 1.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
        // The stone gives a solid block to click: using the item on the UP face of pos.below()
        // places the new block at pos itself.
        player.serverLevel().setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        GameActions.useItemOn(player, InteractionHand.MAIN_HAND, pos.below(), Direction.UP);
    }

    private static ItemStack breakAndPickUp(ServerPlayer player, BlockPos pos) {
        // Breaking must succeed, and the drop is looked up inside pos's block box; get(0) throws
        // if nothing dropped there. The entity is discarded so no loose item stays in the world,
        // and its stack is returned to the caller.
        assertTrue(GameActions.breakBlock(player, pos));
        ItemEntity drop = player.serverLevel().getEntitiesOfClass(ItemEntity.class, new AABB(pos)).get(0);
        drop.discard();
        return drop.getItem();
    }

    /** The link on the item that picking the block gives. */
    private static VaultId picked(ServerPlayer player, BlockPos pos) {
        // getCloneItemStack builds the pick-block item with a null hit result, and only its
        // VAULT_ID component is returned. That is null when the block's item carries no link.
        return BlockSetup.VAULT_PLAYER.get().getCloneItemStack(player.serverLevel().getBlockState(pos), null, player.serverLevel(), pos, player).get(DataComponentSetup.VAULT_ID);
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Collects the item's hover lines with an empty tooltip context and a null flag, then
        // flattens each Component to its plain string for list comparisons.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, null);
        return lines.stream().map(Component::getString).toList();
    }

    private static void click(VaultScreen screen, int slotIndex) {
        Slot slot = screen.getMenu().getSlot(slotIndex);
        // Clicks 8 pixels in from the slot's corner, inside the 16-pixel slot, offset by the
        // screen's GUI origin; button 0 is the left button.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
    }

    private static String last(List<Component> received) {
        // Most recent message the player or console received; it throws if nothing was received.
        return received.get(received.size() - 1).getString();
    }

    @Test
    void vaultKeepsItsContentsWhenBrokenAndPlacedElsewhere() {
        ServerPlayer liam = liamWithClient();
        BlockPos first = new BlockPos(70, 1, 70);
        place(liam, first, new ItemStack(BlockSetup.VAULT_PLAYER.get()), 0);
        // Placed with yRot 0, so the block faces NORTH.
        assertEquals(Direction.NORTH, liam.serverLevel().getBlockState(first).getValue(VaultPlayerBlock.FACING));

        // Right-click opens the 27-slot vault screen; coins, paper and (refused) a vault go in by slot clicks.
        liam.getInventory().setItem(1, coins(Denomination.NETHERITE, 5));
        // Hotbar slots 1 to 3 appear in the vault menu as slots 55 to 57, after the 27 vault slots
        // and the 27 main inventory slots.
        liam.getInventory().setItem(2, new ItemStack(Items.PAPER, 3));
        liam.getInventory().setItem(3, new ItemStack(BlockSetup.VAULT_PLAYER.get()));
        GameActions.useItemOn(liam, InteractionHand.MAIN_HAND, first, Direction.UP);
        VaultScreen screen = assertInstanceOf(VaultScreen.class, Minecraft.getInstance().screen);
        assertTrue(ClientBridge.render(0, 0).texts().contains("Liam's Vault"));
        // Each pair of clicks picks up a hotbar stack and drops it into vault slot 0, 1 and then
        // 2.
        click(screen, 55);
        click(screen, 0);
        click(screen, 56);
        click(screen, 1);
        click(screen, 57);
        click(screen, 2);
        // Checked on the server's menu: slot 2 stays empty because the vault item is refused.
        assertTrue(liam.containerMenu.getSlot(2).getItem().isEmpty(), "a vault cannot hold a vault");
        // A second click on slot 57 puts the carried vault back, so nothing is left on the cursor
        // when the screen closes.
        click(screen, 57);
        // Key 256 is the GLFW code for Escape, which closes the screen.
        screen.keyPressed(256, 0, 0);
        assertNull(Minecraft.getInstance().screen);

        // The non-empty vault drops an In-Use item linked to its vault; the pick-block item carries the same link.
        VaultId link = picked(liam, first);
        assertEquals(liam.getUUID(), link.ownerId());
        ItemStack dropped = breakAndPickUp(liam, first);
        assertEquals(link, dropped.get(DataComponentSetup.VAULT_ID));
        assertEquals(List.of("In-Use"), tooltip(dropped));

        // Placed again elsewhere (facing east), it opens on the same contents.
        BlockPos second = new BlockPos(74, 1, 70);
        // The In-Use item is placed with yRot 90, so the block faces EAST.
        place(liam, second, dropped, 90);
        assertEquals(Direction.EAST, liam.serverLevel().getBlockState(second).getValue(VaultPlayerBlock.FACING));
        GameActions.useItemOn(liam, InteractionHand.MAIN_HAND, second, Direction.UP);
        // The five netherite coins put in before the break are back in slot 0, so the contents
        // followed the link.
        assertEquals(5, liam.containerMenu.getSlot(0).getItem().getCount());
        assertTrue(liam.containerMenu.getSlot(1).getItem().is(Items.PAPER));

        // From 8 blocks away the menu is no longer valid: a click takes nothing.
        liam.moveTo(82.5, 1, 70.5, 0, 0);
        click((VaultScreen) Minecraft.getInstance().screen, 0);
        assertTrue(liam.containerMenu.getCarried().isEmpty());
        // Closed from the client side before Mona tries the vault.
        Minecraft.getInstance().screen.onClose();

        // Mona may not open it.
        ServerPlayer mona = TestServer.player("Mona");
        mona.moveTo(75, 1, 70, 0, 0);
        GameActions.useItemOn(mona, InteractionHand.MAIN_HAND, second, Direction.UP);
        // Mona's menu is still her own InventoryMenu, so the click opened no vault for her.
        assertInstanceOf(InventoryMenu.class, mona.containerMenu);
    }

    @Test
    void emptyVaultDropsUnlinkedAndLinkedItemRelinksOnlyForItsOwner() {
        ServerPlayer liam = liamWithClient();
        BlockPos pos = new BlockPos(70, 1, 80);
        place(liam, pos, new ItemStack(BlockSetup.VAULT_PLAYER.get()), 0);
        // Counted after placing, because placing created a vault record; breaking an empty vault
        // should leave one record fewer.
        int vaults = bank().vaults().getPlayerVaultData(liam.getUUID()).vaultKeys().size();
        ItemStack dropped = breakAndPickUp(liam, pos);
        assertNull(dropped.get(DataComponentSetup.VAULT_ID));
        assertEquals(List.of("Empty"), tooltip(dropped));
        assertEquals(vaults - 1, bank().vaults().getPlayerVaultData(liam.getUUID()).vaultKeys().size(), "the empty vault's record is removed");

        // Mona places an item linked to Liam's vault: she gets a vault of her own, Liam's stays as it was.
        UUID liamsVault = bank().vaults().createVault(liam.getUUID());
        // The paper makes Liam's vault non-empty, so the test can check that Mona's placement
        // leaves it as it was.
        bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(liamsVault).setStackInSlot(0, new ItemStack(Items.PAPER));
        ServerPlayer mona = TestServer.player("Mona");
        ItemStack linked = new ItemStack(BlockSetup.VAULT_PLAYER.get());
        linked.set(DataComponentSetup.VAULT_ID, new VaultId(liam.getUUID(), liamsVault));
        place(mona, pos, linked, 0);
        VaultId monas = picked(mona, pos);
        assertEquals(mona.getUUID(), monas.ownerId());
        // Mona's block got a new vault id rather than the one on the linked item.
        assertNotEquals(liamsVault, monas.vaultId());
        assertTrue(bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(liamsVault).getStackInSlot(0).is(Items.PAPER));

        // A vault block set without a placer (as by /setblock) belongs to its first opener.
        BlockPos unowned = new BlockPos(72, 1, 80);
        // setBlockAndUpdate skips item placement, so no placer is recorded and the block has no
        // owner yet.
        mona.serverLevel().setBlockAndUpdate(unowned, BlockSetup.VAULT_PLAYER.get().defaultBlockState());
        GameActions.useItemOn(mona, InteractionHand.MAIN_HAND, unowned, Direction.UP);
        assertInstanceOf(VaultMenu.class, mona.containerMenu);
        // The menu is closed before picked reads the owner that the first opening assigned.
        mona.closeContainer();
        assertEquals(mona.getUUID(), picked(mona, unowned).ownerId());

        // A deputy (an admin who turned it on) may open any vault.
        Host.run("sweconm admin op add Liam");
        // Deputy mode needs op status first. Running the same command again below switches deputy
        // mode off.
        Host.run(liam, "sweconm admin state_deputy");
        GameActions.useItemOn(liam, InteractionHand.MAIN_HAND, pos, Direction.UP);
        assertInstanceOf(VaultScreen.class, Minecraft.getInstance().screen);
        Minecraft.getInstance().screen.onClose();
        Host.run(liam, "sweconm admin state_deputy");
        // Removing op restores Liam to a plain player for the later tests.
        Host.run("sweconm admin op remove Liam");

        // Broken in creative, a vault holding items still drops its linked item.
        bank().vaults().getPlayerVaultData(mona.getUUID()).getVault(monas.vaultId()).setStackInSlot(0, new ItemStack(Items.PAPER));
        // instabuild puts Mona in creative mode for the break and is reset afterwards, so later
        // tests see survival behaviour.
        mona.getAbilities().instabuild = true;
        assertEquals(monas, breakAndPickUp(mona, pos).get(DataComponentSetup.VAULT_ID));
        mona.getAbilities().instabuild = false;
    }

    @Test
    void transferLargerThanBankDrawsOnVaultCoins() {
        ServerPlayer liam = liamWithClient();
        ServerPlayer mona = TestServer.player("Mona");
        // Only the coins put here: Liam's other vaults and his inventory are emptied.
        liam.getInventory().clearContent();
        // Empties each of Liam's existing vaults, so the only coins counted are the three
        // netherite coins put in next.
        bank().vaults().getPlayerVaultData(liam.getUUID()).vaultKeys().forEach(id -> bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(id).clear());
        UUID vault = bank().vaults().createVault(liam.getUUID());
        VaultInventory inventory = bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(vault);
        inventory.setStackInSlot(0, coins(Denomination.NETHERITE, 3));
        // Both balances are read before the transfer, because they carry over from earlier tests.
        long bankBefore = bank().getPlayerAccount(liam.getUUID()).getBalance();
        long monaBefore = bank().getPlayerAccount(mona.getUUID()).getBalance();

        // 150 more than the bank holds: two 100-coins are taken (rounded up to whole coins), 50 stays in the bank.
        Host.run(liam, "sweconm balance transfer Mona " + (bankBefore + 150));
        // The amount is bankBefore plus 150, so the bank alone falls 150 short.
        assertEquals("Given Ͳ" + (bankBefore + 150) + " to Mona.", last(liam.received));
        assertEquals(monaBefore + bankBefore + 150, bank().getPlayerAccount(mona.getUUID()).getBalance());
        // Worked example: 150 is missing, so two netherite coins worth 200 are taken. The 50 left
        // over from 200 minus 150 goes into the bank, and one 100 coin stays in the vault.
        assertEquals(50, bank().getPlayerAccount(liam.getUUID()).getBalance());
        assertEquals(100, bank().vaults().getPlayerVaultData(liam.getUUID()).calculateVaultThyms());

        // The vault's coins count toward Liam's wealth in the balance list.
        inventory.setStackInSlot(1, coins(Denomination.AMETHYST, 64));
        Host.run("sweconm balance list");
        // Wealth is 50 in the bank, 100 in the netherite coin and 64 amethyst coins at 500 each, a
        // total of 32150, formatted the same way the list formats it.
        assertTrue(last(TestServer.server().received).contains("\nLiam - " + StringUtils.formatBalance(50 + 100 + 64 * 500)));

        // Offline, the vault still pays (an admin transfer of bank + vaults empties both).
        Host.leave("Liam");
        // The admin transfer of exactly 32150 to @void while Liam is offline empties both the bank
        // and the vaults.
        Host.run("sweconm admin balance transfer Liam @void " + (50 + 100 + 64 * 500));
        assertEquals(0, bank().getPlayerAccount(liam.getUUID()).getBalance());
        assertEquals(0, bank().vaults().getPlayerVaultData(liam.getUUID()).calculateVaultThyms());

        // An exchange the offline vaults cannot cover queues the rest, taken when Liam joins again.
        inventory.setStackInSlot(0, coins(Denomination.NETHERITE, 1));
        // One netherite coin (100) is in the vault and 130 is asked for. The coin is changed into
        // 100 in the bank, and the 30 it cannot cover is recorded as a pending offline exchange.
        bank().exchange(liam.getUUID(), 130);
        assertEquals(100, bank().getPlayerAccount(liam.getUUID()).getBalance());
        assertEquals(30, bank().getOfflineExchange(liam.getUUID()));
        // Rejoining Liam settles the pending 30, leaving nothing queued.
        liamWithClient();
        assertEquals(0, bank().getOfflineExchange(liam.getUUID()));
    }

    @Test
    void adminVaultCommands() {
        ServerPlayer liam = liamWithClient();
        // The admin commands need op status; it is removed again at the end of the test.
        Host.run("sweconm admin op add Liam");
        UUID vault = bank().vaults().createVault(liam.getUUID());
        bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(vault).setStackInSlot(0, new ItemStack(Items.PAPER, 7));

        // F16: the held vault item's id; errors for a plain item and for the console.
        liam.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BlockSetup.VAULT_PLAYER.get()));
        // The held vault item has no VAULT_ID yet, so the lookup finds no vault.
        Host.run(liam, "sweconm admin vault id");
        assertEquals("Vault with this id does not exist.", last(liam.received));
        liam.getMainHandItem().set(DataComponentSetup.VAULT_ID, new VaultId(liam.getUUID(), vault));
        Host.run(liam, "sweconm admin vault id");
        assertEquals("Vault id: [" + vault + "]", last(liam.received));
        // Run from the console, which holds no item, so the command is refused.
        Host.run("sweconm admin vault id");
        assertEquals("This command can only be run by a player.", last(TestServer.server().received));

        // F17: view opens the vault screen; an unknown id fails.
        Host.run(liam, "sweconm admin vault Liam " + vault + " view");
        VaultScreen screen = assertInstanceOf(VaultScreen.class, Minecraft.getInstance().screen);
        assertEquals(7, screen.getMenu().getSlot(0).getItem().getCount());
        screen.onClose();
        UUID unknown = UUID.randomUUID();
        // A random UUID names no vault of Liam's, so the command fails before any action word is
        // read.
        Host.run(liam, "sweconm admin vault Liam " + unknown);
        assertEquals("Vault " + unknown + " does not exist.", last(liam.received));
        Host.run("sweconm admin vault @void " + vault + " view");
        // The error is the second-to-last console message, because another message follows it.
        assertEquals("@void is not a player account.", TestServer.server().received.get(TestServer.server().received.size() - 2).getString());

        // F18: without "true" a prompt whose button runs the confirmed form; then the vault is gone.
        Host.run("sweconm admin vault Liam " + vault + " remove");
        // Without "true" nothing is removed; the last console message is a confirmation prompt.
        Component prompt = TestServer.server().received.get(TestServer.server().received.size() - 1);
        assertTrue(prompt.getString().startsWith("You are about to remove a vault"));
        // The prompt's first translation argument is the button component; its click event carries
        // the confirming command.
        Component button = (Component) ((TranslatableContents) prompt.getContents()).getArgs()[0];
        assertEquals("/sweconm admin vault Liam " + vault + " remove true", button.getStyle().getClickEvent().getValue());
        // The vault still exists after the unconfirmed command.
        assertTrue(bank().vaults().getPlayerVaultData(liam.getUUID()).vaultKeys().contains(vault));
        Host.run("sweconm admin vault Liam " + vault + " remove true");
        assertEquals("Successfully removed vault from Liam.", last(TestServer.server().received));
        assertNull(bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(vault));

        // Not for a player who is no admin.
        ServerPlayer mona = TestServer.player("Mona");
        Host.run(mona, "sweconm admin vault id");
        // Mona is no admin, so her reply is not a vault id.
        assertFalse(last(mona.received).startsWith("Vault"));
        Host.run("sweconm admin op remove Liam");
    }

    @Test
    void vaultsSurviveStopAndStart() {
        ServerPlayer liam = liamWithClient();
        UUID vault = bank().vaults().createVault(liam.getUUID());
        bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(vault).setStackInSlot(4, coins(Denomination.GOLD, 9));
        // The slot-4 gold coins must come back from saved data: bank() looks the economy up again
        // on the server that TestServer.server() returns after the stop.
        Host.stop();
        TestServer.server();
        assertEquals(9, bank().vaults().getPlayerVaultData(liam.getUUID()).getVault(vault).getStackInSlot(4).getCount());
    }
}
