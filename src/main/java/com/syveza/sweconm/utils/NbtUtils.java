/*
 * Stores a LocalDate in a compound tag as a three-int array of year, month and day, and rebuilds
 * the date from that same order.
 */
package com.syveza.sweconm.utils;

import java.time.LocalDate;

import net.minecraft.nbt.CompoundTag;

public class NbtUtils {
    public static void putLocalDate(CompoundTag tag, String key, LocalDate date) {
        int[] array = new int[3];
        array[0] = date.getYear(); array[1] = date.getMonthValue(); array[2] = date.getDayOfMonth();

        tag.putIntArray(key, array);
    }

    public static LocalDate getLocalDate(CompoundTag tag, String key) {
        int[] array = tag.getIntArray(key);
        return LocalDate.of(array[0], array[1], array[2]);
    }
}
