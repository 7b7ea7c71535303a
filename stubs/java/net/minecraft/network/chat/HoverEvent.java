// Stand-in for Minecraft's HoverEvent (net.minecraft.network.chat.HoverEvent): written from the mod's call sites (show_text only).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getValue(Action<T> actionType) {
        return action == actionType ? (T) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent other && action == other.action && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    public static class Action<T> implements StringRepresentable {
        public static final Action<Component> SHOW_TEXT = new Action<>();

        /**
         * Always show_text here; in Minecraft each action gives its own name.
         */
        @Override
        public String getSerializedName() {
            return "show_text";
        }
    }
}
