package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.client.widgets.SmallButton;
import com.syveza.sweconm.client.widgets.ThymIncDec;
import com.syveza.sweconm.container.BalanceMenu;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.network.PacketHandler;
import com.syveza.sweconm.network.ServerboundTransactionMessage;
import com.syveza.sweconm.setup.ModItems;
import com.syveza.sweconm.utils.StringUtils;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for a BalanceMenu. Its buttons only send requests to the server, and the balance line is
 * read again through IBalanceHolder.fromStack every time the labels are drawn.
 */
public class BalanceScreen extends AbstractContainerScreen<BalanceMenu> implements MenuAccess<BalanceMenu> {

	private static final ResourceLocation BACKGROUND = ModRef.res("textures/gui/wallet.png");
	public static final Component TITLE = new TranslatableComponent("screen.wallet.title");

	private final Inventory playerInv;
	private final List<ThymIncDec> thymWidgets = new ArrayList<>();


	public BalanceScreen(BalanceMenu container, Inventory playerInv, Component title) {
		super(container, playerInv, title);
		this.playerInv = playerInv;
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// Cleared first so each call of this method starts from an empty list; otherwise m_6305_
		// would also draw widgets from earlier calls.
		this.thymWidgets.clear();

		this.f_97728_ = 6;
		this.f_97729_ = 6;
		this.f_97730_ = 7;
		this.f_97731_ = 73;

		// The two 10x10 buttons sit 3 pixels apart, covering 140..149 and 153..162 from the left
		// edge. The request carries only DEPOSIT_ALL or WITHDRAW_ALL, with no amount.
		this.m_142416_(new SmallButton(this.f_97735_ + 140, this.f_97736_+10, 10, 10, new TextComponent("+").m_130940_(ChatFormatting.DARK_GREEN), (button) -> {
			PacketHandler.sendToServer(new ServerboundTransactionMessage(new Transaction(Transaction.Type.DEPOSIT_ALL)));
		}, ((button, matrixStack, mouseX, mouseY) -> {
			if (button.m_198029_()) {
				this.m_96602_(matrixStack, new TranslatableComponent("screen.balance.deposit_all").m_130940_(ChatFormatting.DARK_GREEN), mouseX, mouseY);
			}
		})));

		this.m_142416_(new SmallButton(this.f_97735_ + 153, this.f_97736_+10, 10, 10, new TextComponent("-").m_130940_(ChatFormatting.DARK_RED), (button) -> {
			PacketHandler.sendToServer(new ServerboundTransactionMessage(new Transaction(Transaction.Type.WITHDRAW_ALL)));
		}, (button, matrixStack, mouseX, mouseY) -> {
			if (button.m_198029_()) {
				this.m_96602_(matrixStack, new TranslatableComponent("screen.balance.withdraw_all").m_130940_(ChatFormatting.DARK_RED), mouseX, mouseY);
			}
		}));

		// There is one widget per key of ModItems.THYMS, placed in a row in that map's iteration
		// order. Widget i starts at left + 26 + i * 19, so the third one (i = 2) starts at left +
		// 64.
		int i = 0;
		for (Denomination denomination : ModItems.THYMS.keySet()) {

			int startX = this.f_97735_ + 26; // Starting X-coordinate
			int startY = this.f_97736_ + 31; // Fixed Y-coordinate
			int buttonSize = 10; // Button width and height
			int spacing = 9; // Spacing between buttons


			// Create and add the ThymIncDec widget for the current denomination.
			ThymIncDec balance = new ThymIncDec(this, startX + i * (buttonSize + spacing), startY, buttonSize, buttonSize, denomination, this.f_96542_);
			this.thymWidgets.add(balance);
			this.m_142416_(balance);

			i++;
		}


	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
		super.m_6305_(poseStack, mouseX, mouseY, partialTicks);

		for (ThymIncDec thymWidget : this.thymWidgets) {
			thymWidget.m_6305_(poseStack, mouseX, mouseY, partialTicks);
		}


		this.m_7025_(poseStack, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(PoseStack poseStack, float partialTicks, int x, int y) {
		this.m_7333_(poseStack);
		RenderSystem.m_157427_(GameRenderer::m_172817_);
		RenderSystem.m_157456_(0, BACKGROUND);
		RenderSystem.m_157429_(1f, 1f, 1f, 1f);

		m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.getXSize(), this.getYSize());
	}

	@Override
	protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
		super.m_7027_(poseStack, mouseX, mouseY);

		var bh = IBalanceHolder.fromStack(this.playerInv.f_35978_, this.f_97732_.getHeld(this.playerInv.f_35978_));

		// No balance line is drawn when no balance holder is found for the held stack.
		if (bh != null) {
			this.f_96547_.m_92889_(poseStack, new TranslatableComponent("screen.balance", StringUtils.formatBalance(bh.getBalance())), 11.0F, 16.0F, 4210752);
		}
	}
}
