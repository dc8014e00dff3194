// Paper API stand-in.
package org.bukkit.plugin.java;

import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public Server getServer() { return Bukkit.getServer(); }
    /**
     * Skips Bukkit's check that the command belongs to this plugin.
     */
    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }
    public void onEnable() { }
}
