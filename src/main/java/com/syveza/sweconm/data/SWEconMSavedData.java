/*
 * Persistent world data that holds the mod's Bank and the last recorded day in one shared storage
 * entry keyed "sweconm". get looks that entry up from the level the code stores as overworld,
 * loading it through loadFromTag or building a fresh instance. m_7176_ writes the bank and the
 * optional day into a tag, and loadFromTag reads back the same keys.
 */
package com.syveza.sweconm.data;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.utils.NbtUtils;

import java.time.LocalDate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class SWEconMSavedData extends SavedData {

    private final ServerLevel level;
    private final Bank bank;

    private LocalDate currentDay;

    /**
     * Any level that is not a ServerLevel yields null, so callers such as setDirty must check for
     * it. Every server dimension resolves to the same stored instance.
     */
    public static SWEconMSavedData get(Level world) {
        if (world instanceof ServerLevel) {
            ServerLevel overworld = world.m_142572_().m_129783_();
            DimensionDataStorage storage = overworld.m_8895_();
            return storage.m_164861_(tag -> SWEconMSavedData.loadFromTag(overworld, tag), () -> new SWEconMSavedData(overworld), "sweconm");
        }
        return null;
    }

    public static void setDirty(Level world) {
        SWEconMSavedData data = SWEconMSavedData.get(world);
        if (data != null) {
            data.m_77762_();
        }
    }

    public SWEconMSavedData(ServerLevel level) {
        this.level = level;
        this.bank = new Bank(level);

        // Each construction registers claimDaily with the server manager's daily tasks, and that
        // includes the construction inside loadFromTag.
        ModRef.SERVER_MANAGER.addDailyTask(this.bank::claimDaily);
    }

    public Bank getBank() {
        return this.bank;
    }

    public LocalDate getCurrentDay() {
        return this.currentDay;
    }

    public void updateCurrentDay() {
        this.currentDay = LocalDate.now();

        this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Bank", this.bank.serialize());
        // CurrentDay is written only once it has been set, and loadFromTag checks for the key
        // first, so a null day is still null after a save and reload.
        if (this.currentDay != null) {
            NbtUtils.putLocalDate(tag, "CurrentDay", this.currentDay);
        }
        return tag;
    }

    public static SWEconMSavedData loadFromTag(ServerLevel level, CompoundTag tag) {
        SWEconMSavedData savedData = new SWEconMSavedData(level);
        savedData.bank.deserialize(tag.m_128469_("Bank"));

        if (tag.m_128441_("CurrentDay")) {
            savedData.currentDay = NbtUtils.getLocalDate(tag, "CurrentDay");
        }

        return savedData;
    }
}
