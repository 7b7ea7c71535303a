/*
 * Supplies command-argument suggestions built from names held by the server.
 */
package com.syveza.sweconm.utils;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;

public class CommandUtils {

    public static CompletableFuture<Suggestions> suggestCachedPlayers(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // Each value in f_10966_ yields one candidate string through m_11028_().getName(). The
        // stream is handed with the builder to m_82981_.
        return SharedSuggestionProvider.m_82981_(ctx.getSource().m_81377_().m_129927_().f_10966_.values().stream().map(info -> info.m_11028_().getName()), builder);
    }
}
