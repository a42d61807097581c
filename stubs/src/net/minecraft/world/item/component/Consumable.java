// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.consume_effects.ConsumeEffect;

/** How an item is consumed: how long it takes, and what happens when it is done. */
public record Consumable(float consumeSeconds, List<ConsumeEffect> onConsumeEffects) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private float consumeSeconds = 1.6F;
        private final java.util.ArrayList<ConsumeEffect> effects = new java.util.ArrayList<>();

        public Builder consumeSeconds(float seconds) {
            this.consumeSeconds = seconds;
            return this;
        }

        public Builder onConsume(ConsumeEffect effect) {
            effects.add(effect);
            return this;
        }

        public Consumable build() {
            return new Consumable(consumeSeconds, List.copyOf(effects));
        }
    }
}
