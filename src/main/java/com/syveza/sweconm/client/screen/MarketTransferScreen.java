/*
 * Builds a player-pick screen that hands one market, or every owned market, to another player by
 * running a chat command after a confirm panel. The two factory methods set the market id (-1 for
 * the all mode), a subtitle and a count. isAll derives the mode from the negative id, and each
 * PickPlayerScreen hook switches its text on it. act opens the confirm panel, and only that
 * panel's callback sends "sweconm market transfer <player> <id|all>" and returns to the parent
 * screen.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.economy.market.MarketData;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Hand a market to a new owner, picked with the shared player picker.
 * Two modes: a single market, or every owned market at once (same one command,
 * market id swapped for "all").
 */
public class MarketTransferScreen extends PickPlayerScreen {

    /**
     * Market id in single mode; -1 marks the all mode, which isAll detects as any negative value.
     */
    private final int marketId;
    private final Component subtitle;
    /**
     * 1 in single mode; in all mode it is the caller's count, used only in the note and confirm
     * message text.
     */
    private final int marketCount;

    private MarketTransferScreen(Screen parent, Component title, int marketId, Component subtitle, int marketCount) {
        super(parent, title);
        this.marketId = marketId;
        this.subtitle = subtitle;
        this.marketCount = marketCount;
    }

    public static MarketTransferScreen single(Screen parent, MarketData market) {
        // The subtitle is the market's placed location formatted by ShopOwnerScreen.location, or a
        // "not placed" text when marketPos is empty.
        Component subtitle = market.marketPos()
                .<Component>map(pos -> Component.literal(ShopOwnerScreen.location(pos)))
                .orElse(Component.translatable("screen.sweconm.clipboard.not_placed"));
        return new MarketTransferScreen(parent, Component.translatable("screen.sweconm.transfer.title", market.marketId()),
                market.marketId(), subtitle, 1);
    }

    /**
     * The count only feeds display text; the command built in act carries the word "all", never
     * the count.
     */
    public static MarketTransferScreen all(Screen parent, int marketCount) {
        return new MarketTransferScreen(parent, Component.translatable("screen.sweconm.transfer_all.title"),
                -1, Component.translatable("screen.sweconm.clipboard.owned", marketCount), marketCount);
    }

    private boolean isAll() {
        return marketId < 0;
    }

    @Override
    protected Component subtitle() {
        return subtitle;
    }

    @Override
    protected Component pickLabel() {
        return Component.translatable("screen.sweconm.transfer.new_owner");
    }

    @Override
    protected List<String> players() {
        // The player's own name is dropped case-insensitively, so with self "Alex" an entry "alex"
        // is removed as well.
        String self = minecraft.player.getGameProfile().getName();
        return ClientGuiData.playerNames().stream().filter(name -> !name.equalsIgnoreCase(self)).toList();
    }

    @Override
    protected Component note() {
        return isAll()
                ? Component.translatable("screen.sweconm.transfer_all.note", marketCount)
                : Component.translatable("screen.sweconm.transfer.note");
    }

    @Override
    protected Component actionLabel() {
        return isAll()
                ? Component.translatable("screen.sweconm.clipboard.transfer_all")
                : Component.translatable("screen.sweconm.clipboard.transfer");
    }

    @Override
    protected int actionWidth() {
        // The width is 74 in all mode and 58 in single mode; PickPlayerScreen right-aligns the
        // action button using this value.
        return isAll() ? 74 : 58;
    }

    @Override
    protected void act(String player) {
        Component title = isAll()
                ? Component.translatable("screen.sweconm.transfer_all.confirm.title")
                : Component.translatable("screen.sweconm.transfer.confirm.title", marketId);
        Component message = isAll()
                ? Component.translatable("screen.sweconm.transfer_all.confirm.message", marketCount, player)
                : Component.translatable("screen.sweconm.transfer.confirm.message", marketId, player);
        // The panel keeps this screen as its parent. The confirm callback sends the command and
        // then jumps to this screen's parent, passing over the picker. For example, picking "Bob"
        // for market 7 sends "sweconm market transfer Bob 7".
        minecraft.setScreen(new ConfirmPanelScreen(this, title, message, null,
                Component.translatable("screen.sweconm.cannot_undo"), ConfirmPanelScreen.confirm(), () -> {
                    minecraft.player.connection.sendCommand("sweconm market transfer " + player + " "
                            + (isAll() ? "all" : String.valueOf(marketId)));
                    minecraft.setScreen(parent);
                }));
    }
}
