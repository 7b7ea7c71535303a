// Stand-in for FML's ModContainer (net.neoforged.fml.ModContainer): a loaded mod and the configs it registers.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public abstract class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    protected ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        configs.add(new ModConfig(configSpec, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }

    // stand-in: read by the loader
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
