/*
 * Builds one titled block of lore. It starts with a header line that has a bold arrow prefix, then
 * an optional description wrapped at width 30, then name-value point lines. Points are styled when
 * they are added, while the description is stored as given and styled each time getLore runs.
 */
package com.fenmevio.heartbound_smp.lore;

import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class LoreSection {

    private final Component name;
    private Component description;
    private final List<Component> points = new ArrayList<>();

    public LoreSection(String name) {
        this(MiniMessage.miniMessage().deserialize(name));
    }

    /**
     * The name sits under an empty parent that sets gray and non-italic, so it inherits those
     * unless it sets its own.
     */
    public LoreSection(Component name) {
        this.name = Component.empty()
                .style(Style.style().decoration(TextDecoration.ITALIC, false).color(NamedTextColor.GRAY).build())
                .append(name);
    }

    public LoreSection withDescription(String description) {
        return withDescription(MiniMessage.miniMessage().deserialize(description));
    }
    /**
     * Replaces any earlier description, so only the last one set is shown.
     */
    public LoreSection withDescription(Component description) {
        this.description = description;
        return this;
    }

    /**
     * Each point is drawn as the name, then a dark-gray DOUBLE_ARROW separator, then the value
     * under a white parent. The whole line defaults to gray and non-italic.
     */
    public LoreSection withPoint(Component name, Component value) {
        points.add(Component.empty()
                .style(Style.style().decoration(TextDecoration.ITALIC, false).color(NamedTextColor.GRAY).build())
                .append(name)
                .append(Component.text(" " + HeartboundSMP.DOUBLE_ARROW + " ").color(NamedTextColor.DARK_GRAY))
                .append(Component.empty()
                        .color(NamedTextColor.WHITE)
                        .append(value)));
        return this;
    }

    /**
     * Returns a new list on each call. The bold arrow is a sibling of the name rather than its
     * parent, so the bold does not carry over to the name.
     */
    public List<Component> getLore() {
        List<Component> lore = new ArrayList<>();

        // Section Name
        lore.add(Component.empty()
                .append(MiniMessage.miniMessage().deserialize("<!italic><dark_gray><bold>" + HeartboundSMP.TRIPLE_ARROW + " "))
                .append(name));

        // splitLines returns separate components, so each wrapped line needs its own gray,
        // non-italic parent.
        if(description != null) {
            for(Component line : TextUtil.splitLines(description, 30)) {
                lore.add(Component.empty()
                        .style(Style.style().decoration(TextDecoration.ITALIC, false).color(NamedTextColor.GRAY).build())
                        .append(line));
            }
        }

        lore.addAll(points);

        return lore;
    }
}
