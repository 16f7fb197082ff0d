// Stand-in for Mojang's brigadier CommandSyntaxException: a command line that could not be run, and where.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /**
     * Points at the reader's position in its input.
     */
    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    private CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * The message, then up to ten characters before the error and a marker.
     */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return super.getMessage();
        int start = Math.max(0, cursor - CONTEXT_AMOUNT);
        return super.getMessage() + " at position " + cursor + ": " + (start > 0 ? "..." : "")
                + input.substring(start, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
