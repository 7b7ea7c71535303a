/*
 * Defines a wallet item with no per-stack storage; it stands for the player's bank account kept in
 * SWEconMSavedData. Its tooltip shows the balance cached in ClientEconomy. Using it first asks the
 * bank to sync that player's account, then opens BalanceMenu with the used hand, so that
 * transaction messages resolve the wallet to the bank account.
 */
package com.syveza.sweconm.items;

import com.syveza.sweconm.client.economy.ClientEconomy;
import com.syveza.sweconm.container.BalanceMenu;
import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.utils.IExplosionImmune;
import com.syveza.sweconm.utils.StringUtils;

import java.util.List;

import net.minecraft.ChatFormatting;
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
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class WalletItem extends Item implements IExplosionImmune {

    public WalletItem(Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The cached balance is read only when a level is given and its check holds; with a null
        // level or a failing check, no line is added here.
        if (level != null && level.m_5776_()) {
            tooltipComponents.add(new TranslatableComponent("account.balance", StringUtils.formatBalance(ClientEconomy.getAccount().getBalance())).m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack held = player.m_21120_(usedHand);
        // When the level check holds, the stack is returned before any bank or menu work is done.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(held);
        }

        // Run a retrieve balance update.
        SWEconMSavedData.get(level).getBank().syncAccount(player.m_142081_());

        // The bank sync above is issued before the menu is opened; as in DepositBagItem, the menu
        // keeps usedHand and its ordinal is written into the open request's buffer.
        NetworkHooks.openGui((ServerPlayer) player, new SimpleMenuProvider((id, playerInv, player1) -> new BalanceMenu(id, playerInv, usedHand), held.m_41786_()), buf -> {
            buf.m_130130_(usedHand.ordinal());
        });
        return super.m_7203_(level, player, usedHand);
    }
}
