// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private InputConstants.Key key;

    public KeyMapping(String name, InputConstants.Type type, int keyCode) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
    }

    /** The key bound now, after any rebinding. */
    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }
}
