/*
 * Draws a money-bag screen that shows the balance of the item the player holds and lets them move
 * money in and out of it. The two small buttons send deposit-all and withdraw-all transactions to
 * the server, and a row of per-denomination widgets is built from the registered denomination map.
 * No balance is kept on the screen: each frame the label step reads it again from the held stack's
 * balance holder. Every frame, after drawing, focus is cleared on the screen and on each
 * denomination widget, so no widget stays focused between frames.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.widgets.ThymIncDec;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.menu.DepositBagMenu;
import com.syveza.sweconm.network.SBTransactionPayload;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class DepositBagScreen extends AbstractContainerScreen<DepositBagMenu> {

	private static final ResourceLocation BACKGROUND = ModRef.res("textures/gui/wallet.png");

	private final Inventory playerInv;

	/**
	 * Holds the denomination widgets added in init, so render can clear their focus each frame; it
	 * is emptied at the start of init because init runs again whenever the screen is rebuilt.
	 */
	private final List<ThymIncDec> thymWidgets = new ArrayList<>();

	public DepositBagScreen(DepositBagMenu container, Inventory playerInv, Component title) {
		super(container, playerInv, title);
		this.playerInv = playerInv;
	}

	@Override
	protected void init() {
		super.init();
		this.thymWidgets.clear();

		this.titleLabelX = 6;
		this.titleLabelY = 6;
		this.inventoryLabelX = 7;
		this.inventoryLabelY = 73;

		this.addRenderableWidget(Button.builder(Component.literal("+").withStyle(ChatFormatting.DARK_GREEN), (b) -> {
			PacketDistributor.sendToServer(new SBTransactionPayload(new Transaction(Transaction.Type.DEPOSIT_ALL)));
			// Focus is dropped after the click so the button does not stay highlighted or catch
			// later key presses.
			this.setFocused(null);
			b.setFocused(false);
		}).bounds(this.leftPos + 137, this.topPos + 35, 10, 10).tooltip(Tooltip.create(Component.translatable("screen.sweconm.balance.deposit_all").withStyle(ChatFormatting.DARK_GREEN))).build());

		this.addRenderableWidget(Button.builder(Component.literal("-").withStyle(ChatFormatting.DARK_RED), (b) -> {
			PacketDistributor.sendToServer(new SBTransactionPayload(new Transaction(Transaction.Type.WITHDRAW_ALL)));
			this.setFocused(null);
			b.setFocused(false);
		}).bounds(this.leftPos + 137, this.topPos + 35 + 18, 10, 10).tooltip(Tooltip.create(Component.translatable("screen.sweconm.balance.withdraw_all").withStyle(ChatFormatting.DARK_RED))).build());

		// Widgets are laid out left to right in the key order of the denomination map, each 10
		// wide with a 7 px gap, so slot i sits at x 16 + 17 * i; the third (i = 2) starts at 50.
		int i = 0;
		for (Denomination denomination : ItemSetup.THYMS.keySet()) {
			int startX = this.leftPos + 16;
			int startY = this.topPos + 18 + 12;
			int buttonSize = 10;
			int spacing = 7;
			ThymIncDec thymWidget = new ThymIncDec(this, startX + (i * (buttonSize + spacing)), startY, buttonSize, buttonSize, denomination);
			thymWidgets.add(thymWidget);
			this.addRenderableWidget(thymWidget);
			i++;
		}
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		for (ThymIncDec thymWidget : this.thymWidgets) {
			// Clearing focus after the parent has drawn the widgets means no denomination widget
			// keeps focus into the next frame.
			thymWidget.setFocused(null);
		}
		this.setFocused(null);
		// Tooltips are drawn last so they sit above the widgets and slots.
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
		// The background reuses the wallet texture, copied at the screen's full image size from
		// its top-left corner.
		graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.getXSize(), this.getYSize());
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		super.renderLabels(graphics, mouseX, mouseY);
		// The balance is looked up again each frame from the stack the menu reports as held, so it
		// updates after a deposit or withdrawal without any state on the screen; if there is no
		// balance holder, the line is simply not drawn.
		IBalanceHolder balanceHolder = IBalanceHolder.fromStack(this.playerInv.player, this.menu.getHeld(this.playerInv.player));
		if (balanceHolder != null) {
			graphics.drawString(this.font, Component.translatable("screen.sweconm.deposit_bag.balance", StringUtils.formatBalance(balanceHolder.getBalance())), 12 + 7, 12 + 7, GuiText.TEXT, false);
		}
	}
	
}
