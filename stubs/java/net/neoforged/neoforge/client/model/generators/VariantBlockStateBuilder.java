// Stand-in for NeoForge's VariantBlockStateBuilder (net.neoforged.neoforge.client.model.generators.VariantBlockStateBuilder): "variants" blockstates.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public Block getOwner() {
        return owner;
    }

    /** Sets the models of every state of the block. */
    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
            ConfiguredModel[] configured = mapper.apply(state);
            if (configured == null || configured.length == 0) {
                throw new IllegalArgumentException("No models for state " + state);
            }
            models.put(variantKey(state), configured);
        }
        return this;
    }

    /** "prop=value,prop=value", properties sorted by name. */
    private static String variantKey(BlockState state) {
        return state.getValues().entrySet().stream()
                .sorted(Comparator.comparing(e -> e.getKey().getName()))
                .map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Comparable value) {
        return property.getName(value);
    }

    public JsonObject toJson() {
        JsonObject variants = new JsonObject();
        models.forEach((key, configured) -> {
            if (configured.length == 1) {
                variants.add(key, configured[0].toJson());
            } else {
                JsonArray array = new JsonArray();
                for (ConfiguredModel model : configured) {
                    array.add(model.toJson());
                }
                variants.add(key, array);
            }
        });
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        return json;
    }
}
