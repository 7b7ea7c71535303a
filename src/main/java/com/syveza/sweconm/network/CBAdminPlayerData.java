/*
 * Server-to-client payload holding the result of an admin lookup for one player: name, id, whether
 * the player was found, two long balances and a list of vault ids. The handler passes it to the
 * client GUI state on the main thread.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.gui.ClientGuiData;

import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBAdminPlayerData(String name, UUID id, boolean found, long account, long carrying, List<UUID> vaults) implements CustomPacketPayload {

    /**
     * Field order here is the wire order; account and carrying use var-longs, so small
     * non-negative balances take only a few bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBAdminPlayerData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CBAdminPlayerData::name,
            UUIDUtil.STREAM_CODEC, CBAdminPlayerData::id,
            ByteBufCodecs.BOOL, CBAdminPlayerData::found,
            ByteBufCodecs.VAR_LONG, CBAdminPlayerData::account,
            ByteBufCodecs.VAR_LONG, CBAdminPlayerData::carrying,
            UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()), CBAdminPlayerData::vaults,
            CBAdminPlayerData::new
    );
    public static final Type<CBAdminPlayerData> TYPE = new Type<>(ModRef.res("cb_admin_player_data"));

    /**
     * Result for an unknown name: the nil UUID, found false, zero balances and no vaults, keeping
     * the name that was searched.
     */
    public static CBAdminPlayerData notFound(String name) {
        return new CBAdminPlayerData(name, Util.NIL_UUID, false, 0L, 0L, List.of());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(CBAdminPlayerData msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientGuiData.setAdminPlayerData(msg));
    }
}
