// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api;

import net.minecraft.resources.Identifier;
import snownee.jade.api.config.IPluginConfig;

/** Adds lines to the tooltip of a looked-at entity. */
public interface IEntityComponentProvider {
    void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config);

    Identifier getUid();
}
