// Stand-in for Minecraft's SavedData (net.minecraft.world.level.saveddata.SavedData): data saved as one compressed NBT file of the world.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        dirty = true;
    }

    // writes {data: save(...)} if dirty
    public void save(File file, HolderLookup.Provider registries) {
        if (!dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        // No DataVersion tag is written beside "data", unlike Minecraft's SavedData.
        root.put("data", save(new CompoundTag(), registries));
        try {
            Files.createDirectories(file.toPath().toAbsolutePath().getParent());
            NbtIo.writeCompressed(root, file.toPath());
        } catch (IOException e) {
            // Minecraft's SavedData logs a failed write and goes on; this stub throws.
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
        public Factory(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {
            this(constructor, deserializer, null);
        }
    }
}
