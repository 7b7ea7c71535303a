// Stand-in for NeoForge's MutableDataComponentHolder (net.neoforged.neoforge.common.MutableDataComponentHolder): written from the mod's call sites.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.common.extensions.IDataComponentHolderExtension;

public interface MutableDataComponentHolder extends DataComponentHolder, IDataComponentHolderExtension {
    @Nullable
    <T> T set(DataComponentType<? super T> componentType, @Nullable T value);

    @Nullable
    default <T> T set(Supplier<? extends DataComponentType<? super T>> componentType, @Nullable T value) {
        return set(componentType.get(), value);
    }

    @Nullable
    <T> T remove(DataComponentType<? extends T> componentType);
}
