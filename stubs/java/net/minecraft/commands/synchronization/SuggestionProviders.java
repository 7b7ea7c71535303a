// Stand-in for Minecraft's SuggestionProviders (net.minecraft.commands.synchronization.SuggestionProviders): written from the mod's call sites.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.SharedSuggestionProvider;

public class SuggestionProviders {
    public static final SuggestionProvider<SharedSuggestionProvider> ASK_SERVER = (context, builder) -> context.getSource().customSuggestion(context);
}
