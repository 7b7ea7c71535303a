// Stand-in for Minecraft's LootItemFunction (net.minecraft.world.level.storage.loot.functions.LootItemFunction).
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    /** Stand-in: the JSON form written by data generation. */
    JsonObject toJson();

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
