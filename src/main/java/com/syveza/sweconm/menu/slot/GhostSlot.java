package com.syveza.sweconm.menu.slot;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/** Display-only {@link SlotItemHandler}: it shows the handler's item, but nothing can be taken or placed through it. */
public class GhostSlot extends SlotItemHandler {
    public GhostSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    /**
     * Because neither pickup nor placing is allowed, clicks and shift-clicks leave the handler
     * alone. Only code writing to the handler changes what is shown.
     */
    @Override
    public boolean mayPickup(Player pPlayer) {
        return false;
    }

    @Override
    public boolean mayPlace(ItemStack pStack) {
        return false;
    }
}
