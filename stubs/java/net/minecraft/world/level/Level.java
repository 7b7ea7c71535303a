// Stand-in for Minecraft's Level (net.minecraft.world.level.Level): written from the mod's call sites.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

// Blocks in a map (air where absent), block entities in a map, entities in a list. setBlock runs the
// game's order: old state's onRemove, block entity made by an EntityBlock (setLevel, onLoad), onPlace,
// then each neighbour's updateShape.
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    // Stand-in constructor.
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Nullable
    @Override
    public MinecraftServer getServer() {
        return null;
    }

    /**
     * With no server, only the built-in registries are reachable here, unlike the game's level,
     * which holds the registry access it was built with.
     */
    @Override
    public RegistryAccess registryAccess() {
        MinecraftServer server = getServer();
        return server != null ? server.registryAccess() : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    public long getGameTime() {
        return gameTime;
    }

    // Stand-in: one tick of the level's clock.
    public void tickTime() {
        gameTime++;
    }

    /**
     * Every position reads as air when unset here, with no build-height limit; outside the build
     * height the game gives void air.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Always the empty fluid here, so removeBlock and destroyBlock leave air, where the game
     * leaves the water of a waterlogged block.
     */
    public FluidState getFluidState(BlockPos pos) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * No build-height check here, and no sendBlockUpdated or neighborChanged calls follow, unlike
     * the game, which skips positions outside the height and notifies clients and neighbours by
     * the flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (isClientSide) {
            if (old.hasBlockEntity() && !old.is(state.getBlock())) {
                removeBlockEntity(pos);
            }
        } else {
            old.onRemove(this, pos, state, moved);
        }
        // Returns true here once onRemove has left another state; the game's chunk compares only
        // the block and gives false there.
        if (getBlockState(pos) != state) {
            return true;
        }
        if (state.hasBlockEntity()) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null && existing.getType().isValid(state)) {
                existing.setBlockState(state);
            } else {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            }
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            for (Direction d : Direction.values()) {
                BlockPos neighbourPos = pos.relative(d);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.isAir() ? neighbour : neighbour.updateShape(d.getOpposite(), state, this, neighbourPos, pos);
                // A neighbour that becomes air is simply set here; the game destroys it and drops
                // its loot.
                if (updated != neighbour) {
                    setBlock(neighbourPos, updated, flags & ~Block.UPDATE_NEIGHBORS, recursionLeft - 1);
                }
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /**
     * No break particles, sound or game event here, unlike the game.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public abstract void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    /**
     * Does nothing here, unlike the game, which tells neighbouring comparators that the signal
     * changed.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (getBlockState(pos).hasBlockEntity()) {
            blockEntity.setLevel(this);
            blockEntity.clearRemoved();
            BlockEntity previous = blockEntities.put(pos, blockEntity);
            if (previous != null && previous != blockEntity) {
                previous.setRemoved();
            }
            blockEntity.onLoad();
        }
    }

    // Stand-in: the blocks (registry id, index among the block's states) and block entities, for the server's save and next start.
    public CompoundTag saveBlocks(HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();
        blocks.forEach((pos, state) -> {
            CompoundTag tag = new CompoundTag();
            tag.putString("block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            tag.putInt("state", state.getBlock().getStateDefinition().getPossibleStates().indexOf(state));
            BlockEntity be = blockEntities.get(pos);
            if (be != null) {
                tag.put("entity", be.saveWithFullMetadata(registries));
            }
            all.put(String.valueOf(pos.asLong()), tag);
        });
        return all;
    }

    // Stand-in: puts saved blocks back without block updates; each block entity is loaded, then set (onLoad), as a chunk loads.
    public void loadBlocks(CompoundTag all, HolderLookup.Provider registries) {
        for (String key : all.getAllKeys()) {
            CompoundTag tag = all.getCompound(key);
            BlockPos pos = BlockPos.of(Long.parseLong(key));
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("block"))).getStateDefinition().getPossibleStates().get(tag.getInt("state"));
            blocks.put(pos, state);
            BlockEntity be = tag.contains("entity") ? BlockEntity.loadStatic(pos, state, tag.getCompound("entity"), registries) : null;
            if (be != null) {
                setBlockEntity(be);
            }
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    public boolean addFreshEntity(Entity entity) {
        entities.removeIf(Entity::isRemoved);
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    // Entities are points here: those whose position lies in the area.
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && area.contains(e.position()) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /**
     * Does nothing here, unlike the game, which closes its chunk source.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
