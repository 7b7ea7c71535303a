package com.syveza.sweconm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/** Starts the stand-in server with the mod and a headless client once for the test run. */
public final class TestServer {

    /**
     * Created once per run and reused across restarts, so saved data survives a stop.
     */
    private static Path runDir;

    private TestServer() {}

    /**
     * Synchronized so that concurrent callers create one folder and start one server.
     */
    public static synchronized MinecraftServer server() {
        if (runDir == null) {
            try {
                runDir = Files.createTempDirectory("sweconm-test");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        MinecraftServer server = Host.server();
        // A stopped server is replaced by a new one on the same folder.
        return server != null && !server.isStopped() ? server : Host.start(runDir, true, false);
    }

    public static Path runDir() {
        server();
        return runDir;
    }

    /** The player, joined without the client if not online yet. */
    public static ServerPlayer player(String name) {
        ServerPlayer online = server().getPlayerList().getPlayerByName(name);
        return online != null ? online : Host.join(name);
    }
}
