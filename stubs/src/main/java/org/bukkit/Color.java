// Stand-in for Bukkit's Color: an RGB value.
package org.bukkit;

public record Color(int rgb) {
    public static Color fromRGB(int rgb) {
        return new Color(rgb);
    }
}
