// Stand-in for Mojang's brigadier CommandDispatcher: the command tree, and running a line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Keeps and returns the builder itself, where Brigadier builds and returns a
        // LiteralCommandNode.
        roots.add(command);
        return command;
    }

    /**
     * Walks the tree word by word, trying children in the order they were added, and runs the
     * command of the node where the line ends. Nothing runs when a word fits no child or the last node
     * has no command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException failure = null;
            // The first child that parses wins, in the order added; Brigadier instead prefers a
            // literal matching the word and otherwise weighs every argument's parse.
            for (ArgumentBuilder<S, ?> child : children) {
                int start = reader.getCursor();
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    }
                    if (child instanceof RequiredArgumentBuilder<?, ?> argument) arguments.put(argument.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    if (failure == null || child instanceof RequiredArgumentBuilder) failure = e;
                }
            }
            if (next == null) {
                throw node == null ? new CommandSyntaxException("Unknown command", reader)
                        : failure != null ? failure : new CommandSyntaxException("Incorrect argument for command", reader);
            }
            node = next;
            children = next.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
