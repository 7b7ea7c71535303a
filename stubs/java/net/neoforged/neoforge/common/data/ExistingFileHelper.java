// Stand-in for NeoForge's ExistingFileHelper (net.neoforged.neoforge.common.data.ExistingFileHelper): checks that referenced files exist.
package net.neoforged.neoforge.common.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/** Looks in the existing resource folders and among files generated in this run; the stand-in has no game assets, so "minecraft" files count as present. */
public class ExistingFileHelper {
    private final List<Path> existingPacks;
    private final boolean enable;
    private final Set<String> generated = new HashSet<>();

    /** Stand-in constructor: the real one also takes mod ids and the game's asset index. */
    public ExistingFileHelper(Collection<Path> existingPacks, boolean enable) {
        this.existingPacks = List.copyOf(existingPacks);
        this.enable = enable;
    }

    public boolean exists(ResourceLocation loc, ResourceType type) {
        if (!enable || "minecraft".equals(loc.getNamespace()) || generated.contains(path(loc, type))) {
            return true;
        }
        return existingPacks.stream().anyMatch(pack -> Files.exists(pack.resolve(path(loc, type))));
    }

    public void trackGenerated(ResourceLocation loc, ResourceType type) {
        generated.add(path(loc, type));
    }

    private static String path(ResourceLocation loc, ResourceType type) {
        return type.packType().getDirectory() + "/" + loc.getNamespace() + "/" + type.prefix() + "/" + loc.getPath() + type.suffix();
    }

    public record ResourceType(PackType packType, String suffix, String prefix) {
    }
}
