/*
 * Registers the mod's block entity types under "sweconm" through a deferred register that init
 * attaches to the mod event bus; the one type links VaultPlayerTileEntity's constructor to the
 * vault player block.
 */
package com.syveza.sweconm.setup;

import com.syveza.sweconm.blocks.tiles.VaultPlayerTileEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

  private static final DeferredRegister<BlockEntityType<?>> TILE_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES, "sweconm");

  /**
   * The supplier runs only at registration time, so ModBlocks.VAULT_PLAYER.get() is resolved once
   * the block itself has been registered.
   */
  public static final RegistryObject<BlockEntityType<VaultPlayerTileEntity>> VAULT_PLAYER = TILE_ENTITIES.register("vault_player", () -> {
    return BlockEntityType.Builder.m_155273_(VaultPlayerTileEntity::new, ModBlocks.VAULT_PLAYER.get()).m_58966_(null);
  });

  public static void init(IEventBus modbus) {
    TILE_ENTITIES.register(modbus);
  }
}
