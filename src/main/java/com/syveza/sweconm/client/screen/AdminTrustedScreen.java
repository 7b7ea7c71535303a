/*
 * Client panel listing up to six trusted players of one market in a two-column grid, with a name
 * field to trust someone new and a remove mark on each row. Entries come from a snapshot taken
 * when the screen is built plus whoever is trusted now. Removed players stay visible, struck
 * through, and newly trusted ones are appended. Trusting sends the typed name and removing sends
 * the UUID as text, both in SBAdminTrust packets, and the struck set blocks a second removal of
 * the same entry. The suggestion dropdown gets the first chance at clicks, scrolls and key
 * presses.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.NameSuggestions;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.network.SBAdminTrust;
import com.syveza.sweconm.network.SBRequestPlayerNames;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Admin view/edit of a market's trusted players: a name field with
 * {@link NameSuggestions} to trust a player, and an {@code x} remove button next to
 * each entry, each sending an {@link SBAdminTrust} to the server. Removed entries
 * stay listed, struck through.
 */
public class AdminTrustedScreen extends PanelScreen {

    /// Top of our first row
    private static final int ROW_Y = 42;
    /**
     * Vertical step between rows; with ROWS = 3 and two columns, six entries fit, and any later
     * ones are neither drawn nor clickable.
     */
    private static final int ROW = 14;
    private static final int ROWS = 3;

    private final int marketId;
    /// Trusted list at opening, kept visible after entries are removed.
    private final List<UUID> snapshot = new ArrayList<>();
    /// Entries a removal was sent for
    private final Set<UUID> struck = new HashSet<>();

    /**
     * field outlives the EditBox, so the typed text survives when init rebuilds the widgets.
     */
    private String field = "";
    private NameSuggestions suggestions;
    private Button removeButton;

    public AdminTrustedScreen(Screen parent, int marketId) {
        super(parent, Component.translatable("screen.sweconm.clipboard.trusted"), 176, 114);
        this.marketId = marketId;
        // The snapshot is taken once, here; if market data isn't loaded yet it stays empty and
        // only currently trusted entries show.
        market().ifPresent(market -> snapshot.addAll(market.getAllTrusted()));
    }

    private Optional<MarketData> market() {
        return ClientGuiData.markets() == null ? Optional.empty() : ClientGuiData.markets().get(marketId);
    }

    /** The entries to display: the snapshot taken at opening plus anyone currently trusted. */
    private List<UUID> shown() {
        // LinkedHashSet keeps snapshot order first and drops duplicates, so someone in the
        // snapshot who is still trusted appears once, and newly trusted players come after.
        LinkedHashSet<UUID> shown = new LinkedHashSet<>(snapshot);
        market().ifPresent(market -> shown.addAll(market.getAllTrusted()));
        return new ArrayList<>(shown);
    }

    @Override
    protected void init() {
        super.init();
        int x = leftPos, y = topPos;

        EditBox box = new EditBox(font, x + 8, y + 20, 120, 16, Component.translatable("screen.sweconm.clipboard.player"));
        box.setHint(Component.translatable("screen.sweconm.clipboard.player").withColor(GuiText.MUTED));
        box.setMaxLength(16);
        box.setValue(field);
        box.setResponder(value -> field = value);
        addRenderableWidget(box);
        suggestions = new NameSuggestions(font, box, this::candidates, y + panelHeight - 4);
        // Names are requested only when none are known, so candidates has something to offer.
        if (ClientGuiData.playerNames().isEmpty()) {
            PacketDistributor.sendToServer(new SBRequestPlayerNames());
        }

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.trust"), button -> {
            String name = field.trim();
            // Accepts 1 to 16 letters, digits or underscores: "Steve" passes, while "St eve" or an
            // empty field makes the click do nothing.
            if (!name.matches("[A-Za-z0-9_]{1,16}")) return; // only valid player names
            PacketDistributor.sendToServer(new SBAdminTrust(marketId, name, true));
            PacketDistributor.sendToServer(new SBRequestPlayerNames()); // refresh known player names
            field = "";
            box.setValue("");
        }).bounds(x + 132, y + 20, 36, 16).build());

        addRenderableWidget(backButton(8, 90));
        // One 10 by 10 instance serves every row, matching the 10-pixel hit box tested in
        // mouseClicked.
        removeButton = Button.builder(Component.literal("x").withColor(0xFF5555), button -> {}).bounds(0, 0, 10, 10).build(); // for rendering
    }

    /// Suggestions for the field: known players that are neither owner nor trusted.
    private List<String> candidates() {
        // Owner and trusted UUIDs are turned into names so they can be matched against the
        // known-name list; with no market data nothing is excluded.
        List<String> excluded = new ArrayList<>();
        market().ifPresent(market -> {
            excluded.add(ClientGuiData.name(market.ownerId()));
            market.getAllTrusted().forEach(id -> excluded.add(ClientGuiData.name(id)));
        });
        return NameSuggestions.excluding(ClientGuiData.playerNames(), excluded);
    }

    /**
     * Even indices go to the left column and odd ones to the right, filling each row left to
     * right: index 3 lands at leftPos + 90, topPos + 42 + 14 = topPos + 56.
     */
    private int columnX(int i) { return leftPos + (i % 2 == 0 ? 8 : 90); }
    private int rowY(int i) { return topPos + ROW_Y + (i / 2) * ROW; }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The dropdown can overlap the rows, so it takes the click first.
        if (suggestions.mouseClicked(mouseX, mouseY)) return true;

        List<UUID> trusted = shown();
        for (int i = 0; i < ROWS * 2; i++) {
            if (i >= trusted.size()) break; // no more trusted
            int bx = columnX(i);
            int by = rowY(i);
            UUID id = trusted.get(i);
            // The shared remove button is only rendered, so each row is hit-tested here.
            if (mouseX >= bx && mouseX < bx + 10 && mouseY >= by && mouseY < by + 10 && !struck.contains(id)) {
                // The struck check lets a second click on the same entry fall through, so at most
                // one removal is sent per entry while the screen is open.
                removeButton.playDownSound(minecraft.getSoundManager());
                // Removal names the player by UUID text, whereas trusting sends the typed name.
                PacketDistributor.sendToServer(new SBAdminTrust(marketId, id.toString(), false));
                struck.add(id);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        Component number = Component.literal("#" + marketId);
        int numberWidth = font.width(number);
        GuiText.draw(graphics, font, title, x + 8, y + 6, 160 - numberWidth - 6, GuiText.TEXT);
        graphics.drawString(font, number, x + 168 - numberWidth, y + 6, GuiText.TEXT, false);

        List<UUID> trusted = shown();
        for (int i = 0; i < ROWS * 2; i++) {
            if (i >= trusted.size()) break; // no more trusted
            UUID id = trusted.get(i);
            boolean isStruck = struck.contains(id);
            int bx = columnX(i);
            int by = rowY(i);
            removeButton.setPosition(bx, by);
            // Struck rows draw the button inactive, matching the click test that ignores them.
            removeButton.active = !isStruck;
            removeButton.render(graphics, mouseX, mouseY, partialTick);
            Component name = Component.literal(ClientGuiData.name(id));
            if (isStruck) name = name.copy().withStyle(style -> style.withStrikethrough(true));
            // Names are cut to 64 pixels from bx + 14, which keeps a left-column name clear of the
            // right column at +90.
            GuiText.draw(graphics, font, name, bx + 14, by + 1, 64, isStruck ? GuiText.MUTED : GuiText.TEXT);
        }

        // Suggestions are drawn last so the dropdown sits over the rows.
        suggestions.render(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return suggestions.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys go to the suggestion list first; only the ones it doesn't handle reach the screen.
        return (suggestions.keyPressed(keyCode)) || super.keyPressed(keyCode, scanCode, modifiers);
    }

}
