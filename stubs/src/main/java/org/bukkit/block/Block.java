// Stand-in for the Paper API, not the real thing.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
