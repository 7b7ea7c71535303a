package com.syveza.sweconm.block;

import com.syveza.sweconm.block.entity.VaultPlayerEntity;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.vaults.VaultId;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Block for a player-owned vault. The block keeps only owner and vault ids; the stored items live
 * in the world saved data, so the link survives being broken and placed again as an item.
 */
public class VaultPlayerBlock extends BaseEntityBlock {

    public static final MapCodec<VaultPlayerBlock> CODEC = simpleCodec(VaultPlayerBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public VaultPlayerBlock(BlockBehaviour.Properties properties) {
        // The very high blast resistance (set in BlockSetup) keeps explosions from breaking the
        // vault.
        super(properties);
        registerDefaultState(getStateDefinition().any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<VaultPlayerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.add(FACING);
    }

    @Override
    public void appendHoverText(ItemStack pStack, Item.TooltipContext pContext, List<Component> pTooltip, TooltipFlag pFlag) {
        // Show whether the item carries a link to an existing vault.
        VaultId data = pStack.get(DataComponentSetup.VAULT_ID);

        if (data == null) {
            pTooltip.add(Component.translatable("block.sweconm.vault_player.tooltip.empty").withStyle(ChatFormatting.GRAY));
            return;
        }

        pTooltip.add(Component.translatable("block.sweconm.vault_player.tooltip.filled").withStyle(ChatFormatting.GRAY));

    }

    @Override
    protected InteractionResult useWithoutItem(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, BlockHitResult pHit) {
        // The client reports success so the hand swings, and the server alone opens the vault.
        if (pLevel.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        var tileEntity = pLevel.getBlockEntity(pPos);

        if (tileEntity instanceof VaultPlayerEntity vault) {
            vault.open(pPlayer);
        }

        return InteractionResult.CONSUME;
    }

    /**
     * On placement, the server either keeps the link carried by the item or links the block to a
     * new vault.
     */
    @Override
    public void setPlacedBy(Level pLevel, BlockPos pPos, BlockState pState, @Nullable LivingEntity pPlacer, ItemStack stack) {
        // Initialize the vault with the owner.
        if (pLevel.isClientSide() || pPlacer == null) {
            return;
        }

        BlockEntity tileEntity = pLevel.getBlockEntity(pPos);

        if (tileEntity instanceof VaultPlayerEntity vault) {
            // Keep the stored vault link if the placer may open that vault, otherwise create a new
            // vault for the placer.
            if (stack.has(DataComponentSetup.VAULT_ID)) {
                // The placed item's VAULT_ID component has already been applied to the block
                // entity, so canOpen checks those ids. If the placer is not allowed to open that
                // vault, the ids are overwritten by a fresh vault owned by the placer.
                if (pPlacer instanceof Player player && vault.canOpen(player)) {
                    return;
                }
            }
            // A placer that is not a player also gets a new vault under its own UUID.
            vault.initializeWithOwner(pPlacer.getUUID());
        }
    }

    @Override
    protected void onRemove(BlockState pState, Level pLevel, BlockPos pPos, BlockState pNewState, boolean pIsMoving) {
        // The block entity is read before super removes it; a state change of the same block
        // keeps the vault.
        if (!pLevel.isClientSide() && !pState.is(pNewState.getBlock())
                && pLevel.getBlockEntity(pPos) instanceof VaultPlayerEntity vault
                && vault.hasOwner() && vault.hasVaultId()) {
            // An empty vault drops an unlinked item, so its record is removed with the block. A
            // vault holding items keeps its record for the linked item.
            IEconomy.get(pLevel).getBank().vaults().removeVaultIfEmpty(vault.getOwnerId(), vault.getVaultId());
        }
        super.onRemove(pState, pLevel, pPos, pNewState, pIsMoving);
    }

    @Override
    public BlockState playerWillDestroy(Level pLevel, BlockPos pPos, BlockState pState, Player pPlayer) {
        if (pLevel.isClientSide()) {
            return super.playerWillDestroy(pLevel, pPos, pState, pPlayer);
        }

        BlockEntity tileEntity = pLevel.getBlockEntity(pPos);

        // Only a vault that holds items needs its link kept on an item. An empty vault takes the
        // normal break path, and its vault record is then removed in onRemove.
        if (tileEntity instanceof VaultPlayerEntity vault) {
            // Creative players get no loot drop, so a vault holding items would lose its link
            // without the drop made here.
            if (pPlayer.isCreative() && !vault.isEmpty()) {
                ItemStack itemstack = new ItemStack(BlockSetup.VAULT_PLAYER.get());

                if (vault.hasOwner() && vault.hasVaultId()) {
                    itemstack.set(DataComponentSetup.VAULT_ID, new VaultId(vault.getOwnerId(), vault.getVaultId()));
                }
                ItemEntity itementity = new ItemEntity(pLevel, pPos.getX() + 0.5D, pPos.getY() + 0.5D, pPos.getZ() + 0.5D, itemstack);
                // Sets the usual pickup delay so the item is not picked up again at once.
                itementity.setDefaultPickUpDelay();
                pLevel.addFreshEntity(itementity);
            }
        }

        return super.playerWillDestroy(pLevel, pPos, pState, pPlayer);
    }

    // LootTable
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        BlockEntity te = builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        ItemStack droppedItem = new ItemStack(this);

        if (!(te instanceof VaultPlayerEntity vault)) {
            return Collections.singletonList(droppedItem);
        }

        // An empty vault drops an unlinked item. Its record is removed when the block goes away.
        if (!vault.isEmpty()) {
            droppedItem.set(DataComponentSetup.VAULT_ID, new VaultId(vault.getOwnerId(), vault.getVaultId()));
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
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        ItemStack itemstack = super.getCloneItemStack(state, target, level, pos, player);
        // An unlinked block gives a plain item without a VAULT_ID component.
        if (level.getBlockEntity(pos) instanceof VaultPlayerEntity vault && vault.hasOwner() && vault.hasVaultId()) {
            itemstack.set(DataComponentSetup.VAULT_ID, new VaultId(vault.getOwnerId(), vault.getVaultId()));
        }

        return itemstack;
    }

    @Override
    protected RenderShape getRenderShape(BlockState pState) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Faces the player, opposite to the direction they are looking when placing.
        return defaultBlockState().setValue(FACING, ctx.getNearestLookingDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState pState, Rotation pRotation) {
        return pState.setValue(FACING, pRotation.rotate(pState.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState pState, Mirror pMirror) {
        return pState.rotate(pMirror.getRotation(pState.getValue(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pPos, BlockState pState) {
        return new VaultPlayerEntity(pPos, pState);
    }
}
