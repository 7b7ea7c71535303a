// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket): a simple holder.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // Only the tag is kept, and a missing level gives an empty tag; Minecraft's packet also
        // holds position and type.
        CompoundTag tag = blockEntity.getLevel() != null
                ? blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess())
                : new CompoundTag();
        return new ClientboundBlockEntityDataPacket(tag);
    }

    public CompoundTag getTag() {
        return tag;
    }
}
