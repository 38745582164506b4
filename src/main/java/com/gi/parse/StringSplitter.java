package com.gi.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a string into numbered SplitPart items.
 */
public class StringSplitter {
    List<SplitPart> items;

    public StringSplitter(String input, String sep) {
        split2(input, sep);
    }

    private void split2(String input, String sep) {
        this.items = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (input != null && input.length() > 0) {
            String fdk = input.trim();
            // The limit -1 keeps trailing empty fields, so "a,b," split on "," gives three parts.
            // sep is a regex.
            String[] parts = fdk.split(sep, -1);
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                // i is the field's position in the trimmed input.
                SplitPart fs = new SplitPart(i, p);
                this.items.add(fs);
            }
        }
    }

    public List<SplitPart> getItems() {
        return this.items;
    }
}
