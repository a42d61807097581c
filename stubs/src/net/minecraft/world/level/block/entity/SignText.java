// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

/** The four lines on one face of a sign. */
public class SignText {
    public static final int LINES = 4;
    private final Component[] messages;

    public SignText() {
        this(new Component[]{Component.empty(), Component.empty(), Component.empty(), Component.empty()});
    }

    private SignText(Component[] messages) {
        this.messages = messages;
    }

    public Component getMessage(int line, boolean filtered) {
        return messages[line];
    }

    public SignText setMessage(int line, Component message) {
        Component[] next = messages.clone();
        next[line] = message;
        return new SignText(next);
    }

    public Mutable asMutable() {
        return new Mutable(messages.clone());
    }

    /** An editable copy of a face. */
    public static class Mutable {
        private final Component[] messages;

        Mutable(Component[] messages) {
            this.messages = messages;
        }

        public Mutable setLine(int line, Component message) {
            messages[line] = message;
            return this;
        }

        public SignText asImmutable() {
            return new SignText(messages.clone());
        }
    }
}
