/*
 * Decides admin and deputy rights, and reads or removes a player's currency. Permission checks use
 * the SWPM integration when it is loaded and the level's AdminLevelData otherwise. The currency
 * helpers both walk inventory slots in index order. Thym items count as their denomination times
 * the stack count, and any other item counts through its ITEM_BALANCE_HOLDER capability.
 */
package com.syveza.sweconm.utils;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.integrations.swpm.SwpmIntegration;
import com.syveza.sweconm.item.ThymItem;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerUtils {
    public static boolean isAdmin(Player player) {
        // Only server players can be admins, so any other Player gives false.
        if (player instanceof ServerPlayer sp) {
            if (ModRef.SWPM_LOADED) {
                return SwpmIntegration.isAdmin(sp);
            } else {
                return AdminLevelData.get(player.level()).isAdmin(player.getUUID());
            }
        }
        return false;
    }

    public static boolean canBeDeputy(Player player) {
        if (ModRef.SWPM_LOADED && player instanceof ServerPlayer sp) {
            return SwpmIntegration.canBeDeputy(sp);
        }

        // Without SWPM, only admins can be deputies.
        return isAdmin(player);
    }

    public static boolean isDeputy(Player player) {
        if (!(player instanceof ServerPlayer)) return false;
        // Both conditions must hold: the stored deputy flag and current eligibility. A player who
        // loses eligibility stops being a deputy even though the stored flag is unchanged.
        return AdminLevelData.get(player.level()).isDeputy(player.getUUID()) && canBeDeputy(player);
    }

    public static String getPlayerNameFromUUID(MinecraftServer server, UUID uuid) {
        // Returns null when the profile cache holds no entry for the UUID.
        return server.getProfileCache().get(uuid).map(GameProfile::getName).orElse(null);
    }

    public static long getInventoryBalance(ServerPlayer player) {
        long balance = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);

            if (stack.getItem() instanceof ThymItem thym) {
                // For example, a stack of 5 notes of denomination 100 adds 500. An item that is
                // neither a Thym nor a balance holder adds nothing.
                balance += thym.getDenomination().value * stack.getCount();
            } else {
                IBalanceHolder holder = stack.getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);
                if (holder != null) {
                    balance += holder.getBalance();
                }
            }
        }

        return balance;
    }

    /**
     * Removes value slot by slot until toExchange reaches zero and returns the total removed. The
     * total can be lower than requested when the inventory runs out, or higher when a note stack
     * has to be partly used.
     */
    public static long exchangeFromPlayerInventory(ServerPlayer player, long toExchange) {
        long exchanged = 0L;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (toExchange == 0L) return exchanged;
            ItemStack stack = inventory.getItem(i);

            if (stack.getItem() instanceof ThymItem thym) {
                long amount = stack.getCount() * thym.getDenomination().value;
                if (amount > toExchange) {
                    // We have more notes than we need.
                    int needed = Mth.ceil((float) toExchange / thym.getDenomination().value);
                    amount = needed * thym.getDenomination().value;

                    exchanged += amount;
                    stack.shrink(needed);
                    return exchanged;
                } else {
                    exchanged += amount;
                    toExchange -= amount;
                    // The stack's whole value is needed here, so the slot is cleared and the
                    // remainder is carried on to later slots.
                    inventory.setItem(i, ItemStack.EMPTY);
                }
            } else {
                IBalanceHolder holder = stack.getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);

                if (holder != null) {
                    // Whatever the holder reports as withdrawn is both counted and subtracted from
                    // what is still needed.
                    long withdrawn = holder.withdraw(toExchange, false);

                    exchanged += withdrawn;
                    toExchange -= withdrawn;
                }
            }
        }

        return exchanged;
    }
}
