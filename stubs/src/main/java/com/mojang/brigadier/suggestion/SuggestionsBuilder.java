// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the input from a start offset.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    /** Adds a completion unless the same text was already added. */
    public SuggestionsBuilder suggest(String text) {
        boolean known = result.stream().anyMatch(s -> s.getText().equals(text));
        if (!known) {
            result.add(new Suggestion(text));
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
