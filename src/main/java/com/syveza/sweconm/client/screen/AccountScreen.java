package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.economy.ClientEconomy;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.widgets.ThymIncDec;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.network.SBOpenGiftbagMaker;
import com.syveza.sweconm.network.SBTransactionPayload;
import com.syveza.sweconm.network.SBWithdrawAllMarketIncome;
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

/**
 * Screen for an AccountMenu. Its buttons only send requests to the server, and the balance line is
 * read again from the client's copy of the account every time the labels are drawn.
 */
public class AccountScreen extends AbstractContainerScreen<AccountMenu> {

	private static final ResourceLocation BACKGROUND = ModRef.res("textures/gui/wallet.png");
	public static final Component TITLE = Component.translatable("screen.sweconm.wallet.title");

	/**
	 * Holds the widgets from the latest init only.
	 */
	private final List<ThymIncDec> thymWidgets = new ArrayList<>();
	// Taken when the wallet is built, before opening it replaces (and so clears) the admin panel.
	private final AdminScreen back = AdminScreen.takeReturnAfterView();


	public AccountScreen(AccountMenu container, Inventory playerInv, Component title) {
		super(container, playerInv, title);
	}

	/** Whether the wallet shows the player's own account, not one an admin opened. */
	private boolean ownAccount() {
		// An account that an admin opened has another id than the local player.
		return this.menu.getAccountId().equals(this.minecraft.player.getUUID());
	}

	@Override
	protected void init() {
		super.init();
		// Cleared first so each call of this method starts from an empty list; otherwise render
		// would also draw widgets from earlier calls.
		this.thymWidgets.clear();

		// These label positions are relative to the panel's top-left corner.
		this.titleLabelX = 6;
		this.titleLabelY = 6;
		this.inventoryLabelX = 7;
		this.inventoryLabelY = 73;

		// The two 10x10 buttons sit 3 pixels apart, covering 140..149 and 153..162 from the left
		// edge. The request carries only DEPOSIT_ALL or WITHDRAW_ALL, with no amount.
		this.addRenderableWidget(Button.builder(Component.literal("+").withStyle(ChatFormatting.DARK_GREEN), (button) -> {
			PacketDistributor.sendToServer(new SBTransactionPayload(new Transaction(Transaction.Type.DEPOSIT_ALL)));
		}).bounds(this.leftPos + 140, this.topPos + 10, 10, 10).tooltip(Tooltip.create(Component.translatable("screen.sweconm.balance.deposit_all").withStyle(ChatFormatting.DARK_GREEN))).build());

		this.addRenderableWidget(Button.builder(Component.literal("-").withStyle(ChatFormatting.DARK_RED), (button) -> {
			PacketDistributor.sendToServer(new SBTransactionPayload(new Transaction(Transaction.Type.WITHDRAW_ALL)));
		}).bounds(this.leftPos + 153, this.topPos + 10, 10, 10).tooltip(Tooltip.create(Component.translatable("screen.sweconm.balance.withdraw_all").withStyle(ChatFormatting.DARK_RED))).build());

		// There is one widget per key of ItemSetup.THYMS, placed in a row in that map's iteration
		// order. Widget i starts at left + 26 + i * 19, so the third one (i = 2) starts at left +
		// 64.
		int i = 0;
		for (Denomination denomination : ItemSetup.THYMS.keySet()) {

			int startX = this.leftPos + 26; // Starting X-coordinate
			int startY = this.topPos + 31; // Fixed Y-coordinate
			int buttonSize = 10; // Button width and height
			int spacing = 9; // Spacing between buttons


			// Create and add the ThymIncDec widget for the current denomination.
			ThymIncDec thymWidget = new ThymIncDec(this, startX + i * (buttonSize + spacing), startY, buttonSize, buttonSize, denomination);
			this.thymWidgets.add(thymWidget);
			this.addRenderableWidget(thymWidget);

			i++;
		}

		// Paying, gift bags and market income work on the player's own account only; their buttons
		// stand in a column right of the wallet.
		if (ownAccount()) {
			this.addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.send_thymes"),
					(button) -> this.minecraft.setScreen(new SendThymesScreen(this)))
					.bounds(this.leftPos + this.imageWidth + 4, this.topPos + 4, 84, 16).build());
			this.addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.make_giftbag"),
					(button) -> PacketDistributor.sendToServer(new SBOpenGiftbagMaker()))
					.bounds(this.leftPos + this.imageWidth + 4, this.topPos + 24, 84, 16).build());
			this.addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.account.market_income"),
					(button) -> PacketDistributor.sendToServer(new SBWithdrawAllMarketIncome()))
					.bounds(this.leftPos + this.imageWidth + 4, this.topPos + 44, 84, 16).build());
		}
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		super.render(graphics, mouseX, mouseY, partialTicks);
		// Drawn after super, so the tooltip lies on top of the widgets.
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
		// Draws the texture region from (0, 0) at the panel's size.
		graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.getXSize(), this.getYSize());
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// Super draws the title and the inventory label at the positions set in init.
		super.renderLabels(graphics, mouseX, mouseY);

		// Looked up on every frame, so a balance change shows without reopening the screen.
		PlayerAccount account = ClientEconomy.get().getAccount(this.menu.getAccountId());

		// No balance line is drawn while the client knows no such account.
		if (account != null) {
			// The position is relative to the panel, since labels are drawn already shifted to
			// leftPos and topPos.
			graphics.drawString(this.font, Component.translatable("screen.sweconm.balance", StringUtils.formatBalance(account.getBalance())), 11, 16, GuiText.TEXT, false);
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// A wallet an admin opened from the admin panel goes back to that panel when it closes.
		if (back != null) {
			// Set after super.onClose, so the admin panel is not replaced by the screen being
			// closed.
			this.minecraft.setScreen(back);
		}
	}
}
