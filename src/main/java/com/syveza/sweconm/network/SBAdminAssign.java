/*
 * Client-to-server payload with two modes, both open only to panel admins. With open set, it opens
 * an AdminAssignMenu for the sender. Otherwise, it assigns a market using the item in that menu,
 * to a named cached profile or with a null profile when the name is empty. On success, the sender
 * gets a confirmation, the menu closes, and a CBAdminInfo for the markets tab is sent back.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.commands.AdminCommands;
import com.syveza.sweconm.menu.AdminAssignMenu;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Admin panel: open the assign screen, or assign a market using the item in the menu's slot,
 * then refresh the panel.
 */
public record SBAdminAssign(boolean open, int marketId, String owner) implements CustomPacketPayload {
    public static final StreamCodec<RegistryFriendlyByteBuf, SBAdminAssign> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, SBAdminAssign::open,
                    ByteBufCodecs.VAR_INT, SBAdminAssign::marketId,
                    ByteBufCodecs.STRING_UTF8, SBAdminAssign::owner, SBAdminAssign::new);

    public static final Type<SBAdminAssign> TYPE = new Type<>(ModRef.res("sb_admin_assign"));

    /**
     * Builds the open request. Its marketId of 0 and empty owner are never read, because the open
     * branch returns first.
     */
    public static SBAdminAssign openScreen() {
        return new SBAdminAssign(true, 0, "");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SBAdminAssign msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Checked inside the queued work on the server thread. A sender who is not a panel
            // admin gets no reply at all.
            if (!(ctx.player() instanceof ServerPlayer admin) || !AdminCommands.isPanelAdmin(admin)) {
                return;
            }
            var server = admin.server;
            if (msg.open) {
                admin.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new AdminAssignMenu(id, inv),
                        Component.translatable("screen.sweconm.admin.assign.title")));
                return;
            }
            // An assign request is acted on only while the sender still has the assign menu open,
            // because the market item is read from that menu. A negative id such as -1 is dropped
            // without a message.
            if (!(admin.containerMenu instanceof AdminAssignMenu menu)
                    || msg.marketId < 0) {
                return;
            }
            GameProfile target = null;
            // An empty owner leaves target null and skips the lookup. A non-empty name missing
            // from the server's profile cache is reported in red, and nothing is assigned.
            if (!msg.owner.isEmpty()) {
                var cached = server.getProfileCache().get(msg.owner);
                if (cached.isEmpty()) {
                    admin.sendSystemMessage(Component
                            .translatable("screen.sweconm.admin.trust.not_found", msg.owner)
                            .withStyle(ChatFormatting.RED));
                    return;
                }
                target = cached.get();
            }
            try {
                AdminCommands.assignFromPanel(admin, msg.marketId, target, menu.getMarketItem());
            } catch (CommandSyntaxException e) {
                admin.sendSystemMessage(ComponentUtils.fromMessage(e.getRawMessage())
                        .copy().withStyle(ChatFormatting.RED));
                return;
            }
            admin.sendSystemMessage(Component
                    .translatable("command.sweconm.market.reassign", msg.marketId)
                    .withStyle(ChatFormatting.GREEN));
            // The container is closed first, then the refreshed admin info is sent so the panel
            // reflects the new assignment.
            admin.closeContainer();
            PacketDistributor.sendToPlayer(admin,
                    CBAdminInfo.of(admin, true, CBAdminInfo.TAB_MARKETS));
        });
    }
}
