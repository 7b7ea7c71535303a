// Stand-in for NeoForge's NeoForge class (net.neoforged.neoforge.common.NeoForge): holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /** The game bus (the real bus library); mod-bus events are refused here, as in NeoForge. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(eventType -> {
                if (IModBusEvent.class.isAssignableFrom(eventType)) {
                    throw new IllegalArgumentException(eventType + " is a mod-bus event and cannot be used on the game bus");
                }
            })
            .build();
}
