// Stand-in for Minecraft's DataComponentHolder (net.minecraft.core.component.DataComponentHolder): written from the mod's call sites.
package net.minecraft.core.component;

import net.neoforged.neoforge.common.extensions.IDataComponentHolderExtension;
import org.jetbrains.annotations.Nullable;

public interface DataComponentHolder extends IDataComponentHolderExtension {
    DataComponentMap getComponents();

    @Nullable
    default <T> T get(DataComponentType<? extends T> component) {
        return getComponents().get(component);
    }

    default <T> T getOrDefault(DataComponentType<? extends T> component, T defaultValue) {
        return getComponents().getOrDefault(component, defaultValue);
    }

    default boolean has(DataComponentType<?> component) {
        return getComponents().has(component);
    }
}
