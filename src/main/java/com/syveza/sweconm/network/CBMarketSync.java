/*
 * Server-to-client market sync carrying a reset flag, changed market entries as NBT tags, removed
 * entry ids and optional ban lists. split() spreads a large update across packets of about 512 KiB
 * of tag data each and puts the reset, removals and bans only in the first. On the client, a reset
 * or a missing store gets a fresh MarketLevelData before the packet's changes are applied.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.economy.ClientData;
import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.data.MarketLevelData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

public record CBMarketSync(
        boolean reset,
        List<CompoundTag> updates,
        List<Integer> removals,
        Optional<Bans> bans) implements CustomPacketPayload {

    /**
     * 512 * 1024 = 524288 bytes, measured per tag with CompoundTag.sizeInBytes.
     */
    private static final int MAX_BYTES_PER_PACKET = 512 * 1024;

    public static final StreamCodec<RegistryFriendlyByteBuf, CBMarketSync> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> write(buf, msg),
            CBMarketSync::read
    );

    public static List<CBMarketSync> split(
            boolean reset,
            List<CompoundTag> updates,
            List<Integer> removals,
            @Nullable Bans bans) {
        List<CBMarketSync> packets = new ArrayList<>();

        List<CompoundTag> batch = new ArrayList<>();
        int batchBytes = 0;

        for (CompoundTag update : updates) {
            int size = update.sizeInBytes();
            // A batch is closed only when it already holds something, so a single tag larger than
            // the limit still goes out alone. With sizes 300000, 300000 and 100000, the second tag
            // overflows (600000 > 524288) and starts a new batch, giving packets [300000] and
            // [300000, 100000].
            if (!batch.isEmpty() && batchBytes + size > MAX_BYTES_PER_PACKET) {
                packets.add(new CBMarketSync(false, batch, List.of(), Optional.empty()));
                batch = new ArrayList<>();
                batchBytes = 0;
            }
            batch.add(update);
            batchBytes += size;
        }
        // The last batch is always added, so the result has at least one packet even when updates
        // is empty.
        packets.add(new CBMarketSync(false, batch, List.of(), Optional.empty()));

        CBMarketSync first = packets.get(0);
        // Only the first packet carries reset, removals and bans, and later ones have reset false.
        // The client therefore clears its data at most once, before the later packets add to it,
        // which relies on the packets arriving in list order.
        packets.set(0, new CBMarketSync(reset, first.updates(), removals, Optional.ofNullable(bans)));
        return packets;
    }

    /**
     * read() must take the fields in exactly this order: reset, updates, removals, then the
     * optional trust, transfer and market lists.
     */
    private static void write(RegistryFriendlyByteBuf buf, CBMarketSync msg) {
        buf.writeBoolean(msg.reset);
        buf.writeCollection(msg.updates, (b, tag) -> b.writeNbt(tag));
        buf.writeCollection(msg.removals, (b, id) -> b.writeVarInt(id));
        buf.writeOptional(msg.bans, (b, bans) -> {
            b.writeCollection(bans.trust(), (b2, id) -> b2.writeUUID(id));
            b.writeCollection(bans.transfer(), (b2, id) -> b2.writeUUID(id));
            b.writeCollection(bans.market(), (b2, id) -> b2.writeUUID(id));
        });
    }

    private static CBMarketSync read(RegistryFriendlyByteBuf buf) {
        boolean reset = buf.readBoolean();
        List<CompoundTag> updates = buf.readList(b -> b.readNbt());
        List<Integer> removals = buf.readList(b -> b.readVarInt());
        Optional<Bans> bans = buf.readOptional(b -> new Bans(
                b.readList(b2 -> b2.readUUID()),
                b.readList(b2 -> b2.readUUID()),
                b.readList(b2 -> b2.readUUID())));
        return new CBMarketSync(reset, updates, removals, bans);
    }

    public record Bans(List<UUID> trust, List<UUID> transfer, List<UUID> market) {}

    public static final Type<CBMarketSync> TYPE = new Type<>(ModRef.res("cb_market_sync"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CBMarketSync msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientData clientData = ClientData.get();
            if (msg.reset || clientData.getMarketData() == null) {
                clientData.setMarketData(new MarketLevelData(ctx.player().registryAccess()));
            }
            clientData.getMarketData().applySync(msg);
            // Open panels (admin, clipboard) rebuild on a version change.
            ClientGuiData.changed();
        });
    }

}
