package com.syveza.sweconm.client.eventhandler;

import com.syveza.sweconm.client.screen.ShopOwnerScreen;
import com.syveza.sweconm.registry.BlockSetup;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "sweconm", value = Dist.CLIENT)
public class ClientGameEventHandler {

    @SubscribeEvent
    public static void openClipboard(PlayerInteractEvent.RightClickItem event) {
        // Opening a screen is client-only work, so the server-side copy of the event is ignored.
        if (!event.getLevel().isClientSide()) return;

        // Only the local player's own click opens the screen, not another player's interaction.
        if (event.getEntity() != Minecraft.getInstance().player) {
            return;
        }

        if (!event.getItemStack().is(BlockSetup.CLIPBOARD.get().asItem())) {
            return;
        }

        // -1 names no market, so the clipboard opens on the first market the player owns;
        // cancelling with SUCCESS stops the item's normal use and still counts the click as handled.
        ShopOwnerScreen.open(-1);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
}
