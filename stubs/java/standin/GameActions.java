// Stand-in for the server's handling of player actions (host-only): use an item, use it on a block, break a block, an explosion, a death.
package standin;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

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

/**
 * The game's actions as the real server performs them when a client sends them (the order of
 * events and calls follows the server's handling; no movement, reach or cooldown checks).
 */
public final class GameActions {
    private GameActions() {
    }

    /**
     * Right click with the held item. If the player has the headless client attached, the client
     * side runs first, as in the game: {@code RightClickItem} fires for the client's player, and
     * a cancelled client event ends the action there (nothing is sent to the server). Then, on the
     * server, {@code RightClickItem} fires, and unless cancelled {@code Item.use} runs; the stack
     * it returns replaces the one in hand.
     */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (ClientBridge.connected(player)) {
            Player clientPlayer = ClientBridge.clientPlayer();
            clientPlayer.setItemInHand(hand, stack.copy()); // the client holds what the server's inventory sync sent
            PlayerInteractEvent.RightClickItem clientEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(clientPlayer, hand));
            if (clientEvent.isCanceled()) {
                return clientEvent.getCancellationResult();
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.serverLevel(), player, hand);
        if (result.getResult() == InteractionResult.FAIL) {
            return InteractionResult.FAIL;
        }
        ItemStack after = result.getObject();
        if (after != stack) {
            player.setItemInHand(hand, after);
        }
        if (after.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return result.getResult();
    }

    /**
     * Right click on the face {@code face} of the block at {@code pos}: {@code RightClickBlock}
     * fires; then (unless the event denies it, or the player sneaks with an item in hand and the
     * event does not force it) the block's {@code useItemOn}, and for the main hand on
     * PASS_TO_DEFAULT_BLOCK_INTERACTION its {@code useWithoutItem}; if neither consumed the
     * action, the item's {@code useOn} (a BlockItem places its block on that face).
     */
    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        ServerLevel level = player.serverLevel();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        boolean holdsItem = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean sneakBypass = player.isSecondaryUseActive() && holdsItem;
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

    /**
     * The player breaks the block at {@code pos} (survival unless the player is creative):
     * {@code playerWillDestroy}, {@code onDestroyedByPlayer} (which removes it unless the block
     * refuses), {@code destroy}, then {@code playerDestroy} which drops the block's loot as item
     * entities. Returns whether the block was removed.
     */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState willDestroy = block.playerWillDestroy(level, pos, state, player);
        boolean canHarvest = !player.isCreative();
        ItemStack toolCopy = player.getMainHandItem().copy();
        boolean removed = block.onDestroyedByPlayer(willDestroy, level, pos, player, canHarvest, level.getFluidState(pos));
        if (removed) {
            block.destroy(level, pos, willDestroy);
        }
        if (removed && canHarvest) {
            block.playerDestroy(level, player, pos, willDestroy, blockEntity, toolCopy);
        }
        return removed;
    }

    /**
     * An explosion at {@code center}: the entities within {@code radius} are affected,
     * {@code ExplosionEvent.Detonate} fires with that list, and the item entities still in it are
     * destroyed. Blocks and other entities are left alone. Returns the affected list after the event.
     */
    public static List<Entity> explode(ServerLevel level, Vec3 center, float radius) {
        AABB box = new AABB(center.x - radius, center.y - radius, center.z - radius,
                center.x + radius, center.y + radius, center.z + radius);
        List<Entity> affected = new ArrayList<>(level.getEntitiesOfClass(Entity.class, box,
                e -> e.distanceToSqr(center) <= (double) radius * radius));
        ExplosionEvent.Detonate event = NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
        for (Entity e : event.getAffectedEntities()) {
            if (e instanceof ItemEntity) {
                e.discard();
            }
        }
        return event.getAffectedEntities();
    }

    /** An explosion centred on a block. */
    public static List<Entity> explode(ServerLevel level, BlockPos pos, float radius) {
        return explode(level, Vec3.atCenterOf(pos), radius);
    }

    /**
     * {@code victim} dies, killed by {@code killer} (or by no entity): {@code LivingDeathEvent}
     * fires with a damage source whose entity is the killer. Returns false if a listener cancelled
     * the death. The stand-in player keeps inventory and stays in the world.
     */
    public static boolean kill(ServerPlayer victim, @Nullable ServerPlayer killer) {
        DamageSource source = new DamageSource(killer, killer);
        return !NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, source)).isCanceled();
    }

    /** Right click on an entity: {@code EntityInteract} fires; returns FAIL if cancelled, else PASS. */
    public static InteractionResult interactEntity(ServerPlayer player, InteractionHand hand, Entity target) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        return event.isCanceled() ? InteractionResult.FAIL : InteractionResult.PASS;
    }
}
