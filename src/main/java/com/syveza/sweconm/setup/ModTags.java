/*
 * Declares the refined leather item tag key, its id built by ModRef.res; init is empty, and
 * calling it only loads the class.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.ModRef;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class ModTags {

  public static final TagKey<Item> REFINED_LEATHER = ItemTags.create(ModRef.res("refined_leather"));

  public static void init() {

  }
}
