// Stand-in for the Paper API, not the real thing.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
    UUID getUniqueId();

    Location getLocation();

    boolean teleport(Location location);

    void sendActionBar(String message);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
