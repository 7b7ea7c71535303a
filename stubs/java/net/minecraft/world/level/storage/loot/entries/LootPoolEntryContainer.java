// Stand-in for Minecraft's LootPoolEntryContainer (net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer).
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    protected final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) {
        this.conditions = conditions;
    }

    /** Stand-in: the JSON form written by data generation. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (!conditions.isEmpty()) {
            JsonArray array = new JsonArray();
            conditions.forEach(c -> array.add(c.toJson()));
            json.add("conditions", array);
        }
        return json;
    }

    /**
     * Minecraft's entry builder also offers otherwise() to chain alternatives; this stub has only
     * conditions.
     */
    public abstract static class Builder<T extends Builder<T>> implements ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        protected abstract T getThis();

        protected List<LootItemCondition> getConditions() {
            return List.copyOf(conditions);
        }

        @Override
        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        @Override
        public final T unwrap() {
            return getThis();
        }

        public abstract LootPoolEntryContainer build();
    }
}
