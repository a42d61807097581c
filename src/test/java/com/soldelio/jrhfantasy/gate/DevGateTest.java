package com.soldelio.jrhfantasy.gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;

/** Without the dev classes the gate is a no-op; a present class's install() runs; a broken one is only logged. */
class DevGateTest {
    static int installs;

    /** Stands for a dev class that is present. */
    public static final class Present {
        public static void install() {
            installs++;
        }
    }

    /** A present class without the install hook. */
    public static final class NoHook {
    }

    @Test
    void absentDevClassesChangeNothingAndPresentOnesInstall() {
        DevBridge.install("com.soldelio.jrhfantasy.dev.DevFarPack");
        DevBridge.install(NoHook.class.getName());
        DevBridge.install(Present.class.getName());
        assertEquals(1, installs);

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        DevBridge.registerCommands(dispatcher);
        assertEquals(0, dispatcher.getRoot().getChildren().size());

        assertNull(DevEnv.get("CRYPTTRACE"));
        assertNull(DevEnv.get("WORLDGEN_LOG"));
    }
}
