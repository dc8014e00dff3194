// Paper API stand-in.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;
    public static Server getServer() { return server; }
    /**
     * Replaces an earlier server; Bukkit's throws once one is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
    public static WorldBorder createWorldBorder() { return server.createWorldBorder(); }
}
