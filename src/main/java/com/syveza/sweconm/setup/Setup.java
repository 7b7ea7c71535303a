/*
 * Hooks mod lifecycle events: on the client it binds each menu type to its screen, and on both
 * sides it sets up packet handling and capabilities during common setup.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.client.screen.BalanceScreen;
import com.syveza.sweconm.client.screen.GiftBagScreen;
import com.syveza.sweconm.client.screen.VaultScreen;
import com.syveza.sweconm.network.PacketHandler;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public class Setup {

  @Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sweconm", bus = Mod.EventBusSubscriber.Bus.MOD)
  public static class ClientEvents {

    @SubscribeEvent
    public static void clientSetup(final FMLClientSetupEvent event) {
      // Calling get() on each menu needs the menu registry to be filled already, which holds by
      // the time client setup fires.
      MenuScreens.m_96206_(ModMenus.BALANCE.get(), BalanceScreen::new);
      MenuScreens.m_96206_(ModMenus.GIFTBAG.get(), GiftBagScreen::new);
      MenuScreens.m_96206_(ModMenus.VAULT.get(), VaultScreen::new);
    }
  }

  @Mod.EventBusSubscriber(modid = "sweconm", bus = Mod.EventBusSubscriber.Bus.MOD)
  public static class CommonEvents {

    @SubscribeEvent
    public static void commonSetup(final FMLCommonSetupEvent event) {
      // Packet handler setup runs first, then ModCapabilities.init, which only makes that class
      // load.
      PacketHandler.init();
      ModCapabilities.init();
    }
  }
}
