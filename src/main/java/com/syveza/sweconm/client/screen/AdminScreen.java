/*
 * Implements the admin panel: a fixed 256 by 172 panel below a tab strip, whose visible tabs and
 * contents come from the admin info, market data and player names cached in ClientGuiData. Each
 * rebuild re-runs init(), which lays out the deputy toggle and the current tab's widgets. tick()
 * rebuilds whenever the cached data version changes, while typed text, selections and scroll
 * offsets live in fields and survive each rebuild. Changes go to the server as commands or
 * packets, usually followed by a request for fresh data. Custom rows are drawn with one shared
 * small button and hit-tested by hand, and the name dropdown gets input first.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.NameSuggestions;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.client.gui.PlayerPicker;
import com.syveza.sweconm.client.gui.SearchList;
import com.syveza.sweconm.client.gui.Tabs;
import com.syveza.sweconm.client.render.BlockHighlight;
import com.syveza.sweconm.commands.MarketCommands;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.economy.vaults.VaultId;
import com.syveza.sweconm.network.CBAdminInfo;
import com.syveza.sweconm.network.CBAdminPlayerData;
import com.syveza.sweconm.network.SBAdminAssign;
import com.syveza.sweconm.network.SBAdminRequest;
import com.syveza.sweconm.network.SBRequestPlayerNames;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The admin panel, with tabs along the top:
 * {@code 0} admins, {@code 1} perm bans, {@code 2} markets, {@code 3} thymes,
 * {@code 4} vaults. The deputy on/off widget sits top right.
 */
public class AdminScreen extends Screen {

    // ---- layout constants -------------------------------------------------------------------

    /* A single fixed panel size for every admin tab. */
    public static final int WIDTH = 256;
    /**
     * Height of the panel body alone; the window adds 18 px of tab strip above it, which both
     * init() and panelY() account for.
     */
    public static final int PANEL_HEIGHT = 172;
    /**
     * RGB value passed to withColor for the remove crosses on the admins tab.
     */
    private static final int RED = 0xFF5555;

    /**
     * Every tab with a right column starts it 114 px in from the panel's left edge, and a divider
     * is drawn 5 px to its left.
     */
    private static final int RIGHT_X = 114;   // right column start
    /**
     * 248, so the right column ends 8 px short of the panel's right edge, matching the 8 px left
     * margin.
     */
    private static final int RIGHT_END = AdminScreen.WIDTH - 8;
    private static final int BUTTON_WIDTH = 65;
    /**
     * 183, so two 65 px buttons with a 4 px gap fill the right column exactly: 183 + 65 = 248 =
     * RIGHT_END.
     */
    private static final int SECOND_BUTTON_X = RIGHT_X + BUTTON_WIDTH + 4;

    // screen-relative x of each perm-ban column check
    private static final int BAN_TRUST_X = 160;
    /**
     * Each column value is the center of that column's check, added to the panel's left edge;
     * checks draw at center - 5 with the 10 px small button, and clickBans accepts clicks within 5
     * px of the center.
     */
    private static final int BAN_TRANSFER_X = 200;
    private static final int BAN_ALL_X = 236;
    /**
     * Offset of the first ban row below the panel top; rows follow every 14 px and each check is
     * 10 px tall, so six rows span 84 to 164 inside the 172 px panel.
     */
    private static final int BAN_ROWS_Y = 84;   // screen-relative
    /**
     * Rows per page; banScroll counts rows, so mouseScrolled caps it at the row count minus six.
     */
    private static final int BAN_ROWS = 6;

    /* Set by a view command run from this panel, so the client can come back to this exact
       panel — tab, selection, scroll — once the view closes. */
    @Nullable
    private static AdminScreen returnAfterView;

    /**
     * Recomputed on every init() so the window stays centered after a resize.
     */
    private int leftPos, topPos;   // top-left of the WINDOW (the tab strip sits above the panel)
    /**
     * Holds 0 to 4, or -1 when the player may see no tab; init() swaps a requested tab that isn't
     * visible for the first visible one.
     */
    private int tab;               // the panel key to open on / currently showing
    /**
     * Tab indices in strip order; Tabs reports clicks as a position in this list, which
     * mouseClicked maps back through it.
     */
    private List<Integer> shownTabs = List.of();
    /**
     * -1 until the first init(), which marks the single player-name request per open and later
     * lets tick() spot a newer ClientGuiData version.
     */
    private int dataVersion = -1;

    // tab 0 — ops
    private String adminField = "";
    /**
     * Copied once, on the first init with info present, and kept across rebuilds, so admins
     * removed later still appear struck instead of vanishing.
     */
    private List<UUID> adminSnapshot;    // the op list as it was when the screen opened
    /**
     * Also disables the cross for those rows and makes mouseClicked skip them, so an admin's
     * remove command is not sent twice.
     */
    private final Set<UUID> struckAdmins = new HashSet<>();   // removed since, still shown
    /**
     * Counts two-entry rows, not entries; typing in the admin box resets it to 0.
     */
    private int adminScroll;

    // tab 1 — perm bans
    private String banField = "";
    /**
     * Names queued in the ban box but not yet sent; case-insensitive, so "ABC" and "abc" make one
     * row, and nothing reaches the server until one of its checks is clicked.
     */
    private final Set<String> pendingBans = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Counts rows from the top of banRows(); mouseScrolled clamps it.
     */
    private int banScroll;

    // tab 2 — markets
    private String marketNumber = "";
    /**
     * Both strings narrow the market list: the number as a prefix of the id, the owner as a
     * case-insensitive substring of the owner name.
     */
    private String ownerFilter = "";
    /**
     * A market id, not a list position; -1 means none, and initMarkets then falls back to the
     * first market.
     */
    private int selectedMarket = -1;
    /**
     * Null until the markets tab first inits, which refreshMarketList checks before using it;
     * replaced on every rebuild of that tab.
     */
    private SearchList marketList;
    // tab 3 — thymes
    private PlayerPicker balancePicker;
    // tab 4 — vaults
    private String vaultOwner = "";
    /**
     * Vault id text filter; dashes are dropped before matching, so an id can be typed with or
     * without them.
     */
    private String vaultFilter = "";
    /** The vault chosen in the list. */
    @Nullable
    private UUID selectedVault;
    /** Set by "find held vault", honoured once the owner's data arrives. */
    @Nullable
    private UUID pendingVault;
    /**
     * Null until the vaults tab first inits, which refreshVaultList checks; replaced on every
     * rebuild of that tab.
     */
    private SearchList vaultList;
    @Nullable
    private NameSuggestions nameSuggestions;   // the open dropdown, if any, fed to the mouse hooks

    /** A reusable small button, drawn and hit-tested by hand, never added to the screen. */
    private Button smallButton;

    /**
     * Builds the screen without widgets; the requested tab is only checked against the player's
     * rights in init().
     */
    public AdminScreen(int tab) {
        super(Component.translatable("screen.sweconm.admin"));
        this.tab = tab;
    }

    /**
     * Opens the admin panel directly on a panel.
     */
    public static void open(int tab) {
        // Always a new instance, so typed fields, selections and the admin snapshot start empty.
        Minecraft.getInstance().setScreen(new AdminScreen(tab));
    }

    /**
     * Takes (and clears) the panel to return to after a view.
     */
    @Nullable
    public static AdminScreen takeReturnAfterView() {
        // Reading clears the static field, so a stored panel is handed back at most once.
        AdminScreen back = returnAfterView;
        returnAfterView = null;
        return back;
    }

    private CBAdminInfo info() {
        // Null until the server's admin info has arrived; render() shows the loading text
        // meanwhile.
        return ClientGuiData.adminInfo();
    }

    // ---- tabs -------------------------------------------------------------------------------

    /** Labels of the visible tabs, drawn via {@link Tabs}. */
    private List<Component> tabNames() {
        // Mapped in shownTabs order so a label's index equals the position Tabs reports for it.
        return shownTabs.stream().map(AdminScreen::tabName).toList();
    }

    private static Component tabName(int index) {
        // Any index outside 0 to 3 gets the vaults label; shownTabs only ever holds 0 to 4.
        return switch (index) {
            case 0 -> Component.translatable("screen.sweconm.admin.tab.admins");
            case 1 -> Component.translatable("screen.sweconm.admin.tab.bans");
            case 2 -> Component.translatable("screen.sweconm.admin.tab.markets");
            case 3 -> Component.translatable("screen.sweconm.admin.tab.thymes");
            default -> Component.translatable("screen.sweconm.admin.tab.vaults");
        };
    }

    // ---- panel geometry ---------------------------------------------------------------------

    private int panelY() {
        // The same 18 px that init() reserves for the tab strip when centering the window.
        return topPos + 18;   // the panel sits below the tab strip
    }

    // ---- commands ---------------------------------------------------------------------------

    private void command(String commandText) {
        // Sends the text as a player command over the connection; the server decides whether this
        // player may run it, and the panel sees results only through later data.
        minecraft.player.connection.sendCommand(commandText);
    }

    /** Runs a view command, remembering this panel to come back to once it's closed. */
    private void openAndReturn(String commandText) {
        // Stores this very instance, so its tab, selection and scroll fields are what
        // takeReturnAfterView later hands back.
        returnAfterView = this;
        command(commandText);
    }

    /** Gives a name box the shared autocomplete dropdown, updated live. */
    private void suggestNames(EditBox field, Supplier<List<String>> options) {
        // Replaces any earlier dropdown, since only the one held in nameSuggestions is drawn and
        // fed input.
        nameSuggestions = new NameSuggestions(font, field, options, panelY() + PANEL_HEIGHT - 4);
    }

    /** Asks the server for a fresh snapshot of the admin panel. */
    private void requestInfo() {
        // The reply is read back through info(); tick() rebuilds once ClientGuiData.version()
        // differs from the one seen at init.
        PacketDistributor.sendToServer(new SBAdminRequest(SBAdminRequest.Kind.INFO, ""));
    }

    @Override
    public void removed() {
        // Closing the screen drops any pending return
        returnAfterView = null;
    }

    // ---- init -------------------------------------------------------------------------------

    @Override
    protected void init() {
        // Centers the window; on a 240 px tall screen topPos = (240 - 172 - 18) / 2 = 25, and the
        // panel itself starts at 43.
        this.leftPos = (this.width - WIDTH) / 2;
        this.topPos = (this.height - PANEL_HEIGHT - 18) / 2;
        // Player names are asked for once per open, not once per rebuild (those fire every data refresh)
        if (dataVersion == -1) {
            PacketDistributor.sendToServer(new SBRequestPlayerNames());
        }
        // Recorded after the check above, so every later rebuild sees a non-negative version and
        // skips the names request.
        this.dataVersion = ClientGuiData.version();

        CBAdminInfo info = info();
        // The visible tabs depend on the player: admins see bans/markets/thymes/vaults,
        // and only those who can manage admins also see the admins tab.
        List<Integer> shown = new ArrayList<>();
        // A null info (not arrived yet) shows no tabs, so tab becomes -1 and render() shows the
        // loading text.
        if (info != null && info.canManageAdmins()) {
            shown.add(0);
        }
        if (info != null && info.isAdmin()) {
            shown.add(1);
            shown.add(2);
            shown.add(3);
            shown.add(4);
        }
        this.shownTabs = shown;
        // Open directly on the requested panel — or fall back to the first visible one
        // (or the no-access state) if the requested one isn't visible
        if (!shown.contains(tab)) {
            // For example, an admin who cannot manage admins but asked for tab 0 gets shown = [1,
            // 2, 3, 4] and lands on tab 1.
            tab = shown.isEmpty() ? -1 : shown.get(0);
        }

        // Small button used for every click-to-remove / click-to-toggle control
        smallButton = Button.builder(Component.empty(), b -> {
        }).bounds(0, 0, 10, 10).build();

        // The ON/OFF text is read from info when init runs, so after a toggle it changes only when
        // a rebuild runs on the new info.
        if (info != null && info.canBeDeputy()) {
            // The deputy widget doubles as visible on/off state.
            Component toggle = info.deputy()
                    ? Component.literal("ON").withStyle(ChatFormatting.GREEN)
                    : Component.literal("OFF").withStyle(ChatFormatting.RED);
            // x = RIGHT_X + 58 = 172 with width 76, so the toggle ends at 248, flush with
            // RIGHT_END.
            addRenderableWidget(Button.builder(
                    Component.translatable("screen.sweconm.admin.deputy", toggle), b -> {
                command("sweconm admin state_deputy");
                requestInfo();
            }).bounds(leftPos + RIGHT_X + 58, panelY() + 4, 76, 16).build());
        }

        nameSuggestions = null;   // rebuilt by whichever tab keeps a name box
        // Tab -1 matches no case, leaving only the deputy toggle, if the player has one.
        switch (tab) {
            case 0 -> initAdmins();
            case 1 -> initBans();
            case 2 -> initMarkets();
            case 3 -> initThymes();
            case 4 -> initVaults();
            default -> {
                // No admin powers: no widgets, only the "no access" text
            }
        }
    }

    // ---- tab 0: admins ----------------------------------------------------------------------

    private void initAdmins() {
        int panelX = leftPos, panelYCoord = panelY();
        // Taken here rather than in the constructor because info may still be null at first; later
        // inits keep this first copy.
        if (adminSnapshot == null && info() != null) {
            adminSnapshot = new ArrayList<>(info().admins());
        }
        // Box and add button share the row at panel y + 44: a 200 px box, then a 36 px button at x
        // + 212 that ends at 248.
        EditBox box = new EditBox(font, panelX + 8, panelYCoord + 44, 200, 16,
                Component.translatable("screen.sweconm.clipboard.player"));
        box.setHint(Component.translatable("screen.sweconm.clipboard.player").withColor(GuiText.MUTED));
        // 16 matches the longest name the add button's pattern accepts.
        box.setMaxLength(16);
        box.setValue(adminField);
        // Filtering by the new text can shrink the list, so the scroll returns to the first page.
        box.setResponder(v -> {
            adminField = v;
            adminScroll = 0;
        });
        addRenderableWidget(box);
        // Suggest players, never the ones already on the list
        suggestNames(box, () -> NameSuggestions.excluding(ClientGuiData.playerNames(),
                info() == null ? List.of() : info().admins().stream().map(ClientGuiData::name).toList()));
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.add"), b -> {
            String name = adminField.trim();
            // The trimmed text must be 1 to 16 letters, digits or underscores; anything else, an
            // empty box included, does nothing and leaves the text in place.
            if (name.matches("[A-Za-z0-9_]{1,16}")) {
                command("sweconm admin op add " + name);
                // The new admin shows once fresh info arrives, because shownAdmins unions the
                // current info with the snapshot.
                requestInfo();
                adminField = "";
                // Clearing the widget also runs its responder, which empties adminField again and
                // resets the scroll.
                box.setValue("");
            }
        }).bounds(panelX + 212, panelYCoord + 44, 36, 16).build());
    }

    private List<UUID> shownAdmins() {
        // LinkedHashSet keeps the snapshot's order, appends admins added since, and drops
        // duplicates.
        Set<UUID> all = new LinkedHashSet<>(adminSnapshot == null ? List.of() : adminSnapshot);
        if (info() != null) {
            all.addAll(info().admins());   // newly added admins appear too
        }
        // The box doubles as a search: with "ab" typed, only admins whose name contains "ab", in
        // any case, remain; an empty box keeps everyone.
        String filter = adminField.trim().toLowerCase(Locale.ROOT);
        return all.stream().filter(id -> ClientGuiData.name(id).toLowerCase(Locale.ROOT).contains(filter)).toList();
    }

    private void renderAdmins(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int panelX = leftPos, panelYCoord = panelY();
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.tab.admins"),
                panelX + 8, panelYCoord + 32, AdminScreen.WIDTH - 16, GuiText.TEXT);

        List<UUID> shown = shownAdmins();
        // Two columns of admins, 7 rows; click the red x to remove one
        forEachTwoColumnRow(shown.size(), adminScroll, 7, (index, x, y, itemWidth) -> {
            UUID id = shown.get(index);
            boolean struck = struckAdmins.contains(id);
            // Active only for admins not yet struck, which greys out their cross; mouseClicked
            // applies the same test.
            drawSmallButton(graphics, x, y, Component.literal("x").withColor(RED), !struck, mouseX, mouseY, partialTick);
            // Names start 14 px right of the 10 px cross.
            drawName(graphics, ClientGuiData.name(id), x + 14, y + 1, itemWidth, struck);
        });
    }

    // ---- tab 1: perm bans -------------------------------------------------------------------

    private void initBans() {
        int panelX = leftPos, panelYCoord = panelY();
        // Same layout as the admins row, but names entered here are only queued locally.
        EditBox box = new EditBox(font, panelX + 8, panelYCoord + 44, 200, 16,
                Component.translatable("screen.sweconm.clipboard.player"));
        box.setHint(Component.translatable("screen.sweconm.clipboard.player").withColor(GuiText.MUTED));
        box.setMaxLength(16);
        box.setValue(banField);
        // Unlike the admins box, typing here neither filters the list nor resets the scroll.
        box.setResponder(v -> banField = v);
        addRenderableWidget(box);
        // Suggest players, never the ones already on the list
        suggestNames(box, () -> NameSuggestions.excluding(ClientGuiData.playerNames(),
                banRows().stream().map(BanRow::name).toList()));
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.add"), b -> {
            String name = banField.trim();
            // A valid name joins pendingBans and shows as a row with all three levels unchecked
            // until a level is clicked.
            if (name.matches("[A-Za-z0-9_]{1,16}")) {
                pendingBans.add(name);
                banField = "";
                box.setValue("");
            }
        }).bounds(panelX + 212, panelYCoord + 44, 36, 16).build());
    }

    /**
     * One table row: a display name and whether each of the three ban levels is set for it.
     */
    private record BanRow(String name, boolean trust, boolean transfer, boolean all) {
    }

    /** Banned names unioned with pending ones, with the state of each ban level. */
    private List<BanRow> banRows() {
        // Null market data leaves all three sets empty, so only queued names are listed.
        MarketLevelData markets = ClientGuiData.markets();
        // Ids become display names here; case-insensitive sets let a queued name match a banned
        // one spelled in another case.
        Set<String> trust = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        Set<String> transfer = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        Set<String> all = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        if (markets != null) {
            markets.getAllTrustBans().forEach(id -> trust.add(ClientGuiData.name(id)));
            markets.getAllTransferBans().forEach(id -> transfer.add(ClientGuiData.name(id)));
            markets.getAllMarketBans().forEach(id -> all.add(ClientGuiData.name(id)));
        }
        // The union yields one row per name in case-insensitive alphabetical order, the order that
        // scrolling and clicks index into.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        names.addAll(trust);
        names.addAll(transfer);
        names.addAll(all);
        names.addAll(pendingBans);
        // contains goes through the case-insensitive comparator, so each flag is found whatever
        // casing the name was typed in.
        return names.stream().map(name -> new BanRow(name,
                trust.contains(name), transfer.contains(name), all.contains(name))).toList();
    }

    private void renderBans(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int panelX = leftPos, panelYCoord = panelY();
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.bans"),
                panelX + 8, panelYCoord + 32, AdminScreen.WIDTH - 16, GuiText.TEXT);
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.bans.player"),
                panelX + 8, panelYCoord + 66, 120, GuiText.TEXT);
        // Headers are centered over their checks: trust over 142 to 178, transfer over 174 to 226,
        // all over 224 to 248.
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.admin.bans.trust"),
                panelX + BAN_TRUST_X - 18, panelX + BAN_TRUST_X + 18, panelYCoord + 66, GuiText.TEXT);
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.admin.bans.transfer"),
                panelX + BAN_TRANSFER_X - 26, panelX + BAN_TRANSFER_X + 26, panelYCoord + 66, GuiText.TEXT);
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.admin.bans.all"),
                panelX + BAN_ALL_X - 12, panelX + BAN_ALL_X + 12, panelYCoord + 66, GuiText.TEXT);
        // Divider at y + 77, 7 px above the first row at y + 84.
        GuiText.hLine(graphics, panelX + 8, panelYCoord + 77, RIGHT_END - 8);

        List<BanRow> rows = banRows();
        // Stops after six rows or at the list's end; with 9 rows and banScroll 3 it draws rows 3
        // to 8.
        for (int i = 0; i < BAN_ROWS && banScroll + i < rows.size(); i++) {
            BanRow row = rows.get(banScroll + i);
            int y = panelYCoord + BAN_ROWS_Y + i * 14;
            GuiText.draw(graphics, font, Component.literal(row.name()), panelX + 8, y + 1, 130, GuiText.TEXT);
            drawCheck(graphics, panelX + BAN_TRUST_X - 5, y, row.trust(), mouseX, mouseY, partialTick);
            drawCheck(graphics, panelX + BAN_TRANSFER_X - 5, y, row.transfer(), mouseX, mouseY, partialTick);
            drawCheck(graphics, panelX + BAN_ALL_X - 5, y, row.all(), mouseX, mouseY, partialTick);
        }
        // The down arrow sits at BAN_ROWS_Y + 70, the slot a seventh row would take, and shows
        // only while rows remain below the page.
        drawScrollHints(graphics, banScroll > 0, banScroll + BAN_ROWS < rows.size(),
                panelYCoord + BAN_ROWS_Y, panelYCoord + BAN_ROWS_Y + 70);
    }

    private void drawCheck(GuiGraphics graphics, int x, int y, boolean on, int mouseX, int mouseY, float partialTick) {
        // Checks use the shared small button, always active; an empty label means that level is
        // off.
        drawSmallButton(graphics, x, y, on ? Component.literal("✔").withStyle(ChatFormatting.GREEN) : Component.empty(),
                true, mouseX, mouseY, partialTick);
    }

    /** Toggles the clicked ban level with a command (the next market data packet shows it). */
    private boolean clickBans(double mouseX, double mouseY) {
        int panelX = leftPos, panelYCoord = panelY();
        List<BanRow> rows = banRows();
        // Walks the same visible rows and y positions as renderBans, so hits line up with what was
        // drawn.
        for (int i = 0; i < BAN_ROWS && banScroll + i < rows.size(); i++) {
            BanRow row = rows.get(banScroll + i);
            int y = panelYCoord + BAN_ROWS_Y + i * 14;
            // Only the 10 px band of a row's checks counts; the 4 px gaps between rows hit
            // nothing.
            if (mouseY < y || mouseY >= y + 10) {
                continue;
            }
            String level = null;
            boolean on = false;
            // Columns are tested in the order trust, transfer, all, each within 5 px of its
            // center; a click at panel x 203 toggles transfer.
            if (Math.abs(mouseX - (panelX + BAN_TRUST_X)) <= 5) {
                level = "from_trust";
                on = row.trust();
            } else if (Math.abs(mouseX - (panelX + BAN_TRANSFER_X)) <= 5) {
                level = "from_transfer";
                on = row.transfer();
            } else if (Math.abs(mouseX - (panelX + BAN_ALL_X)) <= 5) {
                level = "from_all";
                on = row.all();
            }
            if (level != null) {
                smallButton.playDownSound(minecraft.getSoundManager());
                // The current flag picks the verb: a checked level sends remove, an unchecked one
                // add, followed by the row's name.
                command("sweconm admin market ban " + level + (on ? " remove " : " add ") + row.name());
                // Returns on the first hit, so one click sends at most one command.
                return true;
            }
        }
        // False lets mouseClicked pass the click on to the widgets.
        return false;
    }

    // ---- tab 2: markets ---------------------------------------------------------------------

    private List<MarketData> allMarkets() {
        // An empty list while market data is missing, so callers can stream it without a null
        // check.
        MarketLevelData markets = ClientGuiData.markets();
        return markets == null ? List.of() : markets.all();
    }

    private Optional<MarketData> selectedMarket() {
        MarketLevelData markets = ClientGuiData.markets();
        // Looked up by market id; -1 or a removed id gives empty, and the right column then has no
        // per-market buttons.
        return markets == null ? Optional.empty() : markets.get(selectedMarket);
    }

    private void initMarkets() {
        int panelX = leftPos, panelYCoord = panelY();

        // a number box to jump straight to a market
        EditBox number = new EditBox(font, panelX + 56, panelYCoord + 30, 48, 16,
                Component.translatable("screen.sweconm.admin.market_number"));
        // Five digits keep Integer.parseInt within int range, and the filter below rejects any
        // non-digit, so the text always parses once non-empty.
        number.setMaxLength(5);
        number.setFilter(s -> s.chars().allMatch(Character::isDigit));
        number.setValue(marketNumber);
        number.setResponder(v -> {
            marketNumber = v;
            // The list is refreshed first, so it narrows even when the number names no market.
            refreshMarketList();
            // Jump only when the number exists exactly
            if (!v.isEmpty() && selectedMarket != Integer.parseInt(v)
                    && ClientGuiData.markets() != null && ClientGuiData.markets().get(Integer.parseInt(v)).isPresent()) {
                // Typing 1 then 2 first filters to ids starting with 1, then jumps to market 12 if
                // it exists; the empty check keeps parseInt off an empty box, and the inequality
                // skips rebuilding for the market already selected.
                selectedMarket = Integer.parseInt(v);
                // Rebuilding swaps in the new market's buttons; rebuild() refocuses the number box
                // by its label so typing carries on.
                rebuild();
            }
        });
        addRenderableWidget(number);

        // Owner filter under the number box; its 96 px width matches the list below.
        EditBox owner = new EditBox(font, panelX + 8, panelYCoord + 50, 96, 16,
                Component.translatable("screen.sweconm.admin.owner"));
        owner.setHint(Component.translatable("screen.sweconm.admin.owner").withColor(GuiText.MUTED));
        owner.setMaxLength(16);
        owner.setValue(ownerFilter);
        owner.setResponder(v -> {
            ownerFilter = v;
            refreshMarketList();
        });
        addRenderableWidget(owner);
        // Suggests every known name, with none excluded.
        suggestNames(owner, ClientGuiData::playerNames);

        // Eight visible entries from y + 66; each entry's key is the market id as text, parsed
        // back on click.
        marketList = new SearchList(panelX + 8, panelYCoord + 66, 96, 8, entry -> {
            selectedMarket = Integer.parseInt(entry.key());
            rebuild();
        });
        addRenderableWidget(marketList);
        // Filled before the default selection is chosen and passed to select().
        refreshMarketList();
        // With no selection yet, the first market in the data becomes it; with no markets the id
        // stays -1.
        if (selectedMarket < 0 && !allMarkets().isEmpty()) {
            selectedMarket = allMarkets().get(0).marketId();
        }
        // select() is given the id in the same text form the entry keys use.
        marketList.select(String.valueOf(selectedMarket));

        Optional<MarketData> selected = selectedMarket();
        if (selected.isPresent()) {
            MarketData market = selected.get();
            // id and market are captured by the button actions, so they act on the market as it
            // was at this init.
            int id = market.marketId();
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.locate"), b -> {
                market.marketPos().ifPresentOrElse(pos -> {
                    minecraft.player.displayClientMessage(MarketCommands.locateMessage(id, pos), false);
                    BlockHighlight.show(pos);
                }, () -> minecraft.player.displayClientMessage(
                        Component.translatable("screen.sweconm.admin.locate.not_placed", id)
                                .withStyle(ChatFormatting.GREEN), false));
                // Closes the panel whether or not the market is placed, leaving the chat message
                // and highlight in view.
                onClose();
            }).bounds(panelX + RIGHT_X, panelYCoord + 48, BUTTON_WIDTH, 16).build());

            // Sent with command(), not openAndReturn(), so no return to this panel is recorded.
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.view"),
                    b -> command("sweconm admin market view " + id))
                    .bounds(panelX + SECOND_BUTTON_X, panelYCoord + 48, BUTTON_WIDTH, 16).build());

            // Sub-screens receive this instance as their parent, fields and all.
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.transfer"),
                    b -> minecraft.setScreen(new AdminTransferScreen(this, market)))
                    .bounds(panelX + RIGHT_X, panelYCoord + 68, BUTTON_WIDTH, 16).build());
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.trusted"),
                    b -> minecraft.setScreen(new AdminTrustedScreen(this, id)))
                    .bounds(panelX + SECOND_BUTTON_X, panelYCoord + 68, BUTTON_WIDTH, 16).build());

            // Third row, right half only; the left half of that row stays empty.
            Button remove = addRenderableWidget(Button.builder(
                    Component.translatable("screen.sweconm.admin.remove").withStyle(ChatFormatting.RED),
                    b -> confirmRemoveMarket(market))
                    .bounds(panelX + SECOND_BUTTON_X, panelYCoord + 88, BUTTON_WIDTH, 16).build());
            // Only a market whose block is missing may be removed
            remove.active = market.marketPos().isEmpty();
        }

        // Bulk transfer entry
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.transfer_all"),
                b -> minecraft.setScreen(new AdminTransferAllScreen(this)))
                .bounds(panelX + RIGHT_X, panelYCoord + 148, BUTTON_WIDTH, 16).build());
        // Asks the server to open the assign screen
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.assign"),
                b -> PacketDistributor.sendToServer(SBAdminAssign.openScreen()))
                .bounds(panelX + SECOND_BUTTON_X, panelYCoord + 148, BUTTON_WIDTH, 16).build());
    }

    private void refreshMarketList() {
        // Does nothing until the markets tab has built its list at least once.
        if (marketList == null) {
            return;
        }
        // With number "1" and owner "ab", #15 stays if its owner's name contains "ab" in any case,
        // while #21 goes because 21 doesn't start with 1.
        String filter = ownerFilter.trim().toLowerCase(Locale.ROOT);
        marketList.setEntries(allMarkets().stream()
                .filter(m -> String.valueOf(m.marketId()).startsWith(marketNumber))
                .filter(m -> m.ownerName().getString().toLowerCase(Locale.ROOT).contains(filter))
                .map(m -> new SearchList.Entry(String.valueOf(m.marketId()),
                        Component.literal("#" + m.marketId() + " " + m.ownerName().getString()), 0xFFFFFF))
                .toList());
    }

    private void confirmRemoveMarket(MarketData market) {
        // The confirmation shows the id and owner name before anything is sent.
        int id = market.marketId();
        minecraft.setScreen(new ConfirmPanelScreen(this,
                Component.translatable("screen.sweconm.admin.remove_market.title", id),
                Component.translatable("screen.sweconm.admin.remove_market.message", id),
                Component.translatable("screen.sweconm.admin.remove_market.owner", market.ownerName().getString()),
                Component.translatable("screen.sweconm.cannot_undo"),
                ConfirmPanelScreen.danger(Component.translatable("screen.sweconm.admin.remove")),
                () -> {
                    command("sweconm admin market remove " + id);
                    // Cleared so the next init falls back to the first remaining market instead of
                    // the removed id.
                    selectedMarket = -1;
                    // Back to the panel with the current scroll/filters
                    minecraft.setScreen(this);
                }));
    }

    private void renderMarkets(GuiGraphics graphics) {
        int panelX = leftPos, panelYCoord = panelY();
        // The label fills the 46 px left of the number box at x + 56.
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.market_number"),
                panelX + 8, panelYCoord + 34, 46, GuiText.TEXT);
        // Column divider at RIGHT_X - 5, from y + 30 down 134 px to y + 164.
        GuiText.vLine(graphics, panelX + RIGHT_X - 5, panelYCoord + 30, PANEL_HEIGHT - 38);
        // The owner's name and the "#id" read as one heading; the name truncates around the
        // id, which stays pinned to the right edge
        selectedMarket().ifPresent(market -> {
            Component id = Component.literal("#" + market.marketId());
            // The name gets what is left after the id and a 6 px gap: with idWidth 15, 134 - 15 -
            // 6 = 113 px.
            int idWidth = font.width(id);
            GuiText.draw(graphics, font,
                    Component.translatable("screen.sweconm.admin.owner_is", market.ownerName().getString()),
                    panelX + RIGHT_X, panelYCoord + 34, RIGHT_END - RIGHT_X - idWidth - 6, GuiText.TEXT);
            // Right-aligned by starting idWidth before RIGHT_END.
            graphics.drawString(font, id, panelX + RIGHT_END - idWidth, panelYCoord + 34, GuiText.TEXT, false);
        });
    }

    // ---- tab 3: thymes ----------------------------------------------------------------------

    private void initThymes() {
        int panelX = leftPos, panelYCoord = panelY();
        // Created once per screen instance and reused by every rebuild, so the chosen player
        // survives tab switches and data refreshes.
        if (balancePicker == null) {
            // Picking a player asks the server for their balance
            balancePicker = new PlayerPicker(ClientGuiData::playerNames, () -> {
                // The chosen name goes to the server; renderThymes then waits for a reply carrying
                // that same name.
                PacketDistributor.sendToServer(new SBAdminRequest(SBAdminRequest.Kind.BALANCE,
                        balancePicker.chosen()));
                // Rebuilding adds the wallet button now that a player is chosen.
                rebuild();
            });
        }
        balancePicker.addTo(this::addRenderableWidget, font, panelX + 8, panelYCoord + 30, 96, 9);
        balancePicker.box().setHint(Component.translatable("screen.sweconm.clipboard.player").withColor(GuiText.MUTED));

        // Captured at init, so the buttons below act on the player chosen when the panel was last
        // rebuilt.
        String player = balancePicker.chosen();
        if (player != null) {
            // Goes through openAndReturn, which stores this panel in returnAfterView before
            // sending the command.
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.open_wallet"),
                    b -> openAndReturn("sweconm admin balance wallet " + player))
                    .bounds(panelX + RIGHT_X, panelYCoord + 94, 134, 16).build());
        }
        // Shown even with no player chosen, in which case the move screen receives null as the
        // player.
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.move_thymes"),
                b -> minecraft.setScreen(new AdminMoveThymesScreen(this, player)))
                .bounds(panelX + RIGHT_X, panelYCoord + 114, 134, 16).build());
    }

    private void renderThymes(GuiGraphics graphics) {
        int panelX = leftPos, panelYCoord = panelY();
        GuiText.vLine(graphics, panelX + RIGHT_X - 5, panelYCoord + 30, PANEL_HEIGHT - 38);

        // Before the picker exists the tab shows only the divider.
        String player = balancePicker == null ? null : balancePicker.chosen();
        if (player == null) {
            return;
        }
        GuiText.draw(graphics, font, Component.literal(player), panelX + RIGHT_X, panelYCoord + 34, 134, GuiText.TEXT);
        CBAdminPlayerData data = ClientGuiData.adminPlayerData();
        // Player data is one shared slot that the vaults tab reads too, so a reply for another
        // name, or none yet, shows loading.
        if (data == null || !data.name().equalsIgnoreCase(player)) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.loading"),
                    panelX + RIGHT_X, panelYCoord + 48, 134, GuiText.MUTED);
            return;
        }
        // A reply with found false shows the no-account text and no figures.
        if (!data.found()) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.no_account"),
                    panelX + RIGHT_X, panelYCoord + 48, 134, GuiText.MUTED);
            return;
        }

        // Values are right-aligned in a 58 px column from 190 to 248, beside 70 px labels starting
        // at 114.
        int valueRight = panelX + RIGHT_END;
        int valueLeft = valueRight - 58;
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.account"),
                panelX + RIGHT_X, panelYCoord + 48, 70, GuiText.TEXT);
        GuiText.drawMoney(graphics, font, StringUtils.formatBalance(data.account()), valueLeft, valueRight, panelYCoord + 48, GuiText.TEXT);
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.carrying"),
                panelX + RIGHT_X, panelYCoord + 60, 70, GuiText.TEXT);
        GuiText.drawMoney(graphics, font, StringUtils.formatBalance(data.carrying()), valueLeft, valueRight, panelYCoord + 60, GuiText.TEXT);
        GuiText.hLine(graphics, panelX + RIGHT_X, panelYCoord + 72, 134);
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.total"),
                panelX + RIGHT_X, panelYCoord + 78, 70, GuiText.TEXT);
        // The total is account plus carrying, summed here rather than sent.
        GuiText.drawMoney(graphics, font, StringUtils.formatBalance(data.account() + data.carrying()), valueLeft, valueRight, panelYCoord + 78, GuiText.TEXT);
    }

    // ---- tab 4: vaults ----------------------------------------------------------------------

    /** "3f2a…91c4" — the first and last four hex digits of the id. */
    private static String shortId(UUID id) {
        String flat = id.toString().replace("-", "");
        // Used for list labels and confirmation text; the full id stays as the list entry key.
        return flat.substring(0, 4) + "…" + flat.substring(flat.length() - 4);
    }

    /** The vault data — kept only while it still belongs to the NAMED owner. */
    @Nullable
    private CBAdminPlayerData vaultData() {
        CBAdminPlayerData data = ClientGuiData.adminPlayerData();
        // For example, once a new owner is typed, the previous owner's vaults vanish until a reply
        // for the new name arrives.
        return data != null && data.found() && data.name().equalsIgnoreCase(vaultOwner.trim()) ? data : null;
    }

    /** Asks for the owner's vaults, using the name's casing from the cached list; unknown names send nothing. */
    private void requestVaults() {
        // Names not in the cached player list send nothing, so a half-typed name costs no request.
        String typed = vaultOwner.trim();
        for (String name : ClientGuiData.playerNames()) {
            if (name.equalsIgnoreCase(typed)) {
                // The cached spelling is sent, so "abc" typed for "ABC" requests "ABC", which
                // vaultData then matches ignoring case.
                PacketDistributor.sendToServer(new SBAdminRequest(SBAdminRequest.Kind.VAULTS, name));
                return;
            }
        }
    }

    private void initVaults() {
        int panelX = leftPos, panelYCoord = panelY();
        EditBox owner = new EditBox(font, panelX + 8, panelYCoord + 30, 96, 16,
                Component.translatable("screen.sweconm.admin.owner"));
        owner.setHint(Component.translatable("screen.sweconm.admin.owner").withColor(GuiText.MUTED));
        owner.setMaxLength(16);
        owner.setValue(vaultOwner);
        // A new owner drops the vault selection, since the old id belonged to someone else.
        owner.setResponder(v -> {
            vaultOwner = v;
            selectedVault = null;
            requestVaults();   // each change asks the server
        });
        addRenderableWidget(owner);
        suggestNames(owner, ClientGuiData::playerNames);

        EditBox filter = new EditBox(font, panelX + 8, panelYCoord + 50, 96, 16,
                Component.translatable("screen.sweconm.admin.vault_id"));
        filter.setHint(Component.translatable("screen.sweconm.admin.vault_id").withColor(GuiText.MUTED));
        // 36 fits a full id with its four dashes.
        filter.setMaxLength(36);
        filter.setValue(vaultFilter);
        filter.setResponder(v -> {
            vaultFilter = v;
            // Only the list is refreshed; the owner's data is not requested again.
            refreshVaultList();
        });
        addRenderableWidget(filter);

        // Entry keys are full vault ids as text, parsed back into a UUID on click.
        vaultList = new SearchList(panelX + 8, panelYCoord + 66, 96, 8, entry -> {
            selectedVault = UUID.fromString(entry.key());
            rebuild();
        });
        addRenderableWidget(vaultList);
        // Filled from vaultData(), so it stays empty until the named owner's data is here.
        refreshVaultList();

        // A vault from "find held vault" is selected as soon as the owner's data contains it
        CBAdminPlayerData data = vaultData();
        // Checked on every init, so the pending id survives rebuilds until the owner's data lists
        // it, then becomes the selection once.
        if (data != null && pendingVault != null && data.vaults().contains(pendingVault)) {
            selectedVault = pendingVault;
            pendingVault = null;
        }
        if (selectedVault != null) {
            vaultList.select(selectedVault.toString());
        }

        // Buttons appear only for a selection in the current owner's vault list; a stale id, after
        // an owner change or a removal, shows none.
        if (data != null && selectedVault != null && data.vaults().contains(selectedVault)) {
            UUID vault = selectedVault;
            // The name from the data, with the server's casing, goes into the commands rather than
            // the typed text.
            String ownerName = data.name();
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.view"),
                    b -> openAndReturn("sweconm admin vault " + ownerName + " " + vault + " view"))
                    .bounds(panelX + RIGHT_X, panelYCoord + 62, BUTTON_WIDTH, 16).build());
            addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.copy_id"),
                    b -> minecraft.keyboardHandler.setClipboard(vault.toString()))
                    .bounds(panelX + SECOND_BUTTON_X, panelYCoord + 62, BUTTON_WIDTH, 16).build());
            addRenderableWidget(Button.builder(
                    Component.translatable("screen.sweconm.admin.remove").withStyle(ChatFormatting.RED),
                    b -> minecraft.setScreen(new ConfirmPanelScreen(this,
                            Component.translatable("screen.sweconm.admin.remove_vault.title"),
                            Component.translatable("screen.sweconm.admin.remove_vault.message", ownerName),
                            Component.literal(shortId(vault)),
                            Component.translatable("screen.sweconm.admin.remove_vault.warning"),
                            ConfirmPanelScreen.danger(Component.translatable("screen.sweconm.admin.remove")),
                            () -> {
                                // The command ends in a literal true after remove; the selection
                                // is then cleared and the owner's vaults are asked for again so
                                // the list drops it.
                                command("sweconm admin vault " + ownerName + " " + vault + " remove true");
                                selectedVault = null;
                                requestVaults();
                                // Returns to this instance, which re-inits with the same owner and
                                // filter.
                                minecraft.setScreen(this);
                            })))
                    .bounds(panelX + SECOND_BUTTON_X, panelYCoord + 82, BUTTON_WIDTH, 16).build());
        }

        // Passes this init's owner box, so setting its text runs the responder that loads the
        // owner's vaults.
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.find_held_vault"),
                b -> findHeldVault(owner))
                .bounds(panelX + RIGHT_X, panelYCoord + 148, 134, 16).build());
    }

    private void refreshVaultList() {
        if (vaultList == null) {
            return;
        }
        CBAdminPlayerData data = vaultData();
        // Both sides drop dashes and the filter is lowercased to match the lowercase hex of
        // UUID.toString, so "ab-12" and "ab12" filter alike.
        String filter = vaultFilter.trim().toLowerCase(Locale.ROOT).replace("-", "");
        // No data yet (still loading / unknown owner): the list stays empty
        vaultList.setEntries(data == null ? List.of() : data.vaults().stream()
                .filter(id -> id.toString().replace("-", "").contains(filter))
                .map(id -> new SearchList.Entry(id.toString(), Component.literal(shortId(id)), 0xFFFFFF))
                .toList());
    }

    /**
     * Reads the vault in the admin's hand and sets the owner box to its owner, which fetches
     * their vaults. The id is held as pending until that data arrives.
     */
    private void findHeldVault(EditBox ownerBox) {
        // Hands are checked in enum order, main hand then off hand; the first stack carrying a
        // vault id component wins.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = minecraft.player.getItemInHand(hand);
            VaultId held = stack.get(DataComponentSetup.VAULT_ID);
            if (held != null) {
                pendingVault = held.vaultId();   // applied when the owner's data arrives
                vaultFilter = "";                // the target must show in the list
                // Setting the owner box fires its responder: vaultOwner changes, the selection
                // clears and requestVaults runs; the emptied vaultFilter reaches the filter box at
                // the next rebuild.
                ownerBox.setValue(ClientGuiData.name(held.ownerId()));
                return;   // the setValue's responder fetches the owner's vaults
            }
        }
        // Reached only when neither hand holds such an item; true shows the message above the
        // hotbar instead of in chat.
        minecraft.player.displayClientMessage(
                Component.translatable("command.sweconm.admin.vault.not_valid_vault").withStyle(ChatFormatting.RED), true);
    }

    private void renderVaults(GuiGraphics graphics) {
        int panelX = leftPos, panelYCoord = panelY();
        GuiText.vLine(graphics, panelX + RIGHT_X - 5, panelYCoord + 30, PANEL_HEIGHT - 38);
        CBAdminPlayerData data = vaultData();
        if (data == null) {
            return;   // nothing on the right until their vaults arrive
        }
        GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.owner_is", data.name()),
                panelX + RIGHT_X, panelYCoord + 34, 134, GuiText.TEXT);
        // A selection takes this line; otherwise an owner with no vaults gets the no-vaults text,
        // and one with vaults but no selection gets nothing.
        if (selectedVault != null) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.vault", shortId(selectedVault)),
                    panelX + RIGHT_X, panelYCoord + 48, 134, GuiText.MUTED);
        } else if (data.vaults().isEmpty()) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.admin.no_vaults"),
                    panelX + RIGHT_X, panelYCoord + 48, 134, GuiText.MUTED);
        }
    }

    // ---- shared paging ----------------------------------------------------------------------

    /** Visits each visible cell of a two-column scrolled list. */
    private interface RowAction {
        /**
         * index is the entry's position in the full list; textWidth is the room left for its name.
         */
        void at(int index, int x, int y, int textWidth);
    }

    /**
     * The two-column pattern used by the admin op list: {@code rows} visible rows,
     * odd indices in the right half.
     */
    private void forEachTwoColumnRow(int total, int scroll, int rows, RowAction action) {
        int panelX = leftPos, panelYCoord = panelY();
        // Up to rows * 2 cells, stopping at the first index past the list's end.
        for (int i = 0; i < rows * 2; i++) {
            // scroll counts rows, so each scroll step moves two entries; even i is the left column,
            // odd i the right.
            int index = scroll * 2 + i;
            if (index >= total) {
                break;
            }
            boolean right = (i % 2) != 0;
            // Columns at panel x + 8 and + 128; the right gets 106 px of text, from 142 to 248
            // after the 14 px cross offset, the left 100 px.
            int x = panelX + (right ? 128 : 8);
            // Example: scroll 1 and i = 3 give index 5, in the right column of the second visible
            // row, at y + 80.
            int y = panelYCoord + 66 + (i / 2) * 14;
            action.at(index, x, y, right ? 106 : 100);
        }
    }

    private void drawSmallButton(GuiGraphics graphics, int x, int y, Component label, boolean active,
                                 int mouseX, int mouseY, float partialTick) {
        // One button serves every cell: position, label and active state are set just before each
        // draw, so nothing relies on them between draws.
        smallButton.setPosition(x, y);
        smallButton.setMessage(label);
        smallButton.active = active;
        smallButton.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawName(GuiGraphics graphics, String name, int x, int y, int maxWidth, boolean struck) {
        Component text = Component.literal(name);
        if (struck) {
            // copy() before restyling, so the strikethrough applies only to this drawn text.
            text = text.copy().withStyle(style -> style.withStrikethrough(true));
        }
        GuiText.draw(graphics, font, text, x, y, maxWidth, struck ? GuiText.MUTED : GuiText.TEXT);
    }

    private void drawScrollHints(GuiGraphics graphics, boolean up, boolean down, int topY, int bottomY) {
        if (up) {
            // Arrows sit 6 px inside RIGHT_END, just past the ban table's all column.
            graphics.drawString(font, "↑", leftPos + RIGHT_END - 6, topY, GuiText.MUTED, false);
        }
        if (down) {
            graphics.drawString(font, "↓", leftPos + RIGHT_END - 6, bottomY, GuiText.MUTED, false);
        }
    }

    // ---- interaction ------------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // Any change in ClientGuiData's version re-runs init, so widgets and buttons match the
        // newest data.
        if (dataVersion != ClientGuiData.version()) {
            rebuild();
        }
        if (balancePicker != null) {
            balancePicker.tick();
        }
    }

    /**
     * Clicks go, in order, to the dropdown, the tab strip, the admins' crosses, the ban checks,
     * then the widgets; each step returns once it handles the click.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A live suggestion dropdown is the layer above everything
        if (nameSuggestions != null && nameSuggestions.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Clicking a tab switches panels
        int tabClicked = Tabs.tabAt(font, leftPos, topPos, tabNames(), mouseX, mouseY);
        // Clicking the tab already showing falls through to the checks below.
        if (tabClicked >= 0 && shownTabs.get(tabClicked) != tab) {
            tab = shownTabs.get(tabClicked);
            rebuild();
            return true;
        }
        if (tab == 0) {
            // Clicking the red x takes an op out — immediately; each is one command
            List<UUID> shown = shownAdmins();
            // A one-element array because the lambda cannot assign a local; it also stops a second
            // cross from acting on the same click.
            boolean[] handled = {false};
            forEachTwoColumnRow(shown.size(), adminScroll, 7, (index, x, y, itemWidth) -> {
                UUID id = shown.get(index);
                // The same 10 px square the cross is drawn in; struck admins are skipped so their
                // removal isn't sent twice.
                if (!handled[0] && mouseX >= x && mouseX < x + 10 && mouseY >= y && mouseY < y + 10
                        && !struckAdmins.contains(id)) {
                    smallButton.playDownSound(minecraft.getSoundManager());
                    // Removes by current display name; the row stays, struck and muted, rather
                    // than disappearing.
                    command("sweconm admin op remove " + ClientGuiData.name(id));
                    struckAdmins.add(id);
                    requestInfo();
                    handled[0] = true;
                }
            });
            if (handled[0]) {
                return true;
            }
        }
        if (tab == 1 && clickBans(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The dropdown first, when the pointer is over it
        if (nameSuggestions != null && nameSuggestions.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        // Widgets such as the search lists get the wheel before the tab-wide paging below.
        if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        // Search lists scroll on their own
        int direction = -(int) Math.signum(scrollY);
        // Wheel up gives a positive scrollY, so direction -1 moves toward the top; each event
        // moves at most one row.
        if (tab == 0) {
            // Admin rows hold two entries: with 15 admins there are (15 + 1) / 2 = 8 rows, so the
            // scroll ranges from 0 to 1.
            int max = Math.max(0, (shownAdmins().size() + 1) / 2 - 7);
            adminScroll = Mth.clamp(adminScroll + direction, 0, max);
            return true;
        }
        if (tab == 1) {
            // With 9 ban rows the scroll reaches 9 - 6 = 3, showing rows 3 to 8.
            int max = Math.max(0, banRows().size() - BAN_ROWS);
            banScroll = Mth.clamp(banScroll + direction, 0, max);
            return true;
        }
        // Other tabs page only inside their own widgets.
        return false;
    }

    // ---- render -----------------------------------------------------------------------------

    // Inactive tabs behind the panel, then the panel, then the active tab over it
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // -1 when no tab is visible, which Tabs receives as the active index.
        int activeIndex = shownTabs.indexOf(tab);
        Tabs.drawBehind(graphics, font, leftPos, topPos, tabNames(), activeIndex);
        Panels.panel(graphics, leftPos, panelY(), WIDTH, PANEL_HEIGHT);
        Tabs.drawActive(graphics, font, leftPos, topPos, tabNames(), activeIndex);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render paints the background and widgets; the title and tab content are drawn
        // afterwards, on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        int panelX = leftPos, panelYCoord = panelY();
        GuiText.draw(graphics, font, title, panelX + 8, panelYCoord + 8, 160, GuiText.TEXT);
        GuiText.hLine(graphics, panelX + 8, panelYCoord + 24, AdminScreen.WIDTH - 16);

        // Checked before the tab switch, so no tab's render reads missing info.
        if (info() == null) {
            GuiText.draw(graphics, font, Component.translatable("screen.sweconm.loading"),
                    panelX + 8, panelYCoord + 32, AdminScreen.WIDTH - 16, GuiText.MUTED);
            return;   // waiting for the admin info
        }
        switch (tab) {
            case 0 -> renderAdmins(graphics, mouseX, mouseY, partialTick);
            case 1 -> renderBans(graphics, mouseX, mouseY, partialTick);
            case 2 -> renderMarkets(graphics);
            case 3 -> renderThymes(graphics);
            case 4 -> renderVaults(graphics);
            default -> GuiText.draw(graphics, font,
                    Component.translatable("screen.sweconm.admin.no_access"),
                    panelX + 8, panelYCoord + 32, AdminScreen.WIDTH - 16, GuiText.MUTED);
        }
        // Last, so the dropdown floats over the panel and its buttons
        if (nameSuggestions != null) {
            nameSuggestions.render(graphics, mouseX, mouseY);
        }
    }

    /** The dropdown gets key presses first. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only the keyCode reaches the dropdown; when it declines the key, normal handling such as
        // typing and Escape runs.
        return (nameSuggestions != null && nameSuggestions.keyPressed(keyCode))
                || super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Re-runs init() but keeps the focused field typing where it was. */
    private void rebuild() {
        // Edit boxes are recognized by their message label, since every widget object is new after
        // the rebuild.
        String focusedLabel = getFocused() instanceof EditBox box ? box.getMessage().getString() : null;
        // rebuildWidgets clears every widget and calls init() again.
        rebuildWidgets();
        if (focusedLabel != null) {
            for (GuiEventListener child : children()) {
                // The first box with the same label takes focus, and its cursor moves to the end
                // without selecting text.
                if (child instanceof EditBox box && box.getMessage().getString().equals(focusedLabel)) {
                    setFocused(box);
                    box.moveCursorToEnd(false);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // False keeps the game running behind the panel in single player.
        return false;
    }
}
