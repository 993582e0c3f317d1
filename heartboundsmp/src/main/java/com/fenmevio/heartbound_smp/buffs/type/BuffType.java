package com.fenmevio.heartbound_smp.buffs.type;

import com.fenmevio.heartbound_smp.lore.LoreBuilder;
import com.fenmevio.heartbound_smp.lore.LoreSection;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

/**
 * Represents a single type of buff
 */
public abstract class BuffType {
    public final Component name;

    /**
     * Initializes the buff with the given name.
     * @param name The name of the buff, displayed in the lore.
     */
    BuffType(String name) {
        // Names are MiniMessage markup, so tags such as "<#81a6f7>" set the colour.
        this.name = MiniMessage.miniMessage().deserialize(name);
    }

    /**
     * Adds this buff to the lore.
     * @param lore The builder to add the buff to.
     * @param slot The slot this buff is in, displayed in the lore.
     */
    public void addLore(LoreBuilder lore, String slot) {
        // Heading reads "Buff: " followed by the coloured buff name.
        LoreSection section = new LoreSection(
                Component.empty().append(
                        Component.text("Buff: ")
                ).append(
                        this.name
                )
        );
        section.withDescription(getDescription());
        section.withPoint(
                Component.text("Slot"),
                Component.text(slot)
        );
        lore.withSection(section);
    }

    /**
     * Enables this buff for the given player.
     * @param player The player gaining this buff.
     */
    public abstract void enable(Player player);
    /**
     * Called once when the player loses this buff and must undo what enable did.
     */
    public abstract void disable(Player player);
    /**
     * Called once per server tick for each occurrence of this buff the player has.
     */
    public abstract void tick(Player player);
    public abstract String getDescription();
}
