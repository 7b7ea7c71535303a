// Stand-in for Minecraft's CustomPacketPayload (net.minecraft.network.protocol.common.custom.CustomPacketPayload): written from the mod's call sites.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod payload; its type names it and selects the registered codec and handler. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
