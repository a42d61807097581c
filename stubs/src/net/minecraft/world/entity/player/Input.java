// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.player;

/** The movement keys a player's client last reported. */
public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift,
                    boolean sprint) {
    public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
}
