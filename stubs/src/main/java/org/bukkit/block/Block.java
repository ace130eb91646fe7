// Stand-in for the Paper API, not the real thing: only what the plug-in and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
