/*
 * Writes one language file for a single locale, taking each key and text from the map that
 * DataGenEvents builds from the spreadsheet.
 */
package com.syveza.sweconm.datagen;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

public class LanguageGen extends LanguageProvider {
    /**
     * Maps translation keys from the sheet's first column to that locale's non-blank texts.
     */
    private final Map<String, String> translations;

    public LanguageGen(PackOutput output, String locale, Map<String, String> translations) {
        super(output, "sweconm", locale);
        this.translations = translations;
    }

    @Override
    protected void addTranslations() {
        // Add every translation from the provided map.
        translations.forEach(this::add);
    }
}
