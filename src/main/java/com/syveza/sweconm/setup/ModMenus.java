/*
 * Registers three menu types under "sweconm" through a deferred register that init attaches to the
 * mod event bus; Setup's client handler binds each one to a screen.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.container.BalanceMenu;
import com.syveza.sweconm.container.GiftBagMenu;
import com.syveza.sweconm.container.VaultMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {


  private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.CONTAINERS, "sweconm");

  /**
   * The IContainerFactory cast makes Forge build this menu on the client from the extra buffer the
   * server sends when opening it. GIFTBAG does the same, while VAULT uses the plain constructor
   * with no extra data.
   */
  public static final RegistryObject<MenuType<BalanceMenu>> BALANCE = MENUS.register("balance", () -> new MenuType<>(
      (IContainerFactory<BalanceMenu>) BalanceMenu::new));

  public static final RegistryObject<MenuType<GiftBagMenu>> GIFTBAG = MENUS.register("giftbag", () -> new MenuType<>((IContainerFactory<GiftBagMenu>) GiftBagMenu::new));
  public static final RegistryObject<MenuType<VaultMenu>> VAULT = MENUS.register("vault", () -> new MenuType<VaultMenu>(VaultMenu::new));

  public static void init(final IEventBus modBus) {
    MENUS.register(modBus);
  }
}
