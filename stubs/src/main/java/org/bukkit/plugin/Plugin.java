// Stand-in for the Paper API, not the real thing.
package org.bukkit.plugin;

public interface Plugin {
}
