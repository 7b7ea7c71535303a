/*
 * Intercepts item use so that gift bags, recognised by the gift bag capability and its isGift
 * flag, never perform their ordinary item, block or entity interaction. Right-clicking in the air
 * either triggers partyTime on a sealed bag or opens the gift bag menu. Right-clicks on blocks and
 * entities are simply cancelled. A separate handler keeps item entities of explosion-immune items
 * out of an explosion's affected list.
 */
package com.syveza.sweconm.events;

import com.syveza.sweconm.container.GiftBagMenu;
import com.syveza.sweconm.setup.ModCapabilities;
import com.syveza.sweconm.utils.IExplosionImmune;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

@Mod.EventBusSubscriber(modid = "sweconm")
public class ItemEventHandler {

    @SubscribeEvent
    public static void openGiftBag(PlayerInteractEvent.RightClickItem event) {
        event.getItemStack().getCapability(ModCapabilities.GIFTBAG).ifPresent(giftBag -> {
            // Only cancel event for gift bags. All other items get passed through.
            if (!giftBag.isGift()) return;

            // A sealed bag is never opened as a menu. partyTime runs only inside the world check,
            // while the cancel happens on every pass, so the item's normal use is suppressed
            // either way.
            if (giftBag.isSealed()) {
                if (!event.getWorld().m_5776_()) {
                    giftBag.partyTime(event.getPlayer());
                }
                event.setCanceled(true);
                return;
            }

            if (!event.getPlayer().f_19853_.m_5776_()) {
                // The hand ordinal is written to the extra data buffer so the other side can build
                // GiftBagMenu for the same hand. The ServerPlayer cast is reached only inside the
                // world check.
                NetworkHooks.openGui(
                        (ServerPlayer) event.getPlayer(),
                        new SimpleMenuProvider(
                                (id, inv, player) -> new GiftBagMenu(id, inv, event.getHand()),
                                event.getItemStack().m_41786_()
                        ),
                        buf -> buf.m_130130_(event.getHand().ordinal())
                );
            }
            event.setCanceled(true);
        });
    }

    @SubscribeEvent
    public static void openGiftBag(PlayerInteractEvent.RightClickBlock event) {
        event.getItemStack().getCapability(ModCapabilities.GIFTBAG).ifPresent(giftBag -> {
            // Only cancel event for gift bags. All other items get passed through.
            if (!giftBag.isGift()) return;
            // Cancelling here keeps a gift bag from acting on the clicked block.
            event.setCanceled(true);
        });
    }

    @SubscribeEvent
    public static void openGiftBag(PlayerInteractEvent.EntityInteract event) {
        event.getItemStack().getCapability(ModCapabilities.GIFTBAG).ifPresent(giftBag -> {
            // Only cancel event for gift bags. All other items get passed through.
            if (!giftBag.isGift()) return;
            event.setCanceled(true);
        });
    }

    @SubscribeEvent
    public static void disableThymExplosionDestruction(ExplosionEvent.Detonate event) {
        // Matching item entities are dropped from the affected list so the explosion skips them;
        // all other entities stay affected.
        event.getAffectedEntities().removeIf(entity -> entity instanceof ItemEntity && ((ItemEntity) entity).m_32055_().m_41720_() instanceof IExplosionImmune);
    }
}
