// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/** Collects the entity component providers a plugin registers, each with the entity class it serves. */
public class IWailaClientRegistration {
    public record Entry(IEntityComponentProvider provider, Class<? extends Entity> type) {}

    private final List<Entry> entityComponents = new ArrayList<>();

    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> type) {
        entityComponents.add(new Entry(provider, type));
    }

    public List<Entry> entityComponents() {
        return entityComponents;
    }
}
