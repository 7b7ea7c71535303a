// Stand-in for Minecraft's GameProfileArgument (net.minecraft.commands.arguments.GameProfileArgument): written from the mod's call sites.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER = new SimpleCommandExceptionType(Component.translatable("argument.player.unknown"));
    // the selector @a only (EntityArgument.NO_PLAYERS_FOUND in the game)
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String name = reader.getString().substring(start, reader.getCursor());
        // Only the exact text "@a" counts as a selector here, while the game parses any "@"
        // selector, so @p, @s or @a[...] become player names in this stub.
        if (name.equals("@a")) {
            return source -> {
                List<GameProfile> all = source.getServer().getPlayerList().getPlayers().stream().map(ServerPlayer::getGameProfile).toList();
                if (all.isEmpty()) {
                    throw NO_PLAYERS_FOUND.create();
                }
                return all;
            };
        }
        return source -> {
            MinecraftServer server = source.getServer();
            ServerPlayer online = server.getPlayerList().getPlayerByName(name);
            if (online != null) {
                return List.of(online.getGameProfile());
            }
            Optional<GameProfile> cached = server.getProfileCache().get(name);
            return List.of(cached.orElseThrow(ERROR_UNKNOWN_PLAYER::create));
        };
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof SharedSuggestionProvider source) {
            return SharedSuggestionProvider.suggest(source.getOnlinePlayerNames(), builder);
        }
        return Suggestions.empty();
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
