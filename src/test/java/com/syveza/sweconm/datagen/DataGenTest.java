/*
 * Runs the data generator once, in a child JVM, against a local sheet service that serves a CSV
 * file. The tests then read the generated JSON and check block states, models, a recipe, a tag, a
 * loot table and the language files. The generator gets an output folder and a run folder under a
 * JUnit temp directory shared by every test. Its console goes to log.txt, which becomes the
 * failure message if it exits non-zero. The service's base URL and key reach the child through
 * environment variables, which can only be set on a new process.
 */
package com.syveza.sweconm.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SheetService;

/** The README's data generation start, run in a subprocess (the sheet service's address is an environment variable). */
class DataGenTest {
    @TempDir
    static Path dir;
    /**
     * Set once in generate and read by json for every lookup.
     */
    static Path out;

    @BeforeAll
    static void generate() throws Exception {
        out = dir.resolve("out");
        // The sheet service stays open only until the child has finished; its key matches the one
        // passed in the environment.
        try (SheetService sheet = new SheetService(Path.of("src/test/resources/datagen/sheet.csv"), "test-key")) {
            ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "standin.DataGen",
                    "--output", out.toString(), "--run", dir.resolve("run").toString())
                    .redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile());
            pb.environment().putAll(Map.of("SW_TRANSLATION_API_URL", sheet.baseUrl(), "SW_TRANSLATION_API_KEY", "test-key"));
            Process process = pb.start();
            // A run longer than two minutes fails the setup instead of hanging it.
            assertTrue(process.waitFor(120, TimeUnit.SECONDS));
            assertEquals(0, process.exitValue(), Files.readString(dir.resolve("log.txt")));
        }
    }

    static JsonElement json(String path) throws Exception {
        // Paths are relative to the generator's output root. Gson compares parsed trees, so the
        // order of keys in the files does not matter.
        return JsonParser.parseString(Files.readString(out.resolve(path)));
    }

    @Test
    void writesStatesModelsRecipesTagsAndLootTables() throws Exception {
        // The east-facing variant must point to the vault model rotated 90 degrees about y.
        assertEquals(JsonParser.parseString("{\"model\":\"sweconm:block/vault_player\",\"y\":90}"),
                json("assets/sweconm/blockstates/vault_player.json").getAsJsonObject().getAsJsonObject("variants").get("facing=east"));
        assertEquals("sweconm:item/wristlet/wristlet_red",
                json("assets/sweconm/models/item/wristlet_red.json").getAsJsonObject().getAsJsonObject("textures").get("layer0").getAsString());
        assertEquals(JsonParser.parseString("{\"type\":\"minecraft:crafting_shapeless\",\"category\":\"misc\",\"ingredients\":"
                + "[{\"tag\":\"sweconm:refined_leather\"},{\"item\":\"minecraft:black_dye\"}],\"result\":{\"count\":1,\"id\":\"sweconm:wallet_black\"}}"),
                json("data/sweconm/recipe/wallet_black.json"));
        var markets = json("data/sweconm/tags/item/markets.json").getAsJsonObject().getAsJsonArray("values");
        // The markets tag is expected to list exactly 11 items, cherry among them.
        assertEquals(11, markets.size());
        assertTrue(markets.contains(JsonParser.parseString("\"sweconm:market_block_cherry\"")));
        var entry = json("data/sweconm/loot_table/blocks/market_block_oak.json").getAsJsonObject().getAsJsonArray("pools").get(0)
                .getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("sweconm:market_block_oak", entry.get("name").getAsString());
        // The vanilla copy_name function from block_entity carries the block's custom name onto
        // the dropped item.
        assertEquals(JsonParser.parseString("[{\"function\":\"minecraft:copy_name\",\"source\":\"block_entity\"}]"), entry.get("functions"));
    }

    @Test
    void languageFilesSkipBlankCellsShortRowsAndEmptyLocales() throws Exception {
        // en_us holds only the keys with English text, and sv_se holds a different pair; that
        // shows blank cells and short rows are dropped per locale.
        assertEquals(JsonParser.parseString("{\"item.sweconm.wallet_black\":\"Black wallet\",\"block.sweconm.vault_player\":\"Vault\"}"),
                json("assets/sweconm/lang/en_us.json"));
        assertEquals(JsonParser.parseString("{\"item.sweconm.wallet_black\":\"Svart plånbok\",\"itemGroup.sweconm.main\":\"Ekonomi\"}"),
                json("assets/sweconm/lang/sv_se.json"));
        // A locale whose column has no text produces no file at all.
        assertFalse(Files.exists(out.resolve("assets/sweconm/lang/de_de.json")));
    }
}
