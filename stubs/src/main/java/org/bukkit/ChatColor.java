// Paper API stand-in.
package org.bukkit;

/**
 * Only six of Bukkit's constants exist in this stub.
 */
public enum ChatColor {
    GOLD, YELLOW, GREEN, RED, DARK_PURPLE, BOLD;
    @Override public String toString() { return "§" + "6eac5l".charAt(ordinal()); }
}
