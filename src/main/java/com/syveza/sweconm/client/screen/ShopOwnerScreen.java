package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.NameSuggestions;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.client.gui.SearchList;
import com.syveza.sweconm.client.gui.Tabs;
import com.syveza.sweconm.client.render.MarketBlockRenderer;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.network.CBShopOwnerData;
import com.syveza.sweconm.network.SBOpenReassign;
import com.syveza.sweconm.network.SBRequestPlayerNames;
import com.syveza.sweconm.network.SBRequestShopOwnerData;
import com.syveza.sweconm.utils.StringUtils;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The tabbed shop-owner clipboard — one GUI for managing owned markets:
 * <ul>
 *   <li><b>Single market</b> — pick one of your markets; see ID, location
 *       (or missing warning), the trade/price preview, the trusted-player
 *       list with strike-to-remove, and the single-market actions (locate /
 *       reassign, trust a player, transfer).</li>
 *   <li><b>All markets</b> — bulk actions over every owned market (transfer
 *       everything, untrust a player everywhere).</li>
 *   <li><b>Leaderboard</b> — owners ranked by total balance.</li>
 * </ul>
 * <p>
 * Locate, trust and untrust are sent as {@code /sweconm market} commands.
 * Sub-dialogs (transfer, untrust all) are separate screens that return here.
 */
public class ShopOwnerScreen extends Screen {

    public static final int WIDTH = 256;
    public static final int PANEL_HEIGHT = 172;

    private static final int TAB_SINGLE = 0;
    private static final int TAB_MULTI = 1;
    private static final int TAB_LEADERBOARD = 2;

    // Single-market right panel: header rows at 26 and 38 (with the preview
    // beside them), the locate/reassign + transfer buttons on the next row,
    // a divider at 76, "Trusted" at 84, the trust box and button at 96, and a
    // two-column trusted grid from 118.
    private static final int RIGHT_X = 66;        // left edge after the list + divider
    private static final int RIGHT_END = 248;     // right edge inside the panel
    // Trusted grid geometry: two columns flowing down the panel.
    private static final int SECOND_COLUMN_X = 158;
    private static final int TRUSTED_Y = 118;     // top of the first grid row
    private static final int TRUSTED_ROW = 14;    // row height
    private static final int TRUSTED_ROWS = 3;    // visible rows before scrolling
    private static final int RED = 0xFF5555;      // missing markets in the picker
    private static final int BUTTONS_END = 186;

    private final List<Component> tabNames = List.of(
            Component.translatable("screen.sweconm.clipboard.single"),
            Component.translatable("screen.sweconm.clipboard.multi"),
            Component.translatable("screen.sweconm.clipboard.leaderboard"));
    private int tab = TAB_SINGLE;

    private int leftPos;
    private int topPos;

    private int selectedMarket;                                  // market id for the single tab
    private String marketSearch = "";                            // market-picker filter text
    private String trustName = "";                               // trust name draft

    // The list renders the snapshot captured when a market was selected, plus
    // anyone trusted since, so removed (struck) names stay in place until a
    // different market is selected.
    private List<UUID> trustedSnapshot = new ArrayList<>();
    private final Set<UUID> struck = new HashSet<>();            // removal sent, shown struck through
    private int trustedScroll;                                   // pair-row scroll over the trusted grid
    private int snapshotMarket = -1;                             // selection the snapshot was taken for

    private int dataVersion = -1;
    private int marketsSeen = -1;

    private SearchList marketList;
    private EditBox trustBox;
    private NameSuggestions trustSuggestions;
    private Button removeButton;

    public ShopOwnerScreen(int selectedMarket) {
        super(Component.translatable("screen.sweconm.clipboard"));
        this.selectedMarket = selectedMarket;
    }

    public static void open(int selectedMarket) {
        Minecraft.getInstance().setScreen(new ShopOwnerScreen(selectedMarket));
    }

    // -------------------------------------------------------------------------
    // Data
    // -------------------------------------------------------------------------

    private List<MarketData> myMarkets() {
        return ClientGuiData.marketsOwnedBy(minecraft.player.getUUID());
    }

    private Optional<MarketData> selected() {
        return myMarkets().stream().filter(m -> m.marketId() == selectedMarket).findFirst();
    }

    private boolean isMissing(int marketId) {
        CBShopOwnerData data = ClientGuiData.shopOwnerData();
        return data != null && data.missingMarkets().contains(marketId);
    }

    // -------------------------------------------------------------------------
    // Widgets
    // -------------------------------------------------------------------------

    @Override
    protected void init() {
        leftPos = (this.width - WIDTH) / 2;
        topPos = (this.height - PANEL_HEIGHT - 18) / 2;

        // dataVersion stays -1 only until the first init ends, so names and owner data are
        // requested once per screen, not on every resize or rebuild.
        if (dataVersion == -1) {
            PacketDistributor.sendToServer(new SBRequestPlayerNames());
            PacketDistributor.sendToServer(new SBRequestShopOwnerData());
        }

        // Default/keep the selected market valid.
        List<MarketData> markets = myMarkets();
        // When the stored id is not among your markets (stale, or transferred away), fall back to
        // the first owned market. With no markets, the stale id stays and the single tab shows the
        // no-markets text.
        if (selected().isEmpty() && !markets.isEmpty()) {
            selectMarket(markets.get(0).marketId());
        } else {
            selectMarket(selectedMarket);
        }

        // Reset suggestions so no stale dropdown survives a resize/rebuild.
        trustSuggestions = null;

        switch (tab) {
            case TAB_SINGLE -> initSingle();
            case TAB_MULTI -> initMulti();
            case TAB_LEADERBOARD -> {
            } // leaderboard is render-only
            default -> {
            }
        }
        // Recorded after building so tick() rebuilds only on a later data change; a rebuild runs
        // init again and refreshes both values.
        dataVersion = ClientGuiData.version();
        marketsSeen = markets.size();
    }

    private int panelY() {
        return topPos + 18;
    }

    /**
     * Selects a market and re-snapshots its trusted list, but only when the
     * selection actually changes. Calling this every {@link #init} is safe: it
     * never wipes the snapshot on a plain re-init.
     */
    private void selectMarket(int marketId) {
        if (marketId == snapshotMarket) {
            return;     // same market — keep the snapshot and struck names
        }
        selectedMarket = marketId;
        snapshotMarket = marketId;
        struck.clear();
        trustedScroll = 0;
        // The snapshot is a copy of the trusted list, so a name removed on the server keeps its
        // row (drawn struck) until another market is picked.
        trustedSnapshot = selected().map(m -> new ArrayList<>(m.getAllTrusted())).orElseGet(ArrayList::new);
    }

    private void initSingle() {
        int x = leftPos;
        int y = panelY();

        // Market picker: a live-filtered list of owned markets with a search
        // box. Missing markets are red.
        EditBox search = new EditBox(font, x + 8, y + 24, 48, 16,
                Component.translatable("screen.sweconm.search"));
        search.setHint(Component.translatable("screen.sweconm.search").withColor(GuiText.MUTED));
        // Five characters is enough for the numeric market ids shown as "#id".
        search.setMaxLength(5);
        search.setValue(marketSearch);
        search.setResponder(value -> {
            marketSearch = value;
            marketList.setFilter(value);
        });
        addRenderableWidget(search);

        marketList = new SearchList(x + 8, y + 40, 48, 10, entry -> {
            // List entries use the market id as their key, so it parses back to an int.
            selectMarket(Integer.parseInt(entry.key()));
            rebuild();
        });
        marketList.setEntries(myMarkets().stream().map(m -> new SearchList.Entry(
                String.valueOf(m.marketId()), Component.literal("#" + m.marketId()),
                isMissing(m.marketId()) ? RED : 0xFFFFFF)).toList());
        marketList.setFilter(marketSearch);
        marketList.select(String.valueOf(selectedMarket));
        addRenderableWidget(marketList);

        Optional<MarketData> selected = selected();
        if (selected.isEmpty()) {
            return;
        }
        MarketData market = selected.get();
        int id = market.marketId();
        // A market counts as present only with a position and no flag from the server as missing;
        // otherwise the locate button is swapped for reassign.
        boolean present = market.marketPos().isPresent() && !isMissing(id);

        final int singleBtnY = y + 52; // a clear row below the header/location
        final int btnGap = 4;
        if (present) {
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.locate"),
                    b -> {
                        minecraft.player.connection.sendCommand("sweconm market locate " + id);
                        // The screen closes after the locate command is sent.
                        onClose();
                    }).bounds(x + RIGHT_X, singleBtnY, 50, 16).build());
            addRenderableWidget(transferButton(market, x + RIGHT_X + 50 + btnGap, singleBtnY));
        } else {
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.reassign"),
                    b -> PacketDistributor.sendToServer(new SBOpenReassign(id)))
                    .bounds(x + RIGHT_X, singleBtnY, 58, 16).build());
            addRenderableWidget(transferButton(market, x + RIGHT_X + 58 + btnGap, singleBtnY));
        }

        // Trust box with the trust button at the right end of the same row;
        // the button only acts on a valid player name.
        final int addW = 142;
        final int addH = 16;
        final int addBoxY = y + 96;
        trustBox = new EditBox(font, x + RIGHT_X, addBoxY, addW, addH,
                Component.translatable("screen.sweconm.clipboard.player"));
        trustBox.setHint(Component.translatable("screen.sweconm.clipboard.player").withColor(GuiText.MUTED));
        trustBox.setMaxLength(16);
        trustBox.setValue(trustName);
        trustBox.setResponder(v -> trustName = v);
        addRenderableWidget(trustBox);
        // The dropdown is bounded by the bottom of the panel, 4 px above its lower edge.
        trustSuggestions = new NameSuggestions(font, trustBox, this::trustCandidates, y + PANEL_HEIGHT - 4);

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.trust"), b -> {
            String name = trustName.trim();
            // Only letters, digits and underscores, 1–16 characters, go into the command, so
            // spaces or other text can't add command arguments; anything else is silently ignored.
            if (name.matches("[A-Za-z0-9_]{1,16}")) {
                minecraft.player.connection.sendCommand("sweconm market trust add " + name + " " + id);
                PacketDistributor.sendToServer(new SBRequestPlayerNames()); // refresh the name suggestions
                trustName = "";
                trustBox.setValue("");
            }
        }).bounds(x + RIGHT_END - 36, addBoxY, 36, 16).build());

        // Not added as a widget: repositioned and drawn for each trusted row;
        // clicks are handled in mouseClicked.
        removeButton = Button.builder(Component.literal("x").withColor(0xFF5555), b -> {
        }).bounds(0, 0, 10, 10).build();
    }

    /**
     * Name candidates for the trust box: every known player minus yourself and
     * everyone already trusted.
     */
    private List<String> trustCandidates() {
        List<String> excluded = new ArrayList<>();
        excluded.add(minecraft.player.getGameProfile().getName());
        // Already trusted names come from live data, not the snapshot, so a player just removed
        // can be suggested again.
        selected().ifPresent(m -> m.getAllTrusted().forEach(id -> excluded.add(ClientGuiData.name(id))));
        return NameSuggestions.excluding(ClientGuiData.playerNames(), excluded);
    }

    private Button transferButton(MarketData market, int x, int y) {
        return Button.builder(Component.translatable("screen.sweconm.clipboard.transfer"),
                        b -> minecraft.setScreen(MarketTransferScreen.single(this, market)))
                .bounds(x, y, 58, 16).build();
    }

    private void initMulti() {
        int x = leftPos;
        int y = panelY();
        Button transferAll = addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.transfer_all"),
                b -> minecraft.setScreen(MarketTransferScreen.all(this, myMarkets().size())))
                .bounds(x + 8, y + 40, 110, 16).build());
        // Both bulk actions are disabled when you own no markets.
        transferAll.active = !myMarkets().isEmpty();

        // Bulk untrust: pick one player, then confirm removing them from every market.
        Button untrustAll = addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.untrust_all"),
                        b -> minecraft.setScreen(new UntrustAllScreen(this)))
                .bounds(x + 8, y + 60, 110, 16).build());
        untrustAll.active = !myMarkets().isEmpty();
    }

    /**
     * The trusted snapshot plus anyone who became trusted since the snapshot was
     * taken.
     */
    private List<UUID> shownTrusted() {
        // Insertion order keeps snapshot rows in place and adds newly trusted players after them;
        // duplicates collapse, so no one shows twice.
        LinkedHashSet<UUID> shown = new LinkedHashSet<>(trustedSnapshot);
        selected().ifPresent(m -> shown.addAll(m.getAllTrusted()));
        return new ArrayList<>(shown);
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuild only when the client data version or the number of owned
        // markets changes; focus is preserved across the rebuild (see rebuild()).
        int markets = myMarkets().size();
        // The market count is checked as well, since a change in ownership may not come with a
        // version change.
        if (dataVersion != ClientGuiData.version() || marketsSeen != markets) {
            rebuild();
        }
    }

    // -------------------------------------------------------------------------
    // Rendering
    // -------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open dropdown gets clicks first, so picking a suggestion doesn't also hit the widgets
        // under it.
        if (trustSuggestions != null && trustSuggestions.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        int tabClicked = Tabs.tabAt(font, leftPos, topPos, tabNames, mouseX, mouseY);
        // A click on the tab already open falls through to the normal widget handling.
        if (tabClicked >= 0 && tabClicked != tab) {
            tab = tabClicked;
            rebuild();
            return true;
        }
        // Strike rows route through removeButton.playDownSound so the real Button
        // widget makes the vanilla click sound.
        if (tab == TAB_SINGLE && removeButton != null) {
            List<UUID> trusted = shownTrusted();
            // This walk must match renderSingle's grid geometry exactly, or clicks land on a
            // different row than the one drawn.
            for (int i = 0; i < TRUSTED_ROWS * 2; i++) {
                int index = trustedScroll * 2 + i;
                if (index >= trusted.size()) break;
                int bx = leftPos + (i % 2 == 0 ? RIGHT_X : SECOND_COLUMN_X);
                int by = panelY() + TRUSTED_Y + (i / 2) * TRUSTED_ROW;
                UUID id = trusted.get(index);
                // A struck row can't be clicked again, so each removal command is sent at most
                // once per snapshot.
                if (mouseX >= bx && mouseX < bx + 10 && mouseY >= by && mouseY < by + 10
                        && !struck.contains(id)) {
                    removeButton.playDownSound(minecraft.getSoundManager());
                    minecraft.player.connection.sendCommand(
                            "sweconm market trust remove " + id + " " + selectedMarket);
                    struck.add(id);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (trustSuggestions != null && trustSuggestions.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        // The wheel scrolls the trusted grid.
        if (tab == TAB_SINGLE && mouseX >= leftPos + RIGHT_X && mouseY >= panelY() + TRUSTED_Y) {
            // Rows are pairs, rounded up: 5 names make 3 rows, so with 3 visible rows the maximum
            // scroll is 0; 7 names make 4 rows, maximum 1.
            int rows = (shownTrusted().size() + 1) / 2;
            // The wheel moves one pair-row per event whatever the delta's size, and the clamp
            // keeps the window inside the list even when it has shrunk.
            trustedScroll = Mth.clamp(trustedScroll - (int) Math.signum(scrollY), 0, Math.max(0, rows - TRUSTED_ROWS));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        Tabs.drawBehind(graphics, font, leftPos, topPos, tabNames, tab);       // tabs behind the panel
        Panels.panel(graphics, leftPos, panelY(), WIDTH, PANEL_HEIGHT);
        Tabs.drawActive(graphics, font, leftPos, topPos, tabNames, tab);       // active on top, over the join
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        switch (tab) {
            case TAB_SINGLE -> renderSingle(graphics, mouseX, mouseY, partialTick);
            case TAB_MULTI -> renderMulti(graphics);
            default -> renderLeaderboard(graphics);
        }
        // Suggestions render last so they draw above the widgets below.
        if (trustSuggestions != null) {
            trustSuggestions.render(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (trustSuggestions != null && trustSuggestions.keyPressed(keyCode)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void renderSingle(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = panelY();
        GuiText.draw(graphics, font, title, x + 8, y + 8, 160, GuiText.TEXT);
        GuiText.vLine(graphics, x + 61, y + 24, PANEL_HEIGHT - 32); // right edge of the list column

        Optional<MarketData> selected = selected();
        if (selected.isEmpty()) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.clipboard.no_markets"),
                    x + RIGHT_X, y + 26, RIGHT_END - RIGHT_X, GuiText.MUTED);
            return;
        }
        MarketData market = selected.get();
        // Right panel spans x+RIGHT_X..x+RIGHT_END; header text stops at the preview.
        int width = RIGHT_END - RIGHT_X;          // 182
        // PREVIEW_X is declared lower down in this class: 187 − 66 = 121 px of header text before
        // the preview box.
        int textWidth = PREVIEW_X - RIGHT_X;      // 121
        GuiText.draw(graphics, font,
                Component.translatable("screen.sweconm.clipboard.market", market.marketId()),
                x + RIGHT_X, y + 26, textWidth, GuiText.TEXT);
        if (isMissing(market.marketId())) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.clipboard.missing"),
                    x + RIGHT_X, y + 38, textWidth, GuiText.ERROR);
        } else if (market.marketPos().isEmpty()) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.clipboard.not_placed"),
                    x + RIGHT_X, y + 38, textWidth, GuiText.MUTED);
        } else {
            GuiText.draw(graphics, font, Component.literal(location(market.marketPos().get())),
                    x + RIGHT_X, y + 38, textWidth, GuiText.MUTED);
        }

        // Market preview to the right of the header.
        renderMarketFront(graphics, market, x + PREVIEW_X, y + PREVIEW_Y);

        GuiText.hLine(graphics, x + RIGHT_X, y + 76, width);
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.clipboard.trusted"),
                x + RIGHT_X, y + 84, width, GuiText.TEXT);

        // Two-column trusted grid, TRUSTED_ROWS rows visible at a time; the
        // pair-row index scrolls.
        List<UUID> trusted = shownTrusted();
        for (int i = 0; i < TRUSTED_ROWS * 2; i++) {
            int index = trustedScroll * 2 + i;
            if (index >= trusted.size()) {
                break;
            }
            UUID id = trusted.get(index);
            boolean left = i % 2 == 0;
            int bx = x + (left ? RIGHT_X : SECOND_COLUMN_X);
            int by = y + TRUSTED_Y + (i / 2) * TRUSTED_ROW;
            boolean isStruck = struck.contains(id);
            // One button instance is moved to each row before drawing; struck rows draw it
            // inactive. It is null until initSingle finds the market, which the next tick's
            // rebuild does when the market came after the screen was built.
            if (removeButton != null) {
                removeButton.setPosition(bx, by);
                removeButton.active = !isStruck;
                removeButton.render(graphics, mouseX, mouseY, partialTick);
            }

            // The left name is narrower, so it ends before the second column's button at x+158
            // (66+14+72 = 152).
            int nameWidth = left ? 72 : 76;
            Component name = Component.literal(ClientGuiData.name(id));
            if (isStruck) {
                name = name.copy().withStyle(s -> s.withStrikethrough(true));
            }
            GuiText.draw(graphics, font, name, bx + 14, by + 1, nameWidth, isStruck ? GuiText.MUTED : GuiText.TEXT);
        }

        // Scroll cues for the pair-row window.
        int rows = (trusted.size() + 1) / 2;
        if (trustedScroll > 0) {
            graphics.drawString(font, "↑", x + RIGHT_END - 6, y + TRUSTED_Y, GuiText.MUTED, false);
        }
        // The down arrow shows while rows lie below the window: 4 rows, scroll 0, 3 visible →
        // shown.
        if (trustedScroll + TRUSTED_ROWS < rows) {
            graphics.drawString(font, "↓", x + RIGHT_END - 6,
                    y + TRUSTED_Y + (TRUSTED_ROWS - 1) * TRUSTED_ROW + 2, GuiText.MUTED, false);
        }
    }

    private void renderMulti(GuiGraphics graphics) {
        int x = leftPos;
        int y = panelY();
        GuiText.draw(graphics, font, title, x + 8, y + 8, 160, GuiText.TEXT);
        GuiText.draw(graphics, font,
                Component.translatable("screen.sweconm.clipboard.owned", myMarkets().size()),
                x + 8, y + 24, WIDTH - 16, GuiText.MUTED);
    }

    private void renderLeaderboard(GuiGraphics graphics) {
        int x = leftPos;
        int y = panelY();
        GuiText.draw(graphics, font, tabNames.get(TAB_LEADERBOARD), x + 8, y + 8, 160, GuiText.TEXT);
        CBShopOwnerData data = ClientGuiData.shopOwnerData();
        if (data == null) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.loading"), x + 8, y + 24, WIDTH - 16, GuiText.MUTED);
            return;
        }
        // "n.  name   balance" with the balance drawn in the value column.
        int symbol = x + 190;
        int vEnd = x + WIDTH - 8;
        for (int i = 0; i < data.leaderboard().size(); i++) {
            CBShopOwnerData.Rank rank = data.leaderboard().get(i);
            int ry = y + 24 + i * 12;
            GuiText.drawRight(graphics, font, Component.literal((i + 1) + "."), x + 22, ry, 20, GuiText.TEXT);
            GuiText.draw(graphics, font, Component.literal(rank.name()), x + 26, ry, symbol - x - 30, GuiText.TEXT);
            GuiText.drawMoney(graphics, font, StringUtils.formatBalance(rank.total()), symbol, vEnd, ry, GuiText.TEXT);
        }
        // Your own rank is drawn below the divider only when it is positive.
        if (data.ownRank() > 0) {
            GuiText.hLine(graphics, x + 8, y + 146, WIDTH - 16);
            GuiText.drawRight(graphics, font, Component.literal(data.ownRank() + "."), x + 22, y + 154, 20, GuiText.TEXT);
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.clipboard.you"), x + 26, y + 154, symbol - x - 30, GuiText.TEXT);
            GuiText.drawMoney(graphics, font, StringUtils.formatBalance(data.ownTotal()), symbol, vEnd, y + 154, GuiText.TEXT);
        }
    }

    // -------------------------------------------------------------------------
    // Market preview (rendered 3D block + item icons)
    // -------------------------------------------------------------------------

    // Header preview: the rendered block front with the trade and price items
    // drawn over it.
    private static final int PREVIEW_SIZE = 60;
    private static final int PREVIEW_X = 187;            // panel x+187..x+247
    private static final int PREVIEW_Y = 22;
    private static final int PREVIEW_ITEM_X = 12;        // x offset of both item icons within the box
    private static final int PREVIEW_TRADE_Y = 17;       // trade item
    private static final int PREVIEW_PRICE_Y = 43;       // price item (lower)
    private static final float PREVIEW_ITEM_SIZE = 14.0F; // drawn item size in pixels

    /**
     * Renders the market's block front in an on-screen box, then restores the
     * item lighting. Items are drawn separately in {@link #renderPreviewItem}.
     */
    private void renderMarketFront(GuiGraphics graphics, MarketData market, int left, int top) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Screen px → block space: flip y so the block stands upright and
        // scale one block to the PREVIEW_SIZE box.
        pose.translate(left, top + PREVIEW_SIZE, 100.0F);
        pose.scale(PREVIEW_SIZE, -PREVIEW_SIZE, PREVIEW_SIZE);
        Lighting.setupForFlatItems();
        MarketBlockRenderer.renderFront(market, Direction.SOUTH, pose,
                graphics.bufferSource(), 15728880, OverlayTexture.NO_OVERLAY, 0xFF404040, false, false);
        // Flushing before the lighting reset makes the block draw with flat-item lighting; the
        // reset then restores the normal GUI item lighting.
        graphics.flush();
        Lighting.setupFor3DItems();
        pose.popPose();

        renderPreviewItem(graphics, market.trade(), left + PREVIEW_ITEM_X, top + PREVIEW_TRADE_Y);
        renderPreviewItem(graphics, market.price(), left + PREVIEW_ITEM_X, top + PREVIEW_PRICE_Y);
    }

    private void renderPreviewItem(GuiGraphics graphics, ItemStack stack, int centerX, int centerY) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(centerX, centerY, 100.0F);
        // Items are 16 px by default; scaling by 14/16 and drawing at −8,−8 centres a 14 px icon
        // on the given point.
        pose.scale(PREVIEW_ITEM_SIZE / 16.0F, PREVIEW_ITEM_SIZE / 16.0F, 1.0F);
        graphics.renderItem(stack, -8, -8);
        pose.popPose();
    }

    public static String location(GlobalPos pos) {
        return StringUtils.dimensionName(pos.dimension()) + "  " + StringUtils.posStr(pos.pos());
    }

    // -------------------------------------------------------------------------
    // Input / lifecycle
    // -------------------------------------------------------------------------

    /**
     * Re-creates the widget set, but preserves the keyboard focus on an
     * {@link EditBox} across the rebuild so typing isn't interrupted by the
     * tick-driven data refresh.
     */
    private void rebuild() {
        // Widgets are matched by their message text, because rebuildWidgets creates new instances;
        // an EditBox with the same label gets focus back.
        String focused = getFocused() instanceof EditBox box ? box.getMessage().getString() : null;
        this.rebuildWidgets();
        if (focused != null) {
            for (GuiEventListener child : this.children()) {
                if (child instanceof EditBox box && box.getMessage().getString().equals(focused)) {
                    this.setFocused(box);
                    // Putting the cursor at the end lets typing continue where it stopped.
                    box.moveCursorToEnd(false);
                    return;
                }
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
