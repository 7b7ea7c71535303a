// Stand-in for NeoForge's data generation start (host-only): loads the mod, fires GatherDataEvent and runs the providers.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/** Usage: DataGen [--output DIR (src/generated/resources)] [--existing DIR (src/main/resources)]... [--run DIR (run)]. */
public final class DataGen {
    private DataGen() {
    }

    public static void main(String[] args) throws Exception {
        Path output = Path.of("src/generated/resources");
        Path runDir = Path.of("run");
        List<Path> existing = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (i + 1 >= args.length) {
                throw new IllegalArgumentException("Missing value after " + arg);
            }
            switch (arg) {
                case "--output" -> output = Path.of(args[++i]);
                case "--existing" -> existing.add(Path.of(args[++i]));
                case "--run" -> runDir = Path.of(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + arg);
            }
        }
        if (existing.isEmpty()) {
            existing.add(Path.of("src/main/resources"));
        }
        run(output, existing, runDir);
    }

    public static DataGenerator run(Path output, List<Path> existing, Path runDir) throws Exception {
        Loader loader = Loader.load(runDir, false, false);
        DataGenerator generator = new DataGenerator(output.toAbsolutePath());
        ExistingFileHelper fileHelper = new ExistingFileHelper(existing, true);
        CompletableFuture<HolderLookup.Provider> lookup =
                CompletableFuture.completedFuture(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        // Client and server providers both always run, while NeoForge takes these from the
        // --client and --server options.
        loader.modBus().post(new GatherDataEvent(generator, fileHelper, lookup, true, true));
        generator.run();
        System.out.println("[datagen] output written to " + output.toAbsolutePath());
        return generator;
    }
}
