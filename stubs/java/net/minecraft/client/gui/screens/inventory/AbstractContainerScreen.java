// Stand-in for Minecraft's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen): draws the menu's slots; slot clicks go to the server menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate((float) leftPos, (float) topPos, 0.0F);
        hoveredSlot = findSlot(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                guiGraphics.renderItem(slot.getItem(), slot.x, slot.y);
                guiGraphics.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
            }
        }
        renderLabels(guiGraphics, mouseX, mouseY);
        guiGraphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
        guiGraphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Minecraft draws its dimmed screen background before renderBg, but this stub draws only
        // renderBg.
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 4210752, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 4210752, false);
    }

    protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            guiGraphics.renderTooltip(font, hoveredSlot.getItem(), x, y);
        }
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (slot.isActive() && x >= -1 && x < 17 && y >= -1 && y < 17) {
                return slot;
            }
        }
        return null;
    }

    /** Left/right click on a slot (shift: quick move), or outside the image (slot -999, drops the carried stack). */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Minecraft also handles double-click collecting, dragging a carried stack across slots
        // and middle-click pick-block, and this stub does none of these.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        if (button <= 1 && (slot != null || outside)) {
            boolean quick = slot != null && hasShiftDown();
            if (!quick || slot.hasItem()) {
                slotClicked(slot, slot != null ? slot.index : -999, button, quick ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            }
        }
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
    }

    /** Esc or the inventory key (E) closes; 1-9 over a slot swap it with that hotbar slot. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Key codes are fixed here, while Minecraft reads the bound inventory and hotbar keys and
        // also handles the drop and offhand-swap keys.
        if (keyCode == 69) {
            onClose();
            return true;
        }
        if (menu.getCarried().isEmpty() && hoveredSlot != null && keyCode >= 49 && keyCode <= 57) {
            slotClicked(hoveredSlot, hoveredSlot.index, keyCode - 49, ClickType.SWAP);
            return true;
        }
        return false;
    }

    @Override
    public void removed() {
        // Minecraft skips this when there is no player, but this stub does not check.
        menu.removed(minecraft.player);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public final void tick() {
        // Minecraft runs containerTick only while the player is alive and closes the container
        // otherwise, but here it always runs.
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
