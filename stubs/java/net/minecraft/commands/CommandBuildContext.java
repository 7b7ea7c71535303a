// Stand-in for Minecraft's CommandBuildContext (net.minecraft.commands.CommandBuildContext): written from the mod's call sites.
package net.minecraft.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

/**
 * simple answers enabledFeatures from the given set and forwards every other call, by reflection,
 * to the provider; equality and hashing use the proxy's identity.
 */
public interface CommandBuildContext extends HolderLookup.Provider {
    FeatureFlagSet enabledFeatures();

    static CommandBuildContext simple(HolderLookup.Provider provider, FeatureFlagSet enabledFeatures) {
        return (CommandBuildContext) Proxy.newProxyInstance(CommandBuildContext.class.getClassLoader(),
                new Class<?>[]{CommandBuildContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "enabledFeatures":
                            return enabledFeatures;
                        case "toString":
                            return "CommandBuildContext[" + provider + "]";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            try {
                                return method.invoke(provider, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
    }
}
