// Stand-in for NeoForge's NeoForge class (NeoForge cannot be had here): the game's event bus, a
// real one from NeoForge's bus library.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
