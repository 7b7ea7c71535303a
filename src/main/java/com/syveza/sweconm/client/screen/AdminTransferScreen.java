package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.commands.arguments.SingleGameProfileArgument;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.syveza.sweconm.economy.market.MarketData;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Admin transfer of a single {@link MarketData} to another player. Reuses
 * {@link PickPlayerScreen}, then goes through the standard confirmation and fires
 * {@code /sweconm admin market transfer <owner> <player> <market>}.
 */
public class AdminTransferScreen extends PickPlayerScreen {

    /**
     * Id and owner are copied at construction, so the command uses the owner shown when the screen
     * opened.
     */
    private final int marketId;
    private final String owner;
    private final String ownerArgument;

    public AdminTransferScreen(Screen parent, MarketData market) {
        super(parent, Component.translatable("screen.sweconm.transfer.title", market.marketId()));
        this.marketId = market.marketId();
        // The owner's display name is what players() filters out; the command's source argument
        // is that name, or "@state" for the State.
        this.owner = market.ownerName().getString();
        this.ownerArgument = StateAccount.STATE_ID.equals(market.ownerId()) ? SingleGameProfileArgument.TYPE_SELECTOR + SingleGameProfileArgument.STATE_SELECTOR : owner;
    }

    @Override
    protected Component subtitle() {
        return Component.translatable("screen.sweconm.admin.owner_is", owner);
    }

    @Override
    protected Component pickLabel() {
        return Component.translatable("screen.sweconm.transfer.new_owner");
    }

    @Override
    protected List<String> players() {
        // The current owner is not a valid target
        return ClientGuiData.playerNames().stream().filter(name -> !name.equalsIgnoreCase(owner)).toList();
    }

    @Override
    protected Component note() {
        // No note is shown on this screen.
        return null;
    }

    @Override
    protected Component actionLabel() {
        return Component.translatable("screen.sweconm.clipboard.transfer");
    }

    @Override
    protected int actionWidth() {
        // Button width in pixels, sized for the transfer label.
        return 58;
    }

    @Override
    protected void act(String player) {
        minecraft.setScreen(new ConfirmPanelScreen(this, Component.translatable("screen.sweconm.transfer.confirm.title", marketId),
                Component.translatable("screen.sweconm.admin.transfer.confirm.message", marketId, owner, player),
                null,
                Component.translatable("screen.sweconm.cannot_undo"),
                ConfirmPanelScreen.confirm(),
                () -> {
                    // Owner, target and market id are space-separated, in the same order as the
                    // admin transfer command.
                    minecraft.player.connection.sendCommand("sweconm admin market transfer " + ownerArgument + " " + player + " " + marketId);
                    minecraft.setScreen(parent);
                }
        ));
    }

}
