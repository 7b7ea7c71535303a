// Stand-in for NeoForge's ItemDecoratorHandler (net.neoforged.neoforge.client.ItemDecoratorHandler): runs the decorators registered for an item.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemDecoratorHandler {
    /** Stand-in: filled by RegisterItemDecorationsEvent. */
    public static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    private final List<IItemDecorator> itemDecorators;

    private ItemDecoratorHandler(List<IItemDecorator> itemDecorators) {
        this.itemDecorators = itemDecorators;
    }

    public static ItemDecoratorHandler of(ItemStack stack) {
        return new ItemDecoratorHandler(DECORATORS.getOrDefault(stack.getItem(), List.of()));
    }

    public void render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        for (IItemDecorator decorator : itemDecorators) {
            // The returned boolean is ignored here; NeoForge resets the render state after each
            // decorator that returns true.
            decorator.render(guiGraphics, font, stack, xOffset, yOffset);
        }
    }
}
