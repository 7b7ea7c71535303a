/*
 * A single test checks this mod's entries in the built-in registries. It also checks that ids
 * under the "swecom" namespace resolve to the same objects, that the config file is written and
 * read, that the server manager's data folder is set, and that saved data exists once the host
 * stops. The order of the steps matters. Everything that needs the running server is checked
 * before Host.stop, and the world/data folder is inspected only after it.
 */
package com.syveza.sweconm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.ItemSetup;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The mod as the loader joins it: what SWEconM registers, and its server start and stop handlers. */
class SWEconMTest {

    private static long ours(Registry<?> registry) {
        // Only keys in ModRef.ID's namespace are counted, so vanilla entries and other mods'
        // entries do not change these totals.
        return registry.keySet().stream().filter(key -> key.getNamespace().equals(ModRef.ID)).count();
    }

    @Test
    void registersEverythingAndRunsServerHandlers() throws Exception {
        Path run = TestServer.runDir();

        // These counts are exact, so any added or removed registration has to be matched here. The
        // 13 blocks equal the 2 plain and 11 name-copying tables that BlockLoot.generate adds.
        assertEquals(13, ours(BuiltInRegistries.BLOCK));
        assertEquals(56, ours(BuiltInRegistries.ITEM));
        assertEquals(8, ours(BuiltInRegistries.MENU));
        assertEquals(2, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(3, ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(2, ours(BuiltInRegistries.COMMAND_ARGUMENT_TYPE));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertNotNull(BlockSetup.VAULT_PLAYER.get().asItem());
        assertEquals(7, ItemSetup.THYMS.size());
        // Ids saved under the old "swecom" namespace resolve to this mod's entries.
        assertSame(BlockSetup.SPRUCE_MARKET_BLOCK.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("swecom", "market_block_spruce")));
        assertSame(ItemSetup.BLACK_WALLET.get(), BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("swecom", "wallet_black")));
        assertSame(BlockEntitySetup.MARKET_BLOCK.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("swecom", "market_block")));

        // The config file is written with its defaults and read back.
        String config = Files.readString(run.resolve("config/sweconm-common.toml"));
        assertTrue(config.contains("starting_balance"));
        // The value is the default 250, as read back from the file written above.
        assertEquals(250, ModConfigs.startingBalance.get());

        // ServerStartedEvent: the server manager points at the run folder's data directory.
        assertEquals(run.resolve("sweconm").toFile().getAbsoluteFile(), ModRef.SERVER_MANAGER.getDataDirectory().getAbsoluteFile());

        Host.stop();
        // Files.list throws if world/data does not exist. An empty folder fails the assertion.
        assertTrue(Files.list(run.resolve("world/data")).findAny().isPresent(), "saved data written on stop");
        TestServer.server();
    }
}
