/*
 * Server-wide saved data, stored once in the overworld under "sweconm_admins", that holds admin
 * UUIDs and an in-memory deputy list. Admin changes mark the data dirty so the next save writes
 * them. save and load handle only admin ids, so deputy entries last only while this instance stays
 * loaded.
 */
package com.syveza.sweconm.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * AdminLevelData class.
 *
 * <p>Handles the list of server-wide admins.</p>
 */
public class AdminLevelData extends SavedData {

	private final List<UUID> adminIds;

	private final List<UUID> currentDeputies;

	public AdminLevelData() {
		this.adminIds = new ArrayList<>();
		this.currentDeputies = new ArrayList<>();
	}

    /**
     * Every dimension maps to the overworld's single instance; any level that is not a ServerLevel
     * gets null, so callers must check.
     */
    public static AdminLevelData get(Level level) {
        if (level instanceof ServerLevel) {
            var overworld = level.getServer().overworld();

	        return overworld.getDataStorage().computeIfAbsent(
	                new Factory<>(AdminLevelData::new, AdminLevelData::load), "sweconm_admins");
        }
	    return null;
    }

	/**
	 * Returns the new state: true when the player has just become a deputy, false when removed.
	 */
	public boolean toggleDeputy(UUID playerId) {
		if (this.currentDeputies.contains(playerId)) {
			this.currentDeputies.remove(playerId);
			return false;
		}
		this.currentDeputies.add(playerId);
		return true;
	}

	public void removeStateDeputy(UUID playerId) {
		this.currentDeputies.remove(playerId);
	}

	public boolean isDeputy(UUID playerId) {
		return this.currentDeputies.contains(playerId);
	}

	public void addAdmin(UUID adminId) {
		// There is no duplicate check, and List.remove deletes only the first match, so adding an
		// id twice leaves it an admin after one removeAdmin.
		this.adminIds.add(adminId);
		this.setDirty();
	}

	public boolean isAdmin(UUID uuid) {
		return this.adminIds.contains(uuid);
	}

	public void removeAdmin(UUID uuid) {
		this.adminIds.remove(uuid);
		this.setDirty();
	}

	public Stream<UUID> streamAdmins() {
		return this.adminIds.stream();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		var adminsTag = new ListTag();
		for (var adminId : this.adminIds) {
			adminsTag.add(NbtUtils.createUUID(adminId));
		}
		tag.put("AdminIds", adminsTag);
		return tag;
	}

	public static AdminLevelData load(CompoundTag tag, HolderLookup.Provider registries) {
		var data = new AdminLevelData();
		// Collecting into a HashSet first drops any repeated ids from the tag, though their stored
		// order is lost.
		var adminIds = new HashSet<UUID>();
		// TAG_INT_ARRAY matches the form createUUID writes; entries of another type are not
		// returned by getList.
		for (var adminTag : tag.getList("AdminIds", Tag.TAG_INT_ARRAY)) {
			adminIds.add(NbtUtils.loadUUID(adminTag));
		}
		data.adminIds.addAll(adminIds);
		return data;
	}
}
