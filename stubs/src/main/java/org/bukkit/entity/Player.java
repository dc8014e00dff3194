// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public interface Player extends Entity, CommandSender {
    void sendActionBar(String message);
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    void setWorldBorder(WorldBorder border);
    void playSound(Location location, Sound sound, float volume, float pitch);
    PlayerInventory getInventory();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    boolean addPotionEffect(PotionEffect effect);
}
