// Stand-in for the host's class, written from the mod's calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions offered for a word. */
public record Suggestions(List<String> getList) {
    public boolean isEmpty() {
        return getList.isEmpty();
    }
}
