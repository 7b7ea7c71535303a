// Stand-in for Minecraft's LootTable (net.minecraft.world.level.storage.loot.LootTable): the data-generation side only.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class LootTable {
    private final String type;
    private final ResourceLocation randomSequence;
    private final List<LootPool> pools;

    LootTable(String type, ResourceLocation randomSequence, List<LootPool> pools) {
        this.type = type;
        this.randomSequence = randomSequence;
        this.pools = pools;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** Stand-in: the JSON form written by data generation. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (type != null) {
            json.addProperty("type", type);
        }
        if (!pools.isEmpty()) {
            JsonArray array = new JsonArray();
            pools.forEach(p -> array.add(p.toJson()));
            json.add("pools", array);
        }
        if (randomSequence != null) {
            json.addProperty("random_sequence", randomSequence.toString());
        }
        return json;
    }

    /**
     * Table-level item functions, which Minecraft's LootTable.Builder accepts through apply, are
     * absent here.
     */
    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private String type;
        private ResourceLocation randomSequence;

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        /** Stand-in (the real table takes a LootContextParamSet): the JSON "type", e.g. "minecraft:block". */
        public Builder paramSetName(String type) {
            this.type = type;
            return this;
        }

        public Builder setRandomSequence(ResourceLocation randomSequence) {
            this.randomSequence = randomSequence;
            return this;
        }

        public LootTable build() {
            return new LootTable(type, randomSequence, List.copyOf(pools));
        }
    }
}
