// Stand-in for the SWPM permissions mod's RegisterKeyPermsEvent (com.syveza.swpm.key.RegisterKeyPermsEvent): mods register and grant keys.
package com.syveza.swpm.key;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import standin.SwpmHost;

public class RegisterKeyPermsEvent extends Event implements IModBusEvent {
    /** Registers a new permission key under the id; each id once. */
    public Perm register(ResourceLocation id) {
        Perm perm = new Perm(id);
        SwpmHost.register(perm);
        return perm;
    }

    /** Whoever holds {@code key} also holds each of {@code perms}. */
    public void grant(Perm key, Perm... perms) {
        for (Perm perm : perms) {
            SwpmHost.grant(key, perm);
        }
    }
}
