// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's options: the key bindings and settings the mod reads. */
public class Options {
    /** Sprint, bound to left control by default. */
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYBOARD, 341);
    private final OptionInstance<Boolean> hideLightningFlash = new OptionInstance<>(false);

    public OptionInstance<Boolean> hideLightningFlash() {
        return hideLightningFlash;
    }
}
