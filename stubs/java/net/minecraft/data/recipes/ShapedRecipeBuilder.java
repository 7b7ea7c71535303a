// Stand-in for Minecraft's ShapedRecipeBuilder (net.minecraft.data.recipes.ShapedRecipeBuilder): writes crafting_shaped JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final JsonArray rows = new JsonArray();
    private final Map<Character, JsonElement> key = new LinkedHashMap<>();
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    public ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) {
        return new ShapedRecipeBuilder(category, result, 1);
    }

    public ShapedRecipeBuilder define(Character symbol, TagKey<Item> tag) {
        return define(symbol, RecipeProvider.tagJson(tag));
    }

    public ShapedRecipeBuilder define(Character symbol, ItemLike item) {
        return define(symbol, RecipeProvider.itemJson(item));
    }

    private ShapedRecipeBuilder define(Character symbol, JsonElement ingredient) {
        // Minecraft also rejects defining ' ', which marks an empty slot. This stub lets a space
        // be defined.
        if (key.containsKey(symbol)) {
            throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        }
        key.put(symbol, ingredient);
        return this;
    }

    public ShapedRecipeBuilder pattern(String pattern) {
        if (!rows.isEmpty() && pattern.length() != rows.get(0).getAsString().length()) {
            throw new IllegalArgumentException("Pattern must be the same width on every line!");
        }
        rows.add(pattern);
        return this;
    }

    @Override
    public ShapedRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    @Override
    public void save(RecipeOutput recipeOutput, ResourceLocation id) {
        Set<Character> unused = new HashSet<>(key.keySet());
        for (JsonElement row : rows) {
            for (char c : row.getAsString().toCharArray()) {
                if (c != ' ' && !key.containsKey(c)) {
                    throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
                }
                unused.remove(c);
            }
        }
        if (rows.isEmpty() || !unused.isEmpty()) {
            throw new IllegalStateException("Pattern and key of recipe " + id + " do not match");
        }
        JsonObject advancement = RecipeProvider.unlockAdvancement(id, criteria);
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", category.getFolderName());
        JsonObject keyJson = new JsonObject();
        key.forEach((symbol, ingredient) -> keyJson.add(String.valueOf(symbol), ingredient));
        json.add("key", keyJson);
        json.add("pattern", rows);
        json.add("result", RecipeProvider.result(result, count));
        recipeOutput.accept(id, json, id.withPrefix("recipes/" + category.getFolderName() + "/"), advancement);
    }
}
