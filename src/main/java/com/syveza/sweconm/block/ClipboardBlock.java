/*
 * A thin horizontal block that either lies flat on top of a block or hangs on a wall, and cannot
 * be placed on a ceiling. Placement sets FACING and HANGING from the clicked face, and getShape
 * uses both to choose the outline. Using it with an empty hand on the server takes it back into
 * the player's inventory.
 */
package com.syveza.sweconm.block;

import com.syveza.sweconm.utils.ShapeHelper;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ClipboardBlock extends HorizontalDirectionalBlock {
    private static final MapCodec<ClipboardBlock> CODEC = simpleCodec(ClipboardBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;
    /**
     * A 14 by 14 pixel plate, one pixel thick, inset one pixel from each edge, used whenever
     * HANGING is false.
     */
    private static final VoxelShape FLOOR_SHAPE = box(1.0, 0.0, 1.0, 15.0, 1.0, 15.0);
    /**
     * One wall shape, 10 wide, 13 tall and one pixel deep at z 15 to 16; createDirectionalMap
     * turns it into a map keyed by the FACING value.
     */
    private static final Map<Direction, VoxelShape> HANGING_SHAPES = ShapeHelper.createDirectionalMap(box(3.0, 2.0, 15.0, 13.0, 15.0, 16.0));

    public ClipboardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Creative players skip addItem through the short-circuit, so nothing is given and the
        // block is simply removed; otherwise the block stays when addItem fails, for example with
        // a full inventory.
        if (!level.isClientSide() && (player.getAbilities().instabuild || player.addItem(new ItemStack(this)))) {
            level.removeBlock(pos, false);
        }

        // Success is reported on both sides whether or not the block was picked up.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Returning null cancels placement, so clicking the underside of a block places nothing.
        if (ctx.getClickedFace() == Direction.DOWN) {
            return null;
        }
        Direction face = ctx.getClickedFace();
        if (face == Direction.UP) {
            // On a top face it lies flat and faces the player: a player looking north gives FACING
            // south.
            return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite()).setValue(HANGING, false);
        } else {
            // On a side face FACING is the clicked face itself, which points out of the wall
            // toward the player.
            return defaultBlockState().setValue(FACING, face).setValue(HANGING, true);
        }
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(HANGING)) {
            return HANGING_SHAPES.get(state.getValue(FACING));
        }
        return FLOOR_SHAPE;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here, because setValue on a property the state does not
        // have throws.
        builder.add(FACING, HANGING);
    }
}
