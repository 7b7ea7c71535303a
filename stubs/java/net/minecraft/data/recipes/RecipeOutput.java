// Stand-in for Minecraft's RecipeOutput (net.minecraft.data.recipes.RecipeOutput): receives each built recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    /** Stand-in: the real method takes a Recipe and an AdvancementHolder; here their JSON forms. */
    void accept(ResourceLocation id, JsonObject recipe, @Nullable ResourceLocation advancementId, @Nullable JsonObject advancement);
}
