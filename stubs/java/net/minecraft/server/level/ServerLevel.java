// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel): written from the mod's call sites.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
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

    // <world> for the overworld, <world>/dimensions/<ns>/<path> for others.
    private Path folder() {
        var id = dimension().location();
        var root = server.getWorldPath(LevelResource.ROOT);
        return dimension() == Level.OVERWORLD ? root : root.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
    }

    // Made on first use, in <folder>/data.
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            dataStorage = new DimensionDataStorage(folder().resolve("data"), server.registryAccess());
        }
        return dataStorage;
    }

    // Stand-in: the blocks and block entities, kept in <folder>/blocks.dat from the server's save to its next start.
    public void saveBlocks() {
        try {
            NbtIo.writeCompressed(saveBlocks(server.registryAccess()), folder().resolve("blocks.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void loadBlocks() {
        Path file = folder().resolve("blocks.dat");
        try {
            if (Files.exists(file)) {
                loadBlocks(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()), server.registryAccess());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getGameTime() {
        // Counts ticks since this server started, so it is 0 again after a restart; Minecraft
        // keeps game time in the saved level data.
        return server.getTickCount();
    }

    // The headless client keeps no copy of the server's blocks, so there is nothing to send.
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
}
