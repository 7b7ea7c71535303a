/*
 * Builds the screen where a player names and styles a gift bag before asking the server to make
 * it. Bold and italic toggles and a color cycler feed one style, which the name box uses while
 * typing and which is applied to the trimmed name when the request is sent. Pressing make checks
 * that the wrap slot has an item and that the plain name is 1 to 50 characters. A failed check
 * sets error flags that outline the bad field and tint its label red. Each flag is cleared on its
 * own: the name one on any edit, the item one on the first tick the slot is filled.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.menu.GiftbagMakerMenu;
import com.syveza.sweconm.network.SBMakeGiftbag;
import com.syveza.sweconm.network.SBOpenWallet;
import com.syveza.sweconm.utils.AmpersandFormat;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class GiftbagMakerScreen extends AbstractContainerScreen<GiftbagMakerMenu> {

	private static final int RED = 0xFFFF5555;
	/**
	 * The usable colors are the color entries of ChatFormatting in enum order; color indexes into
	 * this array.
	 */
	private static final ChatFormatting[] COLORS = Arrays.stream(ChatFormatting.values())
			.filter(ChatFormatting::isColor).toArray(ChatFormatting[]::new);

	/**
	 * Right edge of the content area relative to the panel; the color button and the name box both
	 * end here.
	 */
	private static final int RIGHT = 169;
	private static final int NAME_BOX_X = 8 + 53;
	private static final int NAME_BOX_Y = 18;
	private static final int BUTTONS_Y = 72;
	private static final int STYLE_BUTTON_WIDTH = 16;
	private static final int STYLE_BUTTON_HEIGHT = 12;
	private static final int STYLE_BUTTON_GAP = 3;

	private EditBox nameBox;
	private Button colorButton;

	private boolean bold;
	private boolean italic;
	/**
	 * Starts at the last color in the array; cycleColor wraps from here back to index 0.
	 */
	private int color = COLORS.length - 1;

	// Error latches, set when make is pressed and fields are invalid, then
	// cleared when the field is fixed.
	private boolean nameError;
	private boolean itemError;

	public GiftbagMakerScreen(GiftbagMakerMenu menu, Inventory playerInv, Component title) {
		super(menu, playerInv, title);
		this.imageWidth = 176;
		// Adds up to 187 (49 + 18 + 76 + 28 + 16), the same height renderBg passes to the panel.
		this.imageHeight = 49 + 18 + 76 + 28 + 16;
	}

	@Override
	protected void init() {
		super.init();

		this.titleLabelX = 8;
		this.titleLabelY = 6;
		this.inventoryLabelX = 8;
		this.inventoryLabelY = 93;

		int x = this.leftPos;
		int y = this.topPos;

		// Widgets
		int styleX = x + RIGHT - STYLE_BUTTON_WIDTH * 3 - 6;
		StyleButton boldButton = addRenderableWidget(new StyleButton(styleX, y + 4,
				Component.literal("B").withStyle(ChatFormatting.BOLD), b -> this.bold = !this.bold, () -> this.bold));
		boldButton.setTooltip(Tooltip.create(Component.translatable("screen.sweconm.make_giftbag.bold")));

		StyleButton italicButton = addRenderableWidget(
				new StyleButton(styleX + STYLE_BUTTON_WIDTH + STYLE_BUTTON_GAP, y + 4,
						Component.literal("I").withStyle(ChatFormatting.ITALIC), b -> this.italic = !this.italic,
						() -> this.italic));
		italicButton.setTooltip(Tooltip.create(Component.translatable("screen.sweconm.make_giftbag.italic")));

		this.colorButton = addRenderableWidget(new StyleButton(styleX + (STYLE_BUTTON_WIDTH + STYLE_BUTTON_GAP) * 2,
				y + 4, Component.empty(), b -> cycleColor(), () -> false) {
			@Override
			protected void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
				super.renderWidget(graphics, mouseX, mouseY, partialTick);
				// Swatch of the active color on the flat chrome button.
				int swatchX = getX() + 4, swatchY = getY() + 2;
				// A black 8 by 8 square frames a 6 by 6 inner fill; the alpha byte is OR'd in
				// because the color value is RGB only, and fill needs an opaque ARGB value.
				graphics.fill(swatchX, swatchY, swatchX + 8, swatchY + 8, 0xFF000000);
				graphics.fill(swatchX + 1, swatchY + 1, swatchX + 7, swatchY + 7,
						0xFF000000 | COLORS[color].getColor());
			}
		});
		colorButton.setTooltip(colorTooltip());

		// Name box spans from after the label to the panel's right margin.
		Component nameLabel = Component.translatable("screen.sweconm.make_giftbag.name");
		// The box starts at x 61 unless the label is wider: a 40 px label gives 8 + 40 + 4 = 52,
		// so 61 is used and the width is 169 - 61 = 108.
		int nameX = Math.max(NAME_BOX_X, 8 + font.width(nameLabel) + 4);
		// init runs again when the screen is rebuilt, so the typed name is carried over from the
		// old box; on the first run there is no box yet and it starts empty.
		String name = this.nameBox == null ? "" : this.nameBox.getValue();
		this.nameBox = new EditBox(font, x + nameX, y + NAME_BOX_Y,
				RIGHT - nameX,
				STYLE_BUTTON_WIDTH, nameLabel);
		this.nameBox.setMaxLength(100);
		this.nameBox.setValue(name);
		// The formatter is given the box's full value along with the visible slice and its start
		// offset, together with the current style, so the preview follows the bold, italic and
		// color choices.
		this.nameBox.setFormatter((shown, start) -> AmpersandFormat.formatter(this.nameBox.getValue(), shown, start,
				nameStyle()));
		// Any edit clears the name error, so the red outline goes away as soon as the user types.
		this.nameBox.setResponder(value -> this.nameError = false);
		addRenderableWidget(this.nameBox);

		addRenderableWidget(Button
				.builder(Component.translatable("screen.sweconm.back"),
						b -> PacketDistributor.sendToServer(new SBOpenWallet()))
				.bounds(x + 7, y + BUTTONS_Y, 50, 16)
				.build());
		addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.make_giftbag"), b -> tryMake())
				.bounds(x + RIGHT - 74, y + BUTTONS_Y, 74, 16)
				.build());

	}

	// The style that will be applied to the current name
	private Style nameStyle() {
		return Style.EMPTY.withColor(COLORS[color]).withBold(bold).withItalic(italic);
	}

	// Cycle to the next color and update the color tooltip.
	private void cycleColor() {
		this.color = (this.color + 1) % COLORS.length;
		this.colorButton.setTooltip(colorTooltip());
	}

	// Tooltip naming the current color
	private Tooltip colorTooltip() {
		Component colorName = Component
				.translatable("screen.sweconm.make_giftbag.color." + COLORS[this.color].getName());
		return Tooltip.create(Component.translatable("screen.sweconm.make_giftbag.color", colorName));
	}

	// Validates the inputs and requests the giftbag if both are valid.
	private void tryMake() {
		// Both checks run before returning so both outlines can show at once. The 50 limit applies
		// to the plain form from AmpersandFormat, while the box itself accepts up to 100 raw
		// characters.
		String plain = AmpersandFormat.plain(this.nameBox.getValue());
		this.itemError = this.menu.getWrapItem().isEmpty();
		this.nameError = plain.isBlank() || plain.length() > 50;
		if (this.itemError || this.nameError) {
			return;
		}
		PacketDistributor.sendToServer(new SBMakeGiftbag(
				AmpersandFormat.toComponent(this.nameBox.getValue().trim(), nameStyle())));
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		// Clear item error when an item is placed in
		if (this.itemError && !this.menu.getWrapItem().isEmpty()) {
			this.itemError = false;
		}
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Escape and any key pressed while the box is unfocused go to the normal screen handling.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || !this.nameBox.isFocused()) {
			return super.keyPressed(keyCode, scanCode, modifiers);
		}
		// When the box can take input, the key counts as handled even if the box ignored it, so
		// the parent never sees it, for example the inventory key that would otherwise close the
		// screen while typing.
		return this.nameBox.keyPressed(keyCode, scanCode, modifiers) || this.nameBox.canConsumeInput();
	}

	@Override
	public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		if (this.nameError) {
			// The outlines are drawn after the parent render so they sit above the widgets, and
			// before the tooltips so tooltips stay on top.
			graphics.renderOutline(this.nameBox.getX(), this.nameBox.getY(), this.nameBox.getWidth(),
					this.nameBox.getHeight(), RED);
		}
		if (this.itemError) {
			// This matches the wrap slot drawn in renderBg at (7, 50).
			graphics.renderOutline(this.leftPos + 7, this.topPos + 49 + 1, 18, 18, RED);
		}
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		int x = this.leftPos;
		int y = this.topPos;
		Panels.panel(graphics, x, y, 176, 49 + 18 + 76 + 28 + 16);

		// The slot:
		Panels.slot(graphics, x + 7, y + 49 + 1);

		// Displayed gifts:
		for (int i = 0; i < 7; i++) {
			// Seven display slots start 36 px right of the wrap slot and step by 18, from x 43 to
			// 151.
			Panels.slot(graphics, x + 7 + 36 + (i * 18), y + 49 + 1);
		}

		// Player inventory:
		Panels.inventory(graphics, x + 7, y + 104);

	}

	@Override
	protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
		super.renderLabels(graphics, mouseX, mouseY);
		// Label coordinates are relative to the panel; y 22 is four pixels below the name box top,
		// which puts the label level with the box text.
		graphics.drawString(font, this.nameBox.getMessage(),
				8,
				NAME_BOX_Y + 4, this.nameError ? GuiText.ERROR : GuiText.TEXT,
				false);

		// Item and Content titles
		graphics.drawString(font, Component.translatable("screen.sweconm.make_giftbag.item"),
				8,
				49 - 10, this.itemError ? GuiText.ERROR : GuiText.TEXT, false);
		graphics.drawString(font, Component.translatable("screen.sweconm.make_giftbag.contents"), 8 + 36, 49 - 10,
				GuiText.TEXT, false);
	}

	private static class StyleButton extends Button {

		/**
		 * Read on every frame, so the button's look follows the screen's bold and italic fields
		 * without any syncing.
		 */
		private final BooleanSupplier pressed;

		StyleButton(int x, int y, Component label, OnPress onPress, BooleanSupplier pressed) {
			super(x, y, STYLE_BUTTON_WIDTH, STYLE_BUTTON_HEIGHT, label, onPress, DEFAULT_NARRATION);
			this.pressed = pressed;
		}

		@Override
		protected void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
			// Unpressed keeps vanilla chrome; pressed renders sunken flat chrome.
			if (!this.pressed.getAsBoolean()) {
				super.renderWidget(graphics, mouseX, mouseY, partialTick);
				return;
			}
			int left = this.getX(), top = this.getY(), right = left + this.width, bottom = top + this.height;
			// Layers give a sunken look: a white border when hovered or focused, black otherwise;
			// then a light fill, then a dark fill stopping one pixel short at right and bottom,
			// then a mid fill from two pixels in, which leaves a dark top-left edge and a light
			// bottom-right edge.
			graphics.fill(left, top, right, bottom, this.isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
			graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF9A9A9A);
			graphics.fill(left + 1, top + 1, right - 2, bottom - 2, 0xFF3A3A3A);
			graphics.fill(left + 2, top + 2, right - 2, bottom - 2, 0xFF5A5A5A);
			renderString(graphics, Minecraft.getInstance().font, 0xFFFFFFFF);
		}
	}
}
