// Stand-in for Minecraft's LevelReader (net.minecraft.world.level.LevelReader): written from the mod's call sites.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();
}
