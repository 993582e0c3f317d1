package com.fenmevio.heartbound_smp.util;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.Style;

public class TextUtil {

    /**
     * Wraps a component into lines of whole words, each no longer than maxLength unless a single
     * word is; every piece keeps the style it had in the component.
     */
    public static List<Component> splitLines(Component component, int maxLength) {
        // text and styles stay parallel: styles.get(i) is the style of character i.
        StringBuilder text = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        flatten(component, Style.empty(), text, styles);

        List<Component> lines = new ArrayList<>();
        int lineStart = -1;
        int lineEnd = -1;
        int wordStart = 0;
        // Each word is the run up to the next space; a word that no longer fits starts a new line.
        while (wordStart <= text.length()) {
            int wordEnd = text.indexOf(" ", wordStart);
            if (wordEnd < 0) wordEnd = text.length();
            if (wordEnd > wordStart) {
                // Width runs from lineStart to wordEnd, spaces included. With maxLength 10, "aaaa
                // bbbb cc" wraps before "cc" because 12 > 10. A first word longer than maxLength
                // still gets a line to itself.
                if (lineStart >= 0 && wordEnd - lineStart > maxLength) {
                    lines.add(build(text, styles, lineStart, lineEnd));
                    lineStart = -1;
                }
                if (lineStart < 0) lineStart = wordStart;
                lineEnd = wordEnd;
            }
            // Skips the space. Runs of spaces give empty words, which are ignored. The loop ends
            // once wordStart passes the text length.
            wordStart = wordEnd + 1;
        }
        // Empty or all-space text returns an empty list.
        if (lineStart >= 0) lines.add(build(text, styles, lineStart, lineEnd));

        return lines;
    }

    private static void flatten(Component component, Style parent, StringBuilder text, List<Style> styles) {
        // The child keeps its own style values and takes only the unset ones from the parent.
        Style style = component.style().merge(parent, Style.Merge.Strategy.IF_ABSENT_ON_TARGET);
        if (component instanceof TextComponent textComponent) {
            text.append(textComponent.content());
            for (int i = 0; i < textComponent.content().length(); i++) {
                styles.add(style);
            }
        }
        for (Component child : component.children()) {
            flatten(child, style, text, styles);
        }
    }

    private static Component build(StringBuilder text, List<Style> styles, int start, int end) {
        Component line = Component.empty();
        int runStart = start;
        // end is exclusive. A change of style closes a run, and i == end flushes the final run.
        for (int i = start + 1; i <= end; i++) {
            if (i == end || !styles.get(i).equals(styles.get(runStart))) {
                line = line.append(Component.text(text.substring(runStart, i), styles.get(runStart)));
                runStart = i;
            }
        }
        return line;
    }

    /**
     * Joins with the delimiter, using the final delimiter before the last item, e.g. "A, B or C".
     */
    public static String joinWithFinalDelimiter(List<String> items, String delimiter, String finalDelimiter) {
        // An empty list gives "" and a single item comes back unchanged.
        if (items.size() <= 1) {
            return String.join(delimiter, items);
        }
        return String.join(delimiter, items.subList(0, items.size() - 1)) + finalDelimiter + items.getLast();
    }
}
