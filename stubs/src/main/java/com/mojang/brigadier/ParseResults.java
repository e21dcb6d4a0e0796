// Stand-in for Brigadier's ParseResults: how far a command line matched the tree, and the first error.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    /** One matched node: the text it consumed spans [start, end), and value is its parsed argument or null. */
    public record ParsedNode<S>(CommandNode<S> node, int start, int end, Object value) {
    }

    private final S source;
    private final String input;
    private final List<ParsedNode<S>> nodes;
    private final CommandSyntaxException error;

    public ParseResults(S source, String input, List<ParsedNode<S>> nodes, CommandSyntaxException error) {
        this.source = source;
        this.input = input;
        this.nodes = List.copyOf(nodes);
        this.error = error;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    /** The matched nodes in order; the first is the root. */
    public List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    /** Why parsing stopped before the end of the input, or null if all of it matched. */
    public CommandSyntaxException getError() {
        return error;
    }

    /** A context holding the arguments of the first count matched nodes. */
    public CommandContext<S> getContext(int count) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (ParsedNode<S> parsed : nodes.subList(0, count)) {
            if (parsed.node() instanceof ArgumentCommandNode<S, ?>) {
                arguments.put(parsed.node().getName(), parsed.value());
            }
        }
        return new CommandContext<>(source, arguments);
    }

    public CommandContext<S> getContext() {
        return getContext(nodes.size());
    }
}
