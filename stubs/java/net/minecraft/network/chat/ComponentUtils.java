// Stand-in for Minecraft's ComponentUtils (net.minecraft.network.chat.ComponentUtils): written from the mod's call sites.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import net.minecraft.ChatFormatting;

public class ComponentUtils {
    /** Uses the vanilla key with "[%s]" as fallback, since no vanilla lang file is loaded. */
    public static MutableComponent wrapInSquareBrackets(Component toWrap) {
        return Component.translatableWithFallback("chat.square_brackets", "[%s]", toWrap);
    }

    public static Component fromMessage(Message message) {
        return message instanceof Component component ? component : Component.literal(message.getString());
    }

    public static MutableComponent copyOnClickText(String text) {
        // No insertion is set here, though Minecraft adds the text as insertion.
        return wrapInSquareBrackets(Component.literal(text).withStyle(style -> style.withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, text))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatableWithFallback("chat.copy.click", "Click to Copy to Clipboard")))));
    }
}
