/*
 * Sets up the plugin's custom items, commands, recipes and event listeners when the server enables
 * it, then runs a loop over every online player once per tick. Each tick, tickPlayer builds an
 * action-bar line from the abilities of held items and an optional combat timer, then runs buff
 * and advancement updates. Listeners send the swap-hands key to item abilities, pass crafting
 * through CraftingManager, hand pedestal clicks, block physics and dispenser output to
 * AmethystPedestalManager, and award heart items for boss kills. The dragon-kill flag lives in
 * SavedData, which onEnable loads first and which is saved on disable and whenever the flag
 * changes. A reaping kill moves two points of base max health from victim to killer, and a player
 * left at zero is kicked on death and again on every join.
 */
package com.fenmevio.heartbound_smp;

import com.fenmevio.heartbound_smp.abilities.Ability;
import com.fenmevio.heartbound_smp.abilities.DeathlyForcefieldAbility;
import com.fenmevio.heartbound_smp.abilities.FlightAbility;
import com.fenmevio.heartbound_smp.abilities.GustAbility;
import com.fenmevio.heartbound_smp.abilities.PowerTripAbility;
import com.fenmevio.heartbound_smp.abilities.SonicBoomAbility;
import com.fenmevio.heartbound_smp.buffs.BuffManager;
import com.fenmevio.heartbound_smp.buffs.SlotQualifiers;
import com.fenmevio.heartbound_smp.buffs.type.BuffTypes;
import com.fenmevio.heartbound_smp.crafting.CraftingManager;
import com.fenmevio.heartbound_smp.lore.LoreBadge;
import com.fenmevio.heartbound_smp.pedestal.AmethystPedestalManager;
import com.fenmevio.heartbound_smp.pedestal.PedestalRecipe;
import com.fenmevio.heartbound_smp.util.AdvancementUtil;
import com.fenmevio.heartbound_smp.util.InfusionUtil;
import com.mojang.brigadier.arguments.StringArgumentType;

import de.nikey.combatLog.Listener.GeneralListener;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.entity.PlayerGiveResult;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MainHand;
import org.bukkit.plugin.java.JavaPlugin;

public final class HeartboundSMP extends JavaPlugin implements Listener {

    /**
     * MiniMessage markup put in front of the display names of the four items whose lore also
     * carries LoreBadge.UNIQUE: the Dragon Heart, Totem of Ascent, MEGATOTEM and Prism of Reaping.
     */
    public static final String UNIQUE_BADGE = "<white><font:hbsmp:symbols>e</font> </white>";

    public static final String DOUBLE_ARROW = "\u00BB";
    public static final String TRIPLE_ARROW = "<font:hbsmp:symbols>c</font>";
    public static final String QUAD_ARROW = "<font:hbsmp:symbols>d</font>";

    public static final String LIGHT_COLOUR = "#a87c9a";
    /**
     * Opening markup for chat messages sent by this class; the bold tag closes after the arrow,
     * and each message then sets its own colour, here always grey.
     */
    public static final String MESSAGE_PREFIX = "<#b03a89><bold>\u00BB </bold>";
    public static final String SECONDARY_COLOUR = "#6a2252";

    /**
     * Shown in the tab-list header that onPlayerJoin sends.
     */
    public static final String LOGO_TEXT = "<shadow:#00000000><white><font:hbsmp:symbols>a</font></white></shadow>";

    /**
     * Static handle to the running instance, assigned as the first step of onEnable;
     * onDispenserUse schedules its delayed task through it.
     */
    public static HeartboundSMP plugin;

    /**
     * Every item field is null until onEnable assigns it, so code that reads these fields before
     * the plugin is enabled gets null.
     */
    public static CustomItem DRAGON_HEART;
    public static CustomItem TOTEM_OF_ASCENT;

    public static CustomItem WITHER_HEART;
    public static CustomItem TOTEM_OF_WITHERING;

    public static CustomItem ELDER_GUARDIAN_HEART;
    public static CustomItem TOTEM_OF_SUBMERSION;

    public static CustomItem WARDEN_HEART;
    public static CustomItem TOTEM_OF_RESONANCE;

    public static CustomItem BREEZE_HEART;
    public static CustomItem TOTEM_OF_WAFTING;

    public static CustomItem MEGATOTEM;

    public static CustomItem PRISM_OF_REAPING;
    public static CustomItem OVERENCHANTING_CRYSTAL;

    @Override
    public void onEnable() {
        // Assigned before any other setup step, so anything reached from the calls below that
        // reads the static field finds it set.
        plugin = this;

        // Loaded before listeners are registered, so the first entity death already sees the
        // stored hasDragonBeenKilled value.
        SavedData.load();

        DatapackLoader.loadDatapack();

        // Each item gets an id, a MiniMessage display name and a namespaced key, and the fluent
        // chain attaches its advancement, ability, buffs and lore; the id is what /get_item looks
        // up.
        DRAGON_HEART = new CustomItem("dragon_heart",
                UNIQUE_BADGE + "<gradient:#5e1669:#290a2e>Dragon Heart",
                "hbsmp:dragon_heart").withAdvancement("hbsmp:hearthunting").withLore(lore -> lore.withBadge(LoreBadge.UNIQUE).withDescription("Whilst useless on its own, the Dragon Heart is used to craft the Totem of Ascent."));
        TOTEM_OF_ASCENT = new CustomItem("totem_of_ascent",
                UNIQUE_BADGE + "<gradient:#5e1669:#290a2e>Totem of Ascent",
                "hbsmp:totem_of_ascent").withAdvancement("hbsmp:totem/fly_into_the_wind").withAbility(new FlightAbility()).withLore(lore -> lore.withBadge(LoreBadge.UNIQUE).withDescription("The ultimate escape and travel totem."));

        // The four boss hearts share one advancement, and each totem uses the same colour as the
        // heart with the same name.
        WITHER_HEART = new CustomItem("wither_heart", "<#8abdd4>Wither Heart", "hbsmp:wither_heart").withAdvancement("hbsmp:hearthunting");
        TOTEM_OF_WITHERING = new CustomItem("totem_of_withering", "<#8abdd4>Totem of Withering", "hbsmp:totem_of_withering").withAdvancement("hbsmp:totem/slightly_frightening").withAbility(new DeathlyForcefieldAbility());

        ELDER_GUARDIAN_HEART = new CustomItem("elder_guardian_heart", "<#5755ab>Elder Guardian Heart", "hbsmp:elder_guardian_heart").withAdvancement("hbsmp:hearthunting");
        // Submersion has a buff but no ability, so showsInfo leaves it off the action bar and
        // onSwapHands does not cancel the swap for it.
        TOTEM_OF_SUBMERSION = new CustomItem("totem_of_submersion", "<#5755ab>Totem of Submersion", "hbsmp:totem_of_submersion").withAdvancement("hbsmp:totem/underwater_euphoria").withBuff(BuffTypes.AMPHIBIAN, SlotQualifiers.EITHER_HAND);

        WARDEN_HEART = new CustomItem("warden_heart", "<#4f4fe8>Warden Heart", "hbsmp:warden_heart").withAdvancement("hbsmp:hearthunting");
        TOTEM_OF_RESONANCE = new CustomItem("totem_of_resonance", "<#4f4fe8>Totem of Resonance", "hbsmp:totem_of_resonance").withAdvancement("hbsmp:totem/careful_listening").withBuff(BuffTypes.EAVESDROPPING, SlotQualifiers.EITHER_HAND).withAbility(new SonicBoomAbility());

        BREEZE_HEART = new CustomItem("breeze_heart", "<#d09ef0>Breeze Heart", "hbsmp:breeze_heart").withAdvancement("hbsmp:hearthunting");
        TOTEM_OF_WAFTING = new CustomItem("totem_of_wafting", "<#d09ef0>Totem of Wafting", "hbsmp:totem_of_wafting").withAdvancement("hbsmp:totem/a_slight_breeze").withAbility(new GustAbility());

        // MEGATOTEM stacks three buffs, one of them the same AMPHIBIAN buff Submersion gives, plus
        // its own ability.
        MEGATOTEM = new CustomItem("megatotem",
                UNIQUE_BADGE + "<bold><gradient:#ffcd17:#ffe68a>MEGATOTEM",
                "hbsmp:megatotem").withAdvancement("hbsmp:the_unstoppable_power").withBuff(BuffTypes.HEALTH_BOOST, SlotQualifiers.EITHER_HAND).withBuff(BuffTypes.CRAB, SlotQualifiers.EITHER_HAND).withBuff(BuffTypes.AMPHIBIAN, SlotQualifiers.EITHER_HAND).withAbility(new PowerTripAbility()).withLore(lore -> lore.withBadge(LoreBadge.UNIQUE));

        // The prism and the crystal have no advancement, buff or ability; only their lore text
        // describes what they are used for.
        PRISM_OF_REAPING = new CustomItem("prism_of_reaping",
                UNIQUE_BADGE + "<gradient:#7734eb:#eb4034>Prism Of Reaping",
                "hbsmp:prism_of_reaping").withLore(lore -> lore.withDescription("Use electric fusion to fuse this prism into an item to infuse it with reaping. When an item infused with reaping is used to kill a player, the killer receives one of the victim's hearts. If a player runs out of hearts they are permanently banned for the rest of the season.").withBadge(LoreBadge.UNIQUE));
        OVERENCHANTING_CRYSTAL = new CustomItem("overenchanting_crystal",
                "<gradient:#b4c748:#ced69f>Over-enchanting Crystal",
                "hbsmp:overenchanting_crystal").withLore(lore -> lore.withDescription("Combine an over-enchanting crystal, an enchanting book and any other item via electric fusion to enchant the item with the book, with an extra level on the enchantment. It uses the lowest level enchantment on the book, if there are multiple enchantments at this level it picks one at random."));

        // All three commands are registered inside the COMMANDS lifecycle handler through its
        // registrar.
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, (commands) -> {
            commands.registrar().register(
                    Commands.literal("get_item")
                            .requires(commandSourceStack -> commandSourceStack.getSender().hasPermission("hbsmp.get_item"))
                            .then(Commands.argument("id", StringArgumentType.word())
                                    .suggests((commandContext, suggestionsBuilder) -> {
                                        // Suggests every id from CustomItem.ids(); the code itself
                                        // does not narrow the list by what has been typed.
                                        for (String id : CustomItem.ids()) {
                                            suggestionsBuilder.suggest(id);
                                        }

                                        return suggestionsBuilder.buildFuture();
                                    })
                                    .executes(context -> {
                                        String id = StringArgumentType.getString(context, "id");

                                        // An unknown id gives null, which is reported to the
                                        // sender before anything is handed out.
                                        CustomItem item = CustomItem.fromId(id);

                                        if (item == null) {
                                            context.getSource().getSender().sendMessage("Invalid ID");
                                            return 0;
                                        }

                                        // Only a player executor receives the item; run from the
                                        // console, the command gives nothing and sends no message,
                                        // and it returns 0 in both cases.
                                        if (context.getSource().getExecutor() instanceof Player player) {
                                            player.give(item.getStack());
                                        }

                                        return 0;
                                    })
                            ).build()
            );

            commands.registrar().register(
                    Commands.literal("reset_dragon_kill_flag")
                            .requires(commandSourceStack -> commandSourceStack.getSender().hasPermission("hbsmp.reset_dragon_kill_flag"))
                            .executes(context -> {
                                // Clearing the flag lets the next player-credited Ender Dragon
                                // kill award a Dragon Heart again, and saving at once keeps that
                                // across a restart.
                                SavedData.hasDragonBeenKilled = false;
                                SavedData.save();
                                return 0;
                            }).build()
            );

            // Unlike the other two commands, this one has no permission requirement, so any sender
            // can run it.
            commands.registrar().register(
                    Commands.literal("join_heartbound")
                            .executes(context -> {
                                // The click and hover tags wrap the whole message, so clicking
                                // anywhere on it opens the invite link.
                                context.getSource().getSender().sendMessage(MiniMessage.miniMessage().deserialize("<click:open_url:\"https://invite.example/join_heartbound?utm_source=public_plugin&utm_campaign=season1_public\"><hover:show_text:\"<font:hbsmp:symbols>b</font> Click to open the invite link!\">" + MESSAGE_PREFIX + "<grey>Click this message to join the <bold>official</bold> Heartbound SMP <white><font:hbsmp:symbols>b</font></white> discord server."));

                                return 0;
                            }).build()
            );
        });

        // These run after every static item above has been assigned.
        Infusion.setupInfusions();
        CraftingManager.setupRecipes();
        PedestalRecipe.setupRecipes();

        // Registers the @EventHandler methods of this class, with the plugin itself as their
        // owner.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);

        // Zero delay and a period of one tick run the loop on the main thread every server tick,
        // twenty times a second, so the action bar is resent every tick.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                tickPlayer(player);
            }
        }, 0, 1);
    }

    @Override
    public void onDisable() {
        // Writes SavedData when the plugin shuts down, along with the saves made each time the
        // dragon flag changes.
        SavedData.save();
    }

    /**
     * Builds one hand's action-bar entry from its ability's tick values, which are absolute server
     * ticks. An active ability shows the time until it deactivates, a running cooldown shows the
     * time until it ends, and otherwise READY shows. For example, a cooldown end of 1300 at
     * current tick 1000 leaves 300 ticks and shows "15s". The key hint is added to the active and
     * ready states but not to the cooldown state. Items without an ability give an empty
     * component.
     */
    private static Component getActionBarInfo(Player player, ItemStack stack, CustomItem item, boolean shiftRequired) {
        if (item.ability() != null) {
            Ability ability = item.ability();

            // The key tags render the player's own bindings for sneak and swap-offhand.
            String key = shiftRequired ? "<key:key.sneak> + <key:key.swapOffhand>" : "<key:key.swapOffhand>";

            String ending = "<reset><bold> </bold><gray>[" + key + "]";

            // The active state is checked first, so an ability that is both active and cooling
            // down shows as ACTIVE.
            if (ability.isActive(player)) {
                return MiniMessage.miniMessage().deserialize("<#8fff40><bold>ACTIVE </bold><white>\u231b " + formatCountdownEnd(ability.getDeactivateTime(player)) + ending);
            }

            int cooldownEnd = ability.getCooldownEnd(player);

            // Only a cooldown end later than the current tick counts; an end equal to the current
            // tick already shows as ready.
            if (cooldownEnd > Bukkit.getCurrentTick()) {
                return MiniMessage.miniMessage().deserialize("<#ffdf40><bold>COOLDOWN </bold><white>\u231b " + formatCountdownEnd(cooldownEnd));
            }

            return MiniMessage.miniMessage().deserialize("<#40ffa9><bold>\u2714 READY" + ending);
        }

        return Component.empty();
    }

    /**
     * Only items with an ability get an action-bar entry, so buff-only items such as the Totem of
     * Submersion show nothing.
     */
    private static boolean showsInfo(CustomItem item) {
        return item.ability() != null;
    }

    /**
     * Called once per tick for each online player from the timer set up in onEnable. It collects
     * up to three entries (off-hand ability, main-hand ability, combat timer), sends them as one
     * action bar, then ticks buffs and grants item advancements.
     */
    public static void tickPlayer(Player player) {
        ItemStack offhand = player.getInventory().getItemInOffHand();
        CustomItem cOffhand = CustomItem.fromStack(offhand);

        ItemStack mainhand = player.getInventory().getItemInMainHand();
        CustomItem cMainhand = CustomItem.fromStack(mainhand);

        List<Component> actionBar = new ArrayList<>();

        // When both hands hold items with abilities, only the main-hand entry is built with the
        // sneak hint, because a plain swap press goes to the off hand.
        if (cOffhand != null && showsInfo(cOffhand) && cMainhand != null && showsInfo(cMainhand)) {
            Component tOffhand = getActionBarInfo(player, offhand, cOffhand, false);
            Component tMainhand = getActionBarInfo(player, mainhand, cMainhand, true);

            // Entries are ordered by screen side, so a left-handed player sees the main-hand entry
            // first, matching where that hand sits.
            boolean leftHanded = player.getMainHand() == MainHand.LEFT;

            if (leftHanded) {
                actionBar.add(tMainhand);
                actionBar.add(tOffhand);
            } else {
                actionBar.add(tOffhand);
                actionBar.add(tMainhand);
            }
        } else if (cOffhand != null && showsInfo(cOffhand)) {
            actionBar.add(getActionBarInfo(player, offhand, cOffhand, false));
        } else if (cMainhand != null && showsInfo(cMainhand)) {
            actionBar.add(getActionBarInfo(player, mainhand, cMainhand, false));
        }

        // GeneralListener's static map is read only while the plugin named CombatLog is enabled.
        if (Bukkit.getPluginManager().isPluginEnabled("CombatLog")) {
            // A player without an entry counts as 0 and gets no combat entry.
            int combatTimer = GeneralListener.combatTimers.getOrDefault(player.getUniqueId(), 0);

            if (combatTimer > 0) {
                // The timer is multiplied by 20 before formatCountdown divides by 20 again, so a
                // stored 15 becomes 300 ticks and shows "15s".
                actionBar.add(MiniMessage.miniMessage().deserialize("<#FF0055><bold>IN COMBAT! </bold><white>\u231b " + formatCountdown(combatTimer * 20)));
            }
        }

        // With nothing to show, an empty component is still sent, replacing whatever the bar held
        // on the previous tick.
        if (actionBar.isEmpty()) {
            player.sendActionBar(Component.empty());
        } else if (actionBar.size() == 1) {
            player.sendActionBar(actionBar.getFirst());
        } else {
            // The separator goes between entries only, never after the last one.
            Component separator = MiniMessage.miniMessage().deserialize("<gray>  ||  ");

            Component component = Component.empty();

            for (int i = 0; i < actionBar.size(); i++) {
                component = component.append(actionBar.get(i));

                if (i < (actionBar.size() - 1)) {
                    component = component.append(separator);
                }
            }

            player.sendActionBar(component);
        }

        // Buffs and advancements are handled on every tick for every player, after the action bar
        // has been sent.
        BuffManager.tick(player);
        AdvancementUtil.grantForAllItems(player);
    }

    /**
     * Turns an absolute end tick into remaining ticks; an end of 2400 at current tick 1200 leaves
     * 1200 ticks, which formats as "60s".
     */
    public static String formatCountdownEnd(int ticks) {
        return formatCountdown(ticks - Bukkit.getCurrentTick());
    }

    /**
     * Integer division drops partial seconds, so 39 ticks show "1s". Up to 60 seconds prints plain
     * seconds; 61 seconds (1220 ticks) switches to "01:01".
     */
    public static String formatCountdown(int ticks) {
        if (ticks <= 0) {
            return "0s";
        }

        int seconds = ticks / 20;

        if (seconds <= 60) {
            return seconds + "s";
        }

        // 125 seconds gives 2 and 5, printed "02:05".
        return "%02d:%02d".formatted(seconds / 60, seconds % 60);
    }

    /**
     * When neither item has an ability, the event is left alone and the swap happens normally.
     * Whenever an ability is attempted the event is cancelled, so the items stay in their hands
     * even if the ability does not fire.
     */
    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        // The event names each item after the hand the swap would move it to, so its off-hand
        // item is the one now in the main hand, and its main-hand item the one now in the off hand.
        ItemStack mainhand = event.getOffHandItem();
        CustomItem cMainhand = CustomItem.fromStack(mainhand);

        // A hand only counts when its item is a custom item with an ability.
        boolean vMainhand = cMainhand != null && cMainhand.ability() != null;

        ItemStack offhand = event.getMainHandItem();
        CustomItem cOffhand = CustomItem.fromStack(offhand);

        boolean vOffhand = cOffhand != null && cOffhand.ability() != null;

        Player player = event.getPlayer();

        // The off-hand ability takes the swap key unless the player is sneaking with a usable
        // main-hand item; sneaking selects the main-hand one. This matches the action bar, which
        // marks the main-hand entry as needing sneak when both hands qualify.
        if (vOffhand && (!player.isSneaking() || !vMainhand)) {
            event.setCancelled(true);

            // If the off-hand ability fires, the main-hand one is skipped; if it does not fire,
            // the main-hand ability is tried as a fallback on the same key press.
            if (cOffhand.ability().use(player)) {
                return;
            }
        }

        // Reached when the off-hand ability was not attempted or returned false, which covers a
        // sneaking player holding two ability items.
        if (vMainhand) {
            event.setCancelled(true);

            // The result is ignored, so the swap stays cancelled even when this ability does not
            // fire.
            cMainhand.ability().use(player);
        }
    }

    /**
     * Runs these steps in order: resetting flight, the tab-list text, a delayed chat notice,
     * upgrading inventory stacks, and finally the reaped-player check.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Outside creative and spectator, flight is switched off so flight allowed earlier does
        // not carry over into a new session.
        if (player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }

        player.sendPlayerListHeaderAndFooter(MiniMessage.miniMessage().deserialize("<newline><gray>  This server uses the plugin  <newline>  from season 1 of the  <white><newline><newline>" + LOGO_TEXT + "<newline><newline>"), MiniMessage.miniMessage().deserialize("<newline><gray>  Join the <bold>official</bold>  <newline>  Heartbound SMP discord  <newline>  server to get access  <newline>  to the plugin download and  <newline>  official SMP server.  <newline><white><font:hbsmp:symbols>b</font> /join_heartbound<newline>"));

        // A 20-tick (one-second) delay; the online check skips players who left before it runs.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (!player.isOnline()) {
                return;
            }

            player.sendMessage(MiniMessage.miniMessage().deserialize(MESSAGE_PREFIX + "<gray>This server uses the plugin from Heartbound SMP season 1. Join the <bold>official</bold> Heartbound SMP discord server to get access to plugin downloads and the official SMP server by running <white><font:hbsmp:symbols>b</font> /join_heartbound<gray>."));
        }, 20);

        // Runs on every join over the player's whole inventory.
        CustomItem.upgradeAllStacks(player.getInventory());

        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);

        // A base max health at or below zero marks a player reaped to death; the kick comes after
        // the earlier join steps have already run.
        if (maxHealth.getBaseValue() <= 0.0) {
            player.kick(Component.text("You were reaped and lost your last heart!"));
        }
    }

    /**
     * Passing a null player asks whether the grid matches in general, so the preview shows whether
     * or not this player may craft the result. A null result leaves the vanilla result untouched,
     * and the stack is cloned so the inventory holds its own copy.
     */
    @EventHandler
    public void onPrepareItemCraft(PrepareItemCraftEvent event) {
        ItemStack result = CraftingManager.craft(event.getInventory(), null);

        if (result != null) {
            event.getInventory().setResult(result.clone());
        }
    }

    /**
     * Runs the recipe check twice, once for nobody and once for the clicking player, so a recipe
     * that matches but is not allowed for this player can be told apart from no match at all. When
     * both results are null, vanilla crafting goes ahead unchanged.
     */
    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // A clicker that is not a Player is passed on as null, the same as the general check.
        Player player = event.getWhoClicked() instanceof Player clicker ? clicker : null;

        ItemStack noPlayerResult = CraftingManager.craft(event.getInventory(), null);
        ItemStack result = CraftingManager.craft(event.getInventory(), player);

        // The recipe matches in general but this player may not craft it
        if (noPlayerResult != null && result == null) {
            event.setCancelled(true);

            if (player != null) {
                // Resends the inventory so the client does not keep showing the crafted result
                // after the cancel.
                player.updateInventory();
            }
        }

        if (result != null) {
            event.setCurrentItem(result.clone());
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The action is checked first, so the pedestal check only gets a block from a right click
        // on a block.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && AmethystPedestalManager.isValidPedestal(event.getClickedBlock())) {
            AmethystPedestalManager.handleClick(event);
        }
    }

    @EventHandler
    public void onBlockPhysics(BlockPhysicsEvent event) {
        // Every block physics update goes to the pedestal manager together with the material that
        // changed.
        AmethystPedestalManager.updateBlock(event.getBlock(), event.getChangedType());
    }

    /**
     * Only dispensers aimed straight at a valid pedestal are handled; droppers and other blocks
     * fail the material check and dispense normally.
     */
    @EventHandler
    public void onDispenserUse(BlockDispenseEvent event) {
        Block dispenser = event.getBlock();
        if (dispenser.getType() != Material.DISPENSER) return;

        BlockData data = dispenser.getBlockData();
        if (!(data instanceof Directional)) return;

        BlockFace facing = ((Directional) data).getFacing();
        Block target = dispenser.getRelative(facing);

        if (!AmethystPedestalManager.isValidPedestal(target)) return;

        ItemStack dispensed = event.getItem();
        // Cancelled before the emptiness check, so a dispenser facing an occupied pedestal
        // dispenses nothing and keeps its item.
        event.setCancelled(true);

        if (AmethystPedestalManager.isEmpty(target.getLocation())) {
            ItemStack pedestalItem = dispensed.clone();
            // The pedestal always gets a single item, whatever the size of the dispensed stack.
            pedestalItem.setAmount(1);

            AmethystPedestalManager.setStack(target.getLocation(), pedestalItem);

            // The dispense was cancelled, so take one matching item out of the dispenser on the next tick
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                BlockState state = dispenser.getState();
                if (state instanceof Container) {
                    Inventory inv = ((Container) state).getInventory();

                    for (int i = 0; i < inv.getSize(); i++) {
                        ItemStack slotItem = inv.getItem(i);
                        // isSimilar ignores stack size, so the first slot holding a matching item
                        // loses one, and the break stops after that slot.
                        if (slotItem != null && slotItem.isSimilar(dispensed)) {
                            if (slotItem.getAmount() <= 1) {
                                inv.clear(i);
                            } else {
                                slotItem.setAmount(slotItem.getAmount() - 1);
                                // The changed stack is written back with setItem so the inventory
                                // stores the new amount.
                                inv.setItem(i, slotItem);
                            }
                            break;
                        }
                    }
                }
            }, 1L);
        }

    }

    /**
     * Everything here needs a player to be credited with the kill; deaths without one give no
     * hearts and reap nothing.
     */
    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();

        Player killer = entity.getKiller();

        EntityType type = entity.getType();

        if (killer != null) {
            // The flag is set and saved before the heart is given, so only the first credited
            // dragon kill ever awards a Dragon Heart until /reset_dragon_kill_flag clears it.
            if (type == EntityType.ENDER_DRAGON && !SavedData.hasDragonBeenKilled) {
                SavedData.hasDragonBeenKilled = true;
                SavedData.save();

                giveHeart(killer, DRAGON_HEART);
            }

            // The dragon is not part of this switch; the other four bosses award their heart on
            // every credited kill.
            CustomItem heart = switch (type) {
                case WITHER -> WITHER_HEART;
                case ELDER_GUARDIAN -> ELDER_GUARDIAN_HEART;
                case WARDEN -> WARDEN_HEART;
                case BREEZE -> BREEZE_HEART;
                default -> null;
            };

            if (heart != null) {
                giveHeart(killer, heart);
            }

            // The weapon is the main-hand item, or the off-hand item when the main hand is empty.
            ItemStack weapon = killer.getInventory().getItemInMainHand();
            if (weapon.isEmpty()) {
                weapon = killer.getInventory().getItemInOffHand();
            }

            if (entity instanceof Player victim) {
                if (!weapon.isEmpty() && InfusionUtil.hasInfusion(weapon, Infusion.REAPING)) {
                    AttributeInstance victimAttr = victim.getAttribute(Attribute.MAX_HEALTH);
                    // Two points of max health make one heart, so a reaping kill takes a victim
                    // from 20 to 18 and raises the killer from 20 to 22; a victim at 2 drops to 0
                    // and is kicked below.
                    victimAttr.setBaseValue(victimAttr.getBaseValue() - 2);

                    AttributeInstance killerAttr = killer.getAttribute(Attribute.MAX_HEALTH);
                    killerAttr.setBaseValue(killerAttr.getBaseValue() + 2);

                    // At zero or below the victim is kicked here, and the join check keeps
                    // them out on later logins.
                    if (victimAttr.getBaseValue() <= 0) {
                        victim.kick(Component.text("You were reaped and lost your last heart!"));
                        getServer().sendMessage(MiniMessage.miniMessage().deserialize(MESSAGE_PREFIX + "<gray>" + victim.getName() + " was reaped by " + killer.getName() + " and lost their last heart! They are now permanently dead for the rest of this season."));
                    } else {
                        getServer().sendMessage(MiniMessage.miniMessage().deserialize(MESSAGE_PREFIX + "<gray>" + victim.getName() + " was reaped by " + killer.getName() + "!"));
                    }
                }
            }
        }
    }

    /**
     * Gives a single stack; if any of it is left over, the main-hand slot is overwritten with a
     * fresh stack from getStack, and whatever was there is lost.
     */
    public void giveHeart(Player player, CustomItem item) {
        // Nothing is dropped when the inventory is full, so the heart exists only once.
        PlayerGiveResult result = player.give(List.of(item.getStack()), false);

        if (!result.leftovers().isEmpty()) {
            player.getInventory().setItemInMainHand(item.getStack());

            player.sendMessage(MiniMessage.miniMessage().deserialize(MESSAGE_PREFIX + "<gray>The item in your main hand was replaced because your inventory was full!"));
        }
    }
}
