// Stand-in for NeoForge's ICapabilityProvider (net.neoforged.neoforge.capabilities.ICapabilityProvider): written from the mod's call sites.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
