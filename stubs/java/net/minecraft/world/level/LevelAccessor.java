// Stand-in for Minecraft's LevelAccessor (net.minecraft.world.level.LevelAccessor): written from the mod's call sites.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    @Nullable
    MinecraftServer getServer();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
