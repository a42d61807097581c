/*
 * Keeps command installers in a static list until the dispatcher and build context exist. Callers
 * queue them with defer, and a later consumer reads deferred() and calls each one with the
 * dispatcher, context and selection.
 */
package com.soldelio.jrhfantasy;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Collects command registrations to be installed later, once the dispatcher and build
 * context are available.
 */
public final class JrhCommandDefer {

    private JrhCommandDefer() {}

    @FunctionalInterface
    public interface Installer {
        void register(CommandDispatcher<CommandSourceStack> dispatcher,
                      CommandBuildContext buildContext,
                      Commands.CommandSelection selection);
    }

    private static final List<Installer> DEFERRED = new ArrayList<>();

    /**
     * Installers are kept in call order, and a duplicate is stored again.
     */
    public static void defer(Installer installer) {
        DEFERRED.add(installer);
    }

    /**
     * Returns the live list, not a copy, so later additions show up through it.
     */
    public static List<Installer> deferred() {
        return DEFERRED;
    }

    /** Number of deferred installers. */
    public static int count() {
        return DEFERRED.size();
    }
}
