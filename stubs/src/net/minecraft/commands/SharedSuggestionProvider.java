// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** Offers each candidate that starts with the word being typed. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        for (String c : candidates) if (c.startsWith(builder.getRemaining())) builder.suggest(c);
        return builder.buildFuture();
    }
}
