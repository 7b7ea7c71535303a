/*
 * Registers every data provider when GatherDataEvent fires on the mod bus. Client data covers
 * block states, item models and one language file per locale. The locales are built from
 * spreadsheet rows that are fetched over HTTP and parsed here before any provider runs. Server
 * data covers recipes, block and item tags, and block loot tables. Providers are only queued here,
 * and the generator runs them afterwards.
 */
package com.syveza.sweconm.datagen;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

@EventBusSubscriber(modid = "sweconm", bus = EventBusSubscriber.Bus.MOD)
public class DataGenEvents {
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator gen = event.getGenerator();
        PackOutput output = gen.getPackOutput();
        ExistingFileHelper fileHelper = event.getExistingFileHelper();
        var registries = event.getLookupProvider();

        boolean includeClient = event.includeClient();
        boolean includeServer = event.includeServer();

        // Providers are built in every case, but the flag decides whether the generator adds and
        // runs them.
        gen.addProvider(includeClient, new BlockStateGen(output, fileHelper));
        gen.addProvider(includeClient, new ItemModelGen(output, fileHelper));

        if (includeClient) {
            try {
                // The key comes from the environment and is inserted into the request's query
                // string.
                String apiKey = System.getenv("SW_TRANSLATION_API_KEY");

                // The base URL can be overridden with SW_TRANSLATION_API_URL and defaults to the
                // public Sheets API. The request reads range A11:AD of the SWEconM sheet.
                URL url = new URL(String.format("%s/v4/spreadsheets/YOUR_SPREADSHEET_ID/values/SWEconM!A11:AD?key=%s", System.getenv().getOrDefault("SW_TRANSLATION_API_URL", "https://sheets.googleapis.com"), apiKey));
                var con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                // For an HTTP error status getInputStream throws IOException, which the catch
                // below turns into a RuntimeException that stops data generation.
                var reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);
                JsonArray values;
                // The reader is closed by try-with-resources, and the connection is dropped in
                // finally even when parsing fails.
                try (reader) {
                    // The response must be an object whose values array holds rows, each row being
                    // an array of strings.
                    values = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values");
                } finally {
                    con.disconnect();
                }

                // Get each locale
                var locales = values.get(0).getAsJsonArray();

                // For each locale extract translations
                for (int localeId = 2; localeId < locales.size(); localeId++) {

                    // Row 0 is the header: column 0 holds keys, and locales start at column 2, so
                    // a header of A, B, en_us, sv_se yields locales en_us (index 2) and sv_se
                    // (index 3). Column 1 is never read as a locale.
                    String locale = locales.get(localeId).getAsString();
                    ImmutableMap.Builder<String, String> translationsMap = ImmutableMap.builder();

                    // For each translation row
                    for (int translationRow = 1; translationRow < values.size(); translationRow++) {
                        // Rows after the header are translation rows. A row holding only three
                        // cells has no index 3, so it adds nothing for the locale at index 3.
                        var rawTranslations = values.get(translationRow).getAsJsonArray();

                        // Missing or blank cells, and empty rows, are skipped
                        if (rawTranslations.size() > localeId) {
                            String key = rawTranslations.get(0).getAsString();
                            String translation = rawTranslations.get(localeId).getAsString();
                            if (!translation.isBlank()) {
                                // ImmutableMap.Builder.build throws on duplicate keys, so a key
                                // repeated across two rows with non-blank cells for the same
                                // locale makes generation fail.
                                translationsMap.put(key, translation);
                            }
                        }
                    }

                    // Create provider
                    Map<String, String> translations = translationsMap.build();
                    // A locale with no non-blank cells gets no language file. The factory receives
                    // the generator's pack output, and locale and translations are captured fresh
                    // for each loop pass.
                    if (!translations.isEmpty())
                        gen.addProvider(true, (DataProvider.Factory<LanguageGen>) packOutput -> new LanguageGen(packOutput, locale, translations));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        gen.addProvider(includeServer, new RecipeGen(output, registries));

        // addProvider returns the provider it was given, so the block tag provider can be handed
        // to ItemTagGen. That makes ItemTagGen depend on it being created first.
        var blockTagGen = gen.addProvider(includeServer, new BlockTagGen(output, registries, fileHelper));
        gen.addProvider(includeServer, new ItemTagGen(output, registries, blockTagGen, fileHelper));

        // The empty Set means no loot table ids are checked as required. The single sub-provider
        // entry generates the block loot tables.
        gen.addProvider(includeServer, (DataProvider.Factory<LootTableProvider>) packOutput ->
                new LootTableProvider(packOutput, Set.of(), List.of(
                        new LootTableProvider.SubProviderEntry(BlockLoot::new, LootContextParamSets.BLOCK)
                ), registries));
    }
}
