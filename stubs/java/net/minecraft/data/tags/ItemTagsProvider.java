// Stand-in for Minecraft/NeoForge's ItemTagsProvider (net.minecraft.data.tags.ItemTagsProvider).
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ItemTagsProvider extends IntrinsicHolderTagsProvider<Item> {
    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId,
                            @Nullable ExistingFileHelper existingFileHelper) {
        // blockTags is ignored here, while Minecraft reads it to fill item tags copied from block
        // tags.
        super(output, Registries.ITEM, lookupProvider,
                item -> ResourceKey.create(Registries.ITEM, BuiltInRegistries.ITEM.getKey(item)), modId, existingFileHelper);
    }
}
