/*
 * Server-to-client payload carrying a player's admin-panel permissions packed into one bit-flag
 * int, plus the tab to show, the admin list and the next free market id. of() builds it from
 * server-side level data and permission checks. handle() stores it on the client and opens the
 * admin screen when the open flag is set.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.screen.AdminScreen;
import com.syveza.sweconm.commands.AdminCommands;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.utils.PlayerUtils;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBAdminInfo(int flags, int tab, List<UUID> admins, int nextMarketId) implements CustomPacketPayload {
    public static final int TAB_ADMINS = 0;
    public static final int TAB_BANS = 1;
    public static final int TAB_MARKETS = 2;
    public static final int TAB_THYMES = 3;
    public static final int TAB_VAULTS = 4;

    /**
     * Bit values for the flags field. For example, an open request from a player who is a panel
     * admin and may manage admins gives 1 | 4 | 8 = 13.
     */
    private static final int OPEN = 1, DEPUTY = 2, ADMIN = 4, MANAGE_ADMINS = 8, CAN_DEPUTY = 16;

    /**
     * Fields are encoded in this order; tab uses a fixed four-byte int, while flags and the market
     * id use var-ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBAdminInfo> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CBAdminInfo::flags,
            ByteBufCodecs.INT, CBAdminInfo::tab,
            UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()), CBAdminInfo::admins,
            ByteBufCodecs.VAR_INT, CBAdminInfo::nextMarketId,
            CBAdminInfo::new
    );
    public static final Type<CBAdminInfo> TYPE = new Type<>(ModRef.res("cb_admin_info"));

    public static CBAdminInfo of(ServerPlayer player, boolean open, int tab) {
        AdminLevelData admins = AdminLevelData.get(player.level());
        boolean canManageAdmins = AdminCommands.canManageAdmins(player);
        int flags = (open ? OPEN : 0)
                | (PlayerUtils.isDeputy(player) ? DEPUTY : 0)
                | (AdminCommands.isPanelAdmin(player) ? ADMIN : 0)
                | (canManageAdmins ? MANAGE_ADMINS : 0)
                | (PlayerUtils.canBeDeputy(player) ? CAN_DEPUTY : 0);
        // The admin list is filled only when the player may manage admins; every other player
        // receives an empty list.
        return new CBAdminInfo(flags, tab, canManageAdmins ? admins.streamAdmins().toList() : List.of(),
                MarketLevelData.get(player.level()).nextFreeId());
    }

    public boolean open() { return (flags & OPEN) != 0; }
    public boolean deputy() { return (flags & DEPUTY) != 0; }
    public boolean isAdmin() { return (flags & ADMIN) != 0; }
    public boolean canManageAdmins() { return (flags & MANAGE_ADMINS) != 0; }
    public boolean canBeDeputy() { return (flags & CAN_DEPUTY) != 0; }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(CBAdminInfo msg, IPayloadContext ctx) {
        // Runs on the client main thread via enqueueWork; the stored info is updated for every
        // message, including ones that don't open the screen.
        ctx.enqueueWork(() -> {
            ClientGuiData.setAdminInfo(msg);
            if (msg.open()) AdminScreen.open(msg.tab);
        });
    }
}
