// Stand-in for Minecraft's DyeItem (net.minecraft.world.item.DyeItem): written from the mod's call sites.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> ITEM_BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Item.Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
        ITEM_BY_COLOR.put(dyeColor, this);
    }

    public static DyeItem byColor(DyeColor color) {
        // Reading Items.AIR loads Items, so its dyes fill the map first.
        Item ensureRegistered = Items.AIR;
        return ITEM_BY_COLOR.get(color);
    }
}
