/*
 * Registers the mod's menu types with a deferred register. Each holder resolves to its MenuType
 * once init has attached the register to the mod bus and the register has fired. No type is gated
 * by a feature flag, since each one passes an empty FeatureFlagSet.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.menu.AdminAssignMenu;
import com.syveza.sweconm.menu.DepositBagMenu;
import com.syveza.sweconm.menu.GiftBagMenu;
import com.syveza.sweconm.menu.GiftbagMakerMenu;
import com.syveza.sweconm.menu.MarketMenu;
import com.syveza.sweconm.menu.ReassignMenu;
import com.syveza.sweconm.menu.VaultMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MenuSetup {
    private static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(
            BuiltInRegistries.MENU,
            "sweconm"
    );

    /**
     * The IContainerFactory cast selects the constructor that also takes the extra buffer the
     * server sends when it opens the menu, so the client-side menu is built from that data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AccountMenu>> BALANCE = REGISTRY.register(
            "balance",
            () -> new MenuType<>((IContainerFactory<AccountMenu>) AccountMenu::new, FeatureFlagSet.of()));

    public static final DeferredHolder<MenuType<?>, MenuType<DepositBagMenu>> DEPOSIT_BAG = REGISTRY.register(
            "deposit_bag",
        () -> new MenuType<>((IContainerFactory<DepositBagMenu>) DepositBagMenu::new, FeatureFlagSet.of())
    );

    public static final DeferredHolder<MenuType<?>, MenuType<GiftBagMenu>> GIFTBAG = REGISTRY.register(
            "giftbag",
            () -> new MenuType<>((IContainerFactory<GiftBagMenu>) GiftBagMenu::new, FeatureFlagSet.of())
    );

    /**
     * Without the cast, VaultMenu::new resolves against the plain menu supplier, which takes only
     * the window id and the player inventory, so its client-side constructor gets no extra buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VaultMenu>> VAULT = REGISTRY.register(
            "vault",
            () -> new MenuType<>(VaultMenu::new, FeatureFlagSet.of())
    );

    /**
     * Registered under the id "market_block", which differs from the field name.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MarketMenu>> MARKET = REGISTRY.register(
            "market_block",
            () -> new MenuType<>((IContainerFactory<MarketMenu>) MarketMenu::new, FeatureFlagSet.of())
    );

    public static final DeferredHolder<MenuType<?>, MenuType<GiftbagMakerMenu>> GIFTBAG_MAKER = REGISTRY.register(
            "giftbag_maker",
            () -> new MenuType<>((IContainerFactory<GiftbagMakerMenu>) GiftbagMakerMenu::new, FeatureFlagSet.of())
    );

    public static final DeferredHolder<MenuType<?>, MenuType<ReassignMenu>> REASSIGN = REGISTRY.register(
            "reassign",
            () -> new MenuType<>((IContainerFactory<ReassignMenu>) ReassignMenu::new, FeatureFlagSet.of())
    );

    public static final DeferredHolder<MenuType<?>, MenuType<AdminAssignMenu>> ADMIN_ASSIGN = REGISTRY.register(
            "admin_assign",
            () -> new MenuType<>((IContainerFactory<AdminAssignMenu>) AdminAssignMenu::new, FeatureFlagSet.of())
    );


    /**
     * Attaching to the mod bus is what lets the holders resolve; until the register has fired,
     * reading any of them fails.
     */
    public static void init(IEventBus modBus) {
        REGISTRY.register(modBus);
    }
}
