// Stand-in for the server's handling of player actions (host-only): use an item, use it on a block, break a block, an explosion, a death.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

// Events and calls in the order the real server handles what a client sends (no reach or cooldown checks).
public final class GameActions {
    private GameActions() {
    }

    // RightClickItem (first on the attached client; as MultiPlayerGameMode.useItem, the use reaches the server even if cancelled there), then on the server RightClickItem and Item.use
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (ClientBridge.connected(player)) {
            Player clientPlayer = ClientBridge.clientPlayer();
            clientPlayer.setItemInHand(hand, stack.copy());
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(clientPlayer, hand));
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.serverLevel(), player, hand);
        if (result.getResult() != InteractionResult.FAIL && result.getObject() != stack) {
            player.setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }

    // RightClickBlock, then the block's useItemOn / useWithoutItem (unless sneaking with an item), then the item's useOn (BlockItem places)
    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        ServerLevel level = player.serverLevel();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
        if (event.isCanceled()) {
            // A cancelled event gives FAIL here, while the real server returns the event's
            // cancellation result.
            return InteractionResult.FAIL;
        }
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        boolean sneakBypass = player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (event.getUseBlock().isTrue() || (event.getUseBlock().isDefault() && !sneakBypass)) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (!stack.isEmpty() && !event.getUseItem().isFalse()) {
            return stack.getItem().useOn(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    // playerWillDestroy, onDestroyedByPlayer (removes unless the block refuses), destroy, playerDestroy (drops); true if removed
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState willDestroy = block.playerWillDestroy(level, pos, state, player);
        // Any player not in creative harvests here; the real server also requires
        // hasCorrectToolForDrops for the block.
        boolean canHarvest = !player.isCreative();
        // The held tool takes no mining damage, and no BreakEvent is posted first, though the real
        // server's destroyBlock does both.
        ItemStack tool = player.getMainHandItem().copy();
        boolean removed = block.onDestroyedByPlayer(willDestroy, level, pos, player, canHarvest, level.getFluidState(pos));
        if (removed) {
            block.destroy(level, pos, willDestroy);
            if (canHarvest) {
                block.playerDestroy(level, player, pos, willDestroy, blockEntity, tool);
            }
        }
        return removed;
    }

    // ExplosionEvent.Detonate with the entities within radius; item entities still listed afterwards are destroyed (blocks untouched)
    public static List<Entity> explode(ServerLevel level, Vec3 center, float radius) {
        AABB box = new AABB(center.x - radius, center.y - radius, center.z - radius, center.x + radius, center.y + radius, center.z + radius);
        List<Entity> affected = new ArrayList<>(level.getEntitiesOfClass(Entity.class, box, e -> e.distanceToSqr(center) <= radius * radius));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(affected));
        affected.stream().filter(e -> e instanceof ItemEntity).forEach(Entity::discard);
        return affected;
    }

    // LivingDeathEvent with the killer as the damage source's entity; false if cancelled (the stand-in player stays as is)
    public static boolean kill(ServerPlayer victim, ServerPlayer killer) {
        return !NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer, killer))).isCanceled();
    }

    // EntityInteract; FAIL if cancelled, else PASS
    public static InteractionResult interactEntity(ServerPlayer player, InteractionHand hand, Entity target) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target)).isCanceled() ? InteractionResult.FAIL : InteractionResult.PASS;
    }
}
