// Stand-in for Minecraft's Item (net.minecraft.world.item.Item): written from the mod's call sites.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike, FeatureElement {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private final int maxStackSize;
    private final List<Properties.PendingComponent<?>> pendingComponents;
    @Nullable
    private DataComponentMap components;
    @Nullable
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.pendingComponents = List.copyOf(properties.components);
    }

    public DataComponentMap components() {
        // Built only from components given to Properties, so the map lacks the common defaults,
        // such as max_stack_size and rarity, that every Minecraft item gets.
        if (components == null) {
            DataComponentMap.Builder builder = DataComponentMap.builder();
            for (Properties.PendingComponent<?> pending : pendingComponents) {
                pending.addTo(builder);
            }
            components = builder.build();
        }
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public FeatureFlagSet requiredFeatures() {
        // Always the empty set here, while Minecraft returns the flags set through Properties, by
        // default the vanilla set.
        return FeatureFlagSet.of();
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public boolean canFitInsideContainerItems() {
        return true;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        // Always passes here; Minecraft's Item.use starts eating when the stack has a food
        // component.
        return InteractionResultHolder.pass(player.getItemInHand(usedHand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = key == null ? "item.unregistered" : "item." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? "[unregistered item]" : key.toString();
    }

    public static class Properties {
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;
        final List<PendingComponent<?>> components = new ArrayList<>();

        public Properties() {
        }

        public Properties stacksTo(int maxStackSize) {
            // Kept in a field here; Minecraft stores it as the max_stack_size component.
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * Does nothing in this stub; Minecraft adds the fire-resistant component.
         */
        public Properties fireResistant() {
            return this;
        }

        public <T> Properties component(DataComponentType<T> componentType, T value) {
            components.add(new PendingComponent<>(() -> componentType, value));
            return this;
        }

        public <T> Properties component(Supplier<? extends DataComponentType<T>> componentType, T value) {
            components.add(new PendingComponent<>(componentType, value));
            return this;
        }

        record PendingComponent<T>(Supplier<? extends DataComponentType<T>> type, T value) {
            void addTo(DataComponentMap.Builder builder) {
                builder.set(type.get(), value);
            }
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        @Nullable
        HolderLookup.Provider registries();

        @Nullable
        default Level level() {
            return null;
        }

        static TooltipContext of(@Nullable Level level) {
            if (level == null) {
                return EMPTY;
            }
            return new TooltipContext() {
                @Override
                public HolderLookup.Provider registries() {
                    return level.registryAccess();
                }

                @Override
                public Level level() {
                    return level;
                }
            };
        }
    }
}
