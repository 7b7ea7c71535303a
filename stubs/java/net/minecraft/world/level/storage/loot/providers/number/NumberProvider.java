// Stand-in for Minecraft's NumberProvider (net.minecraft.world.level.storage.loot.providers.number.NumberProvider).
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

public interface NumberProvider {
    /** Stand-in: the JSON form written by data generation. */
    JsonElement toJson();
}
