// Stand-in for Minecraft's FeatureFlagSet (net.minecraft.world.flag.FeatureFlagSet): written from the mod's call sites.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return true;
    }

    public boolean isEmpty() {
        return true;
    }
}
