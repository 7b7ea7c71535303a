// Stand-in for NeoForge's IBlockEntityExtension (net.neoforged.neoforge.common.extensions.IBlockEntityExtension): written from the mod's call sites.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IBlockEntityExtension {
    default void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        if (!pkt.getTag().isEmpty()) {
            ((BlockEntity) this).loadWithComponents(pkt.getTag(), lookupProvider);
        }
    }

    default void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        ((BlockEntity) this).loadWithComponents(tag, lookupProvider);
    }

    /**
     * Empty in this stub; NeoForge's default onLoad requests a model data update for the block
     * entity.
     */
    default void onLoad() {
    }
}
