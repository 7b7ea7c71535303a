package com.syveza.sweconm.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Autocomplete dropdown for a player name box, suggesting matching names as the player types.
 */
public class NameSuggestions {

    private static final int ROW = 12;
    private static final int BACKGROUND = 0xD0000000;
    private static final int TEXT = 0xAAAAAA;
    private static final int SELECTED = 0xFFFF00;

    private final Font font;
    private final EditBox box;
    private final Supplier<List<String>> names;
    private final int bottom;

    private List<String> shown = List.of();
    private String filteredFor;
    /**
     * The value the list was closed for; the dropdown stays hidden until the box holds something
     * else.
     */
    private String dismissedFor;
    private int selected;
    private int scroll;
    private double lastMouseX;
    private double lastMouseY;

    /** `bottom` is the lowest pixel the dropdown may reach. */
    public NameSuggestions(Font font, EditBox box, Supplier<List<String>> names, int bottom) {
        this.font = font;
        this.box = box;
        this.names = names;
        this.bottom = bottom;
    }

    /**
     * Filter the full list against the live box contents. Names starting with the typed text
     * come before names that merely contain it.
     */
    private void refresh() {
        String value = box.getValue();
        // The filter is rebuilt only when the text changes, so the selection and scroll survive
        // repeated renders.
        if (value.equals(filteredFor)) {
            return;
        }
        filteredFor = value;
        // With empty or blank text every name starts with "", so the whole list is shown, sorted.
        String typed = value.trim().toLowerCase(Locale.ROOT);
        List<String> starting = new ArrayList<>();
        List<String> containing = new ArrayList<>();
        for (String name : names.get()) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.startsWith(typed)) {
                starting.add(name);
            } else if (lower.contains(typed)) {
                containing.add(name);
            }
        }
        starting.sort(String.CASE_INSENSITIVE_ORDER);
        containing.sort(String.CASE_INSENSITIVE_ORDER);
        starting.addAll(containing);
        shown = starting;
        // A new filter result resets the selection and scroll, which may now be out of range.
        selected = 0;
        scroll = 0;
    }

    private boolean visible() {
        refresh();
        String value = box.getValue();
        if (!box.isFocused() || shown.isEmpty() || value.equals(dismissedFor)) {
            return false;
        }
        // A single exact match needs no dropdown.
        return (shown.size() != 1) || !shown.get(0).equalsIgnoreCase(value.trim());
    }

    private int left() {
        return box.getX() + 4;
    }

    private int top() {
        return box.getY() + box.getHeight() + 1;
    }

    private int rows() {
        // At least one row is always kept, even when the space down to bottom is under one row of
        // 12 pixels.
        return Math.max(1, Math.min(shown.size(), (bottom - top()) / ROW));
    }

    private int width() {
        // The extra pixel is for the 1-pixel text inset used when drawing.
        return shown.stream().mapToInt(font::width).max().orElse(0) + 1;
    }

    /** Index the pixel falls on, or -1 if it's off the list. */
    private int rowAt(double mouseX, double mouseY) {
        int left = left();
        int top = top();
        // The left bound sits 1 pixel out, matching the background fill that starts at left - 1.
        if (mouseX < left - 1 || mouseX >= left + width() || mouseY < top || mouseY >= top + rows() * ROW) {
            return -1;
        }
        // The index is counted from the list top, past scrolled rows. Example: scroll 3, mouse 26
        // pixels down gives row 3 + 2 = 5.
        return scroll + ((int) (mouseY - top)) / ROW;
    }

    private void select(int index) {
        // Wraps around: up from the first entry goes to the last, and down from the last goes to
        // the first.
        selected = Mth.positiveModulo(index, shown.size());
        int rows = rows();
        if (selected < scroll) {
            scroll = selected;
        } else if (selected >= scroll + rows) {
            // The view scrolls just far enough to keep the selection on the bottom visible row.
            scroll = selected - rows + 1;
        }
    }

    /** Take a suggestion, and stop suggesting it. */
    private void accept(int index) {
        String name = shown.get(index);
        box.setValue(name);
        box.moveCursorToEnd(false);
        // Hiding the list for the accepted name stops it from reopening on its own exact match.
        dismissedFor = name;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!visible()) {
            return;
        }
        // Hover changes the selection only when the mouse moves, so a still mouse doesn't override
        // keyboard choices.
        if ((mouseX != lastMouseX) || (mouseY != lastMouseY)) {
            int hovered = rowAt(mouseX, mouseY);
            if (hovered >= 0 && hovered < shown.size()) {
                selected = hovered;
            }
            lastMouseX = mouseX;
            lastMouseY = mouseY;
        }
        int left = left();
        int top = top();
        int width = width();
        int rows = rows();
        // Raised in Z so the dropdown draws over other widgets.
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 300.0F);
        graphics.fill(left - 1, top, left + width, top + rows * ROW, BACKGROUND);
        // rows never exceeds shown.size(), and mouseScrolled keeps scroll + rows within the list.
        for (int i = 0; i < rows; i++) {
            int index = scroll + i;
            graphics.drawString(font, shown.get(index), left + 1, top + 2 + i * ROW,
                    (index == selected) ? SELECTED : TEXT);
        }
        // Dotted lines mark rows scrolled out of view above or below.
        for (int x = 0; x < width; x += 2) {
            if (scroll > 0) {
                graphics.fill(left + x, top - 1, left + x + 1, top, 0xFFFFFFFF);
            }
            if ((scroll + rows) < shown.size()) {
                graphics.fill(left + x, top + rows * ROW, left + x + 1, top + rows * ROW + 1, 0xFFFFFFFF);
            }
        }
        graphics.pose().popPose();
    }

    /** Handles navigation keys while the dropdown is shown; returns whether the key was used. */
    public boolean keyPressed(int keyCode) {
        if (!visible()) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_DOWN -> select(selected + 1);
            case GLFW.GLFW_KEY_UP -> select(selected - 1);
            case GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> accept(selected);
            // Escape hides the list for the current text; typing anything else brings it back.
            case GLFW.GLFW_KEY_ESCAPE -> dismissedFor = box.getValue();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click on the dropdown takes the suggestion and is swallowed; anywhere else it closes. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (box.isMouseOver(mouseX, mouseY)) {
            // A click into the box brings the list back.
            dismissedFor = null;
            return false;
        }
        if (!visible()) {
            return false;
        }
        int row = rowAt(mouseX, mouseY);
        if (row < 0 || row >= shown.size()) {
            // A click outside closes the list without being consumed, so the click still reaches
            // other widgets.
            dismissedFor = box.getValue();
            return false;
        }
        accept(row);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (!visible() || rowAt(mouseX, mouseY) < 0) {
            return false;
        }
        // One row per wheel step, whatever its size; scrolling up moves the list toward the top.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, shown.size() - rows()));
        return true;
    }

    /** The names not in `excluded`, compared case-insensitively. */
    public static List<String> excluding(List<String> names, List<String> excluded) {
        // Each name is checked against the whole excluded list, so the cost grows with both list
        // sizes.
        return names.stream().filter(name -> excluded.stream().noneMatch(name::equalsIgnoreCase)).toList();
    }
}
