// Stand-in for the Paper API, not the real thing.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<Z> getComplexType();
}
