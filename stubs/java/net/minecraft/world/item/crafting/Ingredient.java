// Stand-in for Minecraft's Ingredient (net.minecraft.world.item.crafting.Ingredient): written from the mod's call sites.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);

    private final Value[] values;

    private Ingredient(Value[] values) {
        this.values = values;
    }

    /**
     * Every item, air included, becomes a value here, so of(Items.AIR) is not empty; the game
     * drops empty stacks and gives EMPTY.
     */
    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(item -> new ItemValue(new ItemStack(item))).toArray(Value[]::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(stack -> !stack.isEmpty()).map(ItemValue::new).toArray(Value[]::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(new Value[] {new TagValue(tag)});
    }

    public Value[] getValues() {
        return values.clone();
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (Value value : values) {
            if (value instanceof ItemValue itemValue && stack.is(itemValue.item().getItem())) {
                return true;
            }
            if (value instanceof TagValue tagValue && stack.is(tagValue.tag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Declares nothing here, unlike the game's Value, which lists its item stacks.
     */
    public interface Value {
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public String toString() {
            return String.valueOf(BuiltInRegistries.ITEM.getKey(item.getItem()));
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public String toString() {
            return "#" + tag.location();
        }
    }
}
