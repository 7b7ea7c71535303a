// Stand-in for Minecraft's LootContextParamSets (net.minecraft.world.level.storage.loot.parameters.LootContextParamSets): written from the mod's call sites.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet BLOCK = new LootContextParamSet();
}
