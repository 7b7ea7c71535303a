/*
 * Gives one way to reach the economy bank from any level: a server level gets the overworld's
 * saved economy data, and any other level gets the client's economy.
 */
package com.syveza.sweconm.data;

import com.syveza.sweconm.client.economy.ClientEconomy;
import com.syveza.sweconm.economy.Bank;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public interface IEconomy {

    static IEconomy get(Level level) {
        if (level instanceof ServerLevel) {
            var overworld = level.getServer().overworld();

            // Shares the "sweconm" key with EconomySavedData.get, so both return one instance per
            // server.
            return overworld.getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                    () -> new EconomySavedData(overworld),
                    (tag, registries) -> EconomySavedData.loadFromTag(overworld, tag, registries)),"sweconm");
        }
        return ClientEconomy.get();
    }

    Bank getBank();

}
