/*
 * Tests the plugin's work on join, on each tick and on the swap-hands key. Covered are the tab
 * list and delayed welcome, rebuilding custom stacks, the action bar, each totem ability's timing
 * and targets, held-item buffs, resonance clicks, trust through the optional team and vanish
 * plugins, and advancements for carried items. The helpers place zombies and players along z at x
 * 0.5, y 64. Sounds and particles are matched as strings from getEmitted, in the form "NAME
 * location".
 */
package com.fenmevio.heartbound_smp;

import static com.fenmevio.heartbound_smp.HeartboundSMP.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.booksaw.betterTeams.Team;
import com.fenmevio.heartbound_smp.util.InfusionUtil;

import de.nikey.combatLog.Listener.GeneralListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.thecommandcraft.vanishpp.Vanishpp;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MainHand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PlayerJobsTest extends PluginServer {

    /**
     * Ready texts for the two ways to trigger an ability: the swap key alone, which uses the off
     * hand, or sneak plus swap, which uses the main hand when both hands hold ability items.
     */
    private static final String READY = "✔ READY [key.swapOffhand]", SNEAK_READY = "✔ READY [key.sneak + key.swapOffhand]";

    private Location at(double z) {
        return new Location(player.getWorld(), 0.5, 64, z);
    }

    private LivingEntity zombie(double z) {
        return player.getWorld().spawnEntity(at(z), EntityType.ZOMBIE);
    }

    private Player playerAt(double z) {
        Player other = join();
        other.teleport(at(z));
        return other;
    }

    /**
     * Null leaves that hand empty; otherwise the hand gets a fresh stack of the item.
     */
    private void hold(CustomItem main, CustomItem off) {
        player.getInventory().setItemInMainHand(main == null ? null : main.getStack());
        player.getInventory().setItemInOffHand(off == null ? null : off.getStack());
    }

    private String bar() {
        return plain(player.getActionBar());
    }

    private String lastMessage() {
        return messages(player).getLast();
    }

    private boolean withered(LivingEntity entity) {
        return entity.getPotionEffect(PotionEffectType.WITHER) != null;
    }

    /** What the player was shown over the next ticks. */
    private List<String> shownOver(int ticks) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            server.tick();
            shown.addAll(player.getEmitted());
        }
        return shown;
    }

    @Test
    void joinSetsTheTabListWelcomesLaterAndRebuildsCustomStacks() {
        // Header and footer are set on join, while the welcome arrives only on the 20th tick.
        assertTrue(plain(player.getPlayerListHeader()).contains("from season 1"));
        assertTrue(plain(player.getPlayerListFooter()).contains("/join_heartbound"));
        server.tick(19);
        assertTrue(messages(player).isEmpty());
        server.tick();
        assertTrue(lastMessage().contains("This server uses the plugin from Heartbound SMP season 1."));

        // An old totem stack with a changed item name, no lore, a custom name, an enchantment,
        // amount 3 and a Reaping infusion. After rejoining, the name and lore must come back from
        // the item's definition, while amount, enchantment, custom name and infusion are kept.
        // Flight set by the test is removed outside creative.
        ItemStack old = TOTEM_OF_ASCENT.getStack();
        old.setAmount(3);
        old.editMeta(meta -> {
            meta.itemName(Component.text("Old"));
            meta.lore(null);
            meta.customName(Component.text("Mine"));
            meta.addEnchant(Enchantment.UNBREAKING, 2, true);
        });
        player.getInventory().setItem(9, InfusionUtil.infuse(old, Infusion.REAPING));
        player.setAllowFlight(true);
        player.setFlying(true);
        server.join(player.getName());

        ItemStack rebuilt = player.getInventory().getItem(9);
        assertEquals(TOTEM_OF_ASCENT.name, rebuilt.getItemMeta().itemName());
        assertTrue(lore(rebuilt).containsAll(lore(TOTEM_OF_ASCENT.getStack())));
        assertEquals(3, rebuilt.getAmount());
        assertEquals(Map.of(Enchantment.UNBREAKING, 2), rebuilt.getEnchantments());
        assertEquals("Mine", plain(rebuilt.getItemMeta().customName()));
        assertTrue(InfusionUtil.hasInfusion(rebuilt, Infusion.REAPING));
        assertFalse(player.getAllowFlight() || player.isFlying());
    }

    @Test
    void joinKeepsCreativeFlightSkipsTheWelcomeOnceLeftAndKicksTheReaped() {
        // Creative keeps flight across a join. A player offline before the 20-tick delay gets no
        // welcome. Joining with 0 max health is kicked with the reaping reason.
        player.setGameMode(GameMode.CREATIVE);
        server.join(player.getName());
        assertTrue(player.getAllowFlight());

        Player leaver = join();
        leaver.setOnline(false);
        server.tick(20);
        assertTrue(messages(leaver).isEmpty());

        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(0);
        server.join(player.getName());
        assertEquals("You were reaped and lost your last heart!", plain(player.getKickReason()));
        assertFalse(player.isOnline());
    }

    @Test
    void actionBarShowsReadyThenActiveThenCooldown() {
        // Remaining time is floored to whole seconds: one tick after activation, 1199 ticks of
        // flight read 59s. Long times switch to mm:ss, as in 03:59, while formatCountdown(200),
        // 200 ticks at 20 per second, gives "10s". Empty hands clear the bar.
        hold(TOTEM_OF_ASCENT, null);
        server.tick();
        assertEquals(READY, bar());

        player.swapHandItems();
        server.tick();
        assertEquals("ACTIVE ⌛ 59s [key.swapOffhand]", bar());
        server.tick(1200);
        assertEquals("COOLDOWN ⌛ 03:59", bar());
        assertEquals("10s", formatCountdown(200));

        hold(null, null);
        server.tick();
        assertEquals("", bar());
    }

    @Test
    void actionBarJoinsBothHandsByTheMainHandSideAndShowsCombat() {
        // For a right-handed player the off-hand entry comes first, so turning the main hand to
        // LEFT reverses the order. The combat timer of 65 shows, as 01:05, only once the CombatLog
        // plugin is enabled.
        hold(TOTEM_OF_ASCENT, TOTEM_OF_WAFTING);
        server.tick();
        assertEquals(READY + "  ||  " + SNEAK_READY, bar());

        player.setMainHand(MainHand.LEFT);
        GeneralListener.combatTimers.put(player.getUniqueId(), 65);
        server.tick();
        assertEquals(SNEAK_READY + "  ||  " + READY, bar());
        server.getPluginManager().enable("CombatLog", new JavaPlugin() {});
        server.tick();
        assertEquals(SNEAK_READY + "  ||  " + READY + "  ||  IN COMBAT! ⌛ 01:05", bar());
    }

    @Test
    void swapKeyUsesTheOffHandUnlessSneakingWithTwoAbilityItems() {
        // A non-ability item swaps normally into the off hand. With two ability items, the plain
        // key fires the off-hand ability, Sonic Boom, without swapping and without flight.
        // Sneaking fires the main-hand one.
        hold(WITHER_HEART, null);
        player.swapHandItems();
        assertEquals(WITHER_HEART, CustomItem.fromStack(player.getInventory().getItemInOffHand()));

        hold(TOTEM_OF_ASCENT, TOTEM_OF_RESONANCE);
        player.swapHandItems();
        assertEquals("» You activated Sonic Boom!", lastMessage());
        assertEquals(TOTEM_OF_ASCENT, CustomItem.fromStack(player.getInventory().getItemInMainHand()));
        assertFalse(player.getAllowFlight());

        hold(TOTEM_OF_ASCENT, TOTEM_OF_WITHERING);
        player.setSneaking(true);
        player.swapHandItems();
        assertTrue(lastMessage().startsWith("» You activated Flight!"));
    }

    @Test
    void useDuringTheCooldownIsRefused() {
        // The first boom takes the zombie 10 blocks ahead to 5 health. A press 100 ticks later is
        // refused, so health and the single message stay. After 1801 more ticks the next boom
        // kills it.
        LivingEntity target = zombie(10.5);
        hold(null, TOTEM_OF_RESONANCE);
        player.swapHandItems();
        server.tick(100);
        player.swapHandItems();
        assertEquals(5, target.getHealth());
        assertEquals(1, Collections.frequency(messages(player), "» You activated Sonic Boom!"));

        server.tick(1701);
        player.swapHandItems();
        assertTrue(target.isDead());
    }

    @Test
    void flightIsAllowedFor1200Ticks() {
        // Flight is allowed after 1199 ticks and removed on the 1200th. The creative player's own
        // flight outlives the expiry of its activation. A beacon sound plays at the player's spot.
        Player creative = join();
        creative.setGameMode(GameMode.CREATIVE);
        creative.getInventory().setItemInMainHand(TOTEM_OF_ASCENT.getStack());
        creative.swapHandItems();
        hold(TOTEM_OF_ASCENT, null);
        player.swapHandItems();
        assertTrue(player.getAllowFlight());
        assertEquals("» You activated Flight! It will deactivate in ⌛ 60s.", lastMessage());
        assertTrue(player.getEmitted().contains("BLOCK_BEACON_ACTIVATE " + player.getLocation()));
        server.tick(1199);
        assertTrue(player.getAllowFlight());
        server.tick();
        assertFalse(player.getAllowFlight());
        assertTrue(creative.getAllowFlight());
    }

    @Test
    void deathlyForcefieldWithersUntrustedEntitiesInAGrowingRadius() {
        // BetterTeams is enabled first so the teammate counts as trusted. The stranger is withered
        // by tick 11, the zombie at 3.5 only on tick 12 with amplifier 3, the one at 5.5 by tick
        // 112. The one at 6.5, the mate and the user never are. By tick 312 the field is over: a
        // fresh zombie close by stays clean.
        server.getPluginManager().enable("BetterTeams", new JavaPlugin() {});
        Team team = new Team();
        team.addMember(player);
        Player mate = playerAt(1.5), stranger = playerAt(1.5);
        team.addMember(mate);
        LivingEntity near = zombie(3.5), edge = zombie(5.5), far = zombie(6.5);
        hold(TOTEM_OF_WITHERING, null);
        player.swapHandItems();

        server.tick(11);
        assertTrue(withered(stranger));
        assertFalse(withered(near));
        server.tick();
        assertEquals(3, near.getPotionEffect(PotionEffectType.WITHER).getAmplifier());
        server.tick(100);
        assertTrue(withered(edge));
        assertFalse(withered(far) || withered(mate) || withered(player));

        server.tick(200);
        LivingEntity late = zombie(1.5);
        server.tick();
        assertFalse(withered(late));
    }

    @Test
    void sonicBoomHitsTheFirstEntityAlongTheLook() {
        // Only the first entity along the look is hit, taken from 20 to 5 and pushed further along
        // +z. The zombie behind it and the one on the other side stay at 20.
        LivingEntity target = zombie(10.5), behind = zombie(12.5), aside = zombie(-10.5);
        hold(TOTEM_OF_RESONANCE, null);
        player.swapHandItems();
        assertEquals(5, target.getHealth());
        assertTrue(target.getVelocity().getZ() > 0);
        assertEquals(20, behind.getHealth());
        assertEquals(20, aside.getHealth());
    }

    @Test
    void sonicBoomPassesPlayersItMayNotFightAndStopsAtABlock() {
        // Before BetterTeams is enabled, team membership counts for nothing, so the mate in the
        // way takes the boom. Once it is enabled, the mate is passed and the zombie behind is hit.
        // A stone block at z 8 in the path stops the next boom.
        Team team = new Team();
        team.addMember(player);
        Player mate = playerAt(5.5);
        team.addMember(mate);
        LivingEntity target = zombie(10.5);
        hold(TOTEM_OF_RESONANCE, null);
        player.swapHandItems();
        assertEquals(5, mate.getHealth());

        server.getPluginManager().enable("BetterTeams", new JavaPlugin() {});
        server.tick(1801);
        player.swapHandItems();
        assertEquals(5, mate.getHealth());
        assertEquals(5, target.getHealth());

        target.setHealth(20);
        player.getWorld().getBlockAt(0, 65, 8).setType(Material.STONE);
        server.tick(1801);
        player.swapHandItems();
        assertEquals(20, target.getHealth());
    }

    @Test
    void gustPushesEachUntrustedEntityOnceAwayAndUp() {
        // The push is measured from where the gust was used: after the user moves to z 20, the
        // zombie at 3.5 still goes +z. Nothing moves for 5 ticks; on the 6th the zombie gets
        // (0,1,4) and the one straight above gets (0,1,0). After 40 more ticks the velocities are
        // unchanged, so each entity is pushed once; the far player's gust doesn't touch them.
        LivingEntity zombie = zombie(3.5), above = player.getWorld().spawnEntity(at(0.5).add(0, 2, 0), EntityType.ZOMBIE);
        hold(TOTEM_OF_WAFTING, null);
        player.swapHandItems();
        player.teleport(at(20));
        Player other = playerAt(100);
        other.getInventory().setItemInMainHand(TOTEM_OF_WAFTING.getStack());
        other.swapHandItems();
        server.tick(5);
        assertEquals(0, zombie.getVelocity().length());
        server.tick();
        assertEquals("0.0,1.0,4.0", zombie.getVelocity().toString());
        assertEquals("0.0,1.0,0.0", above.getVelocity().toString());
        server.tick(40);
        assertEquals("0.0,1.0,4.0", zombie.getVelocity().toString());
    }

    @Test
    void powerTripGivesEffectsFor200TicksAndFlightFor100() {
        // Amplifiers count from 0, so 3 is level IV. Flight ends within 101 ticks while Strength
        // still lasts, and Strength is gone by tick 200. At that point the cooldown reads 39s.
        hold(MEGATOTEM, null);
        player.swapHandItems();
        assertEquals(3, player.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        assertEquals(1, player.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(1, player.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier());
        assertTrue(player.getAllowFlight());
        server.tick(101);
        assertFalse(player.getAllowFlight());
        assertEquals("COOLDOWN ⌛ 39s", bar());
        assertNotNull(player.getPotionEffect(PotionEffectType.STRENGTH));
        server.tick(99);
        assertNull(player.getPotionEffect(PotionEffectType.STRENGTH));
    }

    @Test
    void amphibianAndMegatotemBuffsLastWhileHeld() {
        // Buffs follow what is held: Conduit Power from the main hand; Dolphin's Grace, 30 max
        // health and 9 reach (twice the default 4.5) from the off hand. Within 5 ticks of emptying
        // both hands the effect ends and 20 and 4.5 return.
        hold(TOTEM_OF_SUBMERSION, null);
        server.tick();
        assertNotNull(player.getPotionEffect(PotionEffectType.CONDUIT_POWER));

        hold(null, MEGATOTEM);
        server.tick(10);
        assertNotNull(player.getPotionEffect(PotionEffectType.DOLPHINS_GRACE));
        assertEquals(30, player.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(9, player.getAttribute(Attribute.BLOCK_INTERACTION_RANGE).getValue());

        hold(null, null);
        server.tick(5);
        assertNull(player.getPotionEffect(PotionEffectType.CONDUIT_POWER));
        assertEquals(20, player.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(4.5, player.getAttribute(Attribute.BLOCK_INTERACTION_RANGE).getValue());
    }

    @Test
    void resonanceClicksAtOtherPlayersMoreOftenTheCloser() {
        // In 40 ticks the player 5 blocks away clicks 6 times and the one 45 away twice, while the
        // sneaking player never clicks. A dust mark appears half a block from the eye toward +z.
        Player near = playerAt(5.5), far = playerAt(-44.5), sneaker = playerAt(3.5);
        sneaker.setSneaking(true);
        hold(null, TOTEM_OF_RESONANCE);
        List<String> shown = shownOver(40);
        assertEquals(6, Collections.frequency(shown, "hbsmp:click " + near.getLocation()));
        assertEquals(2, Collections.frequency(shown, "hbsmp:click " + far.getLocation()));
        assertFalse(shown.contains("hbsmp:click " + sneaker.getLocation()));
        assertTrue(player.getEmitted().contains("DUST " + player.getEyeLocation().add(0, 0, 0.5)));
    }

    @Test
    void trustSparesTeammatesAlliesAndTheVanishedOnlyWithTheirPlugins() {
        // With neither plugin enabled, all four others are marked. With BetterTeams and Vanishpp
        // enabled, the mate, the ally and the vanished player are spared; only the stranger is
        // marked, half a block from the eye toward -z.
        Team team = new Team(), allied = new Team();
        team.addAlly(allied);
        team.addMember(player);
        Player mate = playerAt(5.5), ally = playerAt(5.5), hidden = playerAt(5.5), stranger = playerAt(-4.5);
        team.addMember(mate);
        allied.addMember(ally);
        Vanishpp vanishpp = new Vanishpp();
        vanishpp.setVanished(hidden, true);
        hold(TOTEM_OF_RESONANCE, null);
        assertEquals(4, shownOver(1).stream().filter(s -> s.startsWith("DUST")).count());

        server.getPluginManager().enable("BetterTeams", new JavaPlugin() {});
        server.getPluginManager().enable("Vanishpp", vanishpp);
        assertEquals(List.of("DUST " + player.getEyeLocation().add(0, 0, -0.5)), shownOver(1));
    }

    @Test
    void carriedItemsGrantTheirAdvancements() {
        // Every advancement is checked as not done before its item is given, and one tick of
        // carrying must grant them all.
        Map<CustomItem, String> advancements = Map.of(BREEZE_HEART, "hbsmp:hearthunting",
                TOTEM_OF_ASCENT, "hbsmp:totem/fly_into_the_wind", TOTEM_OF_WITHERING, "hbsmp:totem/slightly_frightening",
                TOTEM_OF_SUBMERSION, "hbsmp:totem/underwater_euphoria", TOTEM_OF_RESONANCE, "hbsmp:totem/careful_listening",
                TOTEM_OF_WAFTING, "hbsmp:totem/a_slight_breeze", MEGATOTEM, "hbsmp:the_unstoppable_power");
        advancements.forEach((item, key) -> {
            assertFalse(player.getAdvancementProgress(Bukkit.getAdvancement(NamespacedKey.fromString(key))).isDone());
            player.give(item.getStack());
        });
        server.tick();
        advancements.values().forEach(key -> assertTrue(player.getAdvancementProgress(Bukkit.getAdvancement(NamespacedKey.fromString(key))).isDone(), key));
    }
}
