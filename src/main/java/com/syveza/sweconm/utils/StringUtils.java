/*
 * Formats text for display: it capitalises words, shortens large balances with thousand-based
 * suffixes, parses ints without throwing, and names positions and dimensions.
 */
package com.syveza.sweconm.utils;

import java.text.NumberFormat;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class StringUtils {
    public static String capitalizeAllWords(String in) {
        // Splitting on a single space keeps empty pieces from repeated spaces, so the join
        // restores the original spacing.
        String[] split = in.split(" ");
        for (int i = 0; i < split.length; i++) {
            split[i] = org.apache.commons.lang3.StringUtils.capitalize(split[i]);
        }
        return String.join(" ", split);
    }

    public static String formatBalance(long balance) {
        // Below 100000 the full number is shown, grouped by the default locale, e.g. 99999 becomes
        // "99,999" in English locales.
        if (balance < 100000) {
            return NumberFormat.getIntegerInstance().format(balance);
        }

        return formatLongWithSizeSuffix(balance);
    }

    public static String formatLongWithSizeSuffix(long num) {
        // This is the floor of log base 1000. For example, 1234567 gives 6.09 / 3, so exp is 2,
        // and the result is "1.2346m".
        int exp = (int) (Math.log10(num) / Math.log10(1000));
        // Five significant digits round 999.995 and up to 1000, which is 1.0000 of the next suffix.
        if (num / Math.pow(1000, exp) >= 999.995) {
            exp++;
        }
        String suffix = suffix(exp);

        return String.format("%.5g%s", num / Math.pow(1000, exp), suffix);
    }

    // Options: qd, qn, thousand (k), million (m), billion (b), trillion (t)

    public static String suffix(int exponent) {
        // Any exponent outside 0 to 5 falls to the default "qn".
        return switch (exponent) {
            case 0 -> "";
            case 1 -> "k";
            case 2 -> "m";
            case 3 -> "b";
            case 4 -> "t";
            case 5 -> "qd";
            default -> "qn";
        };
    }

    public static Optional<Integer> parseInt(String value) {
        try {
            return Optional.of(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    public static String posStr(BlockPos pos) {
        return "%d, %d, %d".formatted(pos.getX(), pos.getY(), pos.getZ());
    }

    public static String dimensionName(ResourceKey<Level> dimension) {
        ResourceLocation id = dimension.location();

        return switch (id.toString()) {
            case "minecraft:overworld"  -> "Overworld";
            case "minecraft:the_nether" -> "The Nether";
            case "minecraft:the_end"    -> "The End";
            // For example, a dimension with the id "mymod:mining" is shown as "mining".
            default                     -> id.getPath(); // The path, without the namespace
        };
    }
}
