// Stand-in for Minecraft's InventoryChangeTrigger (net.minecraft.advancements.critereon.InventoryChangeTrigger).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.advancements.Criterion;

/**
 * Each item predicate is a plain item id or "#tag" string, unlike Minecraft's trigger, which takes
 * item predicates.
 */
public class InventoryChangeTrigger {
    /** Stand-in: each item predicate is its "items" value, an item id or "#tag". */
    public static Criterion<TriggerInstance> hasItems(List<String> itemPredicates) {
        return new Criterion<>(new TriggerInstance(List.copyOf(itemPredicates)));
    }

    public record TriggerInstance(List<String> items) {
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("trigger", "minecraft:inventory_changed");
            JsonObject conditions = new JsonObject();
            JsonArray array = new JsonArray();
            for (String item : items) {
                JsonObject predicate = new JsonObject();
                predicate.addProperty("items", item);
                array.add(predicate);
            }
            conditions.add("items", array);
            json.add("conditions", conditions);
            return json;
        }
    }
}
