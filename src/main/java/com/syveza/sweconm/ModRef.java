package com.syveza.sweconm;

import com.syveza.sweconm.server.ServerManager;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModRef {
    public static final String ID = "sweconm";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Evaluated once when this class is first loaded, so a mod list change after that point is
     * never seen.
     */
    public static final boolean SWPM_LOADED = ModList.get().isLoaded("swpm");

    /**
     * The thym currency sign, a small archaic sampi; the language files show the capital one.
     */
    public static final String THYM = "\u0373";

    public static ResourceLocation res(String name) {
        return ResourceLocation.fromNamespaceAndPath(ID, name);
    }

    public static final ServerManager SERVER_MANAGER = new ServerManager();
}
