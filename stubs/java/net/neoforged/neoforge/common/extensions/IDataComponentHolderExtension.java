// Stand-in for NeoForge's IDataComponentHolderExtension (net.neoforged.neoforge.common.extensions.IDataComponentHolderExtension): written from the mod's call sites.
package net.neoforged.neoforge.common.extensions;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentType;

public interface IDataComponentHolderExtension {
    private DataComponentHolder self() {
        return (DataComponentHolder) this;
    }

    @Nullable
    default <T> T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return self().get(type.get());
    }

    default <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T defaultValue) {
        return self().getOrDefault(type.get(), defaultValue);
    }

    default boolean has(Supplier<? extends DataComponentType<?>> type) {
        return self().has(type.get());
    }
}
