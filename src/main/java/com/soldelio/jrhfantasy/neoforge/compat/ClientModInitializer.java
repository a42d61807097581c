package com.soldelio.jrhfantasy.neoforge.compat;

/**
 * Fabric API's client-side mod entrypoint.
 */
@FunctionalInterface
public interface ClientModInitializer {
	/**
	 * Holds the client-side setup; takes no arguments and returns nothing.
	 */
	void onInitializeClient();
}
