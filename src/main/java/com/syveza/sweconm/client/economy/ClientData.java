/*
 * Keeps one shared client-side holder for market level data, reached through get(); setMarketData
 * replaces the stored data wholesale.
 */
package com.syveza.sweconm.client.economy;

import com.syveza.sweconm.data.MarketLevelData;

public class ClientData {

    private static final ClientData INSTANCE = new ClientData();
    /**
     * Null until setMarketData is first called.
     */
    private MarketLevelData marketData;

    public ClientData() {}

    public static ClientData get() {
        return INSTANCE;
    }

    public MarketLevelData getMarketData() {
        return this.marketData;
    }

    public void setMarketData(MarketLevelData data) {
        this.marketData = data;
    }
}
