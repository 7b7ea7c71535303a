/*
 * Registers the mod's items with one deferred item register and keeps maps from denomination or
 * dye colour to the registered holders. Static fields initialise in textual order when the class
 * loads, so each map must be declared before the helper calls that fill it. Every entry is
 * therefore in REGISTRY before init runs, and init adds old-namespace aliases for them and hooks
 * the register onto the mod bus.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.item.DepositBagItem;
import com.syveza.sweconm.item.ThymItem;
import com.syveza.sweconm.item.WalletItem;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemSetup {
    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("sweconm");

    /**
     * Keys are compared by the difference of their value fields cast to int, and iteration follows
     * that comparator. Two denominations of equal value would count as one key, with the later put
     * replacing the earlier holder.
     */
    public static final Map<Denomination, DeferredItem<ThymItem>> THYMS = new TreeMap<>(
            (d1, d2) -> (int) (d1.value - d2.value)
    );

    public static final Map<DyeColor, DeferredItem<WalletItem>> WRISTLETS = new HashMap<>();
    public static final Map<DyeColor, DeferredItem<Item>> TOKENS = new HashMap<>();

    /**
     * Blank final, assigned in the static block after the per-colour loop has run.
     */
    public static final DeferredItem<Item> REFINED_LEATHER;

    /**
     * Each call registers "thym_" plus the name, for example "thym_copper", and records the holder
     * in THYMS under its denomination.
     */
    public static final DeferredItem<ThymItem> COPPER_THYM = thym("copper", Denomination.COPPER);
    public static final DeferredItem<ThymItem> IRON_THYM = thym("iron", Denomination.IRON);
    public static final DeferredItem<ThymItem> EMERALD_THYM = thym("emerald", Denomination.EMERALD);
    public static final DeferredItem<ThymItem> GOLD_THYM = thym("gold", Denomination.GOLD);
    public static final DeferredItem<ThymItem> DIAMOND_THYM = thym("diamond", Denomination.DIAMOND);
    public static final DeferredItem<ThymItem> NETHERITE_THYM = thym("netherite", Denomination.NETHERITE);
    public static final DeferredItem<ThymItem> AMETHYST_THYM = thym("amethyst", Denomination.AMETHYST);

    /**
     * Deposit bags stack to one and start with a BALANCE component of 0.
     */
    public static final DeferredItem<DepositBagItem> DEPOSIT_BAG = REGISTRY.register("deposit_bag", () -> new DepositBagItem(new Item.Properties().fireResistant().stacksTo(1).component(DataComponentSetup.BALANCE, 0L)));

    public static final DeferredItem<WalletItem> BLACK_WALLET = wallet("wallet_black");
    public static final DeferredItem<WalletItem> BROWN_WALLET = wallet("wallet_brown");

    static {
        // One wristlet and one token are registered for each DyeColor constant, with ids such as
        // "wristlet_red" and "token_red".
        for (var color : DyeColor.values()) {
            WRISTLETS.put(color, wallet("wristlet_" + color.getName()));
            TOKENS.put(color, token("token_" + color.getName()));
        }
        REFINED_LEATHER = REGISTRY.register("refined_leather", () -> new Item(new Item.Properties()));
    }


    /**
     * Calling this initialises the class first, so getEntries already holds every static
     * registration when the aliases are added.
     */
    public static void init(IEventBus modBus) {
        // Items saved under the mod's old "swecom" namespace load as the entry of the same path.
        REGISTRY.getEntries().forEach(entry -> REGISTRY.addAlias(ResourceLocation.fromNamespaceAndPath("swecom", entry.getId().getPath()), entry.getId()));
        REGISTRY.register(modBus);
    }

    private static DeferredItem<ThymItem> thym(String name, Denomination value) {
        var item = REGISTRY.register("thym_" + name, () -> new ThymItem(value, new Item.Properties().fireResistant()));
        THYMS.put(value, item);
        return item;
    }

    private static DeferredItem<WalletItem> wallet(String name) {
        return REGISTRY.register(name, () -> new WalletItem(new Item.Properties().fireResistant()));
    }

    private static DeferredItem<Item> token(String name) {
        return REGISTRY.register(name, () -> new Item(new Item.Properties().fireResistant()));
    }
}
