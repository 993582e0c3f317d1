// Stand-in for Brigadier's ArgumentType: parses one typed word.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Takes an already split word, while Brigadier's parses from a StringReader.
     */
    T parse(String word);
}
