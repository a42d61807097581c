package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.SprintKeyState;
import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.ClientTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.KeyMappingHelper;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.IntPredicate;

import net.minecraft.client.Minecraft;

import org.lwjgl.sdl.SDLMouse;

/**
 * Tracks whether the vanilla sprint ({@code key.sprint}) key is held and -- only when that state
 * CHANGES -- reports it to the server over {@link SprintKeyState}, so no packet is sent per tick.
 *
 * <p>{@link #physicallyDown} polls the live input state ({@code SDL_GetMouseState} /
 * {@code InputConstants.isKeyDown}) and resolves the bound key via {@link KeyMappingHelper}.
 *
 * <p>The state sent is the player's physical input; the server decides what to do with it.
 */
public final class SprintKeyReporter {

    /**
     * Static-only holder; all state lives in lastSent.
     */
    private SprintKeyReporter() {
    }

    /**
     * Last state sent this session. {@code null} = nothing sent yet / reset on (re)join, so the server is
     * told the initial state for that connection.
     */
    private static Boolean lastSent = null;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(SprintKeyReporter::tick);
        // A fresh connection must re-announce its key state.
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> lastSent = null);
    }

    private static void tick(Minecraft mc) {
        // Returning here leaves lastSent untouched.
        if (mc.player == null || mc.getConnection() == null) return;     // not in level
        // Skipping also leaves lastSent unchanged, so the first tick on which the channel becomes
        // sendable reports the current state.
        if (!ClientPlayNetworking.canSend(SprintKeyState.Payload.TYPE)) return; // server lacks this channel
        boolean held = mc.gui.screen() == null && physicallyDown(mc);    // any open screen reads as idle
        // Because held is primitive, lastSent != held unboxes and compares values. The null check
        // must come first, or unboxing a null lastSent would throw.
        if (lastSent == null || lastSent != held) {
            ClientPlayNetworking.send(new SprintKeyState.Payload(held));
            lastSent = held;
        }
    }

    /** Whether the bound {@code key.sprint} key is held this tick, read from the live input state. */
    private static boolean physicallyDown(Minecraft mc) {
        InputConstants.Key key = KeyMappingHelper.getBoundKeyOf(mc.options.keySprint);
        // A negative key value is treated as unbound.
        if (key == null || key.getValue() < 0) return false;
        // Only the button mask is needed, so the x/y out-pointers are passed as null.
        return heldFor(key, SDLMouse.SDL_GetMouseState(null, null), InputConstants::isKeyDown);
    }

    /**
     * Pure resolution of the held state for a bound {@link InputConstants.Key}, given the raw input snapshot:
     * a mouse button with value {@code n >= 1} is bit {@code n - 1} of the {@code SDL_GetMouseState} mask;
     * keyboard keys are read from {@code keyDown}; an unbound key reports not-held.
     */
    public static boolean heldFor(InputConstants.Key key, int sdlMouseMask, IntPredicate keyDown) {
        // The unbound check is repeated here so direct callers of this public method get the same
        // handling.
        if (key == null || key.getValue() < 0) return false;     // unbound
        if (key.getType() == InputConstants.Type.MOUSE)
            return key.getValue() >= 1 && (sdlMouseMask & 1 << (key.getValue() - 1)) != 0;
        if (key.getType() == InputConstants.Type.KEYBOARD)
            return keyDown.test(key.getValue());
        // Any other key type, such as a scancode, reports not held.
        return false;
    }
}
