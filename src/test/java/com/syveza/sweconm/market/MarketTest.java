/*
 * Drives market blocks and the shop-owner clipboard the way players reach them: it places items
 * against blocks, right-clicks parts of a market's front from set eye positions, runs chat
 * commands and clicks client screens, then checks the market data, chat message keys and rendered
 * output. The static helpers at the top hold the shared moves. holding empties an inventory and
 * puts one stack in the main hand, aim and clickPart turn a pixel on the north face into a player
 * position and a use action, place and stocked build markets, and press, type and click drive
 * screens by label, edit-box index or slot. Most assertions compare the translation key that
 * last(...) pulls from a player's newest message. Each test places its markets at its own
 * coordinates, and a test that grants op or deputy rights removes them again before it ends.
 */
package com.syveza.sweconm.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.block.ClipboardBlock;
import com.syveza.sweconm.block.MarketBlock;
import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.client.economy.ClientData;
import com.syveza.sweconm.client.gui.SearchList;
import com.syveza.sweconm.client.render.BlockHighlight;
import com.syveza.sweconm.client.screen.AccountScreen;
import com.syveza.sweconm.client.screen.ConfirmPanelScreen;
import com.syveza.sweconm.client.screen.MarketBlockScreen;
import com.syveza.sweconm.client.screen.MarketTransferScreen;
import com.syveza.sweconm.client.screen.ReassignScreen;
import com.syveza.sweconm.client.screen.ShopOwnerScreen;
import com.syveza.sweconm.client.screen.UntrustAllScreen;
import com.syveza.sweconm.client.setup.SWEconMRenderTypes;
import com.syveza.sweconm.commands.MarketCommands;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.ClientBridge;
import standin.GameActions;
import standin.Host;

/** Market blocks (C1-C13) and the shop-owner clipboard (D1-D4), as players reach them. */
class MarketTest {

    /**
     * Unwraps a message to the key the tests compare. A translatable component gives its key. A
     * literal with no siblings gives its plain text, which is how button labels such as "W" or "∞"
     * match in press. Otherwise the method recurses into the first sibling, so a literal wrapper
     * around a translatable error still yields the error's key.
     */
    static String key(Component c) {
        // A command's failure wraps its message.
        return c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getSiblings().isEmpty() ? c.getString() : key(c.getSiblings().get(0));
    }

    /**
     * Reads only the newest message the player received, so each assertion must follow the single
     * action whose reply it checks.
     */
    static String last(ServerPlayer p) {
        return key(p.received.get(p.received.size() - 1));
    }

    /**
     * Clearing the whole inventory first means later countItem checks see only what the test
     * itself handed out. Returning the player lets a call be chained, as marketRules does.
     */
    static ServerPlayer holding(ServerPlayer p, ItemStack stack) {
        p.getInventory().clearContent();
        // Selecting hotbar slot 0 makes the main hand the slot that setItemInHand fills and the
        // slot that later setItem(0, ...) calls replace.
        p.getInventory().selected = 0;
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p;
    }

    /**
     * Gold thyms are the currency every price and payout in these tests uses.
     */
    static ItemStack thyms(int count) {
        return new ItemStack(ItemSetup.GOLD_THYM.get(), count);
    }

    /**
     * A player already online under this name is made to leave first, so the join always comes
     * with a client and its screens start fresh.
     */
    static ServerPlayer withClient(String name) {
        if (TestServer.server().getPlayerList().getPlayerByName(name) != null) {
            Host.leave(name);
        }
        return Host.joinWithClient(name);
    }

    /** Stands the player 1.5 blocks north of the block, eyes at (px, py) block pixels of its north face, looking south. */
    static void aim(ServerPlayer p, BlockPos pos, double px, double py) {
        // Feet go one eye height below the target so that the eyes land on the pixel. Yaw 0 and
        // pitch 0 face south, level. With px = 8 and py = 8 the eyes sit at the centre of the
        // north face, at x + 0.5 and y + 0.5, and 1.5 blocks out at z - 1.5.
        p.moveTo(pos.getX() + px / 16, pos.getY() + py / 16 - p.getEyeHeight(), pos.getZ() - 1.5, 0, 0);
    }

    /**
     * BODY is only a marker that clickPart compares by equality. SELLING and PRICE are the
     * vertical pixel heights of those two parts on the front.
     */
    static final double BODY = 1;
    static final double SELLING = 11.5;
    static final double PRICE = 4.5;

    /** A right-click on a part of the market's front (the body at its left edge). */
    static void clickPart(ServerPlayer p, BlockPos pos, double part, boolean sneak) {
        // Any part other than BODY is hit at horizontal pixel 9.5, with the part value as the
        // height, so SELLING aims at (9.5, 11.5) and PRICE at (9.5, 4.5). BODY aims at (1, 8),
        // near the left edge and clear of both parts.
        aim(p, pos, part == BODY ? 1 : 9.5, part == BODY ? 8 : part);
        // Sneaking is set only around this one use and is cleared afterwards, so a sneak click
        // never leaks into the next action.
        p.setShiftKeyDown(sneak);
        GameActions.useItemOn(p, InteractionHand.MAIN_HAND, pos, Direction.NORTH);
        p.setShiftKeyDown(false);
    }

    /**
     * Returns the market bound to the block entity that now stands at pos, or null when no market
     * block entity is there. Tests use that null to detect a refused placement.
     */
    static MarketData place(ServerPlayer owner, BlockPos pos, ItemStack marketItem) {
        holding(owner, marketItem);
        aim(owner, pos, 8, 8);
        // The item is used on pos with the UP face, and the block entity is then read back from
        // pos itself.
        GameActions.useItemOn(owner, InteractionHand.MAIN_HAND, pos, Direction.UP);
        return owner.serverLevel().getBlockEntity(pos) instanceof MarketBlockEntity be ? be.getMarket() : null;
    }

    static MarketData place(ServerPlayer owner, BlockPos pos) {
        // A plain oak market item carries no market data of its own, so each call goes through the
        // normal placement path.
        return place(owner, pos, new ItemStack(BlockSetup.OAK_MARKET_BLOCK.get()));
    }

    /** A market of the owner's at pos, stocked with kelp (1 a sale, `stock` in all) and priced at 2 gold thyms. */
    static MarketData stocked(ServerPlayer owner, BlockPos pos, int stock) {
        // With stock = 3, the single kelp clicked onto the selling part becomes one sale's amount
        // and the first unit of stock. The 2 kelp added through the body bring the count to 3. The
        // 2 thyms clicked onto the price part set the price.
        MarketData market = place(owner, pos);
        holding(owner, new ItemStack(Items.DRIED_KELP));
        clickPart(owner, pos, SELLING, false);
        holding(owner, new ItemStack(Items.DRIED_KELP, stock - 1));
        clickPart(owner, pos, BODY, false);
        holding(owner, thyms(2));
        clickPart(owner, pos, PRICE, false);
        return market;
    }

    static void press(Screen screen, String label) {
        // Matches the first child widget whose message key equals the label, so either a
        // translation key or literal text works. A missing label fails the test with the label
        // named.
        AbstractWidget w = screen.children().stream().filter(c -> c instanceof AbstractWidget a && key(a.getMessage()).equals(label))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
        // Clicks the widget's centre with button 0, which is the left button.
        screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    static void type(Screen screen, int editBox, String text) {
        // editBox counts only the EditBox children, in the order the screen lists them. Index 0 is
        // the first box.
        EditBox box = (EditBox) screen.children().stream().filter(c -> c instanceof EditBox).toList().get(editBox);
        screen.setFocused(box);
        // Focusing first routes each character to that box. Characters are typed one at a time,
        // and nothing clears any text the box already holds.
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    static void click(AbstractContainerScreen<?> screen, Slot slot) {
        // Slot coordinates are relative to the container's top-left corner. The +8 hits the middle
        // of a 16-pixel slot.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
    }

    static Screen screen() {
        // Returns null when no screen is open, which the locate check relies on.
        return Minecraft.getInstance().screen;
    }

    static List<ItemEntity> drops(ServerPlayer p, BlockPos pos) {
        // The box spans from one block below each axis to two above, which covers the 3x3x3 cube
        // around pos, so items spilled to any side are caught.
        return p.serverLevel().getEntitiesOfClass(ItemEntity.class, new AABB(pos.getX() - 1, pos.getY() - 1, pos.getZ() - 1, pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2), e -> true);
    }

    @Test
    void placeStockPriceBuyAndWithdraw() {
        ServerPlayer ivy = TestServer.player("Ivy");
        ServerPlayer jack = TestServer.player("Jack");
        BlockPos pos = new BlockPos(100, 64, 100);
        MarketData market = place(ivy, pos);
        // The placer becomes the market's owner.
        assertEquals(ivy.getUUID(), market.ownerId());
        // The first stack stocked (2) is what one sale hands out.
        holding(ivy, new ItemStack(Items.DRIED_KELP, 2));
        clickPart(ivy, pos, SELLING, false);
        holding(ivy, new ItemStack(Items.DRIED_KELP, 8));
        clickPart(ivy, pos, BODY, false);
        holding(ivy, thyms(2));
        clickPart(ivy, pos, PRICE, false);
        // 2 kelp from the selling click plus 8 from the body give 10 in stock, while one sale
        // stays at the first stack's size of 2.
        assertEquals(10, market.countStock());
        assertEquals(2, market.trade().getCount());
        assertEquals(2, market.price().getCount());

        holding(jack, thyms(11));
        clickPart(jack, pos, SELLING, false);
        // One plain buy at a price of 2 takes 11 down to 9.
        assertEquals(9, jack.getMainHandItem().getCount());
        // Sneaking with the price item buys four at once.
        clickPart(jack, pos, SELLING, true);
        // Four sneak purchases cost 4 × 2 = 8, leaving 9 - 8 = 1. Jack's kelp is 2 + 4 × 2 = 10,
        // which empties the stock, and sales reach 1 + 4 = 5.
        assertEquals(1, jack.getMainHandItem().getCount());
        assertEquals(10, jack.getInventory().countItem(Items.DRIED_KELP));
        assertEquals(0, market.countStock());
        assertEquals(5, market.sales());

        holding(ivy, ItemStack.EMPTY);
        // A sneak click on the body with an empty hand pays out the unpaid sales: 5 × 2 = 10
        // thyms, after which the sales count is back to 0.
        clickPart(ivy, pos, BODY, true);
        assertEquals("economy.sweconm.market.withdraw", last(ivy));
        assertEquals(10, ivy.getInventory().countItem(ItemSetup.GOLD_THYM.get()));
        assertEquals(0, market.sales());
    }

    @Test
    void ownerClicksOnParts() {
        ServerPlayer ivy = TestServer.player("Ivy");
        BlockPos pos = new BlockPos(100, 64, 110);
        // After Jack's purchase the market holds 2 kelp and one unpaid sale worth 2 thyms.
        MarketData market = stocked(ivy, pos, 3);
        holding(TestServer.player("Jack"), thyms(2));
        clickPart(TestServer.player("Jack"), pos, SELLING, false);

        holding(ivy, new ItemStack(ItemSetup.IRON_THYM.get()));
        // Offering a new price item is refused while a sale is still unpaid.
        clickPart(ivy, pos, PRICE, false);
        assertEquals("economy.sweconm.market.price.withdraw_first", last(ivy));
        holding(ivy, ItemStack.EMPTY);
        clickPart(ivy, pos, PRICE, true); // withdraws while sales are unpaid
        assertEquals(2, ivy.getInventory().countItem(ItemSetup.GOLD_THYM.get()));
        assertFalse(market.price().isEmpty());
        clickPart(ivy, pos, PRICE, true); // then clears the price
        assertTrue(market.price().isEmpty());

        holding(ivy, ItemStack.EMPTY);
        clickPart(ivy, pos, SELLING, true); // returns the stock, keeps what is sold
        // The 2 kelp left after Jack's purchase return to Ivy. The sale amount stays set until a
        // second sneak click clears it.
        assertEquals(2, ivy.getInventory().countItem(Items.DRIED_KELP));
        assertEquals(0, market.countStock());
        assertFalse(market.trade().isEmpty());
        holding(ivy, ItemStack.EMPTY);
        clickPart(ivy, pos, SELLING, true);
        assertTrue(market.trade().isEmpty());
    }

    @Test
    void placementChecks() {
        ServerPlayer kim = TestServer.player("Kim");
        // A player banned from all markets cannot place one, and the block stays air.
        Host.run("sweconm admin market ban from_all add Kim");
        assertNull(place(kim, new BlockPos(300, 64, 0)));
        assertTrue(kim.serverLevel().getBlockState(new BlockPos(300, 64, 0)).isAir());
        Host.run("sweconm admin market ban from_all remove Kim");

        // Kim fills the market cap (25); the next one is refused.
        for (int i = 0; i < 25; i++) {
            // Each of the 25 markets goes in its own block, from x = 300 to 324 on one row.
            assertNotNull(place(kim, new BlockPos(300 + i, 64, 0)));
        }
        assertNull(place(kim, new BlockPos(300, 64, 3)));
        assertEquals("block.sweconm.market_block.max_markets", last(kim));
        // Ivy cannot hand Kim one more placed market either.
        ServerPlayer ivy = TestServer.player("Ivy");
        MarketData ivys = place(ivy, new BlockPos(300, 64, 6));
        Host.run(ivy, "sweconm market transfer Kim " + ivys.marketId());
        assertEquals("command.sweconm.market.transfer.over_cap", last(ivy));
        // Handing every market to the state empties Kim's own list, which leaves no placed market
        // of Kim's behind.
        Host.run(kim, "sweconm market transfer @state all");
        assertEquals("command.sweconm.market.transfer.all", last(kim));
        assertEquals(0, MarketLevelData.get(kim.level()).getByOwner(kim.getUUID()).size());

        // A state deputy places State markets with infinite stock.
        Host.run("sweconm admin op add Kim");
        // Running state_deputy again at the end of the test turns it back off before op is
        // removed.
        Host.run(kim, "sweconm admin state_deputy");
        MarketData state = place(kim, new BlockPos(300, 64, 9));
        place(kim, new BlockPos(300, 65, 9)); // stacked markets show a shelf
        // The lower of two stacked markets carries the shelf flag in its block state.
        assertTrue(kim.serverLevel().getBlockState(new BlockPos(300, 64, 9)).getValue(MarketBlock.HAS_SHELF));
        // The newest message comes from the second placement, and it still reports a state market.
        assertEquals("block.sweconm.market_block.placed_state_market", last(kim));
        assertEquals(StateAccount.STATE_ID, state.ownerId());
        assertTrue(state.hasInfiniteStock());
        Host.run(kim, "sweconm admin state_deputy");
        Host.run("sweconm admin op remove Kim");
    }

    @Test
    void breakingSpillsStockAndDropsTheNumberedMarket() {
        ServerPlayer ivy = TestServer.player("Ivy");
        ServerPlayer jack = TestServer.player("Jack");
        BlockPos pos = new BlockPos(100, 64, 120);
        ItemStack named = new ItemStack(BlockSetup.OAK_MARKET_BLOCK.get());
        // The item's custom name carries over to the placed block entity's name.
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Kelp Shop"));
        MarketData market = place(ivy, pos, named);
        assertEquals("Kelp Shop", ((MarketBlockEntity) ivy.serverLevel().getBlockEntity(pos)).getName().getString());
        holding(ivy, new ItemStack(Items.DRIED_KELP, 5));
        clickPart(ivy, pos, SELLING, false);

        // Breaking is refused to a player who does not own the market, and only the owner's
        // attempt succeeds.
        assertFalse(GameActions.breakBlock(jack, pos));
        assertTrue(GameActions.breakBlock(ivy, pos));
        // Breaking unbinds the market from any position, while its data is kept.
        assertTrue(market.marketPos().isEmpty());
        List<ItemEntity> drops = drops(ivy, pos);
        // The 5 kelp from the selling click come out as one spilled stack.
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.DRIED_KELP) && e.getItem().getCount() == 5));
        ItemStack numbered = drops.stream().map(ItemEntity::getItem).filter(s -> s.is(BlockSetup.OAK_MARKET_BLOCK.get().asItem())).findFirst().orElseThrow();
        // Discarding the drops keeps them out of later drops calls around nearby positions.
        drops.forEach(ItemEntity::discard);

        // The copy carries the same market data as the numbered item.
        ItemStack copy = numbered.copy();
        // Placing the numbered item binds the same MarketData object again, custom name included.
        assertSame(market, place(ivy, pos.offset(3, 0, 0), numbered));
        assertEquals("Kelp Shop", ((MarketBlockEntity) ivy.serverLevel().getBlockEntity(pos.offset(3, 0, 0))).getName().getString());
        // With that market already placed, a second item bound to it is refused.
        assertNull(place(ivy, pos.offset(6, 0, 0), copy));
        assertEquals("command.sweconm.market.exists", last(ivy));
    }

    @Test
    void managementMenuWithdrawsAndTogglesInfiniteStock() {
        ServerPlayer ivy = withClient("Ivy");
        BlockPos pos = new BlockPos(100, 64, 130);
        // Jack's purchase leaves 2 kelp in stock and one 2-thym sale unpaid.
        MarketData market = stocked(ivy, pos, 3);
        holding(TestServer.player("Jack"), thyms(2));
        clickPart(TestServer.player("Jack"), pos, SELLING, false);

        holding(ivy, new ItemStack(BlockSetup.CLIPBOARD.get()));
        // Right-clicking the body while holding a clipboard opens the management screen on Ivy's
        // client.
        clickPart(ivy, pos, BODY, false);
        MarketBlockScreen screen = assertInstanceOf(MarketBlockScreen.class, screen());
        ClientBridge.setKeyDown(340, true); // shift-click the stock slot: its 2 items back to Ivy
        click(screen, screen.getMenu().getSlot(2));
        ClientBridge.setKeyDown(340, false);
        assertEquals(0, market.countStock());
        assertEquals(2, ivy.getInventory().countItem(Items.DRIED_KELP));
        // The rendered text includes the market's number, shown as "#id".
        assertTrue(ClientBridge.render(0, 0).texts().contains("#" + market.marketId()));
        // The button labelled W withdraws the unpaid sales.
        press(screen, "W");
        assertEquals("economy.sweconm.market.withdraw", last(ivy));
        assertEquals(0, market.sales());
        // Only a deputy may toggle infinite stock; for Ivy the button is off.
        press(screen, "∞");
        assertFalse(market.hasInfiniteStock());

        Host.run("sweconm admin op add Ivy");
        Host.run(ivy, "sweconm admin state_deputy");
        // Clicking again reopens the screen, which now reflects Ivy's deputy rights.
        clickPart(ivy, pos, BODY, false);
        press(screen(), "∞");
        assertTrue(market.hasInfiniteStock());
        // The first child's label colour is checked after the toggle.
        assertEquals(0x55FF55, ((AbstractWidget) screen().children().get(0)).getMessage().getStyle().getColor().getValue());
        Host.run(ivy, "sweconm admin state_deputy");
        Host.run("sweconm admin op remove Ivy");
        // The screen is closed so that the wallet screen below opens fresh.
        screen().onClose();

        // The wallet's market income button withdraws from all of Ivy's markets.
        holding(TestServer.player("Jack"), thyms(2));
        clickPart(TestServer.player("Jack"), pos, SELLING, false);
        holding(ivy, new ItemStack(ItemSetup.BLACK_WALLET.get()));
        // Using the wallet in the air opens the account screen on the client.
        GameActions.useItem(ivy, InteractionHand.MAIN_HAND);
        press(assertInstanceOf(AccountScreen.class, screen()), "screen.sweconm.account.market_income");
        assertEquals("economy.sweconm.market.withdraw_all", last(ivy));
        // holding emptied Ivy's inventory before the wallet went in, so the 2 thyms are exactly
        // this one new sale.
        assertEquals(2, ivy.getInventory().countItem(ItemSetup.GOLD_THYM.get()));
    }

    @Test
    void trustCommands() {
        ServerPlayer ivy = TestServer.player("Ivy");
        ServerPlayer jack = TestServer.player("Jack");
        TestServer.player("Kim");
        int id = place(ivy, new BlockPos(100, 64, 140)).marketId();
        Host.run(ivy, "sweconm market trust list " + id);
        // A market with nobody trusted gets its own message when its trustees are listed.
        assertEquals("command.sweconm.market.list.no_trustees", last(ivy));
        Host.run(ivy, "sweconm market trust add Jack " + id);
        assertEquals("command.sweconm.market.trust", last(ivy));
        Host.run(ivy, "sweconm market trust add Jack " + id);
        // Trusting someone who is already trusted is reported rather than repeated.
        assertEquals("command.sweconm.market.trust.already_trusted", last(ivy));
        Host.run(jack, "sweconm market trust list " + id);
        // This reply is checked as its rendered text, since the names are filled into the message.
        assertEquals("Players trusted on market #" + id + ": Jack", jack.received.get(jack.received.size() - 1).getString());
        Host.run(jack, "sweconm market trust add Kim " + id);
        // A trusted player who does not own the market may not trust others on it.
        assertEquals("command.sweconm.market.no_access", last(jack));
        Host.run(ivy, "sweconm market trust add Kim 99999");
        assertEquals("command.sweconm.market.invalid_market", last(ivy));
        Host.run("sweconm admin market ban from_trust add Kim");
        Host.run(ivy, "sweconm market trust add Kim " + id);
        assertEquals("command.sweconm.market.trust.banned", last(ivy));
        Host.run("sweconm admin market ban from_trust remove Kim");
        // Adding a profile to the cache gives the server a name it knows but that has never
        // joined.
        TestServer.server().getProfileCache().add(new GameProfile(Host.uuidOf("KimNeverJoined"), "KimNeverJoined"));
        Host.run(ivy, "sweconm market trust add KimNeverJoined " + id);
        assertEquals("command.sweconm.market.trust.never_joined", last(ivy));
        MarketData market = MarketLevelData.get(ivy.level()).get(id).orElseThrow();
        // Four random ids plus Jack make five trustees. At that size one more trustee is refused.
        for (int i = 0; i < 4; i++) {
            market.addTrusted(UUID.randomUUID());
        }
        Host.run(ivy, "sweconm market trust add Kim " + id);
        assertEquals("command.sweconm.market.too_many_trustees", last(ivy));

        Host.run(ivy, "sweconm market trust remove Jack " + id);
        assertEquals("command.sweconm.market.trust.remove", last(ivy));
        Host.run(ivy, "sweconm market trust remove Jack " + id);
        assertEquals("command.sweconm.market.trust.remove.already_not_trusted", last(ivy));
        market.addTrusted(jack.getUUID());
        // Giving a UUID string and "all" removes that player from all of the owner's markets.
        Host.run(ivy, "sweconm market trust remove " + jack.getStringUUID() + " all");
        assertEquals("command.sweconm.market.trust.remove.all", last(ivy));
        assertFalse(market.getAllTrusted().contains(jack.getUUID()));
    }

    @Test
    void transferCommands() {
        ServerPlayer ivy = TestServer.player("Ivy");
        ServerPlayer jack = TestServer.player("Jack");
        MarketData market = place(ivy, new BlockPos(100, 64, 150));
        market.addTrusted(TestServer.player("Kim").getUUID());
        // Jack is neither owner nor trustee here, so his transfer is refused.
        Host.run(jack, "sweconm market transfer Kim " + market.marketId());
        assertEquals("command.sweconm.market.no_access", last(jack));
        Host.run("sweconm admin market ban from_transfer add Jack");
        Host.run(ivy, "sweconm market transfer Jack " + market.marketId());
        assertEquals("command.sweconm.market.transfer.banned", last(ivy));
        Host.run("sweconm admin market ban from_transfer remove Jack");

        // The same id listed twice still transfers the market in one step.
        Host.run(ivy, "sweconm market transfer Jack " + market.marketId() + ", " + market.marketId());
        assertEquals("command.sweconm.market.transfer", last(ivy));
        assertEquals("command.sweconm.market.transfer.received", last(jack));
        assertEquals(jack.getUUID(), market.ownerId());
        // A transfer drops every trustee the market had.
        assertTrue(market.getAllTrusted().isEmpty());
        // Transferring "all" hands back each market Jack owns, this one included.
        Host.run(jack, "sweconm market transfer Ivy all");
        assertEquals("command.sweconm.market.transfer.all", last(jack));
        assertEquals(ivy.getUUID(), market.ownerId());
    }

    @Test
    void locateAndReassign() {
        ServerPlayer ivy = TestServer.player("Ivy");
        BlockPos pos = new BlockPos(100, 64, 160);
        MarketData market = place(ivy, pos);
        int id = market.marketId();
        Host.run(ivy, "sweconm market locate " + id);
        // The locate reply is checked as rendered text, since it names the coordinates and the
        // dimension.
        assertEquals("Market #" + id + " is at [100, 64, 160] in Overworld.", ivy.received.get(ivy.received.size() - 1).getString());
        Host.run(TestServer.player("Jack"), "sweconm market locate " + id);
        assertEquals("command.sweconm.market.no_access", last(TestServer.player("Jack")));
        holding(ivy, new ItemStack(BlockSetup.SPRUCE_MARKET_BLOCK.get()));
        Host.run(ivy, "sweconm market reassign " + id);
        // A market that is still placed cannot be reassigned to another item.
        assertEquals("command.sweconm.market.exists", last(ivy));

        // The block is broken and its numbered item lost: a new market item takes its place.
        GameActions.breakBlock(ivy, pos);
        drops(ivy, pos).forEach(ItemEntity::discard);
        Host.run(ivy, "sweconm market locate " + id);
        // Once the market is unbound from the world, locate reports it as not placed.
        assertEquals("command.sweconm.market.not_placed", last(ivy));
        holding(ivy, new ItemStack(Items.PAPER));
        Host.run(ivy, "sweconm market reassign " + id);
        // Reassigning needs a market item in the main hand, and paper is refused.
        assertEquals("command.sweconm.market.not_holding_market", last(ivy));
        holding(ivy, new ItemStack(BlockSetup.SPRUCE_MARKET_BLOCK.get()));
        Host.run(ivy, "sweconm market reassign " + id);
        assertEquals("command.sweconm.market.reassign", last(ivy));
        // The reassigned item now places the same market object at its old spot.
        assertSame(market, place(ivy, pos, ivy.getMainHandItem()));
    }

    /** Opens the clipboard and picks the market in its list (typing "#id" puts it first). */
    static ShopOwnerScreen clipboard(ServerPlayer p, MarketData market) {
        holding(p, new ItemStack(BlockSetup.CLIPBOARD.get()));
        // Using the clipboard in the air opens the shop-owner screen on the client.
        GameActions.useItem(p, InteractionHand.MAIN_HAND);
        ShopOwnerScreen screen = assertInstanceOf(ShopOwnerScreen.class, screen());
        // Box 0 is the search field, so "#id" filters the list down to this market first.
        type(screen, 0, "#" + market.marketId());
        SearchList list = (SearchList) screen.children().stream().filter(c -> c instanceof SearchList).findFirst().orElseThrow();
        // Clicking 5 and 6 pixels inside the list's corner selects its first row.
        screen.mouseClicked(list.getX() + 5, list.getY() + 6, 0);
        return screen;
    }

    @Test
    void clipboardScreenListsTrustsAndLocates() {
        ServerPlayer ivy = withClient("Ivy");
        ServerPlayer jack = TestServer.player("Jack");
        BlockPos pos = new BlockPos(100, 64, 170);
        MarketData market = stocked(ivy, pos, 7);
        Host.tick(); // the market reaches the client's ClientData
        // Checks the stock count the client received, 7, through the client's own copy of the
        // market.
        assertEquals(7, ClientData.get().getMarketData().get(market.marketId()).orElseThrow().countStock());

        // MarketBlockRenderer draws the client's block entity: kelp over the stock count, thyms over the price.
        MarketBlockEntity clientBlock = new MarketBlockEntity(pos, ivy.serverLevel().getBlockState(pos));
        clientBlock.setLevel(Minecraft.getInstance().level);
        clientBlock.loadCustomOnly(ivy.serverLevel().getBlockEntity(pos).getUpdateTag(ivy.registryAccess()), ivy.registryAccess());
        @SuppressWarnings("unchecked")
        var renderer = ((BlockEntityRendererProvider<MarketBlockEntity>) BlockEntityRenderers.PROVIDERS.get(BlockEntitySetup.MARKET_BLOCK.get()))
                .create(new BlockEntityRendererProvider.Context());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render(clientBlock, 0, new PoseStack(), buffers, 0, 0);
        // The drawn record shows the sale amount of 1 kelp, the stock count of 7, the price of 2
        // gold thyms and that price's count of 2.
        assertEquals("[1 minecraft:dried_kelp, 7, 2 sweconm:thym_gold, 2]", buffers.drawn.toString());

        ShopOwnerScreen screen = clipboard(ivy, market);
        var graphics = ClientBridge.render(0, 0);
        assertTrue(graphics.texts().containsAll(List.of("#" + market.marketId(), "Market #" + market.marketId())));
        assertEquals(List.of("7", "2"), graphics.bufferSource().drawn); // the front, items drawn by the screen

        // Box 1 is the player-name field, filled in before pressing trust.
        type(screen, 1, "Jack");
        press(screen, "screen.sweconm.clipboard.trust");
        assertEquals("command.sweconm.market.trust", last(ivy));
        // The server tick sends the new trustee out, and the client tick lets the screen pick it
        // up before rendering.
        Host.tick();
        ClientBridge.tick();
        assertTrue(ClientBridge.render(0, 0).texts().contains("Jack"));
        // The x beside a trusted name untrusts them.
        screen.mouseClicked((screen.width - 256) / 2 + 66 + 5, (screen.height - 190) / 2 + 18 + 118 + 5, 0);
        assertEquals("command.sweconm.market.trust.remove", last(ivy));
        assertFalse(market.getAllTrusted().contains(jack.getUUID()));

        // The leaderboard tab ranks total balances.
        var tab = ClientBridge.render(0, 0).records.stream().filter(r -> "Leaderboard".equals(r.text())).findFirst().orElseThrow();
        // Clicking one pixel inside the drawn tab label switches the tab.
        screen.mouseClicked(tab.x() + 1, tab.y() + 1, 0);
        assertTrue(ClientBridge.render(0, 0).texts().containsAll(List.of("Leaderboard", "1.", "You")));

        // Clicks the Market tab at its drawn x, one pixel below the top edge of the centred panel.
        screen.mouseClicked(ClientBridge.render(0, 0).records.stream().filter(r -> "Market".equals(r.text())).findFirst().orElseThrow().x() + 1,
                (screen.height - 190) / 2 + 1, 0);
        press(screen, "screen.sweconm.clipboard.locate");
        // Locating closes the screen and highlights the market's block.
        assertNull(screen());
        assertEquals(pos, BlockHighlight.current().pos());
        // The highlight draws vertices in the world render pass.
        assertTrue(ClientBridge.renderLevel().vertexCount(SWEconMRenderTypes.blockHighlight()) > 0);
    }

    @Test
    void clipboardReassignFlow() {
        ServerPlayer ivy = withClient("Ivy");
        BlockPos pos = new BlockPos(100, 64, 180);
        MarketData market = place(ivy, pos);
        GameActions.breakBlock(ivy, pos);
        drops(ivy, pos).forEach(ItemEntity::discard); // the numbered item is lost
        // The tick lets the client learn that the market is unplaced before the clipboard opens.
        Host.tick();
        ShopOwnerScreen shop = clipboard(ivy, market);
        assertTrue(ClientBridge.render(0, 0).texts().contains("Not placed"));
        // Inventory index 5 is a hotbar slot, which the reassign menu shows at 1 + 27 + 5.
        ivy.getInventory().setItem(5, new ItemStack(BlockSetup.BIRCH_MARKET_BLOCK.get()));
        press(shop, "screen.sweconm.clipboard.reassign");
        ReassignScreen screen = assertInstanceOf(ReassignScreen.class, screen());
        press(screen, "screen.sweconm.clipboard.reassign"); // empty slot: flagged
        // A record is drawn in the flag colour next to the empty market slot.
        assertTrue(ClientBridge.render(0, 0).records.stream().anyMatch(r -> r.color() == 0xFFFF5555));

        click(screen, screen.getMenu().getSlot(1 + 27 + 5)); // the item from hotbar slot 5 into the market slot
        // The first click picks the item up and this one drops it into the market slot, index 0.
        click(screen, screen.getMenu().getSlot(0));
        assertFalse(screen.getMenu().getMarketItem().isEmpty());
        press(screen, "screen.sweconm.clipboard.reassign");
        // Reassigning asks for confirmation before it runs.
        press(assertInstanceOf(ConfirmPanelScreen.class, screen()), "screen.sweconm.confirm");
        assertEquals("command.sweconm.market.reassign", last(ivy));
        // After confirming, the client returns to the clipboard screen.
        assertInstanceOf(ShopOwnerScreen.class, screen());
        ItemStack item = ivy.getInventory().items.stream().filter(s -> s.is(BlockSetup.BIRCH_MARKET_BLOCK.get().asItem())).findFirst().orElseThrow();
        assertSame(market, place(ivy, pos, item));

        // Back from the reassign screen returns to the clipboard.
        GameActions.breakBlock(ivy, pos);
        // The tick sends the unplaced state to the client before the clipboard opens again.
        Host.tick();
        press(clipboard(ivy, market), "screen.sweconm.clipboard.reassign");
        // The back button returns to the clipboard screen.
        press(screen(), "screen.sweconm.back");
        assertInstanceOf(ShopOwnerScreen.class, screen());

        // Back to a market given away meanwhile; it comes back with a trusted player before the screen ticks.
        ServerPlayer jack = TestServer.player("Jack");
        TestServer.player("Kim");
        ServerPlayer nora = withClient("Nora");
        BlockPos lentPos = new BlockPos(100, 64, 184);
        MarketData lent = place(nora, lentPos);
        GameActions.breakBlock(nora, lentPos);
        Host.tick();
        // Nora's reassign screen is open on a market that she then hands to Jack.
        press(clipboard(nora, lent), "screen.sweconm.clipboard.reassign");
        Host.run(nora, "sweconm market transfer Jack " + lent.marketId());
        Host.tick();
        // Back is pressed while Jack owns the market. Before the client updates again, it returns
        // to Nora, who trusts Kim.
        press(screen(), "screen.sweconm.back");
        Host.run(jack, "sweconm market transfer Nora " + lent.marketId());
        Host.run(nora, "sweconm market trust add Kim " + lent.marketId());
        Host.tick();
        // After the tick, the clipboard shows Kim as trusted on the returned market.
        assertTrue(ClientBridge.render(0, 0).texts().contains("Kim"));
    }

    @Test
    void clipboardTransferAndUntrustAllDialogs() {
        ServerPlayer ivy = withClient("Ivy");
        ServerPlayer jack = TestServer.player("Jack");
        MarketData market = place(ivy, new BlockPos(100, 64, 190));
        market.addTrusted(TestServer.player("Kim").getUUID());
        Host.tick();

        press(clipboard(ivy, market), "screen.sweconm.clipboard.transfer");
        MarketTransferScreen transfer = assertInstanceOf(MarketTransferScreen.class, screen());
        // Pressing transfer with no player chosen shows the wrapped hint instead of a confirm
        // panel.
        press(transfer, "screen.sweconm.clipboard.transfer");
        assertTrue(ClientBridge.render(0, 0).texts().contains("list.")); // "Choose a player from the list.", wrapped
        // Box 0 of the transfer dialog takes the receiving player's name.
        type(transfer, 0, "Jack");
        press(transfer, "screen.sweconm.clipboard.transfer");
        press(assertInstanceOf(ConfirmPanelScreen.class, screen()), "screen.sweconm.confirm");
        // Confirming hands the market to Jack, and the client returns to the clipboard screen.
        assertEquals(jack.getUUID(), market.ownerId());
        assertInstanceOf(ShopOwnerScreen.class, screen());

        Host.run(jack, "sweconm market transfer Ivy " + market.marketId());
        // Kim has to be trusted again, because the transfers in and out dropped every trustee.
        market.addTrusted(TestServer.player("Kim").getUUID());
        Host.tick();
        ShopOwnerScreen shop = clipboard(ivy, market);
        var tab = ClientBridge.render(0, 0).records.stream().filter(r -> "All Markets".equals(r.text())).findFirst().orElseThrow();
        // Untrust-all lives on the All Markets tab, which is found by its drawn label.
        shop.mouseClicked(tab.x() + 1, tab.y() + 1, 0);
        press(shop, "screen.sweconm.clipboard.untrust_all");
        UntrustAllScreen untrust = assertInstanceOf(UntrustAllScreen.class, screen());
        type(untrust, 0, "Kim");
        press(untrust, "screen.sweconm.untrust_all.action");
        press(assertInstanceOf(ConfirmPanelScreen.class, screen()), "screen.sweconm.confirm");
        assertEquals("command.sweconm.market.trust.remove.all", last(ivy));
        // Kim was the only trustee, so the market ends with none.
        assertTrue(market.getAllTrusted().isEmpty());
    }

    @Test
    void clipboardBlockOnFloorAndWallIsPickedUp() {
        ServerPlayer ivy = TestServer.player("Ivy");
        BlockPos ground = new BlockPos(100, 64, 200);
        holding(ivy, new ItemStack(Items.OAK_PLANKS));
        // Planks are placed so the clipboard has a block to stand on and hang from.
        GameActions.useItemOn(ivy, InteractionHand.MAIN_HAND, ground, Direction.UP);
        ivy.moveTo(100.5, 65, 198, 0, 0); // north of it, looking south
        holding(ivy, new ItemStack(BlockSetup.CLIPBOARD.get()));
        GameActions.useItemOn(ivy, InteractionHand.MAIN_HAND, ground, Direction.UP);
        var floor = ivy.serverLevel().getBlockState(ground.above());
        assertFalse(floor.getValue(ClipboardBlock.HANGING));
        // Placed on top, the clipboard lies flat and faces north, toward Ivy.
        assertEquals(Direction.NORTH, floor.getValue(ClipboardBlock.FACING));
        holding(ivy, new ItemStack(BlockSetup.CLIPBOARD.get()));
        GameActions.useItemOn(ivy, InteractionHand.MAIN_HAND, ground, Direction.WEST);
        var wall = ivy.serverLevel().getBlockState(ground.offset(-1, 0, 0));
        // Used on the west face, it hangs from that side, one block west, facing west.
        assertTrue(wall.getValue(ClipboardBlock.HANGING));
        assertEquals(Direction.WEST, wall.getValue(ClipboardBlock.FACING));
        holding(ivy, new ItemStack(BlockSetup.CLIPBOARD.get()));
        GameActions.useItemOn(ivy, InteractionHand.MAIN_HAND, ground, Direction.DOWN);
        // Used on the bottom face, nothing is placed below.
        assertTrue(ivy.serverLevel().getBlockState(ground.below()).isAir());

        // A right-click with a full inventory leaves it in place; with room it is picked up.
        for (int i = 0; i < 36; i++) {
            // All 36 inventory slots are filled with paper, so the main hand holds paper too.
            ivy.getInventory().setItem(i, new ItemStack(Items.PAPER, 64));
        }
        GameActions.useItemOn(ivy, InteractionHand.MAIN_HAND, ground.above(), Direction.UP);
        assertFalse(ivy.serverLevel().getBlockState(ground.above()).isAir());
        holding(ivy, ItemStack.EMPTY);
        // holding empties the inventory, so the same right-click now picks up the clipboard.
        GameActions.useItemOn(ivy, InteractionHand.MAIN_HAND, ground.above(), Direction.UP);
        assertTrue(ivy.serverLevel().getBlockState(ground.above()).isAir());
        assertEquals(1, ivy.getInventory().countItem(BlockSetup.CLIPBOARD.get().asItem()));
    }

    @Test
    void marketRules() {
        ServerPlayer jack = holding(TestServer.player("Jack"), ItemStack.EMPTY);
        // A market built directly from data, bound to no block, tests the trading rules without
        // any world clicks.
        MarketData market = new MarketData(UUID.randomUUID(), Component.literal("Shop"), 0);
        market.stock().insertItem(0, new ItemStack(Items.DRIED_KELP), false); // one a sale
        // The first insert set one sale to a single kelp, and this adds 2 more for 3 in stock.
        market.stock().insertItem(0, new ItemStack(Items.DRIED_KELP, 2), false);
        market.setPrice(thyms(1));
        ItemStack money = thyms(64);
        // Slot 0 is the selected hotbar slot, so money is the stack in Jack's hand.
        jack.getInventory().setItem(0, money);
        assertFalse(market.buy(jack, money, 4)); // short stock
        // Three sales at 1 thym each take 64 down to 61.
        assertTrue(market.buy(jack, money, 3));
        assertEquals(61, money.getCount());
        market.setInfiniteStock(true);
        assertTrue(market.buy(jack, money, 2)); // nothing in stock, sold anyway
        // 3 normal sales plus 2 from infinite stock make 5 unpaid.
        assertEquals(5, market.sales());
        assertFalse(market.setPrice(thyms(9)) || market.clearPrice()); // unpaid sales lock the price

        // Withdrawing into a full inventory pays what fits.
        for (int i = 0; i < 36; i++) {
            jack.getInventory().setItem(i, new ItemStack(Items.PAPER, 64));
        }
        market.tryWithdraw(jack);
        // With no room at all, nothing is paid and all 5 sales stay unpaid.
        assertEquals("economy.sweconm.market.withdraw.no_space", last(jack));
        // A 61-thym stack in slot 0 leaves room for 3 more, so 3 of the 5 are paid and 2 stay
        // unpaid.
        jack.getInventory().setItem(0, thyms(61));
        market.tryWithdraw(jack);
        assertEquals("economy.sweconm.market.withdraw.not_enough_space", last(jack));
        assertEquals(2, market.sales());
    }

    @Test
    void marketsBindByIdAndTokenAndSurviveARestart() {
        ServerPlayer ivy = TestServer.player("Ivy");
        MarketLevelData markets = MarketLevelData.get(ivy.level());
        MarketData market = stocked(ivy, new BlockPos(100, 64, 210), 4);
        int id = market.marketId();
        // A token that does not match the market's own finds nothing, while a null token resolves
        // by id alone.
        assertTrue(markets.resolve(id, UUID.randomUUID()).isEmpty());
        assertSame(market, markets.resolve(id, null).orElseThrow());

        // A stored id with a foreign token gets a fresh id instead of that market.
        ItemStack forged = new ItemStack(BlockSetup.OAK_MARKET_BLOCK.get());
        // A market object with the same id is built here, and its data is written onto the item.
        MarketData other = new MarketData(ivy.getUUID(), ivy.getName(), id);
        MarketCommands.setMarketItemData(forged, other);
        MarketData fresh = place(ivy, new BlockPos(100, 64, 213), forged);
        // Placement gives the forged item a fresh id instead of binding the existing market.
        assertTrue(fresh.marketId() != id);

        var codec = MarketLevelData.codec(ivy.registryAccess());
        // Encodes all markets to NBT and parses them back, then compares the token, stock of 4,
        // price count of 2 and position.
        MarketData copy = codec.parse(NbtOps.INSTANCE, codec.encodeStart(NbtOps.INSTANCE, markets).getOrThrow()).getOrThrow().get(id).orElseThrow();
        assertEquals(List.of(market.token(), 4, 2, market.marketPos()), List.of(copy.token(), copy.countStock(), copy.price().getCount(), copy.marketPos()));

        // Stopping the host and fetching the server again loads the saved world.
        Host.stop();
        TestServer.server();
        ivy = TestServer.player("Ivy");
        MarketData loaded = MarketLevelData.get(ivy.level()).get(id).orElseThrow();
        assertEquals(4, loaded.countStock());
        // After loading, the block entity is bound to the same market object the level data holds.
        assertSame(loaded, ((MarketBlockEntity) ivy.serverLevel().getBlockEntity(new BlockPos(100, 64, 210))).getMarket());
    }
}
