/*
 * Client panel that collects a source player, a target player, a positive whole amount and an
 * optional memo. It then opens a confirmation panel whose confirm action sends the admin balance
 * transfer chat command and returns to the parent screen. Input values live in fields rather than
 * in the widgets, so widgets rebuilt by init pick them up again. Every pick and every amount edit
 * clears the shown error.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.PlayerPicker;
import com.syveza.sweconm.utils.StringUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Admin screen that moves thymes from one player to another
 * ({@code /sweconm admin balance transfer}). The source player can be preselected.
 */
public class AdminMoveThymesScreen extends PanelScreen {

    /**
     * The change callback on both pickers clears the error, so a stale message disappears as soon
     * as the user picks again.
     */
    private final PlayerPicker from = new PlayerPicker(ClientGuiData::playerNames,  () -> { error = null; });
    private final PlayerPicker to = new PlayerPicker(ClientGuiData::playerNames, () -> { error = null; });
    /**
     * amount and memo mirror the text boxes and outlive them: init can run again when the screen
     * is rebuilt and reads them back, and act reads these fields rather than the widgets.
     */
    private String amount = "";
    private String memo = "";
    @Nullable
    private Component error;

    public AdminMoveThymesScreen(Screen parent, @Nullable String fromPlayer) {
        super(parent, Component.translatable("screen.sweconm.admin.move_thymes"), 176, 162);
        // Only the source can be preselected; the target is always left for the user to pick.
        from.setChosen(fromPlayer);
    }

    @Override
    protected void init() {
        super.init();
        int x = leftPos, y = topPos;

        from.addTo(this::addRenderableWidget, font, x + 8, y + 30, 76, 3);
        to.addTo(this::addRenderableWidget, font, x + 92, y + 30, 76, 3);

        EditBox amountBox = new EditBox(font, x + 64, y + 94, 104, 16, Component.translatable("screen.sweconm.send_thymes.amount"));
        // Eighteen digits always fit a long: 999999999999999999 is below Long.MAX_VALUE, so
        // parsing never overflows; only an empty value fails.
        amountBox.setMaxLength(18);
        // Only digits pass, so minus signs and separators can't be typed and the parsed value is
        // never negative; empty and zero are left for act to reject.
        amountBox.setFilter(value -> value.chars().allMatch(Character::isDigit));
        amountBox.setValue(amount);
        // Editing the amount also clears the error, which the memo box does not do.
        amountBox.setResponder(value -> { amount = value; error = null; });
        addRenderableWidget(amountBox);

        // Memo
        EditBox memoBox = new EditBox(font, x + 8, y + 114, 160, 16, Component.translatable("screen.sweconm.send_thymes.memo"));
        memoBox.setHint(Component.translatable("screen.sweconm.send_thymes.memo").withColor(GuiText.MUTED));
        memoBox.setMaxLength(100);
        memoBox.setValue(memo);
        memoBox.setResponder(value -> memo = value);
        addRenderableWidget(memoBox);

        addRenderableWidget(backButton(8, 138));
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.move"), button -> act()).bounds(x + 118, y + 138, 50, 16).build());
    }

    private void act() {
        String fromName = from.chosen();
        String toName = to.chosen();
        // Names are compared ignoring case, so picking "Alex" as source and "alex" as target
        // counts as the same player.
        if (fromName == null || toName == null || fromName.equalsIgnoreCase(toName)) {
            error = Component.translatable("screen.sweconm.admin.transfer_all.error");
            return; // both players must be chosen and differ
        }

        long value;
        try {
            // Example: "" throws and becomes 0, and "0" parses to 0, so both hit the amount error
            // below; "250" passes.
            value = Long.parseLong(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            error = Component.translatable("screen.sweconm.send_thymes.error.amount");
            return;
        }

        // value is assigned in more than one place, so it isn't effectively final; this copy lets
        // the confirm lambda capture it.
        final long moveAmount = value;

        // Collapses whitespace runs and trims, so "  rent \t due " becomes "rent due"; a memo of
        // only spaces ends up empty and is left out of both the confirmation and the command.
        String note = memo.replaceAll("\\s+", " ").trim();
        // The confirm panel gets this screen as its parent, and nothing is sent until its confirm
        // action runs.
        minecraft.setScreen(new ConfirmPanelScreen(this,
                Component.translatable("screen.sweconm.admin.move_thymes.confirm.title"),
                Component.translatable("screen.sweconm.admin.move_thymes.confirm.message", StringUtils.formatBalance(moveAmount), fromName, toName),
                note.isEmpty() ? null : Component.literal("\"" + note + "\""), null,
                ConfirmPanelScreen.confirm(),
                () -> {
                    // Arguments are space-separated in the order source, target, amount, with the
                    // memo as trailing text only when it is non-empty.
                    minecraft.player.connection.sendCommand("sweconm admin balance transfer " + fromName + " " + toName + " " + moveAmount + (note.isEmpty() ? "" : " " + note));
                    amount = "";
                    memo = "";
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
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.send_thymes.amount"), x + 8, y + 98, 46, GuiText.TEXT);
        graphics.drawString(font, ModRef.THYM, x + 56, y + 98, GuiText.TEXT, false);
        // The error row sits at y+82, between the pickers and the amount row, and shows until the
        // next pick or amount edit clears it.
        if (error != null) {
            GuiText.draw(graphics, font, error, x + 8, y + 82, 160, GuiText.ERROR);
        }
    }

}
