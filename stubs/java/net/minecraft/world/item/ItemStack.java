// Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack): written from the mod's call sites.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.MutableDataComponentHolder;
import net.neoforged.neoforge.common.extensions.IItemStackExtension;

public final class ItemStack implements DataComponentHolder, MutableDataComponentHolder, IItemStackExtension {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /**
     * Both codecs write an empty stack as an empty tag and read a tag without a known item back as
     * EMPTY; in Minecraft, CODEC rejects empty stacks and only OPTIONAL_CODEC accepts them.
     */
    public static final Codec<ItemStack> CODEC = CompoundTag.CODEC.xmap(ItemStack::fromTag, ItemStack::toTag);
    public static final Codec<ItemStack> OPTIONAL_CODEC = CompoundTag.CODEC.xmap(ItemStack::fromTag, ItemStack::toTag);

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>();
        if (this.item != null) {
            DataComponentMap defaults = this.item.components();
            for (DataComponentType<?> type : defaults.keySet()) {
                components.put(type, defaults.get(type));
            }
        }
    }

    private ItemStack(@Nullable Void unused) {
        this.item = null;
        this.count = 0;
        this.components = new LinkedHashMap<>();
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int increment) {
        setCount(getCount() + increment);
    }

    public void shrink(int decrement) {
        grow(-decrement);
    }

    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.isCreative()) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public int getMaxStackSize() {
        // Reads the item's default, so a max_stack_size component set on this stack has no effect;
        // isStackable below also skips Minecraft's damaged-item test.
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public static boolean isSameItem(ItemStack stack, ItemStack other) {
        return stack.is(other.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack stack, ItemStack other) {
        if (!stack.is(other.getItem())) {
            return false;
        }
        if (stack.isEmpty() && other.isEmpty()) {
            return true;
        }
        return stack.components.equals(other.components);
    }

    public static boolean matches(ItemStack stack, ItemStack other) {
        if (stack == other) {
            return true;
        }
        return stack.getCount() == other.getCount() && isSameItemSameComponents(stack, other);
    }

    public static boolean listMatches(List<ItemStack> list, List<ItemStack> other) {
        if (list.size() != other.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!matches(list.get(i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public DataComponentMap getComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            putInto(builder, entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void putInto(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T get(DataComponentType<? extends T> component) {
        return (T) components.get(component);
    }

    @Override
    public <T> T getOrDefault(DataComponentType<? extends T> component, T defaultValue) {
        T value = get(component);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean has(DataComponentType<?> component) {
        return components.containsKey(component);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T set(DataComponentType<? super T> component, @Nullable T value) {
        if (isEmpty() && this == EMPTY) {
            throw new IllegalStateException("Cannot set components on the empty stack");
        }
        return value == null ? (T) components.remove(component) : (T) components.put(component, value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T remove(DataComponentType<? extends T> component) {
        return (T) components.remove(component);
    }

    public Component getHoverName() {
        Component customName = get(DataComponents.CUSTOM_NAME);
        return customName != null ? customName : getItem().getName(this);
    }

    public boolean isEnchanted() {
        // Always false in this stub, so Item.isFoil never glints; Minecraft checks the stack for
        // enchantments.
        return false;
    }

    public InteractionResult useOn(UseOnContext context) {
        // Passes straight to the item, without the adventure-mode and statistics handling of
        // Minecraft's ItemStack.useOn.
        return getItem().useOn(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        return getItem().use(level, player, usedHand);
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        // The registries argument is ignored and components are encoded with plain NbtOps rather
        // than a registry-aware context as in Minecraft.
        return toTag(this);
    }

    public Tag save(HolderLookup.Provider registries, Tag outputTag) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag out = (CompoundTag) outputTag;
        CompoundTag saved = toTag(this);
        for (String key : saved.getAllKeys()) {
            out.put(key, saved.get(key));
        }
        return out;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) {
            return Optional.empty();
        }
        ItemStack stack = fromTag(compound);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : fromTag(tag);
    }

    private static CompoundTag toTag(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (stack.isEmpty()) {
            return tag;
        }
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        tag.putInt("count", stack.getCount());
        CompoundTag changed = new CompoundTag();
        DataComponentMap defaults = stack.getItem().components();
        for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
            DataComponentType<?> type = entry.getKey();
            if (Objects.equals(defaults.get(type), entry.getValue())) {
                continue;
            }
            ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            Tag encoded = encodeComponent(type, entry.getValue());
            if (key != null && encoded != null) {
                changed.put(key.toString(), encoded);
            }
        }
        for (DataComponentType<?> type : defaults.keySet()) {
            ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (!stack.components.containsKey(type) && key != null) {
                changed.put("!" + key, new CompoundTag());
            }
        }
        if (!changed.isEmpty()) {
            tag.put("components", changed);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static <T> Tag encodeComponent(DataComponentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        if (codec == null) {
            return null;
        }
        return codec.encodeStart(NbtOps.INSTANCE, (T) value).result().orElse(null);
    }

    private static ItemStack fromTag(CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) {
            return EMPTY;
        }
        Item unused = Items.AIR; // vanilla items register on first use of Items
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) {
            return EMPTY;
        }
        int count = tag.contains("count") ? tag.getInt("count") : 1;
        ItemStack stack = new ItemStack(item, count);
        CompoundTag changed = tag.getCompound("components");
        for (String key : changed.getAllKeys()) {
            boolean removal = key.startsWith("!");
            ResourceLocation typeId = ResourceLocation.tryParse(removal ? key.substring(1) : key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            // Unknown component ids are skipped here, while Minecraft's codec fails to decode the
            // whole stack.
            if (type == null) {
                continue;
            }
            if (removal) {
                stack.components.remove(type);
            } else {
                decodeComponent(stack, type, changed.get(key));
            }
        }
        return stack;
    }

    private static <T> void decodeComponent(ItemStack stack, DataComponentType<T> type, Tag value) {
        Codec<T> codec = type.codec();
        if (codec != null) {
            // A value that does not decode is dropped here and the stack still loads; in Minecraft
            // the decoding fails instead.
            codec.parse(NbtOps.INSTANCE, value).result().ifPresent(decoded -> stack.components.put(type, decoded));
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
