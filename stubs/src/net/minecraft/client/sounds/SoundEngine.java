// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.sounds;

import net.minecraft.sounds.SoundSource;

public class SoundEngine {
    /** The volume a sound of this category plays at. */
    private float calculateVolume(float volume, SoundSource source) {
        return Math.max(0f, Math.min(1f, volume));
    }
}
