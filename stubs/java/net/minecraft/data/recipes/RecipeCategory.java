// Stand-in for Minecraft's RecipeCategory (net.minecraft.data.recipes.RecipeCategory).
package net.minecraft.data.recipes;

public enum RecipeCategory {
    /**
     * Only MISC exists here, unlike Minecraft's fuller set.
     */
    MISC("misc");

    private final String recipeFolderName;

    RecipeCategory(String recipeFolderName) {
        this.recipeFolderName = recipeFolderName;
    }

    public String getFolderName() {
        return recipeFolderName;
    }
}
