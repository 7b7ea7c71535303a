/*
 * Shows the contents of a gift bag and offers a button that seals it. A press first seals the bag
 * held in the menu's hand on the client, then tells the server which hand to seal. When the menu
 * reports seven gift slots, the background paints over the texture's slot area and draws a single
 * row of seven slots.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.menu.GiftBagMenu;
import com.syveza.sweconm.network.SBSealGiftbagMessage;
import com.syveza.sweconm.registry.CapabilitySetup;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class GiftBagScreen extends AbstractContainerScreen<GiftBagMenu> implements MenuAccess<GiftBagMenu> {

	private static final ResourceLocation BACKGROUND = ModRef.res("textures/gui/giftbag.png");

	public GiftBagScreen(GiftBagMenu container, Inventory playerInv, Component title) {
		super(container, playerInv, title);
	}

	@Override
	protected void init() {
		super.init();

		// The bag is sealed on the client's copy first so the change shows at once, and the
		// message is sent only when the held stack has the gift bag capability; a stack without it
		// does nothing.
		this.addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.giftbag.seal"), b -> {
			ItemStack held = this.minecraft.player.getItemInHand(this.menu.hand);
			IGiftbag giftbag = held.getCapability(CapabilitySetup.ITEM_GIFTBAG);
			if (giftbag != null) {
				giftbag.seal();
				PacketDistributor.sendToServer(new SBSealGiftbagMessage(this.menu.hand));
			}
		}).bounds(this.getGuiLeft() + 139, this.getGuiTop() + 4, 30, 12)
				.tooltip(Tooltip.create(Component.translatable("screen.sweconm.giftbag.seal.tooltip"))).build());
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

		// With seven slots, a 162 by 54 grey area from (7, 17) covers what the texture drew, and
		// slots are drawn at y 35 from x 25 in steps of 18, so the last one is at 133.
		if (this.menu.giftSlots == 7) {
			graphics.fill(leftPos + 7, topPos + 17, leftPos + 169, topPos + 71, 0xFFC6C6C6);

			// Gift Slots (7 wide)
			for (int i = 0; i < 7; i++) {
				Panels.slot(graphics, leftPos + 25 + (i * 18), topPos + 35);
			}
		}

	}
}
