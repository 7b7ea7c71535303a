// Stand-in for Minecraft's FeatureElement (net.minecraft.world.flag.FeatureElement): written from the mod's call sites.
package net.minecraft.world.flag;

public interface FeatureElement {
    default FeatureFlagSet requiredFeatures() {
        return FeatureFlagSet.of();
    }

}
