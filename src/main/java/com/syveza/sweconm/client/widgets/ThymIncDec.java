/*
 * A compound GUI control for one denomination: a "+" button above and a "-" button below an item
 * icon, each sending a deposit or withdraw transaction to the server. Holding shift switches the
 * count from 1 to 64. That count is used both in the sent transaction and in what render shows,
 * meaning the tooltips and the icon's stack size. Input reaches the two buttons through
 * children(), while render draws them directly and places the icon between them.
 */
package com.syveza.sweconm.client.widgets;

import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.network.SBTransactionPayload;
import com.syveza.sweconm.registry.ItemSetup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class ThymIncDec extends AbstractContainerEventHandler implements Renderable, NarratableEntry {

    private final Screen parent;
    private final Minecraft minecraft;
    private final Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    private final int x;
    private final int y;
    private final int buttonWidth;
    private final int buttonHeight;
    private final int width;
    private final int height;

    private final Denomination denomination;

    private final Button depositButton;
    private final Button withdrawButton;

    public ThymIncDec(Screen parent, int posX, int posY, int buttonWidth, int buttonHeight, Denomination denomination) {
        this.parent = parent;
        this.minecraft = parent.getMinecraft();
        this.font = parent.getMinecraft().font;

        this.x = posX;
        this.y = posY;
        this.buttonWidth = buttonWidth;
        this.buttonHeight = buttonHeight;

        // At least 16 wide, so the 16-pixel item icon fits even when the buttons are narrower.
        this.width = Math.max(16, this.buttonWidth);
        // Two button rows plus an 18-pixel gap that holds the icon; for example, 20-pixel buttons
        // give a height of 58.
        this.height = 2 * this.buttonHeight + 18;

        this.denomination = denomination;

        // Both buttons are centred on posX + 8, the middle of the 16-wide icon drawn at posX, so a
        // 20-wide button starts at posX - 2. Shift is read when the button is clicked, not when it
        // is built.
        this.depositButton = Button.builder(Component.literal("+"), b -> {
            int count = Screen.hasShiftDown() ? 64 : 1;

            // Only sends the request; nothing in the balance changes locally here.
            PacketDistributor.sendToServer(new SBTransactionPayload(new Transaction(Transaction.Type.DEPOSIT, denomination, count)));

        }).bounds(posX + 8 - buttonWidth / 2, posY, buttonWidth, buttonHeight).build();

        // Placed below the icon gap, at posY + buttonHeight + 18.
        this.withdrawButton = Button.builder(Component.literal("-"), b -> {
            int count = Screen.hasShiftDown() ? 64 : 1;

            PacketDistributor.sendToServer(new SBTransactionPayload(new Transaction(Transaction.Type.WITHDRAW, denomination, count)));

        }).bounds(posX + 8 - buttonWidth / 2, posY + 18 + buttonHeight, buttonWidth, buttonHeight).build();

        widgets.add(depositButton);
        widgets.add(withdrawButton);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        super.setFocused(listener);
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return widgets;
    }

    /**
     * Reports no narration priority, and updateNarration writes nothing.
     */
    @Override
    public NarrationPriority narrationPriority() {
        return NarrationPriority.NONE;
    }

    @Override
    public void updateNarration(NarrationElementOutput narrationOutput) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Recomputed every frame, so the tooltips and the icon follow the shift key as it changes.
        int count = Screen.hasShiftDown() ? 64 : 1;

        // The long cast keeps count times value from overflowing int; with a value of 5 and shift
        // held, the tooltip shows 320.
        depositButton.setTooltip(Tooltip.create(Component.translatable("screen.sweconm.balance.deposit", (long)count * denomination.value)));
        depositButton.render(guiGraphics, mouseX, mouseY, partialTicks);
        withdrawButton.setTooltip(Tooltip.create(Component.translatable("screen.sweconm.balance.withdraw", (long)count * denomination.value)));
        withdrawButton.render(guiGraphics, mouseX, mouseY, partialTicks);

        // Centred on x + 8, as the buttons are.
        int stackX = x;
        // The icon sits one pixel below the deposit button, inside the 18-pixel gap.
        int stackY = y + buttonHeight + 1;
        int hoverY = stackY;
        // A 64-stack icon is drawn 2 pixels higher, while hoverY keeps the unshifted top for the
        // hover test.
        if (count > 1) stackY -= 2;
        // The stack size equals the shift count, so the decoration shows 64 when shift is held and
        // no number for a single item.
        final ItemStack stack = new ItemStack(ItemSetup.THYMS.get(denomination).get(), count);
        guiGraphics.renderItem(stack, stackX, stackY);
        guiGraphics.renderItemDecorations(font, stack, stackX, stackY);

        // The hover box is 16 by 16 at the icon's unshifted position; the left edge is inclusive
        // and the top edge exclusive.
        if (mouseX >= stackX && mouseX < stackX + 16 && mouseY > hoverY && mouseY < hoverY + 16)
            guiGraphics.renderTooltip(font, stack, mouseX, mouseY);
    }
}
