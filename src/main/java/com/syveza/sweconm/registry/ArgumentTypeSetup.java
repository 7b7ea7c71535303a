/*
 * Registers the mod's two custom Brigadier argument types so that commands using them can be
 * described to clients. Each DeferredHolder supplier builds a context-free SingletonArgumentInfo
 * and also maps the argument class to that info through ArgumentTypeInfos.registerByClass. As a
 * result, the class-to-info lookup is filled at the moment the registry entry is created. init
 * must receive the mod event bus for the entries to be registered.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.commands.arguments.AccountArgument;
import com.syveza.sweconm.commands.arguments.SingleGameProfileArgument;
import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ArgumentTypeSetup {

    public static final DeferredRegister<ArgumentTypeInfo<?, ?>> REGISTRY = DeferredRegister.create(BuiltInRegistries.COMMAND_ARGUMENT_TYPE, "sweconm");

    public static final DeferredHolder<ArgumentTypeInfo<?, ?>, ArgumentTypeInfo<?,?>> ACCOUNT = REGISTRY.register(
            "account", () -> register(AccountArgument.class, SingletonArgumentInfo.contextFree(AccountArgument::accounts))
    );

    public static final DeferredHolder<ArgumentTypeInfo<?, ?>, ArgumentTypeInfo<?,?>> SINGLE_GAME_PROFILE = REGISTRY.register(
            "single_game_profile", () -> register(SingleGameProfileArgument.class, SingletonArgumentInfo.contextFree(SingleGameProfileArgument::withState))
    );

    public static void init(IEventBus modBus) {
        REGISTRY.register(modBus);
    }

    /**
     * The generic bounds tie the info to the argument class it serializes. The same info object is
     * returned, so it also serves as the registry entry.
     */
    private static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> I register(Class<A> argumentClass, I argumentTypeInfo) {
        return ArgumentTypeInfos.registerByClass(argumentClass, argumentTypeInfo);
    }
}
