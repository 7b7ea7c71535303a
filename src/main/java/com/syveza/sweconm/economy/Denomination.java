/*
 * Coin kinds, each with an id used on the wire and a value in the smallest unit; NONE, with id and
 * value 0, is the fallback for unknown ids.
 */
package com.syveza.sweconm.economy;

public enum Denomination {
    NONE(0, 0L),
    COPPER(1, 1L),
    IRON(2, 5L),
    EMERALD(3, 10L),
    GOLD(4, 20L),
    DIAMOND(5, 50L),
    NETHERITE(6, 100L),
    AMETHYST(7, 500L);

    public int id;
    public long value;

    Denomination(int id, long value) {
        this.id = id;
        this.value = value;
    }

    static Denomination fromId(int id) {
        for (Denomination value : Denomination.values()) {
            if (value.id == id) return value;
        }
        return NONE;
    }

    /**
     * Scans all entries for the highest value not above the argument, so 73 gives DIAMOND and
     * anything below 1 gives NONE.
     */
    public static Denomination largestUpToValue(long value) {
        Denomination largest = NONE;

        for (Denomination denomination : Denomination.values()) {
            if (denomination.value <= value && denomination.value > largest.value) {
                largest = denomination;
            }
        }
        return largest;
    }
}
