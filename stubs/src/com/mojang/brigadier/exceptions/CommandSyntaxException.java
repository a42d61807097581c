// Stand-in for the host's class, written from the mod's calls.
package com.mojang.brigadier.exceptions;

/** A command line that does not parse, or a command that refuses to run. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** The message, with the input up to the error position when there is one. */
    @Override
    public String getMessage() {
        String m = super.getMessage();
        if (input == null || cursor < 0) return m;
        return m + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
