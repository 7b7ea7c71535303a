package com.syveza.sweconm.blocks;

import com.syveza.sweconm.blocks.tiles.VaultPlayerTileEntity;
import com.syveza.sweconm.setup.ModBlocks;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Block for a player-owned vault. The block keeps only owner and vault ids; the stored items live
 * in the world saved data, so the link survives being broken and placed again as an item.
 */
public class VaultPlayerBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public VaultPlayerBlock() {
        // The very high blast resistance keeps explosions from breaking the vault.
        super(BlockBehaviour.Properties.m_60939_(Material.f_76281_).m_60913_(5f, 3600000f).m_60918_(SoundType.f_56743_));
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.m_61104_(FACING);
    }

    @Override
    public void m_5871_(ItemStack pStack, @Nullable BlockGetter pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        // Show whether the item carries a link to an existing vault.
        var data = pStack.m_41737_("VaultData");

        if (data == null) {
            pTooltip.add(new TranslatableComponent("vault.tooltip.empty").m_130940_(ChatFormatting.GRAY));
            return;
        }

        // A tag that lacks either id cannot point to a vault, so it is shown as empty too.
        if (!data.m_128441_("OwnerId") || !data.m_128441_("VaultId")) {
            pTooltip.add(new TranslatableComponent("vault.tooltip.empty").m_130940_(ChatFormatting.GRAY));
            return;
        }

        pTooltip.add(new TranslatableComponent("vault.tooltip.filled").m_130940_(ChatFormatting.GRAY));

    }
    
    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        // The client reports success so the hand swings, and the server alone opens the vault.
        if (pLevel.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        var tileEntity = pLevel.m_7702_(pPos);

        if (tileEntity instanceof VaultPlayerTileEntity vault) {
            vault.open(pPlayer);
        }

        return InteractionResult.CONSUME;
    }

    /**
     * On placement, the server either restores the link carried by the item or links the block to
     * a new vault.
     */
    @Override
    public void m_6402_(Level pLevel, BlockPos pPos, BlockState pState, LivingEntity pPlacer, ItemStack stack) {
        // Initialize the vault with the owner.
        if (pLevel.f_46443_) {
            return;
        }

        BlockEntity tileEntity = pLevel.m_7702_(pPos);

        if (tileEntity instanceof VaultPlayerTileEntity vault) {
            var data = stack.m_41737_("VaultData");

            // Restore the stored vault link if the placer may open that vault, otherwise create a new vault for the placer.
            if (data != null) {
                // The stored ids are loaded first so that canOpen checks them. If the placer is
                // not allowed to open that vault, the ids are overwritten by a fresh vault owned
                // by the placer.
                vault.deserializeNBT(data);
                if (pPlacer instanceof Player player && vault.canOpen(player)) {
                    return;
                }
            }
            // A placer that is not a player also gets a new vault under its own UUID.
            vault.initializeWithOwner(pPlacer.m_142081_());
            return;
        }
    }

    @Override
    public void m_6810_(BlockState pState, Level pLevel, BlockPos pPos, BlockState pNewState, boolean pIsMoving) {
        super.m_6810_(pState, pLevel, pPos, pNewState, pIsMoving);
        if (pLevel.m_5776_()) {
            return;
        }

        BlockEntity tileEntity = pLevel.m_7702_(pPos);

        if (tileEntity instanceof VaultPlayerTileEntity vault) {
                return;
        }


    }

    @Override
    public void m_5707_(Level pLevel, BlockPos pPos, BlockState pState, Player pPlayer) {
        if (pLevel.m_5776_()) {
            super.m_5707_(pLevel, pPos, pState, pPlayer);
            return;
        }

        BlockEntity tileEntity = pLevel.m_7702_(pPos);

        // Only a vault that holds items needs its link kept on an item. An empty vault takes the
        // normal break path, and the block entity can then drop the vault record.
        if (tileEntity instanceof VaultPlayerTileEntity vault) {
            if (!vault.m_7983_()) {
                // Creative players get no loot drop, so a vault holding items would lose its link
                // without the drop made here.
                if (pPlayer.m_7500_() && !vault.m_7983_()) {
                    // Creative players get no loot drop, so drop the linked vault item here.
                    ItemStack itemstack = new ItemStack(ModBlocks.VAULT_PLAYER.get());

                    CompoundTag nbt = vault.saveTag(new CompoundTag());

                    if (!nbt.m_128456_()) {
                        itemstack.m_41700_("VaultData", nbt);
                    }
                    ItemEntity itementity = new ItemEntity(pLevel, (double) pPos.m_123341_() + 0.5D, (double) pPos.m_123342_() + 0.5D, (double) pPos.m_123343_() + 0.5D, itemstack);
                    // Sets the usual pickup delay so the item is not picked up again at once.
                    itementity.m_32060_();
                    pLevel.m_7967_(itementity);
                    super.m_5707_(pLevel, pPos, pState, pPlayer);
                    return;
                }
                super.m_5707_(pLevel, pPos, pState, pPlayer);
                return;
            }
        }

        super.m_5707_(pLevel, pPos, pState, pPlayer);
    }

    // LootTable
    @Override
    public List<ItemStack> m_7381_(BlockState state, LootContext.Builder builder) {
        BlockEntity te = builder.m_78982_(LootContextParams.f_81462_);
        ItemStack droppedItem = new ItemStack(this);

        if (!(te instanceof VaultPlayerTileEntity vault)) {
            return Collections.singletonList(droppedItem);
        }

        // An empty vault drops an unlinked item. Its record may be removed when the block entity
        // goes away.
        if (!vault.m_7983_()) {
            CompoundTag nbt = vault.saveTag(new CompoundTag());

            if (!nbt.m_128456_()) {
                droppedItem.m_41700_("VaultData", nbt);
            }
        }

        return Collections.singletonList(droppedItem);
    }

    /**
     * Middle mouse click on block. Returns the block item carrying this vault's owner and vault ids.
     *
     * @param state  State of the block
     * @param target Target of click
     * @param level  Level/world instance
     * @param pos    Position of block in world
     * @param player Player in question
     * @return ItemStack of the block.
     */
    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        ItemStack itemstack = super.getCloneItemStack(state, target, level, pos, player);
        VaultPlayerTileEntity vault = (VaultPlayerTileEntity) level.m_7702_(pos);
        // Ids that are null are left out, so an unlinked block gives a plain item without a
        // VaultData tag.
        CompoundTag nbt = vault.saveTag(new CompoundTag());

        if (!nbt.m_128456_()) {
            itemstack.m_41700_("VaultData", nbt);
        }

        return itemstack;
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Faces the player, opposite to the direction they are looking when placing.
        return m_49966_().m_61124_(FACING, ctx.m_7820_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState pState, Rotation pRotation) {
        return pState.m_61124_(FACING, pRotation.m_55954_(pState.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState pState, Mirror pMirror) {
        return pState.m_60717_(pMirror.m_54846_(pState.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new VaultPlayerTileEntity(pPos, pState);
    }
}
