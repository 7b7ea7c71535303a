// Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity.ItemRenderer): no real rendering; the stack is kept by a BufferSource.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay, PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        // Records the stack only, where Minecraft draws the item's model.
        if (bufferSource instanceof MultiBufferSource.BufferSource source) {
            source.drawn.add(stack);
        }
    }
}
