// Paper API stand-in.
package org.bukkit;

public enum Material { STICK, RED_WOOL, BLACK_WOOL }
