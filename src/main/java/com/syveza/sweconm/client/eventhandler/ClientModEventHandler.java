/*
 * Registers client-only pieces on the mod event bus: a screen for each listed menu type, the
 * market block's renderer, and a giftbag icon decoration for items. The decoration is registered
 * on every item in the item registry. Each one draws only at render time, and only when the
 * stack's giftbag capability reports a gift.
 */
package com.syveza.sweconm.client.eventhandler;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.client.render.MarketBlockRenderer;
import com.syveza.sweconm.client.screen.AccountScreen;
import com.syveza.sweconm.client.screen.AdminAssignScreen;
import com.syveza.sweconm.client.screen.DepositBagScreen;
import com.syveza.sweconm.client.screen.GiftBagScreen;
import com.syveza.sweconm.client.screen.GiftbagMakerScreen;
import com.syveza.sweconm.client.screen.MarketBlockScreen;
import com.syveza.sweconm.client.screen.ReassignScreen;
import com.syveza.sweconm.client.screen.VaultScreen;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * bus = MOD is needed because these registration events fire on the mod bus, not the game bus.
 */
@EventBusSubscriber(modid = "sweconm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ClientModEventHandler {

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // Pairs each menu type with the screen constructor used when that menu opens on the
        // client.
        event.register(MenuSetup.BALANCE.get(), AccountScreen::new);
        event.register(MenuSetup.DEPOSIT_BAG.get(), DepositBagScreen::new);
        event.register(MenuSetup.GIFTBAG.get(), GiftBagScreen::new);
        event.register(MenuSetup.VAULT.get(), VaultScreen::new);
        event.register(MenuSetup.MARKET.get(), MarketBlockScreen::new);
        event.register(MenuSetup.GIFTBAG_MAKER.get(), GiftbagMakerScreen::new);
        event.register(MenuSetup.REASSIGN.get(), ReassignScreen::new);
        event.register(MenuSetup.ADMIN_ASSIGN.get(), AdminAssignScreen::new);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Market block entities are drawn by a MarketBlockRenderer built from the renderer
        // context.
        event.registerBlockEntityRenderer(
                BlockEntitySetup.MARKET_BLOCK.get(),
                MarketBlockRenderer::new
        );
    }

    @SubscribeEvent
    public static void registerItemDecorators(RegisterItemDecorationsEvent event) {
        // Registering on every item leaves it to the capability check at render time to decide
        // which stacks get the icon.
        BuiltInRegistries.ITEM.entrySet().forEach(entry -> {
            event.register(entry.getValue(), (guiGraphics, font, stack, xOffset, yOffset) -> {
                IGiftbag giftbag = stack.getCapability(CapabilitySetup.ITEM_GIFTBAG);
                if (giftbag != null && giftbag.isGift()) {
                    // Draws the full 16x16 icon texture over the slot, raised to z 200 so it
                    // layers above the item; returning true reports that a decoration was drawn.
                    guiGraphics.blit(ModRef.res("textures/gui/giftbag_icon.png"), xOffset, yOffset, 200, 0f, 0f, 16, 16, 16, 16);
                    return true;
                }
                return false;
            });
        });
    }
}
