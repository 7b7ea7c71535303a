/*
 * Forge event handlers that wire the mod into the server. They build a single command tree, attach
 * the gift bag capability to whitelisted items, and remap missing blocks, items and block entities
 * from the "swecom" namespace. They also give the transaction logger its directory when the server
 * has started and close it once the server has stopped.
 */
package com.syveza.sweconm.events;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.giftbag.GiftbagWrapper;
import com.syveza.sweconm.commands.BalanceCommand;
import com.syveza.sweconm.commands.GiftbagCommand;
import com.syveza.sweconm.commands.TransferCommand;
import com.syveza.sweconm.commands.VaultCommand;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.logging.TransactionLogger;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sweconm")
public class InitializerEventHandler {

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Every subcommand is attached beneath this one literal, so all of them are reached
        // through the "sweconm" root.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("sweconm");
        // Register commands
        GiftbagCommand.register(root);
        BalanceCommand.register(root);
        TransferCommand.register(root);
        VaultCommand.register(root);

        // Runs after all four register calls because Brigadier builds the node tree from the
        // builder at this point; children added to root afterwards would not be part of it.
        event.getDispatcher().register(root);
    }

    @SubscribeEvent
    public static void attachItemCapabilities(AttachCapabilitiesEvent<ItemStack> event) {
        // The whitelist is compared with the full registry name string, so entries must include
        // the namespace. Items not listed get no gift bag capability, and the item event handlers
        // treat such items as ordinary items.
        if (ModConfigs.whitelistedGiftBags.get().contains(event.getObject().m_41720_().getRegistryName().toString())){
            event.addCapability(ModRef.res("giftbag"), new GiftbagWrapper(event.getObject()));
        }
    }

    @SubscribeEvent
    public static void remapBlocks(RegistryEvent.MissingMappings<Block> event){
        // Each missing mapping under the old namespace is redirected to the registry entry found
        // at the location ModRef.res builds from the old key.
        event.getMappings("swecom").forEach(
                mapping -> mapping.remap(ForgeRegistries.BLOCKS.getValue(ModRef.res(mapping.key.m_135815_())))
        );
    }

    @SubscribeEvent
    public static void remapItems(RegistryEvent.MissingMappings<Item> event){
        event.getMappings("swecom").forEach(
                mapping -> mapping.remap(ForgeRegistries.ITEMS.getValue(ModRef.res(mapping.key.m_135815_())))
        );
    }

    // Remap old mod ids to new ones

    @SubscribeEvent
    public static void remapTileEntity(RegistryEvent.MissingMappings<BlockEntityType<?>> event) {
        // Block entities get the same namespace remap as blocks and items.
        event.getMappings("swecom").forEach(mapping -> mapping.remap(ForgeRegistries.BLOCK_ENTITIES.getValue(ModRef.res(mapping.key.m_135815_()))));
    }

    @SubscribeEvent
    public static void initializeLogger(ServerStartedEvent event) {
        // Logs go to a "logs" folder inside the server manager's data directory, which is resolved
        // only once the server has started.
        TransactionLogger.setLogDirectory(new File(ModRef.SERVER_MANAGER.getDataDirectory(), "logs"));
    }

    @SubscribeEvent
    public static void closeLogger(ServerStoppedEvent event) {
        TransactionLogger.close();
    }
}
