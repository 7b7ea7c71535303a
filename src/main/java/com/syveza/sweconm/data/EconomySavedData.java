/*
 * Server saved data for the economy, stored in the overworld under "sweconm", that owns the Bank
 * and the last day recorded. The bank receives setDirty as its change callback, so bank edits get
 * saved with this data. Each construction, fresh or loaded, registers the bank's daily claim with
 * the server manager.
 */
package com.syveza.sweconm.data;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.utils.NbtUtils;

import java.time.LocalDate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * EconomySavedData class.
 *
 * <p>Saved data for keeping track of the economy state and player balances.</p>
 */
public class EconomySavedData extends SavedData implements IEconomy {

	private final Bank bank;

	private LocalDate currentDay;

	public EconomySavedData(Level level) {
		// Passing setDirty means the bank signals its own changes, so they are saved without
		// callers marking this data.
		this.bank = new Bank(level, this::setDirty);
		// This runs for both a fresh and a loaded instance, since loadFromTag also goes through
		// the constructor.
		ModRef.SERVER_MANAGER.addDailyTask(this.bank::claimDaily);
	}

    public static EconomySavedData get(Level level) {
        if (level instanceof ServerLevel) {
            var overworld = level.getServer().overworld();

            // Uses the same key and factory shape as IEconomy.get, so both calls return the same
            // stored instance.
            return overworld.getDataStorage().computeIfAbsent(new Factory<>(
                    () -> new EconomySavedData(overworld),
                    (tag, registries) -> loadFromTag(overworld, tag, registries)),"sweconm");
        }
        return null;
    }

	@Override
	public Bank getBank() {
		return bank;
	}

	public LocalDate getCurrentDay() {
		return this.currentDay;
	}

	public void updateCurrentDay() {
		// Takes the date from the system clock in the default time zone, not from the game world's
		// time.
		this.currentDay = LocalDate.now();
		this.setDirty();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		tag.put("Bank", this.bank.serialize(registries));
		// currentDay stays null until updateCurrentDay runs, and then the key is simply left out.
		if (this.currentDay != null) {
			NbtUtils.putLocalDate(tag, "CurrentDay", this.currentDay);
		}
		return tag;
	}

	public static EconomySavedData loadFromTag(ServerLevel level, CompoundTag tag, HolderLookup.Provider registries) {
		var savedData = new EconomySavedData(level);
		// A tag without "Bank" gives an empty compound, so the bank deserializes from empty data.
		savedData.bank.deserialize(tag.getCompound("Bank"), registries);
		if (tag.contains("CurrentDay")) {
			savedData.currentDay = NbtUtils.getLocalDate(tag, "CurrentDay");
		}
		return savedData;
	}

}
