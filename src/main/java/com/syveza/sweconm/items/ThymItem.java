/*
 * Defines a money item whose worth is fixed by the Denomination passed to its constructor, and
 * shows that worth in its tooltip.
 */
package com.syveza.sweconm.items;

import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.utils.IExplosionImmune;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ThymItem extends Item implements IExplosionImmune {
    /**
     * Set once in the constructor and read through getDenomination, so every stack of one ThymItem
     * has the same worth.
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
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // denomination.value is passed as the argument of the monetary_item.worth translation, so
        // the shown number is the denomination's value.
        tooltipComponents.add(new TranslatableComponent("monetary_item.worth", denomination.value).m_130940_(ChatFormatting.GRAY));
    }
}
