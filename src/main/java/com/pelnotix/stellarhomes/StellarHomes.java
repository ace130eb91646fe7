/*
 * Starts the plug-in and answers its command. On enable it loads the configs first, then creates
 * the home store and the menu manager, which is registered as an event listener. The single
 * argument reload needs stellarhomes.reload and reloads the configs and then the menus. Any other
 * argument returns false so the usage is printed, and no argument opens the homes menu for a
 * player or sends any other sender a players-only message.
 */
package com.pelnotix.stellarhomes;

import com.pelnotix.stellarhomes.managers.ConfigManager;
import com.pelnotix.stellarhomes.managers.HomeManager;
import com.pelnotix.stellarhomes.managers.MenuManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StellarHomes extends JavaPlugin {

    private ConfigManager configManager;
    private HomeManager homeManager;
    private MenuManager menuManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        configManager.loadConfigs();

        homeManager = new HomeManager(this);

        // MenuManager reads the menus config in its constructor, so it comes after loadConfigs.
        menuManager = new MenuManager(this);
        Bukkit.getPluginManager().registerEvents(menuManager, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("stellarhomes.reload")) {
                sender.sendMessage(configManager.getPrefix() + configManager.getMessage("no-permission"));
                // Returning true after the refusal keeps the server from also printing the usage
                // line.
                return true;
            }

            configManager.reloadConfigs();
            menuManager.reloadMenus();
            sender.sendMessage(configManager.getPrefix() + configManager.getMessage("reloaded"));
            return true;
        }

        // Any other argument shows the usage line from plugin.yml.
        if (args.length > 0) {
            return false;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(configManager.getPrefix() + configManager.getMessage("players-only"));
            return true;
        }

        menuManager.openHomesMenu((Player) sender);
        return true;
    }

    /**
     * HomeManager reads default-max-homes through this getter when it works out a player's limit.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }
}
