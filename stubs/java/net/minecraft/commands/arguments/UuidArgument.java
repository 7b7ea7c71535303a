// Stand-in for Minecraft's UuidArgument (net.minecraft.commands.arguments.UuidArgument): written from the mod's call sites.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/**
 * Takes the run of hex digits and hyphens at the cursor, advancing past it only when
 * UUID.fromString accepts it; otherwise throws the invalid-UUID error.
 */
public class UuidArgument implements ArgumentType<UUID> {
    public static final SimpleCommandExceptionType ERROR_INVALID_UUID = new SimpleCommandExceptionType(Component.translatable("argument.uuid.invalid"));
    private static final Pattern ALLOWED_CHARACTERS = Pattern.compile("^([-A-Fa-f0-9]+)");

    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        var matcher = ALLOWED_CHARACTERS.matcher(reader.getRemaining());
        if (matcher.find()) {
            String text = matcher.group(1);
            try {
                UUID uuid = UUID.fromString(text);
                reader.setCursor(reader.getCursor() + text.length());
                return uuid;
            } catch (IllegalArgumentException ignored) {
            }
        }
        throw ERROR_INVALID_UUID.createWithContext(reader);
    }
}
