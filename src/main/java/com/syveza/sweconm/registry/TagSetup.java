/*
 * Creates item tag keys in the mod's namespace; tag contents come from data packs, not from this
 * code.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.ModRef;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class TagSetup {

    public static final TagKey<Item> REFINED_LEATHER = ItemTags.create(ModRef.res("refined_leather"));
    public static final TagKey<Item> MARKETS = ItemTags.create(ModRef.res("markets"));

    public static void init() {
        //noop
    }
}
