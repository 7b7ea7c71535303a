// Stand-in for Minecraft's Containers (net.minecraft.world.Containers): written from the mod's call sites.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> stackList) {
        stackList.forEach(stack -> dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack));
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Drops max-size parts at the centre; Minecraft randomizes part sizes, offsets and
            // velocities.
            ItemStack part = stack.split(stack.getMaxStackSize());
            ItemEntity entity = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, part);
            level.addFreshEntity(entity);
        }
    }
}
