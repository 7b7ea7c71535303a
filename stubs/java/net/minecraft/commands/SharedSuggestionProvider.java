// Stand-in for Minecraft's SharedSuggestionProvider (net.minecraft.commands.SharedSuggestionProvider): written from the mod's call sites.
package net.minecraft.commands;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * suggest offers each candidate whose lower-cased text starts with the typed remainder or has it
 * right after an underscore, e.g. "st" matches "light_stone" at index 6.
 */
public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    default CompletableFuture<Suggestions> customSuggestion(CommandContext<?> context) {
        return Suggestions.empty();
    }

    static boolean matchesSubStr(String input, String candidate) {
        for (int index = 0; !candidate.startsWith(input, index); index++) {
            index = candidate.indexOf('_', index);
            if (index < 0) {
                return false;
            }
        }
        return true;
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        return suggest(strings, builder, s -> s, s -> null);
    }

    static <T> CompletableFuture<Suggestions> suggest(Iterable<T> resources, SuggestionsBuilder builder,
                                                      Function<T, String> stringFunction, Function<T, Message> suggestionFunction) {
        String remaining = builder.getRemainingLowerCase();
        for (T resource : resources) {
            String string = stringFunction.apply(resource);
            if (matchesSubStr(remaining, string.toLowerCase(Locale.ROOT))) {
                builder.suggest(string, suggestionFunction.apply(resource));
            }
        }
        return builder.buildFuture();
    }
}
