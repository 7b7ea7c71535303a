// Stand-in for Minecraft's Component (net.minecraft.network.chat.Component): written from the mod's call sites.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    FormattedCharSequence getVisualOrderText();

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    default MutableComponent copy() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    @Override
    default <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style) {
        Style merged = getStyle().applyTo(style);
        Optional<T> r = getContents().visit(acceptor, merged);
        if (r.isPresent()) {
            return r;
        }
        for (Component sibling : getSiblings()) {
            r = sibling.visit(acceptor, merged);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> visit(ContentConsumer<T> acceptor) {
        Optional<T> r = getContents().visit(acceptor);
        if (r.isPresent()) {
            return r;
        }
        for (Component sibling : getSiblings()) {
            r = sibling.visit(acceptor);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    /** The vanilla text JSON: text/translate/with/extra and the style keys. */
    class Serializer {
        private Serializer() {
        }

        /**
         * Registries are ignored here in both directions, whereas Minecraft's serializer builds
         * its JSON operations from the given provider.
         */
        public static String toJson(Component component, @Nullable HolderLookup.Provider registries) {
            return serialize(component, registries).toString();
        }

        public static JsonElement serialize(Component component, @Nullable HolderLookup.Provider registries) {
            JsonObject json = new JsonObject();
            ComponentContents contents = component.getContents();
            if (contents instanceof TranslatableContents tr) {
                json.addProperty("translate", tr.getKey());
                if (tr.getFallback() != null) {
                    json.addProperty("fallback", tr.getFallback());
                }
                if (tr.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : tr.getArgs()) {
                        if (arg instanceof Component c) {
                            with.add(serialize(c, registries));
                        } else if (arg instanceof Number n) {
                            with.add(new JsonPrimitive(n));
                        } else {
                            with.add(new JsonPrimitive(String.valueOf(arg)));
                        }
                    }
                    json.add("with", with);
                }
            } else if (contents instanceof PlainTextContents plain) {
                json.addProperty("text", plain.text());
            } else {
                json.addProperty("text", "");
            }
            // Only the colour and the five decoration flags are written; Minecraft also writes
            // click and hover events, insertion and font, so these are lost on a round trip
            // through this stub.
            Style style = component.getStyle();
            if (style.color != null) json.addProperty("color", style.color.serialize());
            if (style.bold != null) json.addProperty("bold", style.bold);
            if (style.italic != null) json.addProperty("italic", style.italic);
            if (style.underlined != null) json.addProperty("underlined", style.underlined);
            if (style.strikethrough != null) json.addProperty("strikethrough", style.strikethrough);
            if (style.obfuscated != null) json.addProperty("obfuscated", style.obfuscated);
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) {
                    extra.add(serialize(sibling, registries));
                }
                json.add("extra", extra);
            }
            return json;
        }

        /** Throws IllegalArgumentException or gson's JsonParseException on bad input. */
        public static MutableComponent fromJson(String json, @Nullable HolderLookup.Provider registries) {
            return deserialize(JsonParser.parseString(json));
        }

        public static MutableComponent fromJson(JsonElement json, @Nullable HolderLookup.Provider registries) {
            return deserialize(json);
        }

        private static MutableComponent deserialize(JsonElement json) {
            if (json.isJsonPrimitive()) {
                return Component.literal(json.getAsString());
            }
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                MutableComponent result = deserialize(array.get(0));
                for (int i = 1; i < array.size(); i++) {
                    result.append(deserialize(array.get(i)));
                }
                return result;
            }
            JsonObject obj = json.getAsJsonObject();
            MutableComponent result;
            if (obj.has("text")) {
                result = Component.literal(obj.get("text").getAsString());
            } else if (obj.has("translate")) {
                String key = obj.get("translate").getAsString();
                String fallback = obj.has("fallback") ? obj.get("fallback").getAsString() : null;
                Object[] args = TranslatableContents.NO_ARGS;
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = deserializeArg(with.get(i));
                    }
                }
                result = Component.translatableWithFallback(key, fallback, args);
            } else {
                // Only text and translate objects are read here; Minecraft also accepts keybind,
                // score, selector and nbt objects where this throws.
                throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
            }
            // Click and hover events, insertion and font in the JSON are ignored here, while
            // Minecraft reads them into the style.
            Style style = Style.EMPTY;
            if (obj.has("color")) {
                TextColor color = TextColor.parse(obj.get("color").getAsString());
                if (color == null) {
                    throw new IllegalArgumentException("Invalid color: " + obj.get("color"));
                }
                style = style.withColor(color);
            }
            if (obj.has("bold")) style = style.withBold(obj.get("bold").getAsBoolean());
            if (obj.has("italic")) style = style.withItalic(obj.get("italic").getAsBoolean());
            if (obj.has("underlined")) style = style.withUnderlined(obj.get("underlined").getAsBoolean());
            if (obj.has("strikethrough")) style = style.withStrikethrough(obj.get("strikethrough").getAsBoolean());
            if (obj.has("obfuscated")) style = style.withObfuscated(obj.get("obfuscated").getAsBoolean());
            result.setStyle(style);
            if (obj.has("extra")) {
                for (JsonElement e : obj.getAsJsonArray("extra")) {
                    result.append(deserialize(e));
                }
            }
            return result;
        }

        private static Object deserializeArg(JsonElement json) {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                long l = json.getAsLong();
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return json.isJsonPrimitive() ? json.getAsString() : deserialize(json);
        }
    }
}
