// Stand-in for Mojang brigadier, not the real library: only what the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A set of completions, without repeats, sorted ignoring case. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        suggestions.forEach(suggestion -> byText.putIfAbsent(suggestion.getText(), suggestion));
        list = new ArrayList<>(byText.values());
        list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
    }
}
