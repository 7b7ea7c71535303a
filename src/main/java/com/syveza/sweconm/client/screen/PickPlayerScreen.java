/*
 * Supplies the shared layout and selection logic for panels where the user picks a player and then
 * triggers an action; subclasses supply the texts, candidate names, button width and the action
 * itself. init builds a search box, a four-row list, and Back and action buttons. Typing filters
 * the list and an exact match selects that name, while a click selects through the same choose
 * method. tick rebuilds the list whenever ClientGuiData.version() changes, and render draws the
 * titles, the chosen name and either an error or the note.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.SearchList;
import com.syveza.sweconm.network.SBRequestPlayerNames;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Shared shell for the "choose a player" panels:
 * search box + click-to-select list + selected name + a note line + Back / action buttons.
 * Subclasses supply the copy and the action; everything else is the mechanics.
 */
public abstract class PickPlayerScreen extends PanelScreen {

    protected static final int WIDTH = 176;
    protected static final int HEIGHT = 152;

    /**
     * NOTE_Y is the top of a two-line note area and NOTE_LINE is its line height; render centres a
     * single line vertically within that area.
     */
    private static final int NOTE_Y = 104;
    private static final int NOTE_LINE = 10;
    private static final int BUTTONS_Y = 128;

    private EditBox searchBox;
    private SearchList playerList;
    /**
     * The search text and choice live in fields rather than in the widgets, so a rerun of init
     * (for example on resize) puts them back into the new widgets.
     */
    private String search = "";
    @Nullable
    protected String chosen;
    @Nullable
    private Component error;
    /**
     * -1 means no list has been built yet; after that it holds the ClientGuiData version the list
     * was built from.
     */
    private int dataVersion = -1;

    protected PickPlayerScreen(Screen parent, Component title) {
        super(parent, title, WIDTH, HEIGHT);
    }

    protected abstract Component subtitle();

    protected abstract Component pickLabel();

    /** Candidate player names, already filtered (the player's own name, typically). */
    protected abstract List<String> players();

    /** Note shown above the buttons; null for none. */
    @Nullable
    protected abstract Component note();

    protected abstract Component actionLabel();

    protected abstract int actionWidth();

    /** Runs with a non-null selection. Responsible for confirming and ending the screen. */
    protected abstract void act(String player);

    @Override
    protected void init() {
        super.init();
        // refreshPlayers below sets dataVersion, so the names request goes out only on the first
        // init of this screen object, not on re-inits.
        if (dataVersion == -1) {
            PacketDistributor.sendToServer(new SBRequestPlayerNames());
        }

        int x = leftPos;
        int y = topPos;

        searchBox = new EditBox(font, x + 82, y + 32, 86, 16, Component.translatable("screen.sweconm.search"));
        searchBox.setHint(Component.translatable("screen.sweconm.search").withColor(GuiText.MUTED));
        searchBox.setMaxLength(16);
        searchBox.setValue(search);
        // setValue runs before the responder is attached, so restoring the search text never
        // touches playerList, which is only created below.
        searchBox.setResponder(value -> {
            search = value;
            playerList.setFilter(value);
            // An exact name match selects that player right away.
            SearchList.Entry match = playerList.exactMatch();
            // A choice is made only on an exact match; editing or clearing the text keeps the
            // previous choice.
            if (match != null) {
                choose(match.key());
            }
        });
        addRenderableWidget(searchBox);

        playerList = new SearchList(x + 82, y + 48, 86, 4, entry -> choose(entry.key()));
        addRenderableWidget(playerList);
        refreshPlayers();

        addRenderableWidget(backButton(8, BUTTONS_Y));
        // Without a choice the click only sets the error line, so act always receives a non-null
        // name.
        addRenderableWidget(Button.builder(actionLabel(), b -> {
                    if (chosen == null) {
                        error = Component.translatable("screen.sweconm.pick.error");
                    } else {
                        act(chosen);
                    }
                })
                .bounds(x + WIDTH - 8 - actionWidth(), y + BUTTONS_Y, actionWidth(), 16)
                .build());

        setInitialFocus(searchBox);
    }

    /**
     * Clearing the error lets the note line return as soon as a player is picked.
     */
    private void choose(String name) {
        chosen = name;
        playerList.select(name);
        error = null;
    }

    /**
     * The version is recorded first, then the entries are replaced and the current filter and
     * choice are re-applied, so a rebuilt list matches what the user typed and picked.
     */
    private void refreshPlayers() {
        dataVersion = ClientGuiData.version();
        playerList.setEntries(players().stream().map(SearchList.Entry::of).toList());
        playerList.setFilter(search);
        playerList.select(chosen);
    }

    @Override
    public void tick() {
        super.tick();
        // Checking every tick picks up name lists that arrive after the screen opened, including
        // the reply to the request sent in init.
        if (dataVersion != ClientGuiData.version()) {
            refreshPlayers();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;

        GuiText.draw(graphics, font, title, x + 8, y + 6, 160, GuiText.TEXT);
        GuiText.draw(graphics, font, subtitle(), x + 8, y + 18, 160, GuiText.MUTED);
        GuiText.drawCentered(graphics, font, pickLabel(), x + 8, x + 76, y + 40, GuiText.TEXT);
        if (chosen != null) {
            GuiText.drawCentered(graphics, font, Component.literal(chosen), x + 8, x + 76, y + 52, GuiText.DARK);
        }

        // An error takes the note's place until choose clears it.
        Component bottomLine = error != null ? error : note();
        if (bottomLine != null) {
            List<FormattedCharSequence> lines = GuiText.wrap(font, bottomLine, 160, 2);
            // The text wraps to at most two lines. A single line is moved down half a line: one
            // line is drawn at y+109, two lines at y+104 and y+114.
            int lineY = y + NOTE_Y + (2 - lines.size()) * NOTE_LINE / 2;
            for (FormattedCharSequence line : lines) {
                // Each line is centred horizontally inside WIDTH.
                graphics.drawString(font, line, x + (WIDTH - font.width(line)) / 2, lineY,
                        error != null ? GuiText.ERROR : GuiText.MUTED, false);
                lineY += NOTE_LINE;
            }
        }
    }
}
