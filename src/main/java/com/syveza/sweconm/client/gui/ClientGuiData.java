package com.syveza.sweconm.client.gui;

import com.syveza.sweconm.client.economy.ClientData;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.network.CBAdminInfo;
import com.syveza.sweconm.network.CBAdminPlayerData;
import com.syveza.sweconm.network.CBPlayerNames;
import com.syveza.sweconm.network.CBShopOwnerData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client-side data the GUIs read from, with a version counter that bumps on every change.
 */
public final class ClientGuiData {

    /**
     * Every setter replaces whole values rather than changing lists in place, and bumps version so
     * GUIs can notice the change.
     */
    private static List<String> playerNames = List.of();
    private static Map<UUID, String> namesById = Map.of();
    private static int version;
    private static CBShopOwnerData shopOwnerData;
    private static CBAdminInfo adminInfo;
    private static CBAdminPlayerData adminPlayerData;

    private ClientGuiData() {}

    /** Names of the players marked as joined. */
    public static List<String> playerNames() {
        return playerNames;
    }

    /** A player's name by UUID, or the first eight characters of the UUID if it's unknown. */
    public static String name(UUID id) {
        String name = namesById.get(id);
        // Example: an unknown id "1b4e28ba-2fa1-..." shows as "1b4e28ba".
        return name != null ? name : id.toString().substring(0, 8);
    }

    public static void setPlayers(List<CBPlayerNames.Player> players) {
        Map<UUID, String> byId = new HashMap<>();
        // namesById holds every player, joined or not, so name lookups also cover players who are
        // only marked as not joined; a repeated id keeps its last name.
        players.forEach(player -> byId.put(player.id(), player.name()));
        namesById = byId;
        // Only joined players are offered as names, in the order they were received.
        playerNames = players.stream().filter(CBPlayerNames.Player::joined)
                .map(CBPlayerNames.Player::name).toList();
        version++;
    }

    public static CBShopOwnerData shopOwnerData() {
        return shopOwnerData;
    }

    public static void setShopOwnerData(CBShopOwnerData data) {
        shopOwnerData = data;
        version++;
    }

    public static MarketLevelData markets() {
        return ClientData.get().getMarketData();
    }

    /** The markets a player owns, in market id order. */
    public static List<MarketData> marketsOwnedBy(UUID owner) {
        MarketLevelData markets = markets();
        if (markets == null) {
            // No market data has arrived yet, so the player owns nothing.
            return List.of();
        }
        // Sorted copy by market id, so the list order stays stable between refreshes.
        return markets.getByOwner(owner).stream().sorted(Comparator.comparingInt(MarketData::marketId)).toList();
    }

    public static CBAdminInfo adminInfo() {
        return adminInfo;
    }

    public static void setAdminInfo(CBAdminInfo info) {
        adminInfo = info;
        version++;
    }

    public static CBAdminPlayerData adminPlayerData() {
        return adminPlayerData;
    }

    public static void setAdminPlayerData(CBAdminPlayerData data) {
        adminPlayerData = data;
        version++;
    }

    /** Bumps the version without changing any data. */
    public static void changed() {
        version++;
    }

    /** Bumps whenever the data above changes, so a GUI knows to rebuild itself. */
    public static int version() {
        return version;
    }
}
