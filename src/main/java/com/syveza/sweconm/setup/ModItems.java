/*
 * Registers the mod's items under "sweconm": denomination coins, wallets, a wristlet and a token
 * per dye color, and a few single items. Helpers put each item on the shared deferred register,
 * and thym also records it in THYMS keyed by its denomination. Static fields and the static block
 * run in textual order, so ITEMS and THYMS must be declared before the first helper call or it
 * would hit a null field. Then init attaches the register to the mod event bus.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.items.DepositBagItem;
import com.syveza.sweconm.items.ThymItem;
import com.syveza.sweconm.items.WalletItem;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

  private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sweconm");

  // Thyms ordered by denomination value
  public static final Map<Denomination, RegistryObject<ThymItem>> THYMS = new TreeMap<>((d1, d2) -> (int) (d1.value - d2.value));
  public static final RegistryObject<ThymItem> COPPER_THYM = thym("copper", Denomination.COPPER);
  public static final RegistryObject<ThymItem> IRON_THYM = thym("iron", Denomination.IRON);
  public static final RegistryObject<ThymItem> EMERALD_THYM = thym("emerald", Denomination.EMERALD);
  public static final RegistryObject<ThymItem> GOLD_THYM = thym("gold", Denomination.GOLD);
  public static final RegistryObject<ThymItem> DIAMOND_THYM = thym("diamond", Denomination.DIAMOND);
  public static final RegistryObject<ThymItem> NETHERITE_THYM = thym("netherite", Denomination.NETHERITE);
  public static final RegistryObject<ThymItem> AMETHYST_THYM = thym("amethyst", Denomination.AMETHYST);

  public static final RegistryObject<WalletItem> BLACK_WALLET = wallet("wallet_black");
  public static final RegistryObject<WalletItem> BROWN_WALLET = wallet("wallet_brown");
  /**
   * Filled in the static block below with one entry per DyeColor; these are HashMaps, so iteration
   * order does not follow color order.
   */
  public static final Map<DyeColor, RegistryObject<WalletItem>> WRISTLETS = new HashMap<>();
  public static final Map<DyeColor, RegistryObject<Item>> TOKENS = new HashMap<>();
  public static final RegistryObject<DepositBagItem> DEPOSIT_BAG;
  public static final RegistryObject<BlockItem> VAULT_PLAYER;
  public static final RegistryObject<Item> REFINED_LEATHER;

  static {
    // Each color adds two registry names built from the color's string form, so there are always
    // exactly as many wristlets and tokens as DyeColor values.
    for (DyeColor color : DyeColor.values()) {
      WRISTLETS.put(color, wallet("wristlet_" + color.m_41065_()));
      TOKENS.put(color, token("token_" + color.m_41065_()));
    }

    DEPOSIT_BAG = ITEMS.register("deposit_bag", () -> new DepositBagItem(new Item.Properties().m_41491_(ModRef.TAB).m_41486_().m_41487_(1)));
    // The supplier defers ModBlocks.VAULT_PLAYER.get() until item registration, when Forge has
    // already registered the blocks.
    VAULT_PLAYER = ITEMS.register("vault_player", () -> new BlockItem(ModBlocks.VAULT_PLAYER.get(), new Item.Properties().m_41491_(ModRef.TAB).m_41486_().m_41487_(16)));
    REFINED_LEATHER = ITEMS.register("refined_leather", () -> new Item(new Item.Properties().m_41491_(ModRef.TAB)));
  }

  public static void init(IEventBus modBus) {
    ITEMS.register(modBus);
  }

  /**
   * Registers "thym_" plus the name and stores the handle in THYMS as a side effect, so every coin
   * made here can also be found by its Denomination.
   */
  private static RegistryObject<ThymItem> thym(String name, Denomination value) {
    RegistryObject<ThymItem> thym = ITEMS.register("thym_" + name, () -> new ThymItem(value, new Item.Properties().m_41491_(ModRef.TAB).m_41486_()));
    THYMS.put(value, thym);
    return thym;
  }

  private static RegistryObject<WalletItem> wallet(String name) {
    return ITEMS.register(name, () -> new WalletItem(new Item.Properties().m_41491_(ModRef.TAB).m_41486_()));
  }

  private static RegistryObject<Item> token(String name) {
    return ITEMS.register(name, () -> new Item(new Item.Properties().m_41491_(ModRef.TAB).m_41486_()));
  }
}
