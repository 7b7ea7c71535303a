// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics): nothing is rendered; each draw is kept as a record in screen coordinates for tests to read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ItemDecoratorHandler;
import org.joml.Vector3f;

/**
 * Records each draw with its bounds after the current pose transform, so tests can read what a
 * screen drew and where.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    /** Stand-in: what was drawn, in order. */
    public final List<DrawRecord> records = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        add(Kind.TEXT, x, y, x + font.width(text), y + font.lineHeight, color, text, null, null);
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        StringBuilder plain = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        return drawString(font, plain.toString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        add(Kind.FILL, minX, minY, maxX, maxY, color, null, null, null);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        add(Kind.OUTLINE, x, y, x + width, y + height, color, null, null, null);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        add(Kind.BLIT, x, y, x + uWidth, y + vHeight, 0, null, atlasLocation, null);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int blitOffset, float uOffset, float vOffset, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        add(Kind.BLIT, x, y, x + uWidth, y + vHeight, 0, null, atlasLocation, null);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int width, int height, float uOffset, float vOffset, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        add(Kind.BLIT, x, y, x + width, y + height, 0, null, atlasLocation, null);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        add(Kind.BLIT, x, y, x + width, y + height, 0, null, sprite, null);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            add(Kind.ITEM, x, y, x + 16, y + 16, 0, null, null, stack.copy());
        }
    }

    /**
     * Only the stack count and the ItemDecoratorHandler decorations are recorded; Minecraft also
     * draws the durability bar and the cooldown overlay here.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            add(Kind.TEXT, x + 17 - font.width(count), y + 9, x + 17, y + 17, 0xFFFFFF, count, null, null);
        }
        ItemDecoratorHandler.of(stack).render(this, font, stack, x, y);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }

    /**
     * The record sits at the mouse position and is one line wide, whereas Minecraft moves the
     * tooltip away from the cursor, keeps it on screen and can break it into several lines.
     */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        add(Kind.TOOLTIP, mouseX, mouseY, mouseX + font.width(text), mouseY + font.lineHeight, 0, text.getString(), null, null);
    }

    /**
     * Only SHOW_TEXT hover events give a tooltip here; Minecraft also shows tooltips for SHOW_ITEM
     * and SHOW_ENTITY.
     */
    public void renderComponentHoverEffect(Font font, Style style, int mouseX, int mouseY) {
        if (style != null && style.getHoverEvent() != null) {
            Component text = style.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT);
            if (text != null) {
                renderTooltip(font, text, mouseX, mouseY);
            }
        }
    }

    /** Stand-in: the text of every TEXT and TOOLTIP record, in order. */
    public List<String> texts() {
        return records.stream().filter(r -> r.text() != null).map(DrawRecord::text).toList();
    }

    private void add(Kind kind, int x, int y, int x2, int y2, int color, String text, ResourceLocation texture, ItemStack item) {
        Vector3f a = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x2, y2, 0, new Vector3f());
        records.add(new DrawRecord(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, text, texture, item));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        records.forEach(r -> sb.append(r).append('\n'));
        return sb.toString();
    }

    /** Stand-in: kinds of draw record. */
    public enum Kind {
        TEXT,
        FILL,
        OUTLINE,
        BLIT,
        ITEM,
        TOOLTIP
    }

    /** Stand-in: one draw; text for TEXT/TOOLTIP, texture for BLIT (sprites too), item for ITEM; color as passed. */
    public record DrawRecord(Kind kind, int x, int y, int x2, int y2, int color, String text, ResourceLocation texture, ItemStack item) {
        @Override
        public String toString() {
            return kind + " (" + x + "," + y + ")-(" + x2 + "," + y2 + ") #" + Integer.toHexString(color) + " "
                    + (text != null ? '"' + text + '"' : texture != null ? texture : item != null ? item : "");
        }
    }
}
