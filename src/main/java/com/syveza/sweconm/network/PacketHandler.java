/*
 * Sets up one Forge SimpleChannel for the mod and offers static helpers that send messages over
 * it. init must run before any send, because it registers each message class with its encode,
 * decode and handle methods under a numeric id. The four send helpers all forward to the same
 * CHANNEL. They differ only in target: the server, a reply through an incoming packet's context,
 * one player, or any PacketTarget.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {
    /**
     * Both the offered version and the client and server acceptance checks compare against this
     * string, so a peer with a different VERSION is refused and the connection never mixes message
     * layouts.
     */
    private static final String VERSION = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(ModRef.res("main"), () -> VERSION, PROTOCOL -> VERSION.equals(PROTOCOL), PROTOCOL -> VERSION.equals(PROTOCOL));

    public static void init() {
        // Ids are handed out in call order starting at 0, so both sides must register in the same
        // sequence. Inserting a line in the middle shifts every later id; for example,
        // SBWithdrawMarketIncome is id 5 here.
        int id = 0;

        CHANNEL.registerMessage(id++, SBTransactionMessage.class, SBTransactionMessage::encode, SBTransactionMessage::decode, SBTransactionMessage::handle);
        CHANNEL.registerMessage(id++, CBRetrieveBankData.class, CBRetrieveBankData::encode, CBRetrieveBankData::decode, CBRetrieveBankData::handle);
        CHANNEL.registerMessage(id++, SBSealGiftBagMessage.class, SBSealGiftBagMessage::encode, SBSealGiftBagMessage::decode, SBSealGiftBagMessage::handle);
        CHANNEL.registerMessage(id++, CBUpdateMarketData.class, CBUpdateMarketData::encode, CBUpdateMarketData::decode, CBUpdateMarketData::handle);
        CHANNEL.registerMessage(id++, CBUpdateMarketData.class, CBUpdateMarketData::encode, CBUpdateMarketData::decode, CBUpdateMarketData::handle);
        CHANNEL.registerMessage(id++, SBWithdrawMarketIncome.class, SBWithdrawMarketIncome::encode, SBWithdrawMarketIncome::decode, SBWithdrawMarketIncome::handle);
        CHANNEL.registerMessage(id++, SBWithdrawAllMarketIncome.class, SBWithdrawAllMarketIncome::encode, SBWithdrawAllMarketIncome::decode, SBWithdrawAllMarketIncome::handle);
        CHANNEL.registerMessage(id++, SBToggleInfiniteStock.class, SBToggleInfiniteStock::encode, SBToggleInfiniteStock::decode, SBToggleInfiniteStock::handle);
        CHANNEL.registerMessage(id++, CBSetInfiniteStock.class, CBSetInfiniteStock::encode, CBSetInfiniteStock::decode, CBSetInfiniteStock::handle);
    }

    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    public static <MSG> void reply(MSG msg, NetworkEvent.Context ctx) {
        CHANNEL.reply(msg, ctx);
    }

    public static <MSG> void sendToClient(ServerPlayer player, MSG message) {
        // The supplier returns the given player, so only that one connection receives the message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static <MSG> void sendTo(PacketDistributor.PacketTarget target, MSG message) {
        CHANNEL.send(target, message);
    }
}
