// Stand-in for Minecraft's ItemEntity (net.minecraft.world.entity.item.ItemEntity): written from the mod's call sites.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    @Nullable
    private UUID thrower;

    /**
     * The game gives a new item entity a small random velocity and rotation; this stub leaves it
     * still.
     */
    public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack) {
        super(EntityType.ITEM, level);
        setPos(posX, posY, posZ);
        setItem(itemStack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    public Component getName() {
        return item.getHoverName();
    }

    public void setThrower(Entity entity) {
        this.thrower = entity.getUUID();
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setPickUpDelay(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }
}
