/*
 * Exercises gift bags end to end: the wrap command and its errors, the whitelist read from config,
 * filling and sealing through the client screen, opening, the maker screen reached from a wallet,
 * the inventory icon, the glint hook and the saved-data codec. A one-time setup loads a copy of
 * the config with paper whitelisted and posts capability registration again, after which paper
 * stacks expose the gift bag capability and other items do not. The helpers drive screens as a
 * player would: click aims at the centre of a slot, press finds a widget by its label's
 * translation key, and type focuses the first text box and sends characters. last reads the
 * translation key of the newest message a player received, and holding empties a player's
 * inventory before placing the stack, so tests can reuse the same player.
 */
package com.syveza.sweconm.giftbag;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.capabilities.giftbag.GiftbagContents;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.client.screen.AccountScreen;
import com.syveza.sweconm.client.screen.GiftBagScreen;
import com.syveza.sweconm.client.screen.GiftbagMakerScreen;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.menu.GiftBagMenu;
import com.syveza.sweconm.mixins.ItemMixin;
import com.syveza.sweconm.network.SBOpenGiftbagMaker;
import com.syveza.sweconm.network.SBSealGiftbagMessage;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.registry.ItemSetup;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ItemDecoratorHandler;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import standin.ClientBridge;
import standin.GameActions;
import standin.Host;
import standin.Loader;

/** Gift bags (B1-B6, G6): wrap, fill, seal, open, the maker, the visuals, and the config whitelist. */
class GiftbagTest {

    /** The run's config with giftbag_whitelist = ["minecraft:paper"], read as the loader reads it, then capabilities registered. */
    @BeforeAll
    static void whitelistPaper() throws Exception {
        // If paper already has the capability, the config is already in place and nothing is
        // reloaded.
        if (gift(new ItemStack(Items.PAPER)) != null) return;
        Path copy = Files.createTempFile("sweconm-common", ".toml");
        // (?m) lets ^ and $ match at each line, so only the giftbag_whitelist line is replaced.
        Files.writeString(copy, Files.readString(TestServer.runDir().resolve("config/sweconm-common.toml"))
                .replaceFirst("(?m)^giftbag_whitelist = .*$", "giftbag_whitelist = [\"minecraft:paper\"]"));
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The mod's config values are registered on a fresh spec, and the edited copy is loaded
        // into it; the whitelist test then reads paper from ModConfigs.
        ModConfigs.register(builder);
        builder.build().load(copy);
        // Registration is posted after the config has loaded, so the new whitelist decides which
        // items get the capability.
        Loader.get().modBus().post(new RegisterCapabilitiesEvent());
    }

    static IGiftbag gift(ItemStack stack) {
        // The tests treat null as "not a gift bag item", for example for kelp or the deposit bag.
        return stack.getCapability(CapabilitySetup.ITEM_GIFTBAG);
    }

    /** The translation key of a message (a failure comes wrapped in an empty red component). */
    static String key(Component c) {
        // The method recurses into the first sibling until it finds translatable contents. A plain
        // component with no siblings makes get(0) throw.
        return c.getContents() instanceof TranslatableContents t ? t.getKey() : key(c.getSiblings().get(0));
    }

    static String last(ServerPlayer p) {
        return key(p.received.get(p.received.size() - 1));
    }

    static ServerPlayer holding(String name, ItemStack stack) {
        // Clearing the inventory and selecting slot 0 makes the given stack the main-hand item,
        // sitting in hotbar slot 0.
        ServerPlayer p = TestServer.player(name);
        p.getInventory().clearContent();
        p.getInventory().selected = 0;
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p;
    }

    static ItemStack wrapped(String name) {
        // The wrap is done as Hank, so the calling test's player is untouched. The copy detaches
        // the result from Hank's hand, which the next holding call clears.
        ServerPlayer p = holding("Hank", new ItemStack(Items.PAPER));
        Host.run(p, "sweconm giftbag " + name);
        return p.getMainHandItem().copy();
    }

    static void click(AbstractContainerScreen<?> screen, Slot slot) {
        // Slots are 16 pixels wide, so +8 hits the centre; slot positions are relative to the
        // screen's top-left corner.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
    }

    static void press(Screen screen, String key) {
        // Matching is by the translation key of the label, so a screen without that button throws
        // NoSuchElementException.
        AbstractWidget w = screen.children().stream().filter(c -> c instanceof AbstractWidget a && a.getMessage().getContents() instanceof TranslatableContents t
                && t.getKey().equals(key)).map(AbstractWidget.class::cast).findFirst().orElseThrow();
        screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    static void type(Screen screen, String text) {
        EditBox box = (EditBox) screen.children().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        // Clicking near the box's corner focuses it so that the following charTyped calls reach
        // it.
        screen.mouseClicked(box.getX() + 2, box.getY() + 2, 0);
        // Each UTF-16 unit is typed as its own character, with no modifier keys.
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    @Test
    void wrapHeldItemWithNameOrJsonText() throws Exception {
        ServerPlayer gina = holding("Gina", new ItemStack(Items.PAPER));
        Host.run(gina, "sweconm giftbag For Hank");
        assertEquals("command.sweconm.giftbag.success", last(gina));
        assertEquals("For Hank", gina.getMainHandItem().getHoverName().getString());
        IGiftbag bag = gift(gina.getMainHandItem());
        // A fresh wrap is a gift, not yet sealed, with one conversion counted.
        assertTrue(bag.isGift() && !bag.isSealed() && bag.getContents().conversions() == 1);
        try (var logs = Files.list(TestServer.runDir().resolve("sweconm/logs"))) {
            // Every log file is searched for the Giftbag entry; assertDoesNotThrow turns a read
            // failure into a test failure.
            assertTrue(logs.map(f -> assertDoesNotThrow(() -> Files.readString(f))).anyMatch(t -> t.contains("[Giftbag] @ ") && t.contains("Gina has created a giftbag: For Hank")));
        }

        gina = holding("Gina", new ItemStack(Items.PAPER));
        // A name that parses as JSON text is used as a styled component rather than as plain text.
        Host.run(gina, "sweconm giftbag {\"text\":\"Red one\",\"color\":\"red\"}");
        assertEquals("Red one", gina.getMainHandItem().getHoverName().getString());
        // The named colour red resolves to 0xFF5555.
        assertEquals(0xFF5555, gina.getMainHandItem().getHoverName().getStyle().getColor().getValue());
    }

    @Test
    void wrapErrorsInOrder() {
        // Each step checks the next rule in order: no name gives help, an empty hand gives
        // no_item, a stack of 2 gives too_many_items, kelp gives invalid_item, and an existing bag
        // gives already_giftbag. holding returns the same Gina, so last(gina) keeps seeing new
        // messages.
        ServerPlayer gina = holding("Gina", ItemStack.EMPTY);
        Host.run(gina, "sweconm giftbag");
        assertEquals("command.sweconm.giftbag.help", last(gina));
        Host.run(gina, "sweconm giftbag X");
        assertEquals("command.sweconm.giftbag.no_item", last(gina));
        Host.run(holding("Gina", new ItemStack(Items.PAPER, 2)), "sweconm giftbag X");
        assertEquals("command.sweconm.giftbag.too_many_items", last(gina));
        Host.run(holding("Gina", new ItemStack(Items.DRIED_KELP)), "sweconm giftbag X");
        assertEquals("command.sweconm.giftbag.invalid_item", last(gina));
        Host.run(holding("Gina", wrapped("A")), "sweconm giftbag X");
        assertEquals("command.sweconm.giftbag.already_giftbag", last(gina));

        // Opened twice, the bag cannot be wrapped a third time.
        ItemStack twice = wrapped("A");
        // Opening the bag makes it plain paper again. Wrapping it as B and opening once more
        // leaves a bag converted twice, which the third wrap refuses.
        gift(twice).partyTime(gina);
        Host.run(holding("Gina", twice), "sweconm giftbag B");
        gift(gina.getMainHandItem()).partyTime(gina);
        Host.run(gina, "sweconm giftbag C");
        assertEquals("command.sweconm.giftbag.cannot_convert", last(gina));
    }

    @Test
    void whitelistFromConfigDecidesCapability() {
        // The loaded config holds paper, so paper gets the capability and kelp does not. The
        // deposit bag is a mod item but is not listed, so it gets none either.
        assertTrue(ModConfigs.whitelistedGiftBags.get().contains("minecraft:paper"));
        assertTrue(gift(new ItemStack(Items.PAPER)) != null);
        assertNull(gift(new ItemStack(Items.DRIED_KELP)));
        assertNull(gift(new ItemStack(ItemSetup.DEPOSIT_BAG.get())));
    }

    @Test
    void fillSealGiveAndOpen() {
        ServerPlayer gina = holding("Gina", wrapped("For Hank"));
        // The planks sit in hotbar slot 5, away from the bag in slot 0.
        gina.getInventory().setItem(5, new ItemStack(Items.OAK_PLANKS, 3));
        // Attaching a client lets the opened screen appear as Minecraft.getInstance().screen.
        ClientBridge.attach(gina);
        GameActions.useItem(gina, InteractionHand.MAIN_HAND);
        GiftBagScreen screen = assertInstanceOf(GiftBagScreen.class, Minecraft.getInstance().screen);
        GiftBagMenu menu = screen.getMenu();
        // A bag made by the command has 7 gift slots.
        assertEquals(7, menu.giftSlots);
        assertTrue(ClientBridge.render(0, 0).texts().contains("For Hank"), "titled with the hover name");
        // A second gift bag is refused by the gift slot's placement check.
        assertFalse(menu.getSlot(0).mayPlace(wrapped("Inner")), "a gift bag cannot go inside one");

        PacketDistributor.sendToServer(new SBSealGiftbagMessage(InteractionHand.OFF_HAND));   // not the menu's hand: ignored
        assertFalse(gift(gina.getMainHandItem()).isSealed());
        // Menu slots run 7 gift slots, then 27 main-inventory slots, then 9 hotbar slots, so
        // hotbar slot 5 is menu slot 7 + 27 + 5 = 39.
        click(screen, menu.getSlot(7 + 27 + 5));   // pick up the planks from hotbar slot 5
        click(screen, menu.getSlot(2));            // drop them in gift slot 2
        press(screen, "screen.sweconm.giftbag.seal");
        // Pressing seal closes the screen.
        assertNull(Minecraft.getInstance().screen);
        ItemStack bag = gina.getMainHandItem();
        assertTrue(gift(bag).isSealed());
        // Gift slot 2 holds the whole stack of 3.
        assertEquals(3, gift(bag).getContents().gifts().getStackInSlot(2).getCount());

        ServerPlayer hank = holding("Hank", bag.copy());
        // Gina's hand is emptied, so only Hank's copy of the bag exists.
        gina.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Opening gives Hank the 3 planks and leaves paper that is no longer a gift, with the
        // conversion count still 1.
        GameActions.useItem(hank, InteractionHand.MAIN_HAND);
        assertEquals(3, hank.getInventory().countItem(Items.OAK_PLANKS));
        assertFalse(gift(hank.getMainHandItem()).isGift());
        assertEquals(1, gift(hank.getMainHandItem()).getContents().conversions());
    }

    @Test
    void giftInTheOffHandTakesFromTheSelectedSlot() {
        // The planks are the main-hand item in selected slot 0, while the bag is used from the off
        // hand.
        ServerPlayer gina = holding("Gina", new ItemStack(Items.OAK_PLANKS, 3));
        gina.setItemInHand(InteractionHand.OFF_HAND, wrapped("For Hank"));
        ClientBridge.attach(gina);
        GameActions.useItem(gina, InteractionHand.OFF_HAND);
        GiftBagScreen screen = assertInstanceOf(GiftBagScreen.class, Minecraft.getInstance().screen);
        // 7 + 27 is the first hotbar slot in the menu, which is the selected one because holding
        // set selected to 0.
        click(screen, screen.getMenu().getSlot(7 + 27));   // the selected hotbar slot
        click(screen, screen.getMenu().getSlot(0));
        assertEquals(3, gift(gina.getOffhandItem()).getContents().gifts().getStackInSlot(0).getCount());
    }

    @Test
    void legacyBagHas27SlotsAndOverflowDrops() {
        ItemStack legacy = wrapped("Old");
        // Filling 27 stored slots makes the menu size itself from the saved contents instead of
        // the default 7.
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));
        items.set(7, new ItemStack(Items.OAK_PLANKS));   // index 7 is past the 7 slots
        legacy.set(DataComponentSetup.GIFTBAG, legacy.get(DataComponentSetup.GIFTBAG).withGifts(ItemContainerContents.fromItems(items)));
        ServerPlayer gina = holding("Gina", legacy);
        ClientBridge.attach(gina);
        GameActions.useItem(gina, InteractionHand.MAIN_HAND);
        assertEquals(27, ((GiftBagScreen) Minecraft.getInstance().screen).getMenu().giftSlots);
        // The screen is closed before the stack is changed directly.
        gina.closeContainer();

        // Sealed and opened with a full inventory, the gift drops at the player's feet.
        gift(legacy).seal();
        // Slots 1 to 35 are filled with water buckets and slot 0 holds the bag, so the planks have
        // nowhere to go.
        for (int i = 1; i < 36; i++) gina.getInventory().setItem(i, new ItemStack(Items.WATER_BUCKET));
        // A box 2 blocks out on every side catches the dropped item.
        AABB near = new AABB(gina.getX() - 2, gina.getY() - 2, gina.getZ() - 2, gina.getX() + 2, gina.getY() + 2, gina.getZ() + 2);
        // Planks already lying nearby are counted first, so only the new drop adds one.
        int before = gina.serverLevel().getEntitiesOfClass(ItemEntity.class, near, e -> e.getItem().is(Items.OAK_PLANKS)).size();
        GameActions.useItem(gina, InteractionHand.MAIN_HAND);
        assertEquals(before + 1, gina.serverLevel().getEntitiesOfClass(ItemEntity.class, near, e -> e.getItem().is(Items.OAK_PLANKS)).size());
    }

    @Test
    void giftIgnoresBlocksAndEntities() {
        ServerPlayer gina = holding("Gina", wrapped("X"));
        ServerPlayer hank = TestServer.player("Hank");
        // While a gift bag is held, using it on a block or on another player fails; plain paper
        // returns PASS and falls through to normal handling.
        assertEquals(InteractionResult.FAIL, GameActions.useItemOn(gina, InteractionHand.MAIN_HAND, BlockPos.ZERO, Direction.UP));
        assertEquals(InteractionResult.FAIL, GameActions.interactEntity(gina, InteractionHand.MAIN_HAND, hank));
        gina.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.PAPER));
        assertEquals(InteractionResult.PASS, GameActions.interactEntity(gina, InteractionHand.MAIN_HAND, hank));
    }

    @Test
    void makerFromWalletMakesSealedNamedBag() {
        ServerPlayer gina = holding("Gina", new ItemStack(ItemSetup.BLACK_WALLET.get()));
        ClientBridge.attach(gina);
        PacketDistributor.sendToServer(new SBOpenGiftbagMaker());   // only from one's own open wallet
        // The request comes without the wallet screen open, so no screen opens.
        assertNull(Minecraft.getInstance().screen);
        // The paper goes to hotbar slot 1 as the wrap and four kelp go to slot 2 as the gift.
        gina.getInventory().setItem(1, new ItemStack(Items.PAPER));
        gina.getInventory().setItem(2, new ItemStack(Items.DRIED_KELP, 4));
        GameActions.useItem(gina, InteractionHand.MAIN_HAND);
        press(assertInstanceOf(AccountScreen.class, Minecraft.getInstance().screen), "screen.sweconm.make_giftbag");
        GiftbagMakerScreen maker = assertInstanceOf(GiftbagMakerScreen.class, Minecraft.getInstance().screen);
        // Menu slots: 0 wrap, 1-7 gifts, 8-34 inventory, 35-43 hotbar.
        click(maker, maker.getMenu().getSlot(36));
        // Menu slot 36 is hotbar slot 1 (the paper), moved into the wrap slot; 37 is hotbar slot 2
        // (the kelp), moved into gift slot 1.
        click(maker, maker.getMenu().getSlot(0));
        click(maker, maker.getMenu().getSlot(37));
        click(maker, maker.getMenu().getSlot(1));
        // &l makes the name bold, and the code itself is not part of the displayed name.
        type(maker, "&lBirthday");
        press(maker, "screen.sweconm.make_giftbag");

        assertEquals("screen.sweconm.make_giftbag.done", last(gina));
        // After making the bag, the wallet's account screen is shown again.
        assertInstanceOf(AccountScreen.class, Minecraft.getInstance().screen);
        // The sealed bag is expected in inventory slot 1, where the wrap paper was taken from.
        ItemStack bag = gina.getInventory().getItem(1);
        assertEquals("Birthday", bag.getHoverName().getString());
        // The name is walked piece by piece until the text "Birthday" is found with a bold style.
        assertTrue(bag.getHoverName().visit((style, text) -> text.equals("Birthday") && style.isBold() ? Optional.of(true) : Optional.empty(), Style.EMPTY).isPresent(), "&l made it bold");
        assertTrue(gift(bag).isSealed());
        // Gift slot 1 of the menu is slot 0 of the bag's stored contents, and it holds all four
        // kelp.
        assertEquals(4, gift(bag).getContents().gifts().getStackInSlot(0).getCount());

        // An invalid wrap item is refused with the command's message; Back returns the wallet and the item.
        press(Minecraft.getInstance().screen, "screen.sweconm.make_giftbag");
        GiftbagMakerScreen again = (GiftbagMakerScreen) Minecraft.getInstance().screen;
        gina.getInventory().setItem(3, new ItemStack(Items.DRIED_KELP));
        // Menu slot 38 is hotbar slot 3, which holds the single kelp now used as the wrap item.
        click(again, again.getMenu().getSlot(38));
        click(again, again.getMenu().getSlot(0));
        press(again, "screen.sweconm.make_giftbag");   // no name yet: the screen refuses, nothing is sent
        // The newest message is still the earlier done, which shows nothing reached the server.
        assertEquals("screen.sweconm.make_giftbag.done", last(gina));
        // The empty name box is outlined in red, 0xFFFF5555 with full alpha.
        assertTrue(ClientBridge.render(0, 0).records.stream().anyMatch(r -> r.kind() == GuiGraphics.Kind.OUTLINE && r.color() == 0xFFFF5555), "red outline");
        type(again, "Kelp");
        press(again, "screen.sweconm.make_giftbag");
        // With a name typed, the server applies the command's check and rejects kelp as a wrap.
        assertEquals("command.sweconm.giftbag.invalid_item", last(gina));
        press(again, "screen.sweconm.back");
        assertInstanceOf(AccountScreen.class, Minecraft.getInstance().screen);
        // Only the single kelp comes back through Back; the four earlier kelp are inside the bag
        // made before.
        assertEquals(1, gina.getInventory().countItem(Items.DRIED_KELP));
    }

    @Test
    void giftIconAndGlint() throws Exception {
        ItemStack bag = wrapped("Shiny");
        // The GuiGraphics records its draw calls, so the test can count what the decorators drew.
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), null);
        ItemDecoratorHandler.of(bag).render(graphics, Minecraft.getInstance().font, bag, 4, 5);
        ItemDecoratorHandler.of(new ItemStack(Items.PAPER)).render(graphics, Minecraft.getInstance().font, new ItemStack(Items.PAPER), 30, 5);
        // Only the bag's decorator draws: one icon, at the bag's x of 4, and nothing for the plain
        // paper.
        assertEquals(1, graphics.records.size());
        assertEquals("sweconm:textures/gui/giftbag_icon.png", graphics.records.get(0).texture().toString());
        assertEquals(4, graphics.records.get(0).x());

        // The mixin's handler is private, so it is called by reflection with a fresh callback for
        // each stack.
        Method glint = ItemMixin.class.getDeclaredMethod("addGiftBagGlint", ItemStack.class, CallbackInfoReturnable.class);
        glint.setAccessible(true);
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("isFoil", true);
        glint.invoke(new ItemMixin(), bag, cir);
        // For a gift bag the handler sets the foil result to true; for plain paper it leaves the
        // callback uncancelled.
        assertEquals(Boolean.TRUE, cir.getReturnValue());
        CallbackInfoReturnable<Boolean> plain = new CallbackInfoReturnable<>("isFoil", true);
        glint.invoke(new ItemMixin(), new ItemStack(Items.PAPER), plain);
        assertFalse(plain.isCancelled());
    }

    @Test
    void contentsCodecRoundTrip() {
        GiftbagContents contents = gift(wrapped("C")).getContents().withGifts(ItemContainerContents.fromItems(List.of(new ItemStack(Items.OAK_PLANKS, 2)))).sealed();
        // The contents are encoded to NBT and decoded again, and must come back equal, two planks
        // and the sealed flag included.
        GiftbagContents back = GiftbagContents.CODEC.parse(NbtOps.INSTANCE, GiftbagContents.CODEC.encodeStart(NbtOps.INSTANCE, contents).getOrThrow()).getOrThrow();
        assertEquals(contents, back);
    }
}
