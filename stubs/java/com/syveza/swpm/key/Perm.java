// Stand-in for the SWPM permissions mod's Perm (com.syveza.swpm.key.Perm): a named permission key, written from SwpmIntegration's call sites.
package com.syveza.swpm.key;

import net.minecraft.resources.ResourceLocation;

public final class Perm {
    private final ResourceLocation id;

    Perm(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
