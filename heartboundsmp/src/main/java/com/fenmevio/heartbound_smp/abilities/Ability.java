/*
 * Base class for activatable abilities, with all activation and cooldown state kept per player
 * UUID and measured in server ticks. The constructor starts a timer that calls onTick each tick
 * for every online player who has this ability active. use either passes the press to
 * onUseWhenActive or, once the cooldown has passed, activates the ability. Subclasses set their
 * own cooldown and schedule deactivation inside onActivate. setActive calls onActivate and
 * onDeactivate only when the state actually changes. addLore turns the description, duration and
 * cooldown hooks into a lore section.
 */
package com.fenmevio.heartbound_smp.abilities;

import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.lore.LoreBuilder;
import com.fenmevio.heartbound_smp.lore.LoreSection;

import java.util.HashMap;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public abstract class Ability {

    /**
     * Tick at which the cooldown ends; a player with no entry gets 0, which counts as ready.
     */
    private final HashMap<UUID, Integer> cooldownEnds = new HashMap<>();
    private final HashMap<UUID, Integer> deactivateTimes = new HashMap<>();
    private final HashMap<UUID, Boolean> isActive = new HashMap<>();
    private final HashMap<UUID, Integer> activeSince = new HashMap<>();

    public final Component name;

    public Ability(String name) {
        this.name = MiniMessage.miniMessage().deserialize(name);
        // Each constructed ability schedules its own repeating task, with no delay and a period of
        // 1 tick.
        Bukkit.getScheduler().runTaskTimer(HeartboundSMP.plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (this.isActive(player))
                    this.onTick(player);
            }
        }, 0L, 1L);
    }

    public int getCooldownEnd(Player player) {
        return cooldownEnds.getOrDefault(player.getUniqueId(), 0);
    }

    protected void setCooldownEnd(Player player, int cooldownEnd) {
        cooldownEnds.put(player.getUniqueId(), cooldownEnd);
    }

    protected void setCooldown(Player player, int cooldown) {
        setCooldownEnd(player, Bukkit.getCurrentTick() + cooldown);
    }

    public boolean isActive(Player player) {
        return isActive.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * activeSince is recorded before onActivate runs, so tick counts taken in onActivate or the
     * next onTick start from this tick.
     */
    protected void setActive(Player player, boolean active) {
        boolean previous = isActive(player);
        isActive.put(player.getUniqueId(), active);
        if (active && !previous) {
            activeSince.put(player.getUniqueId(), Bukkit.getCurrentTick());
            this.onActivate(player);
        } else if (!active && previous) {
            this.onDeactivate(player);
        }
    }

    /**
     * The scheduled task ends activation after the given number of ticks, and the stored end tick
     * is used only for getDeactivateTime and the activation message.
     */
    protected void deactivateAfter(Player player, int time) {
        Bukkit.getScheduler().runTaskLater(HeartboundSMP.plugin, () -> {
            setActive(player, false);
        }, time);
        this.deactivateTimes.put(player.getUniqueId(), Bukkit.getCurrentTick() + time);
    }

    public int getDeactivateTime(Player player) {
        return this.deactivateTimes.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * The MAX_VALUE default keeps getActiveTicks at 0 for a player who was never activated: at
     * tick 500, 500 minus MAX_VALUE is negative and is clamped to 0.
     */
    protected int getActiveSince(Player player) {
        return activeSince.getOrDefault(player.getUniqueId(), Integer.MAX_VALUE);
    }

    protected int getActiveTicks(Player player) {
        return Math.max(0, Bukkit.getCurrentTick() - getActiveSince(player));
    }

    public boolean use(Player player) {
        if (isActive(player))
            return this.onUseWhenActive(player);
        // The comparison is strict: with a cooldown end of 1200, use fails at tick 1200 and
        // succeeds from tick 1201.
        if (getCooldownEnd(player) < Bukkit.getCurrentTick()) {
            this.setActive(player, true);

            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 20, 1);
            // Read after setActive, so the end tick that onActivate stored through deactivateAfter
            // is already set.
            String endMsg = " It will deactivate in <white>⌛ %s<gray>.".formatted(HeartboundSMP.formatCountdownEnd(getDeactivateTime(player)));
            if (!isActive(player))
                endMsg = "";  // Means it deactivated instantly, so no point saying when it'll deactivate.

            player.sendMessage(Component.empty()
                    .append(MiniMessage.miniMessage().deserialize(HeartboundSMP.MESSAGE_PREFIX + "<gray>You activated "))
                    .append(this.name)
                    .append(MiniMessage.miniMessage().deserialize("<gray>!" + endMsg)));
            return true;
        }
        return false;
    }

    protected abstract void onActivate(Player player);

    protected abstract void onDeactivate(Player player);

    protected boolean onUseWhenActive(Player player) {
        return false;
    }

    protected void onTick(Player player) {}

    public void addLore(LoreBuilder builder) {
        LoreSection section = new LoreSection(Component.empty().append(
                Component.text("Ability: ")
        ).append(this.name));
        if (this.getDescription() != null)
            section.withDescription(this.getDescription());

        // A positive duration is shown as a countdown, 0 is shown as Instant, and a negative
        // duration (the default of -1) adds no Duration line; a cooldown line appears only for
        // values of 0 or more.
        if (this.getTypicalDuration() > 0) {
            section.withPoint(Component.text("Duration"), Component.text("⌛ " + HeartboundSMP.formatCountdown(this.getTypicalDuration())));
        } else if (this.getTypicalDuration() == 0) {
            section.withPoint(Component.text("Duration"), Component.text("Instant"));
        }

        if (this.getTypicalCooldown() >= 0) {
            section.withPoint(Component.text("Cooldown"), Component.text("⌛ " + HeartboundSMP.formatCountdown(this.getTypicalCooldown())));
        }

        // A keybind component shows whatever key each client has bound to swapping the offhand.
        section.withPoint(Component.text("Keybind"), Component.keybind("key.swapOffhand"));

        builder.withSection(section);
    }

    protected @Nullable String getDescription() {
        return null;
    }

    protected int getTypicalDuration() {
        return -1;
    }

    protected int getTypicalCooldown() {
        return -1;
    }
}
