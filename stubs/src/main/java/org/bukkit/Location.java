// Stand-in for the Paper API, not the real thing.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    /** The block this location lies in; its location is the block's corner. */
    public Block getBlock() {
        Location corner = new Location(world, Math.floor(x), Math.floor(y), Math.floor(z));
        return () -> corner;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) {
            return false;
        }
        Location o = (Location) other;
        // Compares with ==, so NaN never matches and 0.0 matches -0.0, where Bukkit compares bit
        // patterns.
        return Objects.equals(world, o.world) && x == o.x && y == o.y && z == o.z
                && yaw == o.yaw && pitch == o.pitch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }
}
