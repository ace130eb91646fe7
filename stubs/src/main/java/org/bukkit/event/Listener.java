// Stand-in for the Paper API, not the real thing: only what the plug-in and the stand-in server call.
package org.bukkit.event;

public interface Listener {
}
