/*
 * Injects at the start of Item's foil check so that a stack whose gift bag capability reports a
 * gift renders with the glint.
 */
package com.syveza.sweconm.mixins;

import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.registry.CapabilitySetup;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public class ItemMixin {

    @Inject(method = "isFoil", at = @At("HEAD"), cancellable = true)
    private void addGiftBagGlint(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        IGiftbag giftBag = stack.getCapability(CapabilitySetup.ITEM_GIFTBAG);
        // Setting the return value cancels the rest of the method; stacks without the capability,
        // or not marked as a gift, go on to the normal check unchanged.
        if (giftBag != null && giftBag.isGift()) {
            cir.setReturnValue(true);
        }
    }
}
