// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** A level's game rules: each rule holds its default until set. */
public class GameRules {
    /** Whether mobs may change blocks. */
    public static final Rule<Boolean> MOB_GRIEFING = new Rule<>("mob_griefing", true);

    private final Map<Rule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Rule<T> rule) {
        Object v = values.get(rule);
        return v == null ? rule.defaultValue() : (T) v;
    }

    public <T> void set(Rule<T> rule, T value) {
        values.put(rule, value);
    }

    /** One rule: its name and default value. */
    public record Rule<T>(String name, T defaultValue) {
    }
}
