/*
 * An item that shows the balance it stores and opens a deposit-bag menu bound to the hand holding
 * it. The balance lives in the BALANCE data component. On use, the server opens DepositBagMenu and
 * writes the hand into the open-menu data, so the client builds its copy of the menu for the same
 * hand. The client only reports success and waits for the server to open the menu.
 */
package com.syveza.sweconm.item;

import com.syveza.sweconm.menu.DepositBagMenu;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.utils.IExplosionImmune;
import com.syveza.sweconm.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DepositBagItem extends Item implements IExplosionImmune {
	/**
	 * In this class it is only shown in the tooltip.
	 */
	public static final long MAX_BALANCE = 1_000_000;

	public DepositBagItem(Properties props) {
		super(props);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltips, TooltipFlag tooltipFlag) {
		// The default-locale number format adds digit grouping, so in an English locale this shows
		// as 1,000,000.
		tooltips.add(Component.translatable("item.sweconm.deposit_bag.max", NumberFormat.getNumberInstance().format(MAX_BALANCE)).withStyle(ChatFormatting.GRAY));
		// A bag with no BALANCE component shows a balance of 0.
		tooltips.add(Component.translatable("item.sweconm.deposit_bag.current", StringUtils.formatBalance(stack.getOrDefault(DataComponentSetup.BALANCE, 0L))).withStyle(ChatFormatting.GRAY));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
		ItemStack held = player.getItemInHand(usedHand);
		if (level.isClientSide()) {
			return InteractionResultHolder.success(held);
		} else {
			player.openMenu(new SimpleMenuProvider((id, playerInv, p) -> {
				return new DepositBagMenu(id, playerInv, usedHand);
			}, held.getHoverName()), (buf) -> {
				// The client reads this ordinal back to pick its hand: 0 is MAIN_HAND and 1 is
				// OFF_HAND.
				buf.writeVarInt(usedHand.ordinal());
			});
		}

		// After opening the menu, the server returns whatever the base Item.use gives.
		return super.use(level, player, usedHand);
	}
}
