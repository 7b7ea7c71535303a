/*
 * Obtains Forge capability handles for the balance holder and gift bag interfaces; each anonymous
 * CapabilityToken subclass passes its generic type to CapabilityManager.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class ModCapabilities {

  public static Capability<IBalanceHolder> BALANCE_HOLDER = CapabilityManager.get(new CapabilityToken<>(){});
  public static Capability<IGiftbag> GIFTBAG = CapabilityManager.get(new CapabilityToken<>(){});

  /**
   * The body is empty, but calling it still loads the class and so runs the field initializers
   * above.
   */
  public static void init() {

  }
}
