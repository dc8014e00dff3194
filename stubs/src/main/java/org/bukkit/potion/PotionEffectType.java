// Paper API stand-in.
package org.bukkit.potion;

public class PotionEffectType {
    /**
     * Only two of Bukkit's effect types exist in this stub.
     */
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY"), GLOWING = new PotionEffectType("GLOWING");
    private final String name;
    private PotionEffectType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
