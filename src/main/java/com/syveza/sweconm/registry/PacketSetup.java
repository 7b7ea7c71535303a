/*
 * Declares every custom network payload the mod uses, pairing each payload type with its stream
 * codec and handler on one registrar. Every type whose name starts with CB is registered to travel
 * to the client, nine in all, and every type starting with SB travels to the server, seventeen in
 * all. All are play-phase payloads, so they are exchanged once a player is in the world and not
 * during configuration. Both sides use these pairs to encode, decode and dispatch incoming
 * packets.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.network.CBAdminInfo;
import com.syveza.sweconm.network.CBAdminPlayerData;
import com.syveza.sweconm.network.CBHighlightBlock;
import com.syveza.sweconm.network.CBMarketSync;
import com.syveza.sweconm.network.CBOpenShopOwner;
import com.syveza.sweconm.network.CBPlayerNames;
import com.syveza.sweconm.network.CBRetrieveBankData;
import com.syveza.sweconm.network.CBSetInfiniteStock;
import com.syveza.sweconm.network.CBShopOwnerData;
import com.syveza.sweconm.network.SBAdminAssign;
import com.syveza.sweconm.network.SBAdminRequest;
import com.syveza.sweconm.network.SBAdminTrust;
import com.syveza.sweconm.network.SBMakeGiftbag;
import com.syveza.sweconm.network.SBOpenGiftbagMaker;
import com.syveza.sweconm.network.SBOpenReassign;
import com.syveza.sweconm.network.SBOpenWallet;
import com.syveza.sweconm.network.SBReassignMarket;
import com.syveza.sweconm.network.SBRequestPlayerNames;
import com.syveza.sweconm.network.SBRequestShopOwnerData;
import com.syveza.sweconm.network.SBReturnToAdmin;
import com.syveza.sweconm.network.SBReturnToClipboard;
import com.syveza.sweconm.network.SBSealGiftbagMessage;
import com.syveza.sweconm.network.SBToggleInfiniteStock;
import com.syveza.sweconm.network.SBTransactionPayload;
import com.syveza.sweconm.network.SBWithdrawAllMarketIncome;
import com.syveza.sweconm.network.SBWithdrawMarketIncome;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registered on the mod bus, so payload registration runs when RegisterPayloadHandlersEvent
 * fires.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class PacketSetup {

    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The version "5" is attached to every payload below. A client and server must register
        // matching versions for these payloads to be accepted, so a codec change that alters the
        // wire format belongs with a new value.
        PayloadRegistrar registrar = event.registrar("5");

        // S2C Payloads
        registrar.playToClient(CBRetrieveBankData.TYPE, CBRetrieveBankData.STREAM_CODEC, CBRetrieveBankData::handle);
        registrar.playToClient(CBSetInfiniteStock.TYPE, CBSetInfiniteStock.STREAM_CODEC, CBSetInfiniteStock::handle);
        registrar.playToClient(CBMarketSync.TYPE, CBMarketSync.STREAM_CODEC, CBMarketSync::handle);

        // playToServer is the reverse: clients send the payload and handle runs on the server in
        // the sending player's context.
        registrar.playToServer(SBSealGiftbagMessage.TYPE, SBSealGiftbagMessage.STREAM_CODEC, SBSealGiftbagMessage::handle);
        registrar.playToServer(SBToggleInfiniteStock.TYPE, SBToggleInfiniteStock.STREAM_CODEC, SBToggleInfiniteStock::handle);
        registrar.playToServer(SBTransactionPayload.TYPE, SBTransactionPayload.STREAM_CODEC, SBTransactionPayload::handle);
        registrar.playToServer(SBWithdrawAllMarketIncome.TYPE, SBWithdrawAllMarketIncome.STREAM_CODEC, SBWithdrawAllMarketIncome::handle);
        registrar.playToServer(SBWithdrawMarketIncome.TYPE, SBWithdrawMarketIncome.STREAM_CODEC, SBWithdrawMarketIncome::handle);
        registrar.playToServer(SBRequestPlayerNames.TYPE, SBRequestPlayerNames.STREAM_CODEC, SBRequestPlayerNames::handle);
        // SBRequestPlayerNames above and CBPlayerNames here are separate payloads in opposite
        // directions, each registered once with its own type and codec.
        registrar.playToClient(CBPlayerNames.TYPE, CBPlayerNames.STREAM_CODEC, CBPlayerNames::handle);
        registrar.playToServer(SBOpenGiftbagMaker.TYPE, SBOpenGiftbagMaker.STREAM_CODEC, SBOpenGiftbagMaker::handle);
        registrar.playToServer(SBOpenWallet.TYPE, SBOpenWallet.STREAM_CODEC, SBOpenWallet::handle);

        registrar.playToServer(SBMakeGiftbag.TYPE, SBMakeGiftbag.STREAM_CODEC, SBMakeGiftbag::handle);
        registrar.playToServer(SBRequestShopOwnerData.TYPE, SBRequestShopOwnerData.STREAM_CODEC, SBRequestShopOwnerData::handle);
        registrar.playToClient(CBShopOwnerData.TYPE, CBShopOwnerData.STREAM_CODEC, CBShopOwnerData::handle);
        registrar.playToClient(CBOpenShopOwner.TYPE, CBOpenShopOwner.STREAM_CODEC, CBOpenShopOwner::handle);
        registrar.playToClient(CBHighlightBlock.TYPE, CBHighlightBlock.STREAM_CODEC, CBHighlightBlock::handle);

        // Reassign Menu
        registrar.playToServer(SBOpenReassign.TYPE, SBOpenReassign.STREAM_CODEC, SBOpenReassign::handle);
        registrar.playToServer(SBReassignMarket.TYPE, SBReassignMarket.STREAM_CODEC, SBReassignMarket::handle);
        registrar.playToServer(SBReturnToClipboard.TYPE, SBReturnToClipboard.STREAM_CODEC, SBReturnToClipboard::handle);

        // Admin Menu
        registrar.playToClient(CBAdminInfo.TYPE, CBAdminInfo.STREAM_CODEC, CBAdminInfo::handle);
        registrar.playToServer(SBAdminRequest.TYPE, SBAdminRequest.STREAM_CODEC, SBAdminRequest::handle);
        registrar.playToClient(CBAdminPlayerData.TYPE, CBAdminPlayerData.STREAM_CODEC, CBAdminPlayerData::handle);

        // Trust & Assign
        registrar.playToServer(SBAdminTrust.TYPE, SBAdminTrust.STREAM_CODEC, SBAdminTrust::handle);
        registrar.playToServer(SBAdminAssign.TYPE, SBAdminAssign.STREAM_CODEC, SBAdminAssign::handle);
        registrar.playToServer(SBReturnToAdmin.TYPE, SBReturnToAdmin.STREAM_CODEC, SBReturnToAdmin::handle);
    }
}
