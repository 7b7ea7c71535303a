// Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity.BlockEntity): written from the mod's call sites.
package net.minecraft.world.level.block.entity;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.extensions.IBlockEntityExtension;

public abstract class BlockEntity implements IBlockEntityExtension {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /**
     * Minecraft also reads the saved components here; this stub only runs loadAdditional.
     */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public final void loadCustomOnly(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    /**
     * Minecraft also writes the block entity's components into this tag; this stub does not.
     */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", String.valueOf(BlockEntityType.getKey(type)));
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
        BlockEntity be = type == null ? null : type.create(pos, state);
        if (be != null) {
            be.loadWithComponents(tag, registries);
        }
        return be;
    }

    /**
     * Empty here; Minecraft marks the chunk for saving and updates neighbouring comparators.
     */
    public void setChanged() {
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    @Nullable
    public static Component parseCustomNameSafe(String customName, HolderLookup.Provider registries) {
        try {
            return Component.Serializer.fromJson(customName, registries);
        } catch (Exception e) {
            return null;
        }
    }

    protected void applyImplicitComponents(BlockEntity.DataComponentInput componentInput) {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {
    }

    /**
     * Minecraft also keeps the stack's other components on the block entity, and collectComponents
     * returns them; this stub keeps none.
     */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(new BlockEntity.DataComponentInput() {
            @Override
            public <T> T get(DataComponentType<T> type) {
                return stack.get(type);
            }
        });
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }

    // The saved data goes on the item as block_entity_data, then the collected components.
    public void saveToItem(ItemStack stack, HolderLookup.Provider registries) {
        BlockItem.setBlockEntityData(stack, type, saveCustomOnly(registries));
        DataComponentMap components = collectComponents();
        components.keySet().forEach(t -> copy(stack, components, t));
    }

    private static <T> void copy(ItemStack stack, DataComponentMap from, DataComponentType<T> type) {
        stack.set(type, from.get(type));
    }

    protected interface DataComponentInput {
        @Nullable
        <T> T get(DataComponentType<T> type);

        @Nullable
        default <T> T get(Supplier<? extends DataComponentType<T>> type) {
            return get(type.get());
        }
    }
}
