// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel): written from the mod's call sites.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    @Nullable
    private DimensionDataStorage dataStorage;

    // Stand-in constructor.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    // Made on first use: <world>/data for the overworld, <world>/dimensions/<ns>/<path>/data for others.
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            var id = dimension().location();
            var root = server.getWorldPath(LevelResource.ROOT);
            var dir = dimension() == Level.OVERWORLD ? root : root.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
            dataStorage = new DimensionDataStorage(dir.resolve("data"), server.registryAccess());
        }
        return dataStorage;
    }

    @Override
    public long getGameTime() {
        return server.getTickCount();
    }

    // The headless client keeps no copy of the server's blocks, so there is nothing to send.
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
}
