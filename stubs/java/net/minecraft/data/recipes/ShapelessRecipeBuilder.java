// Stand-in for Minecraft's ShapelessRecipeBuilder (net.minecraft.data.recipes.ShapelessRecipeBuilder): writes crafting_shapeless JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class ShapelessRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final JsonArray ingredients = new JsonArray();
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    public ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result) {
        return new ShapelessRecipeBuilder(category, result, 1);
    }

    public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    public ShapelessRecipeBuilder requires(TagKey<Item> tag) {
        return add(RecipeProvider.tagJson(tag), 1);
    }

    public ShapelessRecipeBuilder requires(ItemLike item) {
        return requires(item, 1);
    }

    public ShapelessRecipeBuilder requires(ItemLike item, int quantity) {
        return add(RecipeProvider.itemJson(item), quantity);
    }

    public ShapelessRecipeBuilder requires(Ingredient ingredient, int quantity) {
        return add(RecipeProvider.ingredientJson(ingredient), quantity);
    }

    private ShapelessRecipeBuilder add(JsonElement ingredient, int quantity) {
        for (int i = 0; i < quantity; i++) {
            ingredients.add(ingredient.deepCopy());
        }
        return this;
    }

    @Override
    public ShapelessRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    @Override
    public void save(RecipeOutput recipeOutput, ResourceLocation id) {
        // A recipe with no unlock criterion is saved without complaint here, unlike Minecraft,
        // which throws IllegalStateException.
        JsonObject advancement = RecipeProvider.unlockAdvancement(id, criteria);
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shapeless");
        json.addProperty("category", category.getFolderName());
        json.add("ingredients", ingredients);
        json.add("result", RecipeProvider.result(result, count));
        recipeOutput.accept(id, json, id.withPrefix("recipes/" + category.getFolderName() + "/"), advancement);
    }
}
