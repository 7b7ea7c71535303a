// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components.EditBox): a one-line text field; typing, backspace, delete and cursor keys edit it.
package net.minecraft.client.gui.components;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;
    private BiFunction<String, Integer, FormattedCharSequence> formatter = (text, pos) -> FormattedCharSequence.forward(text, Style.EMPTY);
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFormatter(BiFunction<String, Integer, FormattedCharSequence> textFormatter) {
        this.formatter = textFormatter;
    }

    public void setFilter(Predicate<String> validator) {
        this.filter = validator;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            set(value.substring(0, length), length);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
            set(v, v.length());
        }
    }

    /**
     * The select flag is ignored because this stub has no selection, while Minecraft extends the
     * selection to the end when it is true.
     */
    public void moveCursorToEnd(boolean select) {
        cursorPos = value.length();
    }

    private void set(String newValue, int cursor) {
        value = newValue;
        cursorPos = Math.max(0, Math.min(cursor, value.length()));
        if (responder != null) {
            responder.accept(value);
        }
    }

    private void edit(String newValue, int cursor) {
        if (newValue.length() <= maxLength && filter.test(newValue)) {
            set(newValue, cursor);
        }
    }

    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !canConsumeInput()) {
            return false;
        }
        // Only these six keys are handled and modifiers are ignored, while Minecraft also handles
        // Shift selection, Ctrl word moves, select-all, copy, cut and paste.
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursorPos > 0) {
                    edit(value.substring(0, cursorPos - 1) + value.substring(cursorPos), cursorPos - 1);
                }
            }
            case 261 -> { // delete
                if (cursorPos < value.length()) {
                    edit(value.substring(0, cursorPos) + value.substring(cursorPos + 1), cursorPos);
                }
            }
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1); // right
            case 263 -> cursorPos = Math.max(0, cursorPos - 1); // left
            case 268 -> cursorPos = 0; // home
            case 269 -> cursorPos = value.length(); // end
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!active || !canConsumeInput()) {
            return false;
        }
        if (codePoint >= ' ' && codePoint != 127 && codePoint != '\u00a7') {
            edit(value.substring(0, cursorPos) + codePoint + value.substring(cursorPos), cursorPos + 1);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        cursorPos = font.plainSubstrByWidth(value, (int) mouseX - getX() - 4).length();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(isFocused() ? "widget/text_field_highlighted" : "widget/text_field"), getX(), getY(), width, height);
        // Only the text or the hint is drawn, while Minecraft also draws the cursor and the
        // selection and scrolls text that is too long to fit.
        int textY = getY() + (height - 8) / 2;
        if (!value.isEmpty()) {
            guiGraphics.drawString(font, formatter.apply(value, 0), getX() + 4, textY, 0xE0E0E0);
        } else if (hint != null && !isFocused()) {
            guiGraphics.drawString(font, hint, getX() + 4, textY, 0xE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
