// Stand-in for Minecraft's CopyNameFunction (net.minecraft.world.level.storage.loot.functions.CopyNameFunction).
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public class CopyNameFunction implements LootItemFunction {
    private final NameSource source;

    private CopyNameFunction(NameSource source) {
        this.source = source;
    }

    public static LootItemFunction.Builder copyName(NameSource source) {
        return () -> new CopyNameFunction(source);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("function", "minecraft:copy_name");
        json.addProperty("source", source.name);
        return json;
    }

    public enum NameSource {
        /**
         * This stub has only the block-entity source; Minecraft's NameSource has further sources.
         */
        BLOCK_ENTITY("block_entity");

        public final String name;

        NameSource(String name) {
            this.name = name;
        }
    }
}
