package com.syveza.sweconm.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * A scrolling list of entries that a search text filters; a click selects an entry and hands it
 * to the owner.
 */
public class SearchList extends AbstractWidget {

    /**
     * The widget is visibleRows * 12 pixels high; for example, 5 rows take 60 pixels.
     */
    private static final int ROW = 12;
    private static final int BACKGROUND = 0xFF000000;
    private static final int SELECTED_BACKGROUND = 0xFF404040;

    /**
     * One row: `key` identifies it to the owner (a name, a market id), `label` is what is shown and
     * `color` its RGB text colour.
     */
    public record Entry(String key, Component label, int color) {
        public static Entry of(String name) {
            return new Entry(name, Component.literal(name), 0xFFFFFF);
        }
    }

    private final int visibleRows;
    private final Consumer<Entry> onSelect;
    private List<Entry> entries = List.of();
    private List<Entry> shown = List.of();
    private String filter = "";
    @Nullable
    private String selectedKey;
    private int scroll;

    public SearchList(int x, int y, int width, int visibleRows, Consumer<Entry> onSelect) {
        super(x, y, width, visibleRows * ROW, Component.empty());
        this.visibleRows = visibleRows;
        this.onSelect = onSelect;
    }

    public void setEntries(List<Entry> entries) {
        // Copied, so later changes to the caller's list do not show here.
        this.entries = List.copyOf(entries);
        refresh();
    }

    /** Shows only the entries whose key or label contains the text, ignoring case. */
    public void setFilter(String filter) {
        // Trimmed and lower-cased once here; an empty filter matches every entry, since every
        // string contains "".
        this.filter = filter.trim().toLowerCase(Locale.ROOT);
        refresh();
    }

    private void refresh() {
        List<Entry> matching = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.key().toLowerCase(Locale.ROOT).contains(filter)
                    || entry.label().getString().toLowerCase(Locale.ROOT).contains(filter)) {
                matching.add(entry);
            }
        }
        shown = matching;
        // Keeps the scroll in range after the list shrinks: with 20 shown and 5 rows it is at most
        // 15, and with 3 shown it is 0.
        scroll = Mth.clamp(scroll, 0, Math.max(0, shown.size() - visibleRows));
    }

    /** The entry whose key equals the filter text, ignoring case, or null. */
    @Nullable
    public Entry exactMatch() {
        // An empty search text never counts as an exact match.
        if (filter.isEmpty()) {
            return null;
        }
        // All entries are searched, not just the shown ones; when keys repeat, the first one wins.
        for (Entry entry : entries) {
            if (entry.key().equalsIgnoreCase(filter)) {
                return entry;
            }
        }
        return null;
    }

    /** Marks the entry with this key as selected; null or an unknown key selects nothing. */
    public void select(@Nullable String key) {
        // The selection is kept as a key, so it survives filtering and new entries; an unknown key
        // just never gets highlighted.
        this.selectedKey = key;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // For example, a click 30 pixels below the top is row 2, and the scroll is added to get
        // the index.
        int row = (int) ((mouseY - getY()) / ROW);
        int index = scroll + row;
        // Clicks on blank rows below a short list select nothing.
        if (row >= 0 && row < visibleRows && index < shown.size()) {
            Entry entry = shown.get(index);
            selectedKey = entry.key();
            onSelect.accept(entry);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // One row per wheel step, whatever its size.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, shown.size() - visibleRows));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, BACKGROUND);
        var font = Minecraft.getInstance().font;
        // Stops at the last visible row or at the end of the filtered list, whichever comes first.
        for (int i = 0; i < visibleRows && scroll + i < shown.size(); i++) {
            Entry entry = shown.get(scroll + i);
            int top = getY() + i * ROW;
            if (entry.key().equals(selectedKey)) {
                graphics.fill(getX(), top, getX() + width, top + ROW, SELECTED_BACKGROUND);
            }
            // The label is cut to the width less a 2-pixel inset on each side.
            graphics.drawString(font, GuiText.fit(font, entry.label(), width - 4), getX() + 2, top + 2, entry.color());
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
