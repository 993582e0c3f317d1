/*
 * Parses a MiniMessage string once into a single lore line with white, non-italic defaults.
 * LoreBuilder lists these badge lines at the very end of an item's lore.
 */
package com.fenmevio.heartbound_smp.lore;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class LoreBadge {

    public static LoreBadge UNIQUE = new LoreBadge("<gradient:#a87c9a:#b03a89><bold>UNIQUE ITEM");

    private final Component line;

    public LoreBadge(String miniMessage) {
        line = MiniMessage.miniMessage().deserialize("<!italic><white>" + miniMessage);
    }

    public Component getLine() {
        return line;
    }
}
