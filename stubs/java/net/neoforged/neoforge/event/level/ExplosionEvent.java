// Stand-in for NeoForge's ExplosionEvent (net.neoforged.neoforge.event.level.ExplosionEvent): an explosion in a level.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

/**
 * Holds only the affected entities; NeoForge's event also gives the level, the explosion and the
 * blocks.
 */
public abstract class ExplosionEvent extends Event {
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(List<Entity> entityList) {
            this.entityList = entityList;
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
