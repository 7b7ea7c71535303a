/*
 * Builds the mod when it loads. The constructor passes the mod event bus to each setup class's
 * init, except TagSetup, whose init takes no bus, and adds a listener that registers item
 * capabilities. It registers the SWPM integration only when that mod is present, then builds and
 * registers the common config. Last, it registers the shared server manager on the game-wide
 * NeoForge bus.
 */
package com.syveza.sweconm;

import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.eventhandler.CommonEventHandler;
import com.syveza.sweconm.integrations.swpm.SwpmIntegration;
import com.syveza.sweconm.registry.ArgumentTypeSetup;
import com.syveza.sweconm.registry.AttachmentSetup;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.CreativeTabSetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.registry.MenuSetup;
import com.syveza.sweconm.registry.TagSetup;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

@Mod(ModRef.ID)
public class SWEconM {
    public SWEconM(ModContainer modContainer, IEventBus bus) {
        TagSetup.init();
        BlockSetup.init(bus);
        ItemSetup.init(bus);
        CreativeTabSetup.init(bus);
        ArgumentTypeSetup.init(bus);
        BlockEntitySetup.init(bus);
        MenuSetup.init(bus);
        DataComponentSetup.init(bus);
        AttachmentSetup.init(bus);
        bus.addListener(CommonEventHandler::registerItemCapabilities);
        // ModRef.SWPM_LOADED is read once from the mod list, so the integration is registered only
        // when a mod with id swpm is loaded.
        if (ModRef.SWPM_LOADED) SwpmIntegration.register(bus);

        registerConfigs(modContainer);

        // Registering the object subscribes the instance's event methods, so every handler runs on
        // the one static ServerManager held by ModRef.
        NeoForge.EVENT_BUS.register(ModRef.SERVER_MANAGER);
    }

    /**
     * ModConfigs.register must add all its entries to the builder before build() freezes them into
     * the spec that is registered as the COMMON config.
     */
    private static void registerConfigs(ModContainer modContainer) {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ModConfigs.register(builder);
        modContainer.registerConfig(ModConfig.Type.COMMON, builder.build());
    }
}
