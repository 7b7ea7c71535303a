// Stand-in for Minecraft/NeoForge's DataGenerator (net.minecraft.data.DataGenerator): collects providers and runs them in order.
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providersToRun = new ArrayList<>();

    /** Stand-in constructor: the real one also takes the game version. */
    public DataGenerator(Path rootOutputFolder) {
        this.packOutput = new PackOutput(rootOutputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, DataProvider.Factory<T> factory) {
        return addProvider(run, factory.create(packOutput));
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            providersToRun.add(provider);
        }
        return provider;
    }

    /**
     * Providers run one at a time with NO_CACHE and no stored hash cache, and I/O failures are
     * unwrapped; Minecraft's run keeps a cache of output hashes and removes stale files.
     */
    public void run() throws IOException {
        for (DataProvider provider : providersToRun) {
            try {
                provider.run(CachedOutput.NO_CACHE).join();
            } catch (CompletionException e) {
                if (e.getCause() instanceof UncheckedIOException io) {
                    throw io.getCause();
                }
                throw e.getCause() instanceof RuntimeException re ? re : e;
            }
            System.out.println("[datagen] " + provider.getName() + " done");
        }
    }
}
