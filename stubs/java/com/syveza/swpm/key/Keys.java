// Stand-in for the SWPM permissions mod's Keys (com.syveza.swpm.key.Keys): the admin key and permission checks.
package com.syveza.swpm.key;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

import standin.SwpmHost;

public class Keys {
    /** Held by every server operator. */
    public static final Perm ADMIN = new Perm(ResourceLocation.fromNamespaceAndPath("swpm", "admin"));

    /** True when the source holds the permission: directly, or through a key that was granted it. */
    public static boolean hasPermission(CommandSourceStack source, Perm perm) {
        return SwpmHost.holds(source, perm);
    }
}
