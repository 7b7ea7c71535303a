/*
 * Forge mod entry point whose constructor wires the mod up once at load time. It first registers
 * tags, blocks, items, block entities and menus on the mod's own event bus, then builds and
 * registers the common config. Next it registers the "account" command argument type. Finally it
 * subscribes ModRef.SERVER_MANAGER to the global MinecraftForge.EVENT_BUS rather than to the mod
 * bus.
 */
package com.syveza.sweconm;

import com.syveza.sweconm.commands.arguments.AccountArgument;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.setup.ModBlockEntities;
import com.syveza.sweconm.setup.ModBlocks;
import com.syveza.sweconm.setup.ModItems;
import com.syveza.sweconm.setup.ModMenus;
import com.syveza.sweconm.setup.ModTags;

import net.minecraft.commands.synchronization.ArgumentTypes;
import net.minecraft.commands.synchronization.EmptyArgumentSerializer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("sweconm")
public class ModRoot {

    public ModRoot() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModTags.init();
        ModBlocks.init(modBus);
        ModItems.init(modBus);
        ModBlockEntities.init(modBus);
        ModMenus.init(modBus);
        registerConfigs();

        // The argument type is keyed by the string form of ModRef.res("account").
        // EmptyArgumentSerializer builds the argument from AccountArgument::accounts, so no extra
        // data is serialized with it.
        ArgumentTypes.m_121601_(ModRef.res("account").toString(), AccountArgument.class, new EmptyArgumentSerializer<>(AccountArgument::accounts));

        MinecraftForge.EVENT_BUS.register(ModRef.SERVER_MANAGER);
    }

    private static void registerConfigs() {
        ForgeConfigSpec.Builder configBuilder = new ForgeConfigSpec.Builder();
        ModConfigs.register(configBuilder);
        // ModConfigs.register must fill the builder before build() runs, because the built spec is
        // what gets registered as COMMON.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, configBuilder.build());

    }
}
