// Stand-in for Minecraft's SingletonArgumentInfo (net.minecraft.commands.synchronization.SingletonArgumentInfo): written from the mod's call sites.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

import net.minecraft.commands.CommandBuildContext;

/**
 * unpack returns the one shared template for any argument; instantiate ignores the context and
 * calls the supplier.
 */
public class SingletonArgumentInfo<A extends ArgumentType<?>> implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>.Template> {
    private final Template template;

    private SingletonArgumentInfo(Supplier<A> constructor) {
        this.template = new Template(constructor);
    }

    public static <T extends ArgumentType<?>> SingletonArgumentInfo<T> contextFree(Supplier<T> argumentTypeSupplier) {
        return new SingletonArgumentInfo<>(argumentTypeSupplier);
    }

    @Override
    public Template unpack(A argument) {
        return template;
    }

    public final class Template implements ArgumentTypeInfo.Template<A> {
        private final Supplier<A> constructor;

        public Template(Supplier<A> constructor) {
            this.constructor = constructor;
        }

        @Override
        public A instantiate(CommandBuildContext context) {
            return constructor.get();
        }
    }
}
