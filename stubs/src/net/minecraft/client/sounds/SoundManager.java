// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;

/** Plays sounds; nothing is heard, the playing sounds are only kept and ticked. */
public class SoundManager {
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void play(AbstractTickableSoundInstance sound) {
        playing.add(sound);
    }

    /** Ticks the playing sounds and drops the stopped ones. */
    public void tick() {
        for (AbstractTickableSoundInstance sound : List.copyOf(playing)) {
            if (!sound.isStopped()) sound.tick();
        }
        playing.removeIf(AbstractTickableSoundInstance::isStopped);
    }

    /** The volume of a category changed; nothing to redo here. */
    public void refreshCategoryVolume(SoundSource source) {
    }
}
