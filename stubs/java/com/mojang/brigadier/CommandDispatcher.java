// Stand-in for Brigadier's CommandDispatcher: walks the registered literals and arguments word by word,
// trying each branch the source may use in turn, and runs the command of the node where the input ends.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing here, where Brigadier returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(roots, new StringReader(input), arguments, source);
        // Unknown or incomplete input throws IllegalArgumentException here, where Brigadier throws
        // CommandSyntaxException.
        if (command == null)
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> find(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> arguments, S source) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            int start = reader.getCursor();
            try {
                if (!node.getRequirement().test(source))
                    throw new IllegalArgumentException();
                Object value = node.parse(reader);
                if (reader.canRead() && reader.read() != ' ')
                    throw new IllegalArgumentException();
                Command<S> command = reader.canRead() ? find(node.getArguments(), reader, arguments, source) : node.getCommand();
                if (command != null) {
                    if (node instanceof RequiredArgumentBuilder<?, ?> argument)
                        arguments.put(argument.getName(), value);
                    return command;
                }
            } catch (RuntimeException e) {
                // this branch doesn't match: try the next
            }
            reader.setCursor(start);
        }
        return null;
    }
}
