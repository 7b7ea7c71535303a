// Stand-in for Minecraft's CachedOutput (net.minecraft.data.CachedOutput): writes generated files, skipping unchanged ones.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public interface CachedOutput {
    /** Writes the file unless it already holds the same bytes. */
    CachedOutput NO_CACHE = (path, data) -> {
        // Unlike Minecraft's NO_CACHE, this skips unchanged files.
        if (Files.isRegularFile(path) && Arrays.equals(Files.readAllBytes(path), data)) {
            return;
        }
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
