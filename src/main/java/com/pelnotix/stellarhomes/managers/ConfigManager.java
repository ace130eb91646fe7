/*
 * Loads the plugin's main configuration and a separate menus.yml, keeps both in memory, and
 * answers lookups for messages, the prefix, the teleport delay and the cancel-on-move flag.
 * loadConfigs must run before any getter, because both configuration fields stay null until it
 * does. On first load, menus.yml is copied from the bundled resource, or written from the built-in
 * defaults if the resource is absent. After each successful load or reload, absent menu paths are
 * filled in memory and the result is written back to disk. Messages are read under the "messages."
 * section, and their placeholders are substituted in name/value pairs.
 */
package com.pelnotix.stellarhomes.managers;

import com.pelnotix.stellarhomes.StellarHomes;
import com.pelnotix.stellarhomes.utils.ColorUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final StellarHomes plugin;
    /**
     * Replaced with the plugin's current configuration on every load and reload, so callers
     * holding an older reference keep the old values.
     */
    private FileConfiguration config;
    /**
     * Replaced on load, and on a reload only when menus.yml exists and parses, otherwise the
     * previous object stays in use.
     */
    private FileConfiguration menusConfig;

    public ConfigManager(StellarHomes plugin) {
        this.plugin = plugin;
    }

    public void loadConfigs() {
        // Writes the bundled config.yml only when none exists on disk, so a server's edited file
        // is never overwritten here.
        plugin.saveDefaultConfig();
        config = plugin.getConfig();

        File menusFile = new File(plugin.getDataFolder(), "menus.yml");
        // Creation runs only on the first start or after the file was deleted; an existing file,
        // even a broken one, is never replaced.
        if (!menusFile.exists()) {
            try (InputStream in = plugin.getResource("menus.yml")) {
                // getResource gives null when the jar carries no menus.yml, which is why the
                // built-in defaults are needed as a second source.
                if (in != null) {
                    Files.copy(in, menusFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                } else {
                    createDefaultMenusConfig(menusFile);
                }
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create menus.yml: " + e.getMessage());
                // Falls back to the built-in defaults when copying the bundled file fails. If that
                // save also fails, the load below finds no file, and addMissingMenusDefaults fills
                // the empty config in memory.
                createDefaultMenusConfig(menusFile);
            }
        }
        // A new, empty object is made each call, so no values from an earlier load carry over.
        menusConfig = new YamlConfiguration();
        try {
            menusConfig.load(menusFile);
        } catch (IOException | InvalidConfigurationException e) {
            // An unreadable or broken file is left as it is on disk; the defaults fill memory only.
            plugin.getLogger().warning("Could not load menus.yml, using the defaults: " + e.getMessage());
            addMissingMenusDefaults(menusConfig);
            return;
        }
        // Fills only the paths the file lacks, then saves them, so the file on disk gains any
        // missing keys while values a server owner changed are kept.
        addMissingMenusDefaults(menusConfig);
        saveMenusConfig(menusFile);
    }

    /**
     * If menus.yml has been deleted since startup, this neither recreates it nor clears
     * menusConfig, so the menus loaded earlier remain in effect.
     */
    public void reloadConfigs() {
        plugin.reloadConfig();
        config = plugin.getConfig();
        File menusFile = new File(plugin.getDataFolder(), "menus.yml");
        if (menusFile.exists()) {
            // Parsing into a separate object means a failed load cannot leave menusConfig
            // half-replaced; the field is assigned only after the load succeeds.
            FileConfiguration loaded = new YamlConfiguration();
            try {
                loaded.load(menusFile);
            } catch (IOException | InvalidConfigurationException e) {
                // A broken file is left as it is on disk, and the previous menus stay in use.
                plugin.getLogger().warning("Could not load menus.yml, keeping the previous menus: " + e.getMessage());
                return;
            }
            menusConfig = loaded;
            addMissingMenusDefaults(menusConfig);
            saveMenusConfig(menusFile);
        }
    }

    /**
     * Must list the same paths and values as createDefaultMenusConfig, or new and upgraded files
     * will differ. Lore defaults are lists here, as getStringList reads them from memory before the
     * file is loaded again.
     */
    private void addMissingMenusDefaults(FileConfiguration menusConfig) {
        setDefault(menusConfig, "homes-menu.title", "&8Homes");
        setDefault(menusConfig, "homes-menu.size", 36);
        setDefault(menusConfig, "homes-menu.items.no-home-set.material", "GRAY_BED");
        setDefault(menusConfig, "homes-menu.items.no-home-set.name", "&7&lNO HOME SET");
        setDefault(menusConfig, "homes-menu.items.no-home-set.lore", List.of("&7Click to create home."));
        setDefault(menusConfig, "homes-menu.items.home-teleport.material", "RED_BED");
        setDefault(menusConfig, "homes-menu.items.home-teleport.name", "&x&9&8&f&d&0&f&lHOME %number%");
        setDefault(menusConfig, "homes-menu.items.home-teleport.lore", List.of("&fClick to teleport this home", "&7World: %world% X: %x% Y: %y% Z: %z%"));
        setDefault(menusConfig, "homes-menu.items.home-delete.material", "RED_DYE");
        setDefault(menusConfig, "homes-menu.items.home-delete.name", "&x&9&8&f&d&0&f&lHOME %number%");
        setDefault(menusConfig, "homes-menu.items.home-delete.lore", List.of("&fClick to delete this home", "&7World: %world% X: %x% Y: %y% Z: %z%"));
        setDefault(menusConfig, "delete-confirmation.title", "&8Deleting home %number%");
        setDefault(menusConfig, "delete-confirmation.size", 27);
        setDefault(menusConfig, "delete-confirmation.items.confirm.slot", 11);
        setDefault(menusConfig, "delete-confirmation.items.confirm.material", "LIME_WOOL");
        setDefault(menusConfig, "delete-confirmation.items.confirm.name", "&x&9&8&f&d&0&f&lCONFIRM");
        setDefault(menusConfig, "delete-confirmation.items.confirm.lore", List.of("&fClick to confirm."));
        setDefault(menusConfig, "delete-confirmation.items.cancel.slot", 15);
        setDefault(menusConfig, "delete-confirmation.items.cancel.material", "RED_WOOL");
        setDefault(menusConfig, "delete-confirmation.items.cancel.name", "&x&f&d&3&a&0&f&lCANCEL");
        setDefault(menusConfig, "delete-confirmation.items.cancel.lore", List.of("&fClick to deny."));
        setDefault(menusConfig, "delete-confirmation.items.back.slot", 22);
        setDefault(menusConfig, "delete-confirmation.items.back.material", "BARRIER");
        setDefault(menusConfig, "delete-confirmation.items.back.name", "&x&f&d&3&a&0&f&lBACK");
        setDefault(menusConfig, "delete-confirmation.items.back.lore", List.of("&fClick to return."));
        setDefault(menusConfig, "sounds.volume", 1.0);
        setDefault(menusConfig, "sounds.pitch", 1.0);
        setDefault(menusConfig, "sounds.home-created", "ENTITY_EXPERIENCE_ORB_PICKUP");
        setDefault(menusConfig, "sounds.delete-confirmed", "ENTITY_EXPERIENCE_ORB_PICKUP");
        setDefault(menusConfig, "sounds.denied", "ENTITY_VILLAGER_NO");
        setDefault(menusConfig, "sounds.teleport-countdown", "ENTITY_ENDERMAN_TELEPORT");
        setDefault(menusConfig, "sounds.teleport-success", "ENTITY_ENDERMAN_TELEPORT");
    }

    /**
     * Sets a value only where the path has none, so a file with homes-menu.size set to 54 keeps
     * 54, while a file without it gets 36.
     */
    private void setDefault(FileConfiguration config, String path, Object value) {
        if (!config.isSet(path)) config.set(path, value);
    }

    /**
     * Saves the menusConfig field, not a passed-in object, so callers must assign the field before
     * calling; both callers do. A failed write is only logged, and the in-memory values stay in
     * use.
     */
    private void saveMenusConfig(File menusFile) {
        try {
            menusConfig.save(menusFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save menus.yml: " + e.getMessage());
        }
    }

    /**
     * Builds and saves a standalone configuration without touching the menusConfig field;
     * loadConfigs reads the written file back right after.
     */
    private void createDefaultMenusConfig(File file) {
        FileConfiguration defaultConfig = new YamlConfiguration();
        
        defaultConfig.set("homes-menu.title", "&8Homes");
        defaultConfig.set("homes-menu.size", 36);
        // no-home-set config
        defaultConfig.set("homes-menu.items.no-home-set.material", "GRAY_BED");
        defaultConfig.set("homes-menu.items.no-home-set.name", "&7&lNO HOME SET");
        defaultConfig.set("homes-menu.items.no-home-set.lore", new String[]{"&7Click to create home."});
        // home-teleport config
        defaultConfig.set("homes-menu.items.home-teleport.material", "RED_BED");
        defaultConfig.set("homes-menu.items.home-teleport.name", "&x&9&8&f&d&0&f&lHOME %number%");
        defaultConfig.set("homes-menu.items.home-teleport.lore", new String[]{"&fClick to teleport this home", "&7World: %world% X: %x% Y: %y% Z: %z%"});
        // home-delete config
        defaultConfig.set("homes-menu.items.home-delete.material", "RED_DYE");
        defaultConfig.set("homes-menu.items.home-delete.name", "&x&9&8&f&d&0&f&lHOME %number%");
        defaultConfig.set("homes-menu.items.home-delete.lore", new String[]{"&fClick to delete this home", "&7World: %world% X: %x% Y: %y% Z: %z%"});


        defaultConfig.set("delete-confirmation.title", "&8Deleting home %number%");
        defaultConfig.set("delete-confirmation.size", 27);
        // confirm config
        defaultConfig.set("delete-confirmation.items.confirm.slot", 11);
        defaultConfig.set("delete-confirmation.items.confirm.material", "LIME_WOOL");
        defaultConfig.set("delete-confirmation.items.confirm.name", "&x&9&8&f&d&0&f&lCONFIRM");
        defaultConfig.set("delete-confirmation.items.confirm.lore", new String[]{"&fClick to confirm."});
        // cancel confirm config
        defaultConfig.set("delete-confirmation.items.cancel.slot", 15);
        defaultConfig.set("delete-confirmation.items.cancel.material", "RED_WOOL");
        defaultConfig.set("delete-confirmation.items.cancel.name", "&x&f&d&3&a&0&f&lCANCEL");
        defaultConfig.set("delete-confirmation.items.cancel.lore", new String[]{"&fClick to deny."});
        // back config
        defaultConfig.set("delete-confirmation.items.back.slot", 22);
        defaultConfig.set("delete-confirmation.items.back.material", "BARRIER");
        defaultConfig.set("delete-confirmation.items.back.name", "&x&f&d&3&a&0&f&lBACK");
        defaultConfig.set("delete-confirmation.items.back.lore", new String[]{"&fClick to return."});
        // sounds config
        defaultConfig.set("sounds.volume", 1.0);
        defaultConfig.set("sounds.pitch", 1.0);
        defaultConfig.set("sounds.home-created", "ENTITY_EXPERIENCE_ORB_PICKUP");
        defaultConfig.set("sounds.delete-confirmed", "ENTITY_EXPERIENCE_ORB_PICKUP");
        defaultConfig.set("sounds.denied", "ENTITY_VILLAGER_NO");
        defaultConfig.set("sounds.teleport-countdown", "ENTITY_ENDERMAN_TELEPORT");
        defaultConfig.set("sounds.teleport-success", "ENTITY_ENDERMAN_TELEPORT");
        try {
            defaultConfig.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save default menus.yml: " + e.getMessage());
        }
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getMenusConfig() {
        return menusConfig;
    }

    public String getMessage(String path) {
        // A missing message path yields an empty string, so callers get "" rather than null; the
        // translation runs on that string too.
        String message = config.getString("messages." + path, "");
        return ColorUtils.translateHex(message);
    }

    /**
     * Placeholders come as alternating name and value, with names written in braces in the
     * message. For example, getMessage("x", "number", "3") turns "Home {number} set" into "Home 3
     * set".
     */
    public String getMessage(String path, String... placeholders) {
        String message = getMessage(path);
        // Steps by two to reach each name/value pair; i + 1 < length skips a trailing name that
        // has no value, so an odd count does not throw.
        for (int i = 0; i < placeholders.length; i += 2) {
            if (i + 1 < placeholders.length) {
                // Every occurrence of the placeholder is replaced. The substitution runs after
                // translation, so any color codes inside the values are not translated.
                message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
            }
        }
        return message;
    }

    public String getPrefix() {
        // The built-in prefix is used only when the config has no prefix key, and it goes through
        // the same translation as messages.
        return ColorUtils.translateHex(config.getString("prefix", "&8[&aStellarHomes&8] "));
    }

    public int getTeleportDelay() {
        // Falls back to 5 when the key is absent. A value that is present but not a number also
        // reads as 5 through getInt's default.
        return config.getInt("teleport-delay", 5);
    }

    public boolean isCancelOnMove() {
        // Falls back to true when the key is absent, so cancelling on movement is on unless the
        // config turns it off.
        return config.getBoolean("cancel-on-move", true);
    }
}
