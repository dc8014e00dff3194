// Paper API stand-in.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitTask;

public interface Server {
    PluginManager getPluginManager();
    /**
     * Bukkit has this on getScheduler(), not on Server.
     */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
    PluginCommand getPluginCommand(String name);
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    int broadcastMessage(String message);
    WorldBorder createWorldBorder();
}
