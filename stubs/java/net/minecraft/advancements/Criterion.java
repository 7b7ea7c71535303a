// Stand-in for Minecraft's Criterion (net.minecraft.advancements.Criterion): a trigger instance for recipe unlock advancements.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public record Criterion<T>(T triggerInstance) {
    /** Stand-in: the JSON form ({"trigger": ..., "conditions": ...}) written by data generation. */
    public JsonObject toJson() {
        if (triggerInstance instanceof net.minecraft.advancements.critereon.InventoryChangeTrigger.TriggerInstance instance) {
            return instance.toJson();
        }
        // Only inventory-change criteria get JSON here; Minecraft's Criterion serialises any
        // trigger through its codec.
        throw new IllegalStateException("No JSON form for criterion " + triggerInstance);
    }
}
