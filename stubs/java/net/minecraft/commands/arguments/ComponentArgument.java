// Stand-in for Minecraft's ComponentArgument (net.minecraft.commands.arguments.ComponentArgument): written from the mod's call sites.
package net.minecraft.commands.arguments;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/**
 * Reads one JSON text component. jsonEnd stops after the bracket that brings depth back to zero,
 * skipping quoted text and escapes, or at the next space for input not opening with a brace,
 * bracket or quote, so {"text":"a b"} x yields just the object. Failures become the
 * invalid-component error.
 */
public class ComponentArgument implements ArgumentType<Component> {
    public static final DynamicCommandExceptionType ERROR_INVALID_JSON = new DynamicCommandExceptionType(message -> Component.translatable("argument.component.invalid", message));

    private final CommandBuildContext registries;

    private ComponentArgument(CommandBuildContext registries) {
        this.registries = registries;
    }

    public static ComponentArgument textComponent(CommandBuildContext context) {
        return new ComponentArgument(context);
    }

    public static Component getComponent(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Component.class);
    }

    @Override
    public Component parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = jsonEnd(reader.getString(), start);
        String text = reader.getString().substring(start, end);
        try {
            JsonElement json = JsonParser.parseString(text);
            Component component = Component.Serializer.fromJson(json, registries);
            if (component == null) {
                throw new JsonParseException("Empty text");
            }
            reader.setCursor(end);
            return component;
        } catch (RuntimeException e) {
            String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            throw ERROR_INVALID_JSON.createWithContext(reader, String.valueOf(message));
        }
    }

    private static int jsonEnd(String input, int start) {
        if (start >= input.length()) {
            return start;
        }
        char first = input.charAt(start);
        if (first != '{' && first != '[' && first != '"') {
            int i = start;
            while (i < input.length() && input.charAt(i) != ' ') {
                i++;
            }
            return i;
        }
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < input.length(); i++) {
            char c = input.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return input.length();
    }
}
