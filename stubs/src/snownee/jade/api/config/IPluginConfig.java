// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api.config;

/** The tooltip configuration handed to providers; the mod reads nothing from it. */
public interface IPluginConfig {
}
