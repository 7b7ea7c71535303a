// Stand-in for Minecraft's FeatureFlags (net.minecraft.world.flag.FeatureFlags): written from the mod's call sites.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry();
}
