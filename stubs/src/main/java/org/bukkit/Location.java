// Paper API stand-in.
package org.bukkit;

import java.util.Locale;

public class Location {
    private final World world;
    private double x, y, z;
    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public World getWorld() { return world; }
    public Location add(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }
    public double distanceSquared(Location o) {
        if (o.world != world) throw new IllegalArgumentException("Another world");
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }
    @Override public Location clone() { return new Location(world, x, y, z); }
    /**
     * Bukkit's Location prints world, coordinates, pitch and yaw instead.
     */
    @Override public String toString() { return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z); }
}
