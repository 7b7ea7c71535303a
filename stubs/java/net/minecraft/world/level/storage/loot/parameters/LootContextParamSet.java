// Stand-in for Minecraft's LootContextParamSet (net.minecraft.world.level.storage.loot.parameters.LootContextParamSet): written from the mod's call sites.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
