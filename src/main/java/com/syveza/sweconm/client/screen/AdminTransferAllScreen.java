/*
 * Client panel where an admin picks a source and a target player and, after confirming, sends the
 * admin market transfer command with "all". How many markets the source owns is counted from
 * ClientGuiData's market list, both for the live summary under the pickers and for the
 * confirmation message. The command itself carries no count or market list. A change in either
 * picker clears the error, and while an error is set it replaces the summary.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.PlayerPicker;
import com.syveza.sweconm.economy.market.MarketData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Admin mass-transfer. Two {@link PlayerPicker}s used for transferring all markets
 * owned by one player to another player. The confirmation reports how many markets
 * will move.
 */
public class AdminTransferAllScreen extends PanelScreen {

    private final PlayerPicker from = new PlayerPicker(ClientGuiData::playerNames,  () -> { error = null; });
    private final PlayerPicker to = new PlayerPicker(ClientGuiData::playerNames,  () -> { error = null; });

    @Nullable
    private Component error;

    public AdminTransferAllScreen(Screen parent) {
        super(parent, Component.translatable("screen.sweconm.transfer_all.title"), 176, 134);
    }

    /**
     * Counts markets whose owner display name equals the name ignoring case, so two markets owned
     * by "Alex" give 2 for "alex"; with no market data loaded it reports 0.
     */
    private int countOwnedBy(String name) {
        if (ClientGuiData.markets() == null) return 0;
        return (int) ClientGuiData.markets().all().stream().map(MarketData::ownerName).filter(owner -> owner.getString().equalsIgnoreCase(name)).count();
    }

    @Override
    protected void init() {
        super.init();
        int x = leftPos, y = topPos;

        from.addTo(this::addRenderableWidget, font, x + 8, y + 30, 76, 3);
        to.addTo(this::addRenderableWidget, font, x + 92, y + 30, 76, 3);

        addRenderableWidget(backButton(8, 110));
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.transfer_all"), button -> act()).bounds(x + 94, y + 110, 74, 16).build());
    }

    private void act() {
        String fromName = from.chosen();
        String toName = to.chosen();
        // Names differing only by case count as the same player here too.
        if (fromName == null || toName == null || fromName.equalsIgnoreCase(toName)) {
            error = Component.translatable("screen.sweconm.admin.transfer_all.error");
            return; // both players must be chosen and differ
        }

        // The count only fills the message; the command sends "all" rather than this number.
        int count = countOwnedBy(fromName);
        minecraft.setScreen(new ConfirmPanelScreen(this,
                Component.translatable("screen.sweconm.transfer_all.confirm.title"),
                Component.translatable("screen.sweconm.admin.transfer_all.confirm.message", count, fromName, toName), null,
                Component.translatable("screen.sweconm.cannot_undo"),
                ConfirmPanelScreen.confirm(),
                () -> {
                    minecraft.player.connection.sendCommand("sweconm admin market transfer " + fromName + " " + toName + " all");
                    minecraft.setScreen(parent);
                }));
    }

    @Override
    public void tick() {
        super.tick();
        // The pickers get their per-frame tick only through these calls.
        from.tick();
        to.tick();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        GuiText.draw(graphics, font, title, x + 8, y + 6, 160, GuiText.TEXT);
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.admin.from"), x + 8, x + 84, y + 20, GuiText.TEXT);
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.admin.to"), x + 92, x + 168, y + 20, GuiText.TEXT);

        // The error takes the summary's place on the same row. While a source is chosen, the count
        // is recomputed every frame and so follows updates to the market data.
        if (error != null) {
            GuiText.drawCentered(graphics, font, error, x + 8, x + 168, y + 94, GuiText.ERROR);
        } else if (from.chosen() != null) {
            GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.admin.owns", from.chosen(), countOwnedBy(from.chosen())), x + 8, x + 168, y + 94, GuiText.MUTED);
        }
    }

}
