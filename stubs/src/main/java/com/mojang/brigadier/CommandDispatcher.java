// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses and runs command lines, answers suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the literal's tree under the root, merging with a literal already registered under that name. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return (LiteralCommandNode<S>) root.addChild(command.build());
    }

    /** Matches the space-separated words of the input against the tree, skipping nodes the source cannot use. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        List<ParseResults.ParsedNode<S>> matched = new ArrayList<>();
        matched.add(new ParseResults.ParsedNode<>(root, 0, 0, null));
        CommandNode<S> current = root;
        while (reader.canRead()) {
            if (current != root) {
                if (reader.peek() != ' ') {
                    return new ParseResults<>(source, input, matched,
                            new CommandSyntaxException("Incorrect argument for command"));
                }
                reader.skip();
            }
            int start = reader.getCursor();
            ParseResults.ParsedNode<S> next = null;
            CommandSyntaxException argumentError = null;
            String word = input.substring(start).split(" ", -1)[0];
            for (CommandNode<S> child : current.getChildren()) {
                if (child instanceof LiteralCommandNode<S> && child.getName().equals(word) && child.canUse(source)) {
                    next = new ParseResults.ParsedNode<>(child, start, start + word.length(), null);
                    break;
                }
            }
            // Only the first argument child that parses is kept, and redirects are never followed,
            // unlike Brigadier, which gathers every successful parse as a candidate, picks the
            // best one and follows a node's redirect.
            for (CommandNode<S> child : current.getChildren()) {
                if (next != null) {
                    break;
                }
                if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                    reader.setCursor(start);
                    try {
                        Object value = argument.getType().parse(reader);
                        if (!reader.canRead() || reader.peek() == ' ') {
                            next = new ParseResults.ParsedNode<>(child, start, reader.getCursor(), value);
                        }
                    } catch (CommandSyntaxException e) {
                        argumentError = argumentError == null ? e : argumentError;
                    }
                }
            }
            if (next == null) {
                reader.setCursor(start);
                String message = current == root ? "Unknown command" : "Incorrect argument for command";
                return new ParseResults<>(source, input, matched,
                        argumentError != null ? argumentError : new CommandSyntaxException(message));
            }
            reader.setCursor(next.end());
            matched.add(next);
            current = next.node();
        }
        return new ParseResults<>(source, input, matched, null);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the command of the last matched node and returns its result. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) {
            throw parse.getError();
        }
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        Command<S> command = nodes.get(nodes.size() - 1).node().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return command.run(parse.getContext());
    }

    /**
     * Suggests completions for the last word of the input: matching literal names of the node the
     * words before it lead to, plus the custom suggestions of its argument children.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        int start = input.lastIndexOf(' ') + 1;
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        int parentCount = 0;
        for (int i = 0; i < nodes.size(); i++) {
            if (i == 0 ? start == 0 : nodes.get(i).end() == start - 1) {
                parentCount = i + 1;
            }
        }
        if (parentCount == 0) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        CommandNode<S> parent = nodes.get(parentCount - 1).node();
        S source = parse.getSource();
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        SuggestionsBuilder literals = new SuggestionsBuilder(input, start);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S>
                    && child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                literals.suggest(child.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument
                    && argument.getCustomSuggestions() != null) {
                SuggestionProvider<S> provider = argument.getCustomSuggestions();
                try {
                    futures.add(provider.getSuggestions(parse.getContext(parentCount),
                            new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException e) {
                    // A provider that cannot suggest here contributes nothing.
                }
            }
        }
        futures.add(0, literals.buildFuture());
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(ignored -> {
            SuggestionsBuilder merged = new SuggestionsBuilder(input, start);
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    merged.suggest(suggestion.getText());
                }
            }
            return merged.build();
        });
    }
}
