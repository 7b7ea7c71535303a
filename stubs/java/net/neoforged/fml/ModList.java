// Stand-in for FML's ModList (net.neoforged.fml.ModList): the ids of the mods the stand-in loader loaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modTarget) {
        return loaded.contains(modTarget);
    }

    // stand-in: the loader adds each mod id (and "swpm" when told SWPM is present)
    public void add(String modId) {
        loaded.add(modId);
    }
}
