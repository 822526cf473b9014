// Stand-in for Fabric API's ServerEntityEvents: an entity leaving a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, level) ->
            listeners.forEach(listener -> listener.onUnload(entity, level)));

    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }
}
