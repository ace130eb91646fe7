// Stand-in for the Paper API, not the real thing: only what the plug-in and the stand-in server call.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
}
