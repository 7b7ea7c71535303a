// Stand-in for NeoForge's IDataComponentMapBuilderExtensions (net.neoforged.neoforge.common.extensions.IDataComponentMapBuilderExtensions): written from the mod's call sites.
package net.neoforged.neoforge.common.extensions;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import org.jetbrains.annotations.Nullable;

public interface IDataComponentMapBuilderExtensions {
    default <T> DataComponentMap.Builder set(Supplier<? extends DataComponentType<T>> componentType, @Nullable T value) {
        return ((DataComponentMap.Builder) this).set(componentType.get(), value);
    }
}
