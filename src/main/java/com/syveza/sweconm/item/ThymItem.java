/*
 * A currency item fixed to one Denomination, whose tooltip shows that denomination's value.
 */
package com.syveza.sweconm.item;

import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.utils.IExplosionImmune;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ThymItem extends Item implements IExplosionImmune {
	/**
	 * Set once in the constructor, so every stack of this item shares the same denomination.
	 */
	private final Denomination denomination;

	public ThymItem(Denomination denomination, Properties props) {
		super(props);
		this.denomination = denomination;
	}

	public Denomination getDenomination() {
		return denomination;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltips, TooltipFlag flags) {
		tooltips.add(Component.translatable("item.sweconm.thym.worth", this.denomination.value).withStyle(ChatFormatting.GRAY));
	}
}
