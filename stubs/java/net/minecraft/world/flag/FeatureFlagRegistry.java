// Stand-in for Minecraft's FeatureFlagRegistry (net.minecraft.world.flag.FeatureFlagRegistry): written from the mod's call sites.
package net.minecraft.world.flag;

public class FeatureFlagRegistry {
    /**
     * Empty here; the game returns every registered feature flag.
     */
    public FeatureFlagSet allFlags() {
        return FeatureFlagSet.of();
    }
}
