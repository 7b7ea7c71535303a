// Stand-in for Minecraft's DataProvider (net.minecraft.data.DataProvider): written from the mod's call sites.
package net.minecraft.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /** Writes the JSON pretty-printed (two-space indent, no HTML escaping). */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        // This runs on the caller's thread and keeps JSON keys in their given order, whereas
        // Minecraft's saveStable sorts keys and writes on a background executor.
        return CompletableFuture.runAsync(() -> {
            try {
                String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n";
                output.writeIfNeeded(path, text.getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }, Runnable::run);
    }

    @FunctionalInterface
    interface Factory<T extends DataProvider> {
        T create(PackOutput output);
    }
}
