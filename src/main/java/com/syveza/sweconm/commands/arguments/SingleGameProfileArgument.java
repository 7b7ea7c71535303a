package com.syveza.sweconm.commands.arguments;

import com.syveza.sweconm.commands.CommonResponses;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Brigadier argument for exactly one player, given by name or UUID; the player may be offline if
 * the server has seen them. The {@link #withState()} form also takes "@state" for the state
 * account.
 */
public class SingleGameProfileArgument implements ArgumentType<SingleGameProfileArgument.Result> {

    public static final char TYPE_SELECTOR = '@';
    public static final String STATE_SELECTOR = "state";

    private final boolean allowState;

    private SingleGameProfileArgument(boolean allowState) {
        this.allowState = allowState;
    }

    public static SingleGameProfileArgument gameProfile() {
        return new SingleGameProfileArgument(false);
    }

    public static SingleGameProfileArgument withState() {
        return new SingleGameProfileArgument(true);
    }

    public static GameProfile getGameProfile(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        // The name is resolved here, when the command runs, not when it is parsed.
        return ctx.getArgument(name, SingleGameProfileArgument.Result.class).getGameProfile(ctx.getSource());
    }

    /**
     * Resolves a player name or UUID string to a profile: an online player first, then the
     * server's profile cache. Empty when the server has never seen such a player.
     */
    public static Optional<GameProfile> resolve(MinecraftServer server, String nameOrUuid) {
        // A string that parses as a UUID is looked up only by id, never as a name.
        UUID id = parseUuid(nameOrUuid);
        if (id == null) {
            // Names skip the online player list and use only the profile cache.
            return server.getProfileCache().get(nameOrUuid);
        }
        ServerPlayer online = server.getPlayerList().getPlayer(id);
        if (online != null) {
            return Optional.of(online.getGameProfile());
        }
        return server.getProfileCache().get(id);
    }

    private static UUID parseUuid(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public SingleGameProfileArgument.Result parse(StringReader reader) throws CommandSyntaxException {
        // The start is kept so an error points at the '@' rather than past the selector.
        int start = reader.getCursor();
        // Only "@state" is a selector, and only where the state account is allowed.
        if (reader.canRead() && reader.peek() == TYPE_SELECTOR) {
            reader.skip();
            // readString accepts either a quoted string or a bare word after the '@'.
            var selector = reader.readString();
            // The match ignores case, so "@STATE" also works. Any other selector, or any selector
            // on the gameProfile() form, is reported as an invalid player.
            if (!this.allowState || !STATE_SELECTOR.equalsIgnoreCase(selector)) {
                reader.setCursor(start);
                throw CommonResponses.ERROR_INVALID_PLAYER.createWithContext(reader, TYPE_SELECTOR + selector);
            }
            // The state profile needs no lookup, so this result ignores the source.
            return source -> StateAccount.STATE_PROFILE;
        }

        // The name is looked up only when the command runs, so it sees the current players.
        var nameOrUuid = reader.readString();
        return source -> resolve(source.getServer(), nameOrUuid)
                .orElseThrow(() -> CommonResponses.ERROR_INVALID_PLAYER.create(nameOrUuid));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        // The names a player account argument suggests; the withState form adds "@state".
        if (this.allowState && ctx.getSource() instanceof CommandSourceStack) {
            // This goes into the same builder ahead of the player names, so both appear together.
            SharedSuggestionProvider.suggest(List.of(TYPE_SELECTOR + STATE_SELECTOR), builder);
        }
        return AccountArgument.playerAccount().listSuggestions(ctx, builder);
    }

    @FunctionalInterface
    public interface Result {
        /**
         * Throws when the name or UUID cannot be resolved at run time.
         */
        GameProfile getGameProfile(CommandSourceStack source) throws CommandSyntaxException;
    }
}
