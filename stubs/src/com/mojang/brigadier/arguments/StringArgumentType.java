// Stand-in for the host's class, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;
    private final boolean quotable;

    private StringArgumentType(boolean greedy, boolean quotable) {
        this.greedy = greedy;
        this.quotable = quotable;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false, false);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(false, true);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true, false);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (greedy) {
            String s = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return s;
        }
        return quotable ? reader.readString() : reader.readUnquotedString();
    }
}
