/*
 * Holds the deferred block register for "sweconm"; init attaches it to the mod event bus, and
 * getAllBlocks reads the registered blocks back.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.blocks.VaultPlayerBlock;

import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
  private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sweconm");


  public static final RegistryObject<VaultPlayerBlock> VAULT_PLAYER = BLOCKS.register("vault_player", VaultPlayerBlock::new);

  public static void init(IEventBus modbus) {
    BLOCKS.register(modbus);
  }

  /**
   * Resolves every entry through get(), so it only works after registration has run; the result is
   * a Set, so iteration order is not fixed.
   */
  public static Iterable<Block> getAllBlocks() {
    return BLOCKS.getEntries().stream().map(RegistryObject::get).collect(Collectors.toSet());
  }
}
