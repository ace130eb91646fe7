// Stand-in for the Paper API, not the real thing.
package org.bukkit.configuration;

import java.util.List;

/**
 * Declares only a few of Bukkit's section methods.
 */
public interface ConfigurationSection {
    boolean isSet(String path);

    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
