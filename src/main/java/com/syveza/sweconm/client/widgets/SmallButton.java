/*
 * Draws a button at any width and height by building its background from four quadrants taken from
 * the corners of a 200-wide, 20-high region of the bound texture, so both sides and both edges of
 * that region stay visible however small the button is. It then draws the label at the horizontal
 * center, with the fade value in the colour's top byte. Under the same condition that picked the
 * texture row, it makes one more render call.
 */
package com.syveza.sweconm.client.widgets;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class SmallButton extends Button {

    public SmallButton(int x, int y, int width, int height, Component message, OnPress onPress, OnTooltip onTooltip) {
        super(x, y, width, height, message, onPress, onTooltip);
    }

    @Override
    public void m_6303_(PoseStack pPoseStack, int pMouseX, int pMouseY, float pPartialTick) {
		Minecraft minecraft = Minecraft.m_91087_();
		Font fontrenderer = minecraft.f_91062_;
		RenderSystem.m_157427_(GameRenderer::m_172817_);
		RenderSystem.m_157456_(0, f_93617_);
		RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, this.f_93625_);
		// i picks one 20-pixel-high row of the texture; row i starts at y 46 + i * 20.
		int i = this.m_7202_(this.m_198029_());
		RenderSystem.m_69478_();
		RenderSystem.m_69453_();
		RenderSystem.m_69482_();
		// Each quadrant is half the button's width and height. Left halves sample from x 0 and
		// right halves from x 200 minus half the width. Top halves start at the row top and bottom
		// halves start at 20 minus half the height below it. For a 40 by 10 button with i 1, the
		// sources are (0,66), (0,81), (180,66) and (180,81). With odd sizes, one pixel is lost to
		// integer division.
		this.m_93228_(pPoseStack, this.f_93620_, this.f_93621_, 0, 46 + i * 20, this.f_93618_ / 2, this.f_93619_ / 2);
		this.m_93228_(pPoseStack, this.f_93620_, this.f_93621_ + this.f_93619_/2, 0, 46 + i * 20 + 20 - this.f_93619_/2, this.f_93618_ / 2, this.f_93619_ / 2);
		this.m_93228_(pPoseStack, this.f_93620_ + this.f_93618_ / 2, this.f_93621_, 200 - this.f_93618_ / 2, 46 + i * 20, this.f_93618_ / 2, this.f_93619_ / 2);
		this.m_93228_(pPoseStack, this.f_93620_ + this.f_93618_ / 2, this.f_93621_ + this.f_93619_/2, 200 - this.f_93618_ / 2, 46 + i * 20 + 20 - this.f_93619_/2, this.f_93618_ / 2, this.f_93619_ / 2);

		this.m_7906_(pPoseStack, minecraft, pMouseX, pMouseY);
		int j = this.getFGColor();
		// The label is anchored at the button's center x and sits (height - 8) / 2 below the top,
		// for example 3 for a height of 14. The fade value f_93625_, scaled by 255, is shifted
		// into the colour's top byte.
		m_93215_(pPoseStack, fontrenderer, this.m_6035_(), this.f_93620_ + this.f_93618_ / 2, this.f_93621_ + (this.f_93619_ - 8) / 2, j | Mth.m_14167_(this.f_93625_ * 255.0F) << 24);
		if (this.m_198029_()) {
			this.m_7428_(pPoseStack, pMouseX, pMouseY);
		}
    }

}
