/*
 * Collects an optional description, ordered sections and badges through chained calls, and build
 * then flattens them into one list of lore lines. TextUtil.splitLines wraps the description at
 * width 30, each LoreSection supplies its own lines, and blank lines separate the parts.
 */
package com.fenmevio.heartbound_smp.lore;

import com.fenmevio.heartbound_smp.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class LoreBuilder {

    private Component description = null;
    private final List<LoreSection> sections = new ArrayList<>();
    private final List<LoreBadge> badges = new ArrayList<>();

    private LoreBuilder() {

    }

    public static LoreBuilder create() {
        return new LoreBuilder();
    }

    /**
     * The gray, non-italic tags come before the text, so tags inside the description can still
     * override them. Non-italic cancels the italic that Minecraft gives lore by default.
     */
    public LoreBuilder withDescription(String description) {
        this.description = MiniMessage.miniMessage().deserialize("<!italic><gray>" + description);
        return this;
    }

    /**
     * Wrapping a ready component in an empty styled parent gives it the same gray, non-italic
     * defaults, and any style it sets itself still wins.
     */
    public LoreBuilder withDescription(Component description) {
        this.description = Component.empty()
                .style(Style.style().decoration(TextDecoration.ITALIC, false).color(NamedTextColor.GRAY).build())
                .append(description);
        return this;
    }

    public LoreBuilder withSection(LoreSection section) {
        sections.add(section);
        return this;
    }

    public LoreBuilder withBadge(LoreBadge badge) {
        badges.add(badge);
        return this;
    }

    /**
     * Example: a description, one section and one badge give the description lines, a blank line,
     * the section lines, a blank line, then the badge line. With only badges, no blank line is
     * added. Every section gets a blank line before it, so the first line is blank when there is
     * no description.
     */
    public List<Component> build() {
        List<Component> lines = new ArrayList<>();

        boolean nextNewline = false;

        if(description != null) {
            lines.addAll(TextUtil.splitLines(description, 30));
            nextNewline = true;
        }

        for(LoreSection section : sections) {
            lines.add(Component.empty());
            nextNewline = true;
            lines.addAll(section.getLore());
        }

        if(!badges.isEmpty()) {
            if(nextNewline) {
                lines.add(Component.empty());
            }
            for(LoreBadge badge : badges) {
                lines.add(badge.getLine());
            }
        }

        return lines;
    }
}
