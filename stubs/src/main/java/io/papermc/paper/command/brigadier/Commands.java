// Stand-in for Paper's Commands registrar: register adds a root command node.
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class Commands {
    public final CommandNode<CommandSourceStack> root = new CommandNode<>("", null, source -> true, null, null);

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Returns nothing and replaces any same-named node; Paper's register returns the registered
     * labels.
     */
    public void register(LiteralCommandNode<CommandSourceStack> node) {
        root.children.put(node.name, node);
    }
}
