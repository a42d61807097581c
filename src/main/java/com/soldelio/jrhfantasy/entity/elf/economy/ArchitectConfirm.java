package com.soldelio.jrhfantasy.entity.elf.economy;

import java.util.UUID;

/**
 * Click-twice confirmation state for a destructive choice. The first click on an option arms it; a
 * second click by the same player on the SAME option inside the arm window confirms it. A second
 * click that lands too soon after arming is debounced and ignored.
 *
 * <p>{@link #click} runs per button click and says what that click means.
 */
public final class ArchitectConfirm {
    /** How long a first click stays armed, in ticks. */
    public static final long CONFIRM_WINDOW_TICKS = 100L;

    /** Minimum gap between the arming click and the confirm, in ticks. */
    public static final long CONFIRM_MIN_DELAY_TICKS = 12L;

    /** What a single click on the guarded button means. */
    public enum Outcome {
        /** This click arms the button; nothing happens until the confirm. */
        ARMED,
        /** The confirm - do the thing. */
        CONFIRMED,
        /** Too soon after arming; ignored. */
        DEBOUNCED
    }

    private int armedSelection = -1;
    /** The player whose click armed the option; only that player's click confirms it. */
    private UUID armedBuyer;
    private long armedAtTick;
    private long armedUntilTick;

    /** Resolve one click by {@code buyer} on {@code selection} at {@code now}. */
    public Outcome click(int selection, UUID buyer, long now) {
        // The window is open only for the option that was armed, and only to the player who armed
        // it, up to and including armedUntilTick. Any other click re-arms for its own player.
        boolean windowOpen = this.armedSelection == selection && buyer.equals(this.armedBuyer)
                && now <= this.armedUntilTick;
        if (!windowOpen) {
            this.armedSelection = selection;
            this.armedBuyer = buyer;
            this.armedAtTick = now;
            this.armedUntilTick = now + ArchitectConfirm.CONFIRM_WINDOW_TICKS;
            return Outcome.ARMED;
        }
        // A debounced click leaves the arm and its start tick alone. Armed at tick 0, a click at 5
        // is ignored, a click at 12 confirms, and a click at 101 re-arms.
        if (now - this.armedAtTick < ArchitectConfirm.CONFIRM_MIN_DELAY_TICKS) {
            return Outcome.DEBOUNCED;
        }
        // Clearing the arm makes the next click arm again, so one arm yields at most one confirm.
        this.armedSelection = -1;
        return Outcome.CONFIRMED;
    }

    /** Drop the arm so the next click starts over. */
    public void disarm() {
        this.armedSelection = -1;
    }
}
