// Paper API stand-in.
package org.bukkit;

public interface WorldBorder {
    void setCenter(Location location);
    void setSize(double size);
    void setWarningDistance(int distance);
}
