/*
 * Stores numbered homes for each player in homes.yml and says how many are set and how many are
 * allowed. The constructor reads the file into memory once, and every read uses that copy. setHome
 * and deleteHome change the copy and then write the whole file back through saveHomes. getHome
 * turns a home's six stored values back into a Location, and counts and permission limits look
 * only at home numbers 1 to 7.
 */
package com.pelnotix.stellarhomes.managers;

import com.pelnotix.stellarhomes.StellarHomes;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps every player's homes in homes.yml under "<uuid>.<number>", read once at start and saved
 * on every change.
 */
public class HomeManager {

    private final StellarHomes plugin;
    private final File homesFile;
    private final FileConfiguration homesConfig;

    public HomeManager(StellarHomes plugin) {
        this.plugin = plugin;
        this.homesFile = new File(plugin.getDataFolder(), "homes.yml");
        this.homesConfig = YamlConfiguration.loadConfiguration(homesFile);
    }

    private String getPath(Player player, int homeNumber) {
        // With UUID u and home 2 the path is u.2, and setHome writes world, x, y, z, yaw and pitch
        // beneath it.
        return player.getUniqueId() + "." + homeNumber;
    }

    public void setHome(Player player, int homeNumber) {
        Location loc = player.getLocation();
        String path = getPath(player, homeNumber);

        homesConfig.set(path + ".world", loc.getWorld().getName());
        homesConfig.set(path + ".x", loc.getX());
        homesConfig.set(path + ".y", loc.getY());
        homesConfig.set(path + ".z", loc.getZ());
        // Yaw and pitch are floats, widened to double for storage and narrowed back with a cast in
        // getHome.
        homesConfig.set(path + ".yaw", (double) loc.getYaw());
        homesConfig.set(path + ".pitch", (double) loc.getPitch());
        saveHomes();
    }

    public boolean hasHome(Player player, int homeNumber) {
        return homesConfig.isSet(getPath(player, homeNumber));
    }

    /**
     * Returns null when the home is unset or its world is not loaded.
     */
    public Location getHome(Player player, int homeNumber) {
        String path = getPath(player, homeNumber);

        if (!homesConfig.isSet(path)) {
            return null;
        }

        World world = Bukkit.getWorld(homesConfig.getString(path + ".world"));

        if (world == null) {
            return null;
        }

        return new Location(
                world,
                homesConfig.getDouble(path + ".x"),
                homesConfig.getDouble(path + ".y"),
                homesConfig.getDouble(path + ".z"),
                (float) homesConfig.getDouble(path + ".yaw"),
                (float) homesConfig.getDouble(path + ".pitch")
        );
    }

    public void deleteHome(Player player, int homeNumber) {
        // Nulling the home's section drops all six values at once, so hasHome turns false.
        homesConfig.set(getPath(player, homeNumber), null);
        saveHomes();
    }

    public int getHomeCount(Player player) {
        int count = 0;

        for (int i = 1; i <= 7; i++) {
            if (hasHome(player, i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * The highest n with permission stellarhomes.homes.<n>, else default-max-homes.
     */
    public int getMaxHomes(Player player) {
        for (int i = 7; i >= 1; i--) {
            if (player.hasPermission("stellarhomes.homes." + i)) {
                return i;
            }
        }

        // Reached only when no node from 1 to 7 is held, so a node can also lower the limit: with
        // stellarhomes.homes.2 and a default of 5 the result is 2. Without the key the default is
        // 3.
        return plugin.getConfigManager().getConfig().getInt("default-max-homes", 3);
    }

    private void saveHomes() {
        try {
            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save homes.yml: " + e.getMessage());
        }
    }
}
