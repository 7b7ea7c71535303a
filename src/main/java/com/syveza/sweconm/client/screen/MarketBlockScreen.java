/*
 * Runs the client screen of a market block: it shows the owner's name and the market number, and
 * has buttons to toggle infinite stock and withdraw income. Both buttons only send a message to
 * the server. The infinite-stock button is disabled unless the menu marks the player as a deputy.
 * The market number is a clickable text whose click copies the number to the clipboard; a copied
 * flag then swaps its hover tooltip for a green "copied" note until the mouse leaves the text.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.menu.MarketMenu;
import com.syveza.sweconm.network.SBToggleInfiniteStock;
import com.syveza.sweconm.network.SBWithdrawMarketIncome;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jetbrains.annotations.NotNull;

public class MarketBlockScreen extends AbstractContainerScreen<MarketMenu> {

	private static final ResourceLocation BACKGROUND_TEXTURE = ModRef.res("textures/gui/market_block.png");
	private final Component marketIdText;
	private Button infinityButton;

	private boolean copiedMarketId;

	public MarketBlockScreen(MarketMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// This single instance is what getComponentAt returns and what the tooltip code compares
		// by identity, so it must not be rebuilt elsewhere.
		marketIdText = Component.literal("#" + menu.market.marketId())
				.withStyle(Style.EMPTY.withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, String.valueOf(menu.market.marketId()))));
	}

	@Override
	protected void init() {
		// Size is set before super.init because the parent works out leftPos and topPos from it;
		// 209 - 94 puts the inventory label at y 115.
		this.imageWidth = 176;
		this.imageHeight = 209;
		this.inventoryLabelY = this.imageHeight - 94;
		super.init();
		// The ∞ label is green when the market has infinite stock and red when it does not;
		// setInfiniteStock recolors it later.
		this.infinityButton = addRenderableWidget(Button.builder(Component.literal("∞").withStyle(this.menu.market.hasInfiniteStock() ? ChatFormatting.GREEN : ChatFormatting.RED), (b) -> {
					PacketDistributor.sendToServer(new SBToggleInfiniteStock(this.menu.market.marketId()));
				})
				.tooltip(Tooltip.create(Component.translatable("screen.sweconm.market.infinite_stock")))
				.pos(this.leftPos + 151, this.topPos + 66).size(18, 18).build());

		this.addRenderableWidget(Button.builder(Component.literal("W"), (b) -> {
					PacketDistributor.sendToServer(new SBWithdrawMarketIncome(this.menu.containerId));
				})
				.tooltip(Tooltip.create(Component.translatable("screen.sweconm.market.withdraw")))
				.pos(this.leftPos + 151, this.topPos + 66 + 25).size(18, 18).build());

		// Only the infinite-stock button is disabled for non-deputies; the withdraw button stays
		// active.
		if (!this.menu.isDeputy) {
			this.infinityButton.active = false;
		}
	}

	@Override
	public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Once the mouse leaves the market number, the copied note is reset, so hovering again
		// shows the normal hover effect.
		if (this.copiedMarketId && getComponentAt(mouseX, mouseY) != this.marketIdText) {
			this.copiedMarketId = false;
		}
		super.render(graphics, mouseX, mouseY, partialTick);
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
		super.renderTooltip(graphics, mouseX, mouseY);
		Component hoverComponent = getComponentAt(mouseX, mouseY);
		// Right after a copy, hovering the number shows the green note; any other hovered text
		// gets its style's own hover effect.
		if (this.copiedMarketId && hoverComponent == this.marketIdText) {
			graphics.renderTooltip(font, Component.translatable("screen.sweconm.market.copied")
					.withStyle(ChatFormatting.GREEN), mouseX, mouseY);
		} else if(hoverComponent != null) {
			graphics.renderComponentHoverEffect(font, hoverComponent.getStyle(), mouseX, mouseY);
		}
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(BACKGROUND_TEXTURE, leftPos, topPos, 0, 0, getXSize(), getYSize());
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		super.renderLabels(graphics, mouseX, mouseY);

		MutableComponent priceText = Component.translatable("screen.sweconm.market.price");
		MutableComponent tradeText = Component.translatable("screen.sweconm.market.trade");
		// Both labels are right-aligned, ending at x 33 and x 105.
		graphics.drawString(font, priceText, 33 - font.width(priceText), 18 + 77, GuiText.TEXT, false);
		graphics.drawString(font, tradeText, 105 - font.width(tradeText), 18 + 77, GuiText.TEXT, false);

		graphics.drawString(font, this.menu.market.ownerName(), 8, 20, GuiText.TEXT, false);
		graphics.drawString(font, this.marketIdText, 169 - font.width(this.marketIdText), 20, GuiText.TEXT, false);
	}

	/**
	 * Updates the market's flag and recolors the ∞ label while keeping its text; init must have
	 * run first, since it creates the button.
	 */
	public void setInfiniteStock(boolean infiniteStock) {
		this.menu.market.setInfiniteStock(infiniteStock);
		this.infinityButton.setMessage(this.infinityButton.getMessage().copy().withStyle(infiniteStock ? ChatFormatting.GREEN : ChatFormatting.RED));
	}

	private Component getComponentAt(double mouseX, double mouseY) {
		// The hit box is the right-aligned number text ending at x 169, from y 20 down one line
		// height, all in screen coordinates; the edges are exclusive.
		if (mouseX > this.leftPos + 169 - this.font.width(marketIdText) && mouseX < this.leftPos + 169
				&& mouseY > this.topPos + 20 && mouseY < this.topPos + 20 + this.font.lineHeight) {
			return this.marketIdText;
		}
		return null;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		Component hoverComponent = getComponentAt(mouseX, mouseY);
		// The copied flag is set only when the click handler reports the style's click event as
		// handled; any other click goes to the normal container handling.
		if (hoverComponent != null && this.handleComponentClicked(hoverComponent.getStyle())) {
			this.copiedMarketId = true;
			return true;
		} else {
			return super.mouseClicked(mouseX, mouseY, button);
		}
	}

}
