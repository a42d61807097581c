/*
 * Declares the command-registration callback. Listeners attach through the shared EVENT and each
 * one receives the dispatcher, the build context and the command selection.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Fabric API's {@code CommandRegistrationCallback}; listeners subscribe via {@link #EVENT}.
 */
@FunctionalInterface
public interface CommandRegistrationCallback {
	/**
	 * Interface fields are implicitly static and final, so every user shares this single Event
	 * instance.
	 */
	Event<CommandRegistrationCallback> EVENT = new Event<>();

	void register(CommandDispatcher<CommandSourceStack> dispatcher,
				  CommandBuildContext buildContext,
				  Commands.CommandSelection environment);
}
