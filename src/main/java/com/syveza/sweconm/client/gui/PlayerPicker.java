package com.syveza.sweconm.client.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A search box over a list of player names. It outlives the screen's widgets: each re-init adds
 * fresh widgets that keep the search text and the chosen player.
 */
public class PlayerPicker {

    private final Supplier<List<String>> names;
    private final Runnable onChanged;
    private String search = "";
    @Nullable
    private String chosen;
    private List<String> listed = List.of();
    private EditBox box;
    private SearchList list;

    public PlayerPicker(Supplier<List<String>> names, Runnable onChanged) {
        this.names = names;
        this.onChanged = onChanged;
    }

    /** Adds the search box at (x, y) and the list of `rows` rows under it, both `width` wide. */
    public void addTo(Consumer<AbstractWidget> adder, Font font, int x, int y, int width, int rows) {
        box = new EditBox(font, x, y, width, 16, Component.translatable("screen.sweconm.search"));
        // Sixteen characters is the longest Minecraft player name.
        box.setMaxLength(16);
        // The text is restored before the responder is attached, so a re-init does not choose a
        // player a second time.
        box.setValue(search);
        // The list starts 18 pixels down: the 16-pixel box plus a 2-pixel gap.
        list = new SearchList(x, y + 18, width, rows, entry -> setChosen(entry.key()));
        refresh();
        box.setResponder(value -> {
            search = value;
            list.setFilter(value);
            // An exact name typed in chooses that player at once.
            SearchList.Entry match = list.exactMatch();
            if (match != null) {
                setChosen(match.key());
            }
        });
        adder.accept(box);
        adder.accept(list);
    }

    private void refresh() {
        listed = names.get();
        list.setEntries(listed.stream().map(SearchList.Entry::of).toList());
        list.setFilter(search);
        // The choice is applied again after the entries are replaced, so the highlight survives a
        // new name list.
        list.select(chosen);
    }

    @Nullable
    public String chosen() {
        return chosen;
    }

    public void setChosen(@Nullable String name) {
        // Compared by value, and null to null counts as no change, so onChanged runs only on a
        // real change.
        boolean changed = name == null ? chosen != null : !name.equals(chosen);
        chosen = name;
        if (list != null) {
            list.select(name);
        }
        if (changed) {
            onChanged.run();
        }
    }

    /** Picks up a new name list once the server's answer has arrived. */
    public void tick() {
        // The two lists are compared with equals on every tick; an equal new list causes no
        // refresh.
        if (list != null && !listed.equals(names.get())) {
            refresh();
        }
    }

    public EditBox box() {
        return box;
    }
}
