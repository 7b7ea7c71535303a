/*
 * Parses a command argument naming economy accounts, either a player name or an '@' selector, and
 * resolves it to accounts from the server's bank. parse only records what was typed as a Result.
 * The lookup runs later, when a command calls getAccounts, getAccount or getPlayerAccount with its
 * context, so an unknown player name fails when the command runs, not while it is parsed.
 * Selectors map through SelectionType to functions over the AccountManager. On the server,
 * suggestions come from the bank and the profile cache; on other sources they are requested from
 * the server.
 */
package com.syveza.sweconm.commands.arguments;

import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.economy.accounts.AccountManager;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.google.common.collect.Sets;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.network.chat.Component;

public class AccountArgument implements ArgumentType<AccountArgument.Result> {

    public static final char TYPE_SELECTOR = '@';

    public static final DynamicCommandExceptionType ERROR_INVALID_ACCOUNT = new DynamicCommandExceptionType(account -> Component.translatable("argument.sweconm.account.invalid_account", account));

    public static final DynamicCommandExceptionType ERROR_NOT_PLAYER = new DynamicCommandExceptionType(account -> Component.translatable("argument.sweconm.account.not_player", account));

    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE = new SimpleCommandExceptionType(Component.translatable("argument.sweconm.account.not_single"));

    /**
     * Set only by the two factories. When true, parse rejects any selector and listSuggestions
     * offers only player names.
     */
    private boolean playerOnly;

    private AccountArgument(boolean playerOnly) {
        this.playerOnly = playerOnly;
    }

    public static AccountArgument accounts() {
        return new AccountArgument(false);
    }

    public static AccountArgument playerAccount() {
        return new AccountArgument(true);
    }

    /**
     * Fetches the Result parsed under name and resolves it now against the source's level and
     * server, so the answer reflects the bank at execution time.
     */
    public static Set<Account> getAccounts(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, AccountArgument.Result.class).getAccounts(ctx.getSource());
    }

    public static Account getAccount(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, AccountArgument.Result.class).getAccount(ctx.getSource());
    }

    /**
     * Goes through getAccount, so exactly one account must resolve before the cast.
     */
    public static PlayerAccount getPlayerAccount(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return (PlayerAccount) ctx.getArgument(name, AccountArgument.Result.class).getAccount(ctx.getSource());
    }

    @Override
    public AccountArgument.Result parse(StringReader reader) throws CommandSyntaxException {

        // The cursor is rewound here before throwing, so the error context points at the '@'
        // rather than past the selector word.
        int start = reader.getCursor();
        if (reader.peek() == TYPE_SELECTOR) {
            reader.skip();

            // Example: input "@Online" gives selector "Online", which getType matches to ONLINE
            // because the comparison ignores case.
            var selector = reader.readString();

            var type = SelectionType.getType(selector);
            if (type == null) {
                reader.setCursor(start);
                throw ERROR_INVALID_ACCOUNT.createWithContext(reader, selector);
            }
            // A player-only argument takes no selector, so getPlayerAccount's cast holds.
            if (this.playerOnly) {
                reader.setCursor(start);
                // The char plus String concatenation yields the full typed form, for example
                // "@state", in the message.
                throw ERROR_NOT_PLAYER.createWithContext(reader, TYPE_SELECTOR + selector);
            }

            return new AccountSelectorResult(type);
        } else {
            // No lookup happens at parse time; PlayerAccountResult checks the name against the
            // profile cache when resolved.
            var playerName = reader.readString();

            return new PlayerAccountResult(playerName);
        }
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        // Only a server-side source reaches the bank and profile cache directly.
        if (ctx.getSource() instanceof CommandSourceStack source) {
            List<String> suggestions = new ArrayList<>();

            if (!this.playerOnly) {
                for (String selectorName : SelectionType.names()) {
                    suggestions.add(TYPE_SELECTOR + selectorName);
                }
            }

            var accounts = IEconomy.get(source.getLevel()).getBank().accounts();
            for (PlayerAccount account : accounts.players()) {
                // An account whose id has no cached profile is left out of the suggestions rather
                // than shown as a raw id.
                source.getServer().getProfileCache().get(account.getId())
                        .ifPresent(profile -> suggestions.add(profile.getName()));
            }

            return SharedSuggestionProvider.suggest(suggestions, builder);
        }
        if (ctx.getSource() instanceof SharedSuggestionProvider) {
            try {
                // The double cast is needed because the provider expects a context typed on
                // SharedSuggestionProvider, and the generic types cannot be converted directly; a
                // syntax error falls through to empty suggestions.
                return SuggestionProviders.ASK_SERVER.getSuggestions((CommandContext<SharedSuggestionProvider>) (CommandContext<?>) ctx, builder);
            } catch (CommandSyntaxException ignored) {
            }
        }

        return Suggestions.empty();
    }

    @FunctionalInterface
    public interface Result {
        Set<Account> getAccounts(CommandSourceStack source) throws CommandSyntaxException;

        default Account getAccount(CommandSourceStack source) throws CommandSyntaxException {
            // A selector that matches several accounts or none is refused as a command error.
            Set<Account> accounts = this.getAccounts(source);
            // Example: "@online" with two players connected resolves to two accounts, so size 2
            // raises ERROR_NOT_SINGLE; with none online, size 0 does the same.
            if (accounts.size() != 1) throw ERROR_NOT_SINGLE.create();
            return accounts.iterator().next();
        }
    }

    private enum SelectionType {
        /**
         * VOID and STATE each wrap one account in a new mutable set, so callers can change the set
         * without touching the manager.
         */
        VOID("void", (source, accounts) -> Sets.newHashSet(accounts.global())),
        STATE("state", (source, accounts) -> Sets.newHashSet(accounts.state())),
        /**
         * Keeps only player accounts whose id belongs to a player currently in the server's player
         * list.
         */
        ONLINE("online", (source, accounts) -> accounts.players().stream()
                .filter(account -> source.getServer().getPlayerList().getPlayer(account.getId()) != null)
                .collect(Collectors.toSet())),
        ALL_PLAYERS("all", (source, accounts) -> new HashSet<>(accounts.players()));
        ;

        public final String name;
        private final BiFunction<CommandSourceStack, AccountManager, Set<Account>> selector;

        SelectionType(String name, BiFunction<CommandSourceStack, AccountManager, Set<Account>> selector) {
            this.name = name;
            this.selector = selector;
        }

        public Set<Account> getAccounts(CommandSourceStack source, AccountManager accounts) {
            return this.selector.apply(source, accounts);
        }

        /**
         * Case-insensitive linear scan; returns null when nothing matches, which parse turns into
         * ERROR_INVALID_ACCOUNT.
         */
        public static SelectionType getType(String name) {
            for (SelectionType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Names follow declaration order: void, state, online, all.
         */
        public static List<String> names() {
            return Arrays.stream(values()).map(type -> type.name)
                    .collect(Collectors.toList());
        }
    }

    private record AccountSelectorResult(SelectionType type) implements Result {

        @Override
        public Set<Account> getAccounts(CommandSourceStack source) throws CommandSyntaxException {
            // The manager is fetched at resolve time, so a stored Result always sees current
            // accounts.
            var manager = IEconomy.get(source.getLevel()).getBank().accounts();
            return this.type.getAccounts(source, manager);
        }
    }

    private record PlayerAccountResult(String playerName) implements Result {

        @Override
        public Set<Account> getAccounts(CommandSourceStack source) throws CommandSyntaxException {
            var playerProfile = source.getServer().getProfileCache().get(this.playerName);
            // A name missing from the profile cache fails with the typed name in the message.
            if (playerProfile.isEmpty()) throw ERROR_INVALID_ACCOUNT.create(this.playerName);

            // Wraps the bank's account for that profile id as a one-element set, which getAccount
            // then accepts.
            return Sets.newHashSet(IEconomy.get(source.getLevel()).getBank()
                    .getPlayerAccount(playerProfile.get().getId()));
        }
    }
}
