/*
 * Sends currency to another player. The recipient comes from a search list, the amount from a
 * digits-only box, and an optional memo is added. trySend checks in turn that a recipient is
 * chosen, that the amount is positive and that it fits the cached balance, then opens a confirm
 * panel. That panel's callback runs "sweconm balance transfer" and clears the remembered inputs.
 * Field copies of every input survive re-init, and tick rebuilds the player list whenever
 * ClientGuiData's version changes.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.economy.ClientEconomy;
import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.SearchList;
import com.syveza.sweconm.network.SBRequestPlayerNames;
import com.syveza.sweconm.utils.StringUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Payment screen: a player picked from the cached player list plus a whole-Thyme amount and an
 * optional memo, confirmed in a panel before sending. An overdraw is flagged before the confirm.
 */
public class SendThymesScreen extends PanelScreen {

    /** Longest memo the memo box accepts. */
    private static final int MAX_MEMO_LENGTH = 100;

    private EditBox searchBox;
    private EditBox amountBox;
    private EditBox memoBox;
    private SearchList playerList;
    /**
     * These mirror the widget text so rebuilt widgets can restore it; they are cleared only after
     * a confirmed send.
     */
    private String search = "";
    private String amount = "";
    private String memo = "";
    /**
     * Stays null until a player is chosen; trySend stops with an error while it is null.
     */
    private String target;
    private Component error;
    /**
     * -1 until the first refreshPlayers call.
     */
    private int dataVersion = -1;

    public SendThymesScreen(Screen parent) {
        super(parent, Component.translatable("screen.sweconm.send_thymes"), 176, 160);
    }

    @Override
    protected void init() {
        super.init();
        // The names request is sent on every init, re-inits included.
        PacketDistributor.sendToServer(new SBRequestPlayerNames());

        // Searchable player picker: type part of a name to filter the list, click an entry
        // (or type the exact name) to choose the recipient.
        searchBox = new EditBox(font, leftPos + 82, topPos + 28, 86, 16, Component.translatable("screen.sweconm.search"));
        searchBox.setMaxLength(16);
        searchBox.setHint(Component.translatable("screen.sweconm.search").withColor(GuiText.MUTED));
        searchBox.setValue(search);
        // An exact name match selects that player through choose, the same path a list click
        // takes.
        searchBox.setResponder(value -> {
            search = value;
            playerList.setFilter(value);
            // An exact name match selects that player right away.
            SearchList.Entry match = playerList.exactMatch();
            if (match != null) {
                choose(match.key());
            }
        });
        addRenderableWidget(searchBox);

        playerList = new SearchList(leftPos + 82, topPos + 44, 86, 4, entry -> choose(entry.key()));
        addRenderableWidget(playerList);
        // refreshPlayers sets entries only, and tick calls it without the two lines below, so the
        // filter and choice are re-applied here only on init.
        refreshPlayers();
        // Re-apply the live search/selection to the freshly-built screen.
        playerList.setFilter(search);
        playerList.select(target);

        amountBox = new EditBox(font, leftPos + 16, topPos + 74, 60, 16,
                Component.translatable("screen.sweconm.send_thymes.amount"));
        // Eighteen digits keep any value within a long: 999,999,999,999,999,999 is below
        // Long.MAX_VALUE, so parseLong cannot overflow.
        amountBox.setMaxLength(18);
        // Any edit that adds a non-digit is rejected, so signs and decimals cannot be typed; an
        // empty box still passes.
        amountBox.setFilter(value -> value.chars().allMatch(Character::isDigit));
        amountBox.setValue(amount);
        amountBox.setResponder(value -> {
            amount = value;
            // Editing the amount clears any shown error.
            error = null;
        });
        addRenderableWidget(amountBox);

        // Optional memo.
        memoBox = new EditBox(font, leftPos + 8, topPos + 104, 160, 16,
                Component.translatable("screen.sweconm.send_thymes.memo"));
        memoBox.setMaxLength(MAX_MEMO_LENGTH);
        memoBox.setHint(Component.translatable("screen.sweconm.send_thymes.memo").withColor(GuiText.MUTED));
        memoBox.setValue(memo);
        memoBox.setResponder(value -> memo = value);
        addRenderableWidget(memoBox);

        addRenderableWidget(backButton(8, 136));
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.send_thymes.send"), b -> trySend())
                .bounds(leftPos + 110, topPos + 136, 58, 16).build());

        setInitialFocus(searchBox);
    }

    /** Choose a recipient - from a list click or an exact name match. */
    private void choose(String name) {
        target = name;
        playerList.select(name);
        error = null;
    }

    private void refreshPlayers() {
        dataVersion = ClientGuiData.version();
        // The player's own name is removed case-insensitively, so the player cannot be their own
        // recipient.
        String self = minecraft.player.getGameProfile().getName();
        playerList.setEntries(ClientGuiData.playerNames().stream()
                .filter(name -> !name.equalsIgnoreCase(self))
                .map(SearchList.Entry::of).toList());
    }

    @Override
    public void tick() {
        super.tick();
        if (dataVersion != ClientGuiData.version()) {
            refreshPlayers();
        }
    }

    private void trySend() {
        if (target == null) {
            error = Component.translatable("screen.sweconm.send_thymes.error.player");
            return;
        }
        long value;
        try {
            // An empty box throws and becomes 0, which then fails the positive check below; "0005"
            // parses to 5.
            value = Long.parseLong(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            error = Component.translatable("screen.sweconm.send_thymes.error.amount");
            return;
        }
        // The amount is compared against the client's cached account balance, so an overdraw is
        // flagged before the confirm panel opens.
        if (value > ClientEconomy.get().getAccount().getBalance()) {
            error = Component.translatable("screen.sweconm.send_thymes.error.balance");
            return;
        }

        // Copied into locals so the callback uses the values fixed at this moment rather than
        // later edits, which the lambda also requires.
        long sendAmount = value;
        String name = target;
        // Runs of whitespace collapse to single spaces and the ends are trimmed: "  hi\n there "
        // becomes "hi there". Sending 25 to Bob with that memo runs "sweconm balance transfer Bob
        // 25 hi there".
        String note = memo.replaceAll("\\s+", " ").trim();
        minecraft.setScreen(new ConfirmPanelScreen(this,
                Component.translatable("screen.sweconm.send_thymes.confirm.title"),
                Component.translatable("screen.sweconm.send_thymes.confirm.message",
                        StringUtils.formatBalance(sendAmount), name),
                note.isEmpty() ? null : Component.literal("\"" + note + "\""),
                null, ConfirmPanelScreen.confirm(),
                () -> {
                    // Through the same command players can type by hand.
                    minecraft.player.connection.sendCommand(
                            "sweconm balance transfer " + name + " " + sendAmount + (note.isEmpty() ? "" : " " + note));
                    // The remembered inputs are reset only after the command is sent, so this
                    // screen object would show empty fields if it were shown again.
                    search = "";
                    amount = "";
                    memo = "";
                    target = null;
                    minecraft.setScreen(parent);
                }));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;

        GuiText.draw(graphics, font, title, x + 8, y + 6, 160, GuiText.TEXT);
        GuiText.draw(graphics, font,
                Component.translatable("screen.sweconm.account.balance",
                        StringUtils.formatBalance(ClientEconomy.get().getAccount().getBalance())),
                x + 8, y + 18, 160, GuiText.TEXT);

        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.send_thymes.to"), x + 8, x + 76, y + 32, GuiText.TEXT);
        if (target != null) {
            GuiText.drawCentered(graphics, font, Component.literal(target), x + 8, x + 76, y + 44, GuiText.DARK);
        }
        // getMessage returns the amount box's own label, which is drawn as the heading above the
        // box.
        GuiText.drawCentered(graphics, font, amountBox.getMessage(), x + 8, x + 76, y + 62, GuiText.TEXT);

        // The currency mark, left of the amount box.
        graphics.drawString(font, ModRef.THYM, x + 8, y + 78, GuiText.TEXT, false);

        if (error != null) {
            // The error is drawn at y+124, between the memo box and the buttons.
            GuiText.draw(graphics, font, error, x + 8, y + 124, 160, GuiText.ERROR);
        }
    }
}
