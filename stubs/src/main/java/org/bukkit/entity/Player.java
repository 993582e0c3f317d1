// Stand-in for Bukkit's Player. What the player is sent is kept so it can be read back
// (getMessages, getActionBar, getPlayerListHeader/Footer, getKickReason), as are the particles and
// sounds only this player sees (getEmitted). Host side: setOp, addPermission, setMainHand,
// swapHandItems (the swap-hands key) and getEmitted.
package org.bukkit.entity;

import io.papermc.paper.entity.PlayerGiveResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MainHand;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<NamespacedKey, AdvancementProgress> advancements = new HashMap<>();
    private final Set<String> permissions = new HashSet<>();
    private final List<Component> messages = new ArrayList<>();
    private final List<String> emitted = new ArrayList<>();
    private Component actionBar = Component.empty(), header = Component.empty(), footer = Component.empty();
    private Component kickReason;
    private GameMode gameMode = GameMode.SURVIVAL;
    private MainHand mainHand = MainHand.RIGHT;
    private boolean op, online, allowFlight, flying, sneaking;

    public Player(String name, Location location) {
        // Every player gets the UUID that a server in offline mode derives from the name; in
        // online mode Bukkit uses the account's UUID instead.
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Fills matching stacks, then empty storage slots; what does not fit is in leftovers() and dropped at the feet. */
    public PlayerGiveResult give(ItemStack... items) {
        return give(List.of(items), true);
    }

    /** As give(ItemStack...), dropping what does not fit only when dropIfFull. */
    public PlayerGiveResult give(Collection<ItemStack> items, boolean dropIfFull) {
        List<ItemStack> leftovers = new ArrayList<>();
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int slot = 0; slot < 36 && left > 0; slot++) {
                    ItemStack there = inventory.getItem(slot);
                    if (pass == 0 ? there == null || !there.isSimilar(item) : there != null) continue;
                    if (there == null) {
                        inventory.setItem(slot, item);
                        there = inventory.getItem(slot);
                        there.setAmount(0);
                    }
                    int moved = Math.min(left, item.getMaxStackSize() - there.getAmount());
                    there.setAmount(there.getAmount() + moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack leftover = item.clone();
                leftover.setAmount(left);
                leftovers.add(leftover);
                if (dropIfFull) getWorld().dropItem(getLocation(), leftover);
            }
        }
        return new PlayerGiveResult(leftovers);
    }

    /**
     * Does nothing in this stub; in Bukkit it resends the player's whole inventory to the client.
     */
    public void updateInventory() {
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        allowFlight = flying = gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public MainHand getMainHand() {
        return mainHand;
    }

    public void setMainHand(MainHand mainHand) {
        this.mainHand = mainHand;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Here an operator has every permission and anyone else only those added; in Bukkit a
        // permission's declared default decides, so ops lack default-false ones and everyone gets
        // default-true ones.
        return op || permissions.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    /** Host side: the server sets this as the player joins and leaves. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * No kick or quit event is fired here; Bukkit fires PlayerKickEvent before disconnecting the
     * player.
     */
    public void kick(Component reason) {
        kickReason = reason;
        online = false;
        getWorld().removeEntity(this);
    }

    public Component getKickReason() {
        return kickReason;
    }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return advancements.computeIfAbsent(advancement.getKey(), k -> new AdvancementProgress(advancement));
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(Component.text(message));
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    @Override
    public void sendActionBar(Component message) {
        actionBar = message;
    }

    public Component getActionBar() {
        return actionBar;
    }

    @Override
    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        this.header = header;
        this.footer = footer;
    }

    public Component getPlayerListHeader() {
        return header;
    }

    public Component getPlayerListFooter() {
        return footer;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        emitted.add(sound + " " + location);
    }

    public void playSound(Entity entity, String sound, float volume, float pitch) {
        emitted.add(sound + " " + entity.getLocation());
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        emitted.add(particle + " " + location);
    }

    /** Host side: the particles and sounds this player was shown this tick, as "NAME Location{x,y,z}". */
    public List<String> getEmitted() {
        return emitted;
    }

    /** Host side: the swap-hands key; the hands swap unless a handler cancels the event. */
    public void swapHandItems() {
        ItemStack main = inventory.getItemInMainHand(), off = inventory.getItemInOffHand();
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(this, off, main);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            inventory.setItemInMainHand(event.getMainHandItem());
            inventory.setItemInOffHand(event.getOffHandItem());
        }
    }
}
