/*
 * An item that opens the account menu for the player's own UUID, either on use or through the
 * static helpers. The UUID is written into the open-menu data so the client builds its AccountMenu
 * for the same account. The tooltip balance comes from the client's cached economy, not from the
 * stack.
 */
package com.syveza.sweconm.item;

import com.syveza.sweconm.client.economy.ClientEconomy;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.utils.IExplosionImmune;
import com.syveza.sweconm.utils.StringUtils;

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

public class WalletItem extends Item implements IExplosionImmune {
	public WalletItem(Properties props) {
		super(props);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		// The level can be null here, and only the client has the ClientEconomy cache, so the
		// balance line is added only on the client.
		if (context.level() != null && context.level().isClientSide()) {
			// This shows the viewing player's own account, so every wallet shows the same figure.
			tooltipComponents.add(Component.translatable("economy.sweconm.account.balance", StringUtils.formatBalance(ClientEconomy.get().getAccount().getBalance())).withStyle(ChatFormatting.GRAY));
		}
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
		ItemStack held = player.getItemInHand(usedHand);
		if (level.isClientSide()) {
			return InteractionResultHolder.success(held);
		}

		openWallet(player, held.getHoverName());
		return super.use(level, player, usedHand);
	}

	/**
	 * Opens the wallet menu for the given player with the given title.
	 */
	public static void openWallet(Player player, Component title) {
		player.openMenu(new SimpleMenuProvider((id, playerInv, p) -> {
			// The menu is always bound to the opener's UUID, whichever wallet was used.
			return new AccountMenu(id, playerInv, player.getUUID());
		}, title), (buf) -> {
			buf.writeUUID(player.getUUID());
		});
	}

	/**
	 * Re-opens the wallet menu, titled after a wallet held in either hand, or with the default
	 * title when no wallet is held.
	 */
	public static void reopenWallet(Player player) {
		// values() yields MAIN_HAND before OFF_HAND, so when both hands hold a wallet the
		// main-hand wallet's name is used.
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack held = player.getItemInHand(hand);
			if (held.getItem() instanceof WalletItem) {
				openWallet(player, held.getHoverName());
				return;
			}
		}
		openWallet(player, Component.translatable("container.sweconm.wallet.default"));
	}
}
