// Stand-in for Minecraft's CollisionContext (net.minecraft.world.phys.shapes.CollisionContext): written from the mod's call sites.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return new EntityCollisionContext(entity);
    }
}
