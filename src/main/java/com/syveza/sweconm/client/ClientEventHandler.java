/*
 * Empty client-side event subscriber for the sweconm mod; it declares no handlers.
 */
package com.syveza.sweconm.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sweconm", value = Dist.CLIENT)
public class ClientEventHandler {

}
