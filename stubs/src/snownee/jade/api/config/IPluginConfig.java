// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api.config;

public class IPluginConfig {
}
