// Stand-in for NeoForge's ConfiguredModel (net.neoforged.neoforge.client.model.generators.ConfiguredModel): a model with rotations.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

/**
 * Keeps no uvlock flag or weight, unlike NeoForge's ConfiguredModel, so no variant JSON carries
 * them; the builder always yields a one-model array and has no nextModel for weighted
 * alternatives.
 */
public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY) {
        if (rotationX % 90 != 0 || rotationY % 90 != 0) {
            throw new IllegalArgumentException("Model rotations must be multiples of 90 degrees, got x=" + rotationX + " y=" + rotationY);
        }
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    /** Stand-in: the JSON of one variant. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) {
            json.addProperty("x", rotationX);
        }
        if (rotationY != 0) {
            json.addProperty("y", rotationY);
        }
        return json;
    }

    public static class Builder<T> {
        private ModelFile model;
        private int rotationX;
        private int rotationY;

        public Builder<T> modelFile(ModelFile model) {
            model.assertExistence();
            this.model = model;
            return this;
        }

        public Builder<T> rotationX(int rotationX) {
            this.rotationX = rotationX;
            return this;
        }

        public Builder<T> rotationY(int rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public ConfiguredModel[] build() {
            if (model == null) {
                throw new IllegalStateException("No model set for configured model");
            }
            return new ConfiguredModel[] {new ConfiguredModel(model, rotationX, rotationY)};
        }
    }
}
