/*
 * Panel of fixed 176 by 90 size showing a title, up to two text rows, an optional warning, and
 * cancel and confirm buttons. The caller supplies the confirm action and decides where to go
 * afterwards. Text is laid out in init and drawn centered in render. Cancel calls goBack, while
 * confirm only runs onConfirm, so a confirm action that doesn't change screen leaves this panel
 * open.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.GuiText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Panel that asks for confirmation: a message (optionally with a grey second line),
 * an optional red warning, and side-by-side cancel and confirm buttons.
 */
public class ConfirmPanelScreen extends PanelScreen {

    public static final int WIDTH = 176;
    public static final int HEIGHT = 90;
    private static final int TEXT_WIDTH = 160;

    private final Component message;
    @Nullable
    private final Component secondLine;
    @Nullable
    private final Component warning;
    
    private final Component confirmLabel;
    private final Runnable onConfirm;

    /**
     * Empty until init lays out the text; init runs again on rebuild and recomputes it against the
     * current font.
     */
    private List<FormattedCharSequence> lines = List.of();

    public ConfirmPanelScreen(Screen parent, Component title, Component message, @Nullable Component secondLine, @Nullable Component warning, Component confirmLabel, Runnable onConfirm) {
        super(parent, title, WIDTH, HEIGHT);
        this.message = message;
        this.secondLine = secondLine;
        this.warning = warning;
        this.confirmLabel = confirmLabel;
        this.onConfirm = onConfirm;
    }

    /** The default 'Confirm' label. */
    public static Component confirm() {
        return Component.translatable("screen.sweconm.confirm");
    }

    /** Red copy of the given label. */
    public static Component danger(Component label) {
        // Copying leaves the given label unchanged.
        return label.copy().withStyle(ChatFormatting.RED);
    }

    @Override
    protected void init() {
        super.init();
        // Without a second line the message may wrap; with one, the message and the second line
        // are each cut to a single row of TEXT_WIDTH.
        if (secondLine == null) {
            lines = GuiText.wrap(font, message, TEXT_WIDTH, 2);
        } else {
            lines = new ArrayList<>();
            lines.add(GuiText.fit(font, message, TEXT_WIDTH));
            lines.add(GuiText.fit(font, secondLine, TEXT_WIDTH));
        }

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.cancel"), button -> goBack()).bounds(leftPos + 8, topPos + 66, 66, 16).build());
        addRenderableWidget(Button.builder(confirmLabel, button -> onConfirm.run()).bounds(leftPos + 102, topPos + 66, 66, 16).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int left = leftPos + 8;
        int right = leftPos + WIDTH - 8;

        GuiText.drawCentered(graphics, font, title, left, right, topPos + 8, GuiText.TEXT);
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            // Only the second row of a two-part message is grey; when the message itself wraps
            // onto a second row, that row keeps the normal colour.
            int color = (i == 1 && secondLine != null ? GuiText.MUTED : GuiText.TEXT);
            // Centers each row on the panel: a 100-pixel row starts at leftPos + (176 - 100) / 2 =
            // leftPos + 38, and rows sit 12 pixels apart from topPos + 24.
            graphics.drawString(font, line, leftPos + (WIDTH - font.width(line)) / 2, topPos + 24 + i * 12, color, false);
        }

        // The warning row at topPos + 52 sits below the two text rows and above the buttons at
        // topPos + 66.
        if (warning != null) {
            GuiText.drawCentered(graphics, font, warning, left, right, topPos + 52, GuiText.ERROR);
        }
    }

}
