// Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity): written from the mod's call sites.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements Nameable, CommandSource {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private boolean removed;

    public Entity(EntityType<?> entityType, Level level) {
        this.type = entityType;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }


    public String getStringUUID() {
        return uuid.toString();
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    /**
     * Fixed at zero, so getEyeY equals getY; Minecraft's Entity takes eye height from its
     * dimensions.
     */
    public float getEyeHeight() {
        return 0.0F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    /**
     * partialTicks is ignored and the current rotation used; Minecraft interpolates between
     * previous and current rotation.
     */
    public Vec3 getViewVector(float partialTicks) {
        double yaw = -yRot * (Math.PI / 180) - Math.PI;
        double pitch = -xRot * (Math.PI / 180);
        return new Vec3(Math.sin(yaw) * -Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * -Math.cos(pitch));
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }


    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public float getXRot() {
        return xRot;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public double distanceToSqr(Vec3 vec) {
        return distanceToSqr(vec.x, vec.y, vec.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean keyDown) {
        this.shiftKeyDown = keyDown;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag; Minecraft's discard also removes the entity from its level.
     */
    public void discard() {
        this.removed = true;
    }


    @Override
    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }


    @Override
    public Component getDisplayName() {
        return getName();
    }


    @Override
    public void sendSystemMessage(Component component) {
    }

    @Override
    public boolean acceptsSuccess() {
        return false;
    }

    @Override
    public boolean acceptsFailure() {
        return false;
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }

    protected int getPermissionLevel() {
        return 0;
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel serverLevel = level instanceof ServerLevel sl ? sl : null;
        return new CommandSourceStack(this, serverLevel, getPermissionLevel(), getName().getString(),
                getDisplayName(), getServer(), this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + uuid + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
