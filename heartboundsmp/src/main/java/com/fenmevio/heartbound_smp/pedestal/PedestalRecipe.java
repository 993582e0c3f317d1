/*
 * Defines pedestal crafting recipes and holds them in a static registry that setupRecipes fills
 * and recipes() exposes as a snapshot. Each recipe pairs an ordered list of ingredient matchers
 * with a result supplier. Fixed-output recipes wrap a constant stack, while supplier recipes
 * compute the output from the stacks they were given, such as upgrading an enchantment or adding
 * an infusion. getResult expects a map from each matcher to the stack it matched, and matchers
 * tagged with an identifier let a supplier fetch that exact stack by name. An advancement key can
 * be chained on after construction with withAdvancement.
 */
package com.fenmevio.heartbound_smp.pedestal;

import com.fenmevio.heartbound_smp.CustomItem;
import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.Infusion;
import com.fenmevio.heartbound_smp.crafting.ItemMatcher;
import com.fenmevio.heartbound_smp.util.InfusionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PedestalRecipe {

    /**
     * Appends to the shared list on every call, so running it twice registers each recipe twice;
     * recipes() is empty until it has run.
     */
    public static void setupRecipes(){
        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.vanilla(Material.TOTEM_OF_UNDYING),
                        ItemMatcher.custom(HeartboundSMP.TOTEM_OF_ASCENT),
                        ItemMatcher.custom(HeartboundSMP.TOTEM_OF_WITHERING),
                        ItemMatcher.custom(HeartboundSMP.TOTEM_OF_SUBMERSION),
                        ItemMatcher.custom(HeartboundSMP.TOTEM_OF_RESONANCE),
                        ItemMatcher.custom(HeartboundSMP.TOTEM_OF_WAFTING)
                ),
                HeartboundSMP.MEGATOTEM.getStack()
        ));

        // The true flag lets Knockback 2 be stored regardless of the enchantment's usual level
        // limit.
        ItemStack kb2dirt = new ItemStack(Material.DIRT);
        kb2dirt.editMeta(meta -> {
            meta.addEnchant(Enchantment.KNOCKBACK, 2, true);
        });
        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.vanilla(Material.DIRT),
                        ItemMatcher.vanilla(Material.DIRT),
                        ItemMatcher.vanilla(Material.DIRT),
                        ItemMatcher.vanilla(Material.DIRT),
                        ItemMatcher.vanilla(Material.DIRT),
                        ItemMatcher.vanilla(Material.DIRT)
                ),
                kb2dirt
        ));

        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.vanilla(Material.COAL),
                        ItemMatcher.vanilla(Material.LAVA_BUCKET)
                ),
                new ItemStack(Material.DIAMOND)
        ));

        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT)
                ),
                new ItemStack(Material.ANCIENT_DEBRIS)
        ).withAdvancement("hbsmp:serious_incompetence"));

        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.vanilla(Material.GOLDEN_APPLE),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.GOLDEN_APPLE),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.GOLDEN_APPLE),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT)
                ),
                new ItemStack(Material.ENCHANTED_GOLDEN_APPLE)
        ).withAdvancement("hbsmp:fruity_fusion"));


        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.DIAMOND_BLOCK),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.DIAMOND_BLOCK),
                        ItemMatcher.vanilla(Material.NETHERITE_INGOT),
                        ItemMatcher.vanilla(Material.DIAMOND_BLOCK)
                ),
                HeartboundSMP.OVERENCHANTING_CRYSTAL.getStack()
        ));

        // A single prism recipe built by the shared helper below, which takes the prism plus one
        // other item.
        register(infusionRecipe(HeartboundSMP.PRISM_OF_REAPING, Infusion.REAPING));

        // The third matcher accepts anything that is neither a crystal nor an enchanted book and
        // tags it "item"; the book is tagged "book", and the supplier fetches both by those names.
        register(new PedestalRecipe(
                List.of(
                        ItemMatcher.custom(HeartboundSMP.OVERENCHANTING_CRYSTAL),
                        ItemMatcher.vanilla(Material.ENCHANTED_BOOK).withIdentifier("book"),
                        ItemMatcher.custom(HeartboundSMP.OVERENCHANTING_CRYSTAL).or(ItemMatcher.vanilla(Material.ENCHANTED_BOOK)).not().withIdentifier("item")
                ),
                suppliedItems -> {
                    ItemStack book = suppliedItems.getStack("book");
                    ItemStack item = suppliedItems.getStack("item");
                    // The cast holds because the "book" matcher only accepts enchanted books,
                    // whose meta is stored-enchantment meta.
                    Map<Enchantment, Integer> enchantments = ((EnchantmentStorageMeta) book.getItemMeta()).getStoredEnchants();
                    // Finds the lowest stored level and keeps every enchantment tied at it. For
                    // example, Sharpness 3, Unbreaking 1 and Mending 1 give minLevel 1 and valid
                    // [Unbreaking, Mending], since a new minimum clears the list and a tie adds to
                    // it.
                    int minLevel = Integer.MAX_VALUE;
                    List<Enchantment> valid = new ArrayList<>();
                    for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()){
                        int level = entry.getValue();
                        if (level < minLevel){
                            minLevel = level;
                            valid.clear();
                            valid.add(entry.getKey());
                        } else if(level == minLevel){
                            valid.add(entry.getKey());
                        }
                    }
                    HeartboundSMP.plugin.getLogger().info("Valid: " + valid);
                    HeartboundSMP.plugin.getLogger().info("Level: " + minLevel);
                    // A book with no stored enchantments leaves valid empty and minLevel at
                    // MAX_VALUE; returning the item unchanged here avoids nextInt(0) and the
                    // overflow of minLevel + 1.
                    if (valid.isEmpty()) return item;
                    // Ties are broken uniformly at random.
                    Enchantment chosen = valid.get(new Random().nextInt(valid.size()));
                    ItemMeta meta = item.getItemMeta();
                    // The new level comes from the book alone: Unbreaking 1 on the book puts
                    // Unbreaking 2 on the item. The true flag allows levels past the normal cap.
                    meta.addEnchant(chosen, minLevel + 1, true);
                    item.setItemMeta(meta);
                    return item;
                }
        ));
    }

    /**
     * Builds a two-ingredient recipe: the prism, and any other item tagged "result", which comes
     * back infused.
     */
    private static PedestalRecipe infusionRecipe(CustomItem prism, Infusion infusion){
        return new PedestalRecipe(
                List.of(
                        ItemMatcher.custom(prism),
                        ItemMatcher.custom(prism).not().withIdentifier("result")
                ),
                suppliedItems -> {
                    final ItemStack result = suppliedItems.getStack("result");
                    // Only checked when assertions are enabled; the "result" matcher is always
                    // present in this recipe, so the lookup finds it.
                    assert result != null;
                    return InfusionUtil.infuse(result, infusion);
                }
        );
    }

    /**
     * Recipes are kept in registration order.
     */
    private static final List<PedestalRecipe> recipes = new ArrayList<>();

    private static void register(PedestalRecipe recipe){
        recipes.add(recipe);
    }

    public static Collection<PedestalRecipe> recipes(){
        // Returns an unmodifiable copy, so callers cannot alter the registry, and recipes
        // registered later are not reflected in a copy already taken.
        return List.copyOf(recipes);
    }

    /**
     * Matchers in the order given; the List.of lists used above are immutable.
     */
    public final List<ItemMatcher> ingredients;
    private final ResultSupplier resultSupplier;
    /**
     * Null means crafting this recipe awards no advancement.
     */
    private String advancementKey = null;

    public PedestalRecipe(List<ItemMatcher> ingredients, ItemStack result){
        // Every craft shares the same result stack; getResult clones it, so the stored stack is
        // never handed out.
        this(ingredients, suppliedItems -> result);
    }

    public PedestalRecipe(List<ItemMatcher> ingredients, ResultSupplier resultSupplier){
        this.ingredients = ingredients;
        this.resultSupplier = resultSupplier;
    }

    /**
     * Mutates this recipe and returns it so it can be chained after the constructor.
     */
    public PedestalRecipe withAdvancement(String key){
        this.advancementKey = key;
        return this;
    }

    public String getAdvancementKey(){
        return this.advancementKey;
    }

    /**
     * Scans the map's keys for the first matcher whose identifier equals the requested name. It
     * clones the matched stack so a supplier can edit it without touching the caller's inputs, and
     * it gives null for unknown names. The supplier's output is cloned once more before it is
     * returned.
     */
    public ItemStack getResult(Map<ItemMatcher, ItemStack> suppliedItems){
        return resultSupplier.getResult(
                name -> {
                    for (ItemMatcher recipeItem : suppliedItems.keySet()){
                        // Calling equals on the name, which is never null, keeps matchers without
                        // an identifier from throwing.
                        if (name.equals(recipeItem.identifier()))
                            return suppliedItems.get(recipeItem).clone();
                    }
                    return null;
                }
        ).clone();
    }

    /**
     * Computes a recipe's output from the stacks looked up by identifier.
     */
    public interface ResultSupplier {

        ItemStack getResult(SuppliedItems items);

    }

    /**
     * Name-based lookup handed to a ResultSupplier; it returns null when no supplied matcher
     * carries that identifier.
     */
    public interface SuppliedItems {

        @Nullable
        ItemStack getStack(@NotNull String name);

    }


}
