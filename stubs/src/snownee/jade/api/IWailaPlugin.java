// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api;

/** A tooltip plugin; the client side registers its providers here. */
public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
