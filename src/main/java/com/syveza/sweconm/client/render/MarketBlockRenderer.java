package com.syveza.sweconm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.syveza.sweconm.block.MarketBlock;
import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.economy.market.MarketData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a market's front: the item on sale over its stock count, and the price item over the
 * price. The parts sit where MarketBlock's SELLING_SHAPE and PRICE_SHAPE are, in the block's
 * north-facing frame, turned to the block's facing.
 */
public class MarketBlockRenderer implements BlockEntityRenderer<MarketBlockEntity> {

    /** Centre of the selling part (box 4..15 x 9..14) and the price part (box 4..15 x 2..7), in pixels. */
    private static final float PART_X = 9.5F;
    private static final float SELLING_Y = 11.5F;
    private static final float PRICE_Y = 4.5F;
    /** The parts' front face lies at z = 3 pixels; drawn a hair in front of it. */
    private static final float FRONT_Z = 2.9F;
    /**
     * Opaque white, as ARGB.
     */
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    public MarketBlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(MarketBlockEntity blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        MarketData market = blockEntity.getMarket();
        // A block entity with no market draws nothing.
        if (market == null) {
            return;
        }
        Direction facing = blockEntity.getBlockState().getValue(MarketBlock.FACING);
        renderFront(market, facing, pose, buffers, packedLight, packedOverlay, TEXT_COLOR, true, true);
    }

    /**
     * Draws the front of a market in a one-block space. With drawItems false only the counts are
     * drawn (a screen draws the items itself); textShadow gives the counts a shadow.
     */
    public static void renderFront(MarketData market, Direction facing, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay, int textColor, boolean drawItems, boolean textShadow) {
        pose.pushPose();
        // Turn the north-facing layout about the block's centre to the block's facing.
        pose.translate(0.5F, 0.5F, 0.5F);
        // toYRot is 180 for north, so north turns 0 degrees; east (270) turns -90.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot() + 180.0F));
        pose.translate(-0.5F, -0.5F, -0.5F);

        // Infinite stock shows the infinity sign instead of a number.
        String stock = market.hasInfiniteStock() ? "\u221E" : String.valueOf(market.countStock());
        renderPart(market.trade(), stock, SELLING_Y, pose, buffers, packedLight, packedOverlay, textColor, drawItems, textShadow);
        // An empty price gets empty text, and renderPart then skips the part altogether.
        renderPart(market.price(), market.price().isEmpty() ? "" : String.valueOf(market.price().getCount()), PRICE_Y,
                pose, buffers, packedLight, packedOverlay, textColor, drawItems, textShadow);
        pose.popPose();
    }

    private static void renderPart(ItemStack stack, String count, float centerY, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay, int textColor, boolean drawItems, boolean textShadow) {
        if (stack.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (drawItems) {
            pose.pushPose();
            // The item fills the left 5 pixels of the part, facing out of the front.
            pose.translate((PART_X - 3.0F) / 16.0F, centerY / 16.0F, FRONT_Z / 16.0F);
            pose.mulPose(Axis.YP.rotationDegrees(180.0F));
            // Scaled to 0.3, a fixed item one block wide covers about 4.8 pixels.
            pose.scale(0.3F, 0.3F, 0.3F);
            minecraft.getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay, pose, buffers, minecraft.level, 0);
            pose.popPose();
        }
        Font font = minecraft.font;
        pose.pushPose();
        // Text sits right of the item, 1/96 block per font pixel, mirrored to read from the front.
        pose.translate((PART_X + 4.5F) / 16.0F, (centerY + 1.5F) / 16.0F, FRONT_Z / 16.0F);
        // The negative x and y flip the font's downward y to point up and mirror the text; a
        // 9-pixel font line becomes 1.5 block pixels.
        pose.scale(-1.0F / 96.0F, -1.0F / 96.0F, 1.0F / 96.0F);
        // Shifting left by half the text width centres the count on the anchor.
        font.drawInBatch(count, -font.width(count) / 2.0F, 0.0F, textColor, textShadow, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, packedLight);
        pose.popPose();
    }
}
