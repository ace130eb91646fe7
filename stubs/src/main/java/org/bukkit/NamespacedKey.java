// Stand-in for the Paper API, not the real thing.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
}
