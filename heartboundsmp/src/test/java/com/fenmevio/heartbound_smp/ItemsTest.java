/*
 * Checks what get_item hands out, reading lore as plain text: wrapped descriptions, the ability
 * and buff sections, and that the installed datapack gave the server the advancement keys the
 * plugin grants.
 */
package com.fenmevio.heartbound_smp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemsTest extends PluginServer {

    /**
     * Makes the player an operator so get_item runs, then reads slot 0, where the item lands in
     * the otherwise empty inventory.
     */
    private ItemStack getItem(String id) {
        player.setOp(true);
        server.dispatch(player, "get_item " + id);
        return player.getInventory().getItem(0);
    }

    @Test
    void loreWrapsTheDescriptionInGreyAboveTheBadge() {
        ItemStack heart = getItem("dragon_heart");

        // The description is wrapped at word boundaries over several lines, followed by a blank
        // line and the badge. The first piece of the second line must be grey, with italic set
        // explicitly to FALSE, since lore text is italic by default in Minecraft.
        assertEquals(List.of("Whilst useless on its own, the", "Dragon Heart is used to craft", "the Totem of Ascent.", "", "UNIQUE ITEM"), lore(heart));
        var piece = heart.getItemMeta().lore().get(1).children().getFirst();
        assertEquals(NamedTextColor.GRAY, piece.color());
        assertEquals(TextDecoration.State.FALSE, piece.decoration(TextDecoration.ITALIC));
    }

    /**
     * The section starts with a blank line, then the ability heading, the wrapped description, the
     * duration and cooldown in seconds, and the keybind shown by its key name.
     */
    @Test
    void loreShowsAnAbilityWithItsPoints() {
        assertEquals(List.of("", "c Ability: Deathly Forcefield", "Creates a forcefield around", "yourself that applies the",
                "wither effect to all mobs and", "players around you.", "Duration » ⌛ 15s", "Cooldown » ⌛ 60s",
                "Keybind » key.swapOffhand"), lore(getItem("totem_of_withering")));
    }

    @Test
    void loreShowsABuffAndItsSlot() {
        assertEquals(List.of("", "c Buff: Amphibian", "Allows you to survive, see and", "swim faster underwater.", "Slot » Either Hand"),
                lore(getItem("totem_of_submersion")));
    }

    /**
     * A null advancement for any hbsmp key means the server never loaded the datapack; the key
     * labels the failing case.
     */
    @Test
    void theDatapackGivesTheServerTheAdvancementsThePluginGrants() {
        for (String key : List.of("hearthunting", "totem/fly_into_the_wind", "totem/slightly_frightening", "totem/underwater_euphoria",
                "totem/careful_listening", "totem/a_slight_breeze", "the_unstoppable_power", "very_fancy", "electric_fusion",
                "serious_incompetence", "fruity_fusion")) {
            assertNotNull(Bukkit.getAdvancement(new NamespacedKey("hbsmp", key)), key);
        }
    }
}
