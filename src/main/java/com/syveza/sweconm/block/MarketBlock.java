/*
 * A shop block whose MarketBlockEntity holds a MarketData. Players who can manage the market act
 * on one of three zones: the body, a selling panel and a price panel. The zone is found by
 * ShapeHelper.clipShapes from the player's view. Other players buy from it instead. Holding a
 * clipboard opens the management menu. The outline follows the hovered zone, but collision always
 * uses the full body. Breaking is limited to the owner or a deputy and is logged. Removal drops
 * the stock and notifies the market. HAS_SHELF records whether markets are stacked vertically.
 */
package com.syveza.sweconm.block;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.utils.InventoryHelper;
import com.syveza.sweconm.utils.PlayerUtils;
import com.syveza.sweconm.utils.ShapeHelper;
import com.syveza.sweconm.utils.StringUtils;
import com.google.common.collect.Lists;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

public class MarketBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<MarketBlock> CODEC = simpleCodec(MarketBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * True when another market is directly above or below; set at placement and recomputed in
     * updateShape.
     */
    public static final BooleanProperty HAS_SHELF = BooleanProperty.create("has_shelf");

    /**
     * A one-pixel base plate over the whole cell plus a full-height body from z 4 to 16, leaving
     * the front four pixels open above the base; rotated per FACING.
     */
    public static final Map<Direction, VoxelShape> BOUNDS =
            ShapeHelper.createDirectionalMap(
                    Shapes.or(
                            box(0, 0, 0, 16, 1, 16),
                            box(0, 1, 4, 16, 16, 16)
                    )
            );


    /**
     * An 11 by 5 pixel panel one pixel deep at z 3 to 4, sitting just in front of the body's face,
     * which starts at z 4.
     */
    public static final Map<Direction, VoxelShape> SELLING_SHAPE =
            ShapeHelper.createDirectionalMap(
                    box(4, 9, 3, 15, 14, 4)
            );


    /**
     * Same size and depth as the selling panel but lower, from y 2 to 7.
     */
    public static final Map<Direction, VoxelShape> PRICE_SHAPE =
            ShapeHelper.createDirectionalMap(
                    box(4, 2, 3, 15, 7, 4)
            );

    public MarketBlock(Properties properties) {
        super(properties);
        registerDefaultState(getStateDefinition().any().setValue(FACING, Direction.NORTH).setValue(HAS_SHELF, false));
    }

    @Override
    protected MapCodec<MarketBlock> codec() {
        return CODEC;
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The typed lookup yields an empty Optional when there is no market block entity at pos,
        // which ends in FAIL.
        return level.getBlockEntity(pos, BlockEntitySetup.MARKET_BLOCK.get())
                .map(marketBlock -> {

                    // The warning and chat message are sent from the server only, but both sides
                    // return FAIL.
                    if (!marketBlock.isValidMarket()) {
                        if (!level.isClientSide()) {
                            ModRef.LOGGER.warn("{} interacted with invalid market at {} in {}", player.getDisplayName(), pos, level.dimension());
                            player.sendSystemMessage(Component.translatable("block.sweconm.market_block.invalid_market"));
                        }
                        return ItemInteractionResult.FAIL;
                    }

                    // The client just reports success; the server does all of the work below.
                    if (level.isClientSide()) {
                        return ItemInteractionResult.SUCCESS;
                    }

                    ItemStack held = player.getItemInHand(hand);
                    MarketData market = marketBlock.getMarket();

                    if (market.canManage(player)) {
                        // The buffer carries the market encoded through its codec as NBT, then the
                        // deputy flag, and the menu's reader must take them in that same order.
                        if (held.is(BlockSetup.CLIPBOARD.get().asItem())) {
                            player.openMenu(marketBlock, buf -> {
                                buf.writeWithCodec(NbtOps.INSTANCE, MarketData.codec(player.registryAccess()), market);
                                buf.writeBoolean(PlayerUtils.isDeputy(player));
                            });

                            return ItemInteractionResult.CONSUME;
                        }


                        Direction facing = state.getValue(FACING);
                        // The array order sets the zone ids used by the switch: 0 is the body, 1
                        // the selling panel, 2 the price panel. getShape builds the same array, so
                        // both must change together.
                        VoxelShape[] shapes = new VoxelShape[] {
                                BOUNDS.get(facing),
                                SELLING_SHAPE.get(facing),
                                PRICE_SHAPE.get(facing),
                        };

                        // When no zone is hit, the id is -1 in getShape; here that matches no
                        // case, so nothing happens and CONSUME is returned.
                        int shapeId = ShapeHelper.clipShapes(player, pos, shapes);

                        boolean sneakInteract = player.isSecondaryUseActive();

                        switch (shapeId) {
                            case 0: { // Side
                                if (sneakInteract) {
                                    market.tryWithdraw(player);
                                } else {
                                    // The insert is real, not simulated. Holding 64 items with
                                    // room for only 10 leaves 54 in the result, and the hand is
                                    // set to 54. When nothing fits, the hand is left unchanged.
                                    ItemStack result = ItemHandlerHelper.insertItem(market.stock(), held, false);
                                    if (result.getCount() == held.getCount() || level.isClientSide()) break;
                                    player.setItemInHand(hand, result);
                                }
                                break;
                            }
                            case 1: { // Selling
                                if (sneakInteract) {
                                    // Selling is cleared only after clearStock reports success; on
                                    // false both stock and selling stay as they were.
                                    if (!market.clearStock(player)) break;
                                    market.clearSelling();
                                } else {
                                    // add held to inventory
                                    ItemStack result = ItemHandlerHelper.insertItem(market.stock(), held, false);
                                    if (result.getCount() == held.getCount()) break;
                                    player.setItemInHand(hand, result);
                                }
                                break;
                            }
                            case 2: { // Price
                                if (sneakInteract) {
                                    // While sales are pending, sneaking withdraws them. The price
                                    // is cleared only once sales are zero.
                                    if (market.sales() > 0) {
                                        market.tryWithdraw(player);
                                    } else {
                                        market.clearPrice();
                                    }
                                } else {
                                    // The price cannot be changed while sales are pending.
                                    // Otherwise it is taken from the held stack only when no price
                                    // is set yet.
                                    if (market.sales() > 0) {
                                        player.displayClientMessage(Component.translatable("economy.sweconm.market.price.withdraw_first"), false);
                                        break;
                                    }
                                    if (market.price().isEmpty()) {
                                        market.setPrice(held);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // Non-managers buy. Holding shift passes 4 instead of 1 to buy. A failed
                        // purchase still consumes the interaction but plays no sound.
                        if (!market.buy(player, held, player.isShiftKeyDown() ? 4 : 1)) {
                            return ItemInteractionResult.CONSUME;
                        }

                        // Volume ranges from 0.5 to 0.7 and pitch from 0.8 to 1.2, so repeated
                        // purchases sound slightly different.
                        player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F + player.getRandom().nextFloat() * 0.2F, 0.8F + player.getRandom().nextFloat() * 0.4F);
                    }

                    // Every manager action ends here, including a click that hit no zone or
                    // changed nothing.
                    return ItemInteractionResult.CONSUME;
                })
                .orElse(ItemInteractionResult.FAIL);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction facing = state.getValue(FACING);

        // Only a player context can pick out a zone; every other context, and a missing block
        // entity, gets the full bounds.
        if (ctx instanceof EntityCollisionContext entityCtx && entityCtx.getEntity() instanceof Player player) {
            return level.getBlockEntity(pos, BlockEntitySetup.MARKET_BLOCK.get())
                    .map(marketBlock -> {
                        // Invalid markets and players who cannot manage see only the body outline,
                        // never a panel.
                        if (!marketBlock.isValidMarket() || !marketBlock.getMarket().canManage(player)) {
                            return BOUNDS.get(facing);
                        }

                        VoxelShape[] shapes = new VoxelShape[] {
                                BOUNDS.get(facing),
                                SELLING_SHAPE.get(facing),
                                PRICE_SHAPE.get(facing),
                        };

                        int shapeId = ShapeHelper.clipShapes(player, pos, shapes);

                        if (shapeId == -1) {
                            return BOUNDS.get(facing);
                        }

                        // Returning the hit panel's own shape makes the outline highlight the zone
                        // a click would act on.
                        return shapes[shapeId];
                    })
                    .orElse(BOUNDS.get(facing));
        }

        return BOUNDS.get(facing);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision ignores the hovered zone, so movement against the block never depends on where
        // a player looks.
        return BOUNDS.get(state.getValue(FACING));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        level.getBlockEntity(pos, BlockEntitySetup.MARKET_BLOCK.get())
                .ifPresent(market -> {
                    if (stack.has(DataComponents.CUSTOM_NAME)) {
                        market.setCustomName(stack.get(DataComponents.CUSTOM_NAME));
                    }

                    // initialize runs only for a ServerPlayer placer; placement by anything else,
                    // or on the client, leaves the market without it.
                    if (placer instanceof ServerPlayer player) {
                        market.initialize((ServerLevel) level, pos, player);
                    }
                });
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // Breaking is allowed when there is no block entity, when MarketData is null, or when no
        // market position is set yet. Otherwise only the owner or a deputy may break it, and that
        // break is logged.
        boolean canDestroy = level.getBlockEntity(pos, BlockEntitySetup.MARKET_BLOCK.get())
                .map(marketBlock -> {
                    MarketData market = marketBlock.getMarket();

                    if (market == null || market.marketPos().isEmpty()) return true;

                    GlobalPos marketPos = market.marketPos().get();

                    if (!market.isOwner(player) && !PlayerUtils.isDeputy(player)) {
                        return false;
                    }

                    // Writes a line such as "Name (Admin) broke #id at" followed by the dimension
                    // and the formatted position; the admin tag appears only for admins.
                    EconomyLogger.log("Market", String.format(
                            "%s%s broke #%s at %s (%s)",
                            player.getDisplayName().getString(),
                            PlayerUtils.isAdmin(player) ? " (Admin)" : "",
                            market.marketId(),
                            marketPos.dimension().location(),
                            StringUtils.posStr(marketPos.pos())
                    ));

                    return true;
                })
                .orElse(true);

        if (canDestroy) {
            // The super call removes the block; returning false instead keeps the block in the
            // world.
            super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
            return true;
        }
        return false;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipping same-block replacements keeps the stock from dropping when only FACING or
        // HAS_SHELF changes.
        if (!state.is(newState.getBlock())) {
            level.getBlockEntity(pos, BlockEntitySetup.MARKET_BLOCK.get())
                    .ifPresent(marketBlock -> {
                        if (!level.isClientSide() && marketBlock.isValidMarket()) {
                            // Stock is dropped at the block's centre and the market is notified,
                            // only on the server and only for a valid market.
                            InventoryHelper.dropContentsAndClear(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, marketBlock.getMarket().stock());
                            marketBlock.getMarket().onBroken();
                        }
                        // Comparators next to the block are told that its output may have changed,
                        // on both sides.
                        level.updateNeighbourForOutputSignal(pos, this);
                    });

            super.onRemove(state, level, pos, newState, isMoving);
        }
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder parameters) {
        // A market that asks for a numbered item drops one block item carrying its saved data, in
        // place of the normal loot.
        BlockEntity be = parameters.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (be instanceof MarketBlockEntity market && market.shouldDropNumberedItem()) {
            ItemStack dropped = new ItemStack(this);
            market.saveToItem(dropped, parameters.getLevel().registryAccess());
            return Lists.newArrayList(dropped);
        }
        return super.getDrops(state, parameters);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only neighbours directly above or below can change whether the shelf is shown.
        if (pos.getX() == neighborPos.getX() && pos.getZ() == neighborPos.getZ()) {
            if (pos.getY() == neighborPos.getY()) {
                return state;
            }

            // Both vertical neighbours are rechecked, not just the one that changed. With markets
            // above and below, breaking the upper one leaves HAS_SHELF true because the lower one
            // remains.
            return state.setValue(HAS_SHELF, shouldHaveShelf(level, pos));
        }
        return state;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the placer, because FACING is set opposite to the player's horizontal
        // direction. HAS_SHELF is computed here because updateShape runs only on later neighbour
        // changes.
        return defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(HAS_SHELF, shouldHaveShelf(ctx.getLevel(), ctx.getClickedPos()));
    }

    private boolean shouldHaveShelf(LevelAccessor level, BlockPos pos) {
        // is(this) matches only this block, so other block types above or below never add a shelf.
        return level.getBlockState(pos.above()).is(this) || level.getBlockState(pos.below()).is(this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HAS_SHELF);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MarketBlockEntity(pos, state);
    }
}
