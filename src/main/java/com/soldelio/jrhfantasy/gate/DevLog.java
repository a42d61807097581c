package com.soldelio.jrhfantasy.gate;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;

/**
 * The gate's own stdout output; call this instead of {@link System#out}. Lines are printed only
 * while {@link DevTools#DEV_TOOLS} is on.
 */
public final class DevLog {
    private DevLog() { }

    /** Prints only while {@link DevTools#DEV_TOOLS} is on. */
    public static void println(Object line) {
        // When DEV_TOOLS is off, the line is discarded, not buffered.
        if (DevTools.DEV_TOOLS) {
            System.out.println(line);
        }
    }
}
