/*
 * Declares the server config entries for the economy and for markets, and keeps the resulting
 * value handles in static fields. The fields stay null until register has run against a builder.
 * Values read through them come from the spec that builder produces.
 */
package com.syveza.sweconm.config;

import com.google.common.collect.Lists;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfigs {
    // ECONOMY CONFIGS
    public static ModConfigSpec.IntValue startingBalance;
    public static ModConfigSpec.IntValue dailyIncome;
    public static ModConfigSpec.IntValue stealPercentage;
    public static ModConfigSpec.IntValue minimumThymsToSteal;

    /**
     * Defaults to the list from defaultWhitelistedItems, and a config file can replace the whole
     * list.
     */
    public static ModConfigSpec.ConfigValue<List<String>> whitelistedGiftBags;

    // MARKET CONFIGS
    public static ModConfigSpec.IntValue marketCap;

    public static ModConfigSpec.IntValue trusteeCap;


    /**
     * The order of the define calls sets the key order in the file. The economy keys sit at the
     * top level, and push("markets") nests every later key in a "markets" section.
     */
    public static void register(ModConfigSpec.Builder builder) {
        // ECONOMY CONFIGS
        startingBalance = builder.comment(" || Starting balance for players.")
                .defineInRange("starting_balance", 250, 0, 10000);
        dailyIncome = builder.comment(" || Amount of Thyms players will receive daily.")
                .defineInRange("daily_income", 10, 0, 10000);
        // The accepted range is 0 to 100, so a value read back is always a whole percentage.
        stealPercentage = builder.comment(" || Highest possible percentage able to be stolen upon killing a player.",
                        " || The percentage stolen is random up to the amount configured per kill",
                        " || The money is taken from the target's account.",
                        " || Set to 0 to disable.")
                .defineInRange("steal_percentage", 15, 0, 100);
        // The lower bound is 1, so this threshold can never be configured to zero or below.
        minimumThymsToSteal = builder.comment(" || The minimum amount of Thyms the target requires to have for steal to take effect.")
                .defineInRange("minimum_thyms_to_steal", 100, 1, 100000);
        whitelistedGiftBags = builder.comment(
                        " || List of item ids that are allowed to be converted into gift bags",
                        " || Example: giftbag_whitelist = [\"swem:rosette_black\", \"swem:rosette_blue\"]")
                .define("giftbag_whitelist", defaultWhitelistedItems());


        // MARKET CONFIGS
        builder.comment(" || =========== [Market Configs] =========== ||")
                .push("markets");
        // Defined after push, so its key lives inside the markets section together with
        // trustee_cap.
        marketCap = builder.comment(" || Cap the amount of active blocks a player can have at once.",
                        " || Prevent players from making tons of stores.")
                .defineInRange("market_cap", 25, 1, 1000);
        trusteeCap = builder.comment(" || Cap the amount of active trustees a market can have at once.")
                .defineInRange("trustee_cap", 5, 1, 100);



    }

    /**
     * Builds a new mutable list on each call, so changing the returned list never alters a later
     * default.
     */
    public static List<String> defaultWhitelistedItems() {


        return Lists.newArrayList("swem:rosette_black", "swem:rosette_blue", "swem:rosette_brown", "swem:rosette_cyan",
                "swem:rosette_gray", "swem:rosette_green", "swem:rosette_light_blue", "swem:rosette_light_gray",
                "swem:rosette_lime", "swem:rosette_magenta", "swem:rosette_orange", "swem:rosette_pink",
                "swem:rosette_purple", "swem:rosette_red", "swem:rosette_white", "swem:rosette_yellow",
                "swem:ribbon_two_black", "swem:ribbon_two_blue", "swem:ribbon_two_brown", "swem:ribbon_two_cyan",
                "swem:ribbon_two_gray", "swem:ribbon_two_green", "swem:ribbon_two_light_blue", "swem:ribbon_two_light_gray",
                "swem:ribbon_two_lime", "swem:ribbon_two_magenta", "swem:ribbon_two_orange", "swem:ribbon_two_pink",
                "swem:ribbon_two_purple", "swem:ribbon_two_red", "swem:ribbon_two_white", "swem:ribbon_two_yellow",
                "swem:ribbon_three_black", "swem:ribbon_three_blue", "swem:ribbon_three_brown", "swem:ribbon_three_cyan",
                "swem:ribbon_three_gray", "swem:ribbon_three_green", "swem:ribbon_three_light_blue", "swem:ribbon_three_light_gray",
                "swem:ribbon_three_lime", "swem:ribbon_three_magenta", "swem:ribbon_three_orange", "swem:ribbon_three_pink",
                "swem:ribbon_three_purple", "swem:ribbon_three_red", "swem:ribbon_three_white", "swem:ribbon_three_yellow",
                "swem:ribbon_champion", "swem:ribbon_rchampion",
                "swem:plaques_bronze", "swem:plaques_silver", "swem:plaques_gold",
                "swem:trophy_bronze", "swem:trophy_silver", "swem:trophy_gold");
    }
}
