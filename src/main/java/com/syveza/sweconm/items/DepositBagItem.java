/*
 * Defines a bag item in which each stack holds its own balance, up to MAX_BALANCE, through a
 * capability attached when the stack is created. Its tooltip reads that capability to show the
 * limit and the current amount. Using it opens the same BalanceMenu the wallet opens, and the menu
 * records the hand so later transaction messages can find this stack.
 */
package com.syveza.sweconm.items;

import com.syveza.sweconm.capabilities.balanceholder.BalanceHolderItemWrapper;
import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.container.BalanceMenu;
import com.syveza.sweconm.setup.ModCapabilities;
import com.syveza.sweconm.utils.IExplosionImmune;
import com.syveza.sweconm.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class DepositBagItem extends Item implements IExplosionImmune {
    /**
     * Upper limit given to each stack's balance wrapper and shown in the tooltip; NumberFormat
     * renders it in the default locale, for example 1,000,000 in an English locale.
     */
    public static final long MAX_BALANCE = 1_000_000L;

    public DepositBagItem(Properties props) {
        super(props);
    }


    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(new TranslatableComponent("item.deposit_bag.max", NumberFormat.getNumberInstance().format(MAX_BALANCE)).m_130940_(ChatFormatting.GRAY));
        // The current-amount line appears only when the stack carries the capability; otherwise
        // the tooltip shows just the limit line.
        stack.getCapability(ModCapabilities.BALANCE_HOLDER).ifPresent(given -> {
            var cap = (IBalanceHolder) given;

            tooltipComponents.add(new TranslatableComponent("item.deposit_bag.current", StringUtils.formatBalance(cap.getBalance())).m_130940_(ChatFormatting.GRAY));
        });
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack held = player.m_21120_(usedHand);
        // When the level check holds, the stack is handed back in a result and no menu is opened.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(held);
        }

        // BalanceMenu keeps usedHand, and ServerboundTransactionMessage reads that hand back from
        // the open menu to locate this stack; the hand's ordinal is also written into the buffer
        // sent with the open request.
        NetworkHooks.openGui((ServerPlayer) player, new SimpleMenuProvider((id, playerInv, player1) -> new BalanceMenu(id, playerInv, usedHand), held.m_41786_()), buf -> {
            buf.m_130130_(usedHand.ordinal());
        });
        return super.m_7203_(level, player, usedHand);
    }

    /**
     * Each new stack gets its own BalanceHolderItemWrapper, bound to that stack and capped at
     * MAX_BALANCE; the nbt argument is not used here.
     */
    @javax.annotation.Nullable
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @javax.annotation.Nullable CompoundTag nbt) {
        return new BalanceHolderItemWrapper(stack, MAX_BALANCE);
    }
}
