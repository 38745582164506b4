/*
 * Trims a string, splits it on a regular expression and keeps each piece with its index as a
 * SplitPart, in order.
 */
package com.gi.parse;

import java.util.ArrayList;
import java.util.List;

public class StringSplitter {
    List<SplitPart> items;

    public StringSplitter(String input, String sep) {
        split(input, sep);
    }

    private void split(String input, String sep) {
        this.items = new ArrayList<>();
        // Null or empty input gives an empty list, not null; whitespace-only input trims to an
        // empty string and yields one empty item.
        if (input != null && input.length() > 0) {
            String trimmed = input.trim();
            // Limit -1 keeps trailing empty pieces: "a,b," split on "," gives three items, the
            // last one empty.
            String[] parts = trimmed.split(sep, -1);
            for (int i = 0; i < parts.length; i++) {
                this.items.add(new SplitPart(i, parts[i]));
            }
        }
    }

    public List<SplitPart> getItems() {
        return this.items;
    }
}
