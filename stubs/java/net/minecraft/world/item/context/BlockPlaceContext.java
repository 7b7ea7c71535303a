// Stand-in for Minecraft's BlockPlaceContext (net.minecraft.world.item.context.BlockPlaceContext): written from the mod's call sites.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.level(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    /**
     * Only air at the clicked block counts as replaceable here, unlike the game, which asks the
     * state whether it can be replaced, so grass or water is not clicked into.
     */
    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).isAir();
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    /**
     * The target counts as free only when it is air here; the game asks the state whether it can
     * be replaced.
     */
    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).isAir();
    }

    public Direction getNearestLookingDirection() {
        Player player = getPlayer();
        if (player != null && player.getXRot() > 45.0F) {
            return Direction.DOWN;
        }
        if (player != null && player.getXRot() < -45.0F) {
            return Direction.UP;
        }
        return getHorizontalDirection();
    }
}
