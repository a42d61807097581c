// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

import net.minecraft.world.item.SwingAnimationType;

/** How an item swings when it attacks: the kind of motion and its length in ticks. */
public record SwingAnimation(SwingAnimationType type, int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation(SwingAnimationType.WHACK, 6);
}
