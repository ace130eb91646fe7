/*
 * Builds two chest menus from values read out of the menus config: a homes grid for home numbers 1
 * to 7 and a confirmation screen for deleting one home. Each menu carries a type tag on its
 * holder, and each item carries a home number and an action in its persistent data. The click
 * listener reads these back to decide whether to teleport, create a home or open the delete
 * screen. A teleport starts a countdown that reschedules itself once a second until it reaches
 * zero or the player leaves their starting block. Reopening or closing a menu goes through the
 * close event, which clears the per-player maps, so the order of puts around openInventory and
 * closeInventory matters.
 */
package com.pelnotix.stellarhomes.managers;

import com.pelnotix.stellarhomes.StellarHomes;
import com.pelnotix.stellarhomes.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Builds the homes and delete-confirmation menus from menus.yml, routes their clicks and runs the
 * delayed teleport. Per-player state is keyed by UUID; all of it but the pending countdown task is
 * dropped on any inventory close.
 */
public class MenuManager implements Listener {

    private final StellarHomes plugin;
    /**
     * Menu tag per player, either "homes" or "delete:" followed by the home number; it is the last
     * fallback the click handler uses to tell which menu is open.
     */
    private final Map<UUID, String> openMenus = new HashMap<>();
    /**
     * Block-aligned location where each player's countdown began; every countdown step compares
     * the player's current block with it.
     */
    private final Map<UUID, Location> teleportStartBlocks = new HashMap<>();
    private final Map<UUID, Integer> teleportCountdowns = new HashMap<>();
    /**
     * The most recently scheduled countdown step per player, kept so that a new teleport can
     * cancel the chain that is still running.
     */
    private final Map<UUID, BukkitTask> teleportTasks = new HashMap<>();

    /**
     * createItem writes this key and HOME_ACTION_KEY onto every menu item, and the click handler
     * reads them back so that a click resolves to a home number and an action without relying on
     * the slot.
     */
    private static final NamespacedKey HOME_ID_KEY =
            new NamespacedKey("stellarhomes", "home_id");

    private static final NamespacedKey HOME_ACTION_KEY =
            new NamespacedKey("stellarhomes", "home_action");

    /**
     * These values stay in use until loadMenusConfig replaces them; when a config section is
     * missing, the value from the earlier load is kept instead.
     */
    private String homesMenuTitle = "&8Homes";
    private int homesMenuSize = 36;

    private Material noHomeMaterial = Material.GRAY_BED;
    private String noHomeName = "&7&lNO HOME SET";
    private List<String> noHomeLore = List.of("&7Click to create home.");

    private Material homeTeleportMaterial = Material.RED_BED;
    private String homeTeleportName = "&x&9&8&f&d&0&f&lHOME %number%";
    private List<String> homeTeleportLore = List.of("&fClick to teleport this home");

    private Material homeDeleteMaterial = Material.RED_DYE;
    private String homeDeleteName = "&x&9&8&f&d&0&f&lHOME %number%";
    private List<String> homeDeleteLore = List.of("&fClick to delete this home.");

    private String deleteMenuTitle = "&8Deleting home %number%";
    private int deleteMenuSize = 27;

    private int confirmSlot = 11;
    private Material confirmMaterial = Material.LIME_WOOL;
    private String confirmName = "&x&9&8&f&d&0&f&lCONFIRM";
    private List<String> confirmLore = List.of("&fClick to confirm.");

    private int cancelSlot = 15;
    private Material cancelMaterial = Material.RED_WOOL;
    private String cancelName = "&x&f&d&3&a&0&f&lCANCEL";
    private List<String> cancelLore = List.of("&fClick to deny.");

    private int backSlot = 22;
    private Material backMaterial = Material.BARRIER;
    private String backName = "&x&f&d&3&a&0&f&lBACK";
    private List<String> backLore = List.of("&fClick to return.");

    private Sound createSound = Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
    private Sound confirmDeleteSound = Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
    private Sound denySound = Sound.ENTITY_VILLAGER_NO;
    private Sound teleportCountdownSound = Sound.ENTITY_ENDERMAN_TELEPORT;
    private Sound teleportSuccessSound = Sound.ENTITY_ENDERMAN_TELEPORT;

    private float soundVolume = 1.0F;
    private float soundPitch = 1.0F;

    public MenuManager(StellarHomes plugin) {
        this.plugin = plugin;
        loadMenusConfig();
    }

    /**
     * Reads each menu item from its own section. An item's fields are overwritten only when its
     * section exists, so a reload with a section removed keeps the values from the previous load
     * rather than these defaults.
     */
    public void loadMenusConfig() {
        FileConfiguration menusConfig = plugin.getConfigManager().getMenusConfig();

        homesMenuTitle = menusConfig.getString("homes-menu.title", "&8Homes");
        homesMenuSize = menusConfig.getInt("homes-menu.size", 36);

        ConfigurationSection noHomeSection =
                menusConfig.getConfigurationSection("homes-menu.items.no-home-set");

        if (noHomeSection != null) {
            noHomeMaterial = getMaterial(noHomeSection.getString("material"), Material.GRAY_BED);
            noHomeName = noHomeSection.getString("name", "&7&lNO HOME SET");
            // getStringList gives an empty list when "lore" is absent, so a section without lore
            // produces items with no lore instead of the default text.
            noHomeLore = noHomeSection.getStringList("lore");
        }

        ConfigurationSection teleportSection =
                menusConfig.getConfigurationSection("homes-menu.items.home-teleport");

        if (teleportSection != null) {
            homeTeleportMaterial = getMaterial(teleportSection.getString("material"), Material.RED_BED);
            homeTeleportName = teleportSection.getString("name", "&x&9&8&f&d&0&f&lHOME %number%");
            homeTeleportLore = teleportSection.getStringList("lore");
        }

        ConfigurationSection deleteSection =
                menusConfig.getConfigurationSection("homes-menu.items.home-delete");

        if (deleteSection != null) {
            homeDeleteMaterial = getMaterial(deleteSection.getString("material"), Material.RED_DYE);
            homeDeleteName = deleteSection.getString("name", "&x&9&8&f&d&0&f&lHOME %number%");
            homeDeleteLore = deleteSection.getStringList("lore");
        }

        deleteMenuTitle = menusConfig.getString("delete-confirmation.title", "&8Deleting home %number%");
        deleteMenuSize = menusConfig.getInt("delete-confirmation.size", 27);

        ConfigurationSection confirmSection =
                menusConfig.getConfigurationSection("delete-confirmation.items.confirm");

        if (confirmSection != null) {
            // These slots are compared with the raw clicked slot in handleDeleteMenuClick. The
            // confirm slot is checked first, so if two buttons share a slot, confirm wins.
            confirmSlot = confirmSection.getInt("slot", 11);
            confirmMaterial = getMaterial(confirmSection.getString("material"), Material.LIME_WOOL);
            confirmName = confirmSection.getString("name", "&x&9&8&f&d&0&f&lCONFIRM");
            confirmLore = confirmSection.getStringList("lore");
        }

        ConfigurationSection cancelSection =
                menusConfig.getConfigurationSection("delete-confirmation.items.cancel");

        if (cancelSection != null) {
            cancelSlot = cancelSection.getInt("slot", 15);
            cancelMaterial = getMaterial(cancelSection.getString("material"), Material.RED_WOOL);
            cancelName = cancelSection.getString("name", "&x&f&d&3&a&0&f&lCANCEL");
            cancelLore = cancelSection.getStringList("lore");
        }

        ConfigurationSection backSection =
                menusConfig.getConfigurationSection("delete-confirmation.items.back");

        if (backSection != null) {
            backSlot = backSection.getInt("slot", 22);
            backMaterial = getMaterial(backSection.getString("material"), Material.BARRIER);
            backName = backSection.getString("name", "&x&f&d&3&a&0&f&lBACK");
            backLore = backSection.getStringList("lore");
        }

        // The config stores doubles, so they are narrowed to the float type that playSound takes.
        soundVolume = (float) menusConfig.getDouble("sounds.volume", 1.0);
        soundPitch = (float) menusConfig.getDouble("sounds.pitch", 1.0);

        // getSound returns null for a sound that has been switched off, and playConfiguredSound
        // then plays nothing.
        createSound = getSound(menusConfig.getString("sounds.home-created"), Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        confirmDeleteSound = getSound(menusConfig.getString("sounds.delete-confirmed"), Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        denySound = getSound(menusConfig.getString("sounds.denied"), Sound.ENTITY_VILLAGER_NO);
        teleportCountdownSound = getSound(menusConfig.getString("sounds.teleport-countdown"), Sound.ENTITY_ENDERMAN_TELEPORT);
        teleportSuccessSound = getSound(menusConfig.getString("sounds.teleport-success"), Sound.ENTITY_ENDERMAN_TELEPORT);
    }

    public void reloadMenus() {
        loadMenusConfig();
    }

    /**
     * Teleport items go in the second row and delete items in the third, so the configured size
     * has to reach at least slot 25.
     */
    public void openHomesMenu(Player player) {
        Inventory inv = Bukkit.createInventory(
                new StellarInventoryHolder("homes"),
                homesMenuSize,
                ColorUtils.translateHex(homesMenuTitle)
        );

        int maxHomes = plugin.getHomeManager().getMaxHomes(player);

        // Home i goes in slot 9+i and slot 18+i. For home 3 that is slots 12 and 21. Homes above 7
        // are never shown.
        for (int i = 1; i <= 7; i++) {
            int teleportSlot = 9 + i;
            int deleteSlot = 18 + i;

            if (plugin.getHomeManager().hasHome(player, i)) {
                Location loc = plugin.getHomeManager().getHome(player, i);

                inv.setItem(teleportSlot, createHomeItem(
                        homeTeleportMaterial,
                        homeTeleportName,
                        homeTeleportLore,
                        i,
                        loc,
                        "teleport"
                ));

                inv.setItem(deleteSlot, createHomeItem(
                        homeDeleteMaterial,
                        homeDeleteName,
                        homeDeleteLore,
                        i,
                        loc,
                        "delete"
                ));

            } else {
                // The homes number the player may fill get a "create" action and the rest get
                // "locked". With a limit of 3, homes 1 to 3 are creatable and 4 to 7 are locked.
                boolean canCreate = i <= maxHomes;

                inv.setItem(teleportSlot, createEmptySlotItem(
                        noHomeMaterial,
                        noHomeName,
                        noHomeLore,
                        i,
                        canCreate ? "create" : "locked"
                ));

                // An empty delete slot shows the delete material with the empty-slot name and
                // lore, and it carries the same create or locked action as the slot above it.
                inv.setItem(deleteSlot, createEmptySlotItem(
                        homeDeleteMaterial,
                        noHomeName,
                        noHomeLore,
                        i,
                        canCreate ? "create" : "locked"
                ));
            }
        }

        player.openInventory(inv);
        // This put comes after openInventory because opening a new view closes the old one. The
        // close handler would otherwise remove the entry right after it was added.
        openMenus.put(player.getUniqueId(), "homes");
    }

    /**
     * The home number is carried in three places: the holder tag, every button's data and the
     * title placeholder. The click handler parses it back from the tag.
     */
    public void openDeleteConfirmMenu(Player player, int homeNumber) {
        String title = deleteMenuTitle.replace("%number%", String.valueOf(homeNumber));

        Inventory inv = Bukkit.createInventory(
                new StellarInventoryHolder("delete:" + homeNumber),
                deleteMenuSize,
                ColorUtils.translateHex(title)
        );

        inv.setItem(confirmSlot, createItem(
                confirmMaterial,
                confirmName,
                confirmLore,
                homeNumber,
                "confirm"
        ));

        inv.setItem(cancelSlot, createItem(
                cancelMaterial,
                cancelName,
                cancelLore,
                homeNumber,
                "cancel"
        ));

        inv.setItem(backSlot, createItem(
                backMaterial,
                backName,
                backLore,
                homeNumber,
                "back"
        ));

        player.openInventory(inv);
        // Recorded after openInventory for the same reason as in openHomesMenu.
        openMenus.put(player.getUniqueId(), "delete:" + homeNumber);
    }

    /**
     * The menu type comes first from our holder tag, then from the view title, then from the
     * tracked entry. Once a type is found, the click is cancelled before any filtering, so menu
     * items can never be taken out.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        UUID uuid = player.getUniqueId();

        Inventory clickedInventory = event.getClickedInventory();

        if (clickedInventory == null) {
            return;
        }

        // Only clicks inside the menu's own top area are handled; clicks in the player's inventory
        // below pass through, except shift and double clicks under our menu, which would move
        // items into it or collect its items onto the cursor.
        if (clickedInventory != event.getView().getTopInventory()) {
            if (event.getView().getTopInventory().getHolder() instanceof StellarInventoryHolder
                    && (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT
                    || event.getClick() == ClickType.DOUBLE_CLICK)) {
                event.setCancelled(true);
            }
            return;
        }

        InventoryHolder holder = clickedInventory.getHolder();
        String menu = null;

        if (holder instanceof StellarInventoryHolder) {
            menu = ((StellarInventoryHolder) holder).getGuiType();
        }

        // Fall back to the title and then the tracked menu when the holder is not ours
        if (menu == null) {
            menu = getMenuTypeFromTitle(event.getView().getTitle());
        }

        if (menu == null) {
            menu = openMenus.get(uuid);
        }

        if (menu == null) {
            return;
        }

        event.setCancelled(true);

        // The cancel above has already run, so shift and number-key clicks are blocked and then
        // ignored without moving anything.
        if (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) {
            return;
        }

        if (event.getClick() == ClickType.NUMBER_KEY) {
            return;
        }

        // Only top-inventory clicks reach this point, so the raw slot is the same as the menu's
        // own slot index.
        int slot = event.getRawSlot();
        ItemStack clicked = event.getCurrentItem();

        if (menu.equals("homes")) {
            // The homes menu needs an item to read data from. The delete menu matches by slot
            // alone, so it also accepts empty slots.
            if (clicked == null || clicked.getType() == Material.AIR) {
                return;
            }

            handleHomesMenuClick(player, slot, clicked);
            return;
        }

        if (menu.startsWith("delete:")) {
            try {
                // A tag that came from a title whose suffix is not a number throws here, and the
                // click is dropped after it has already been cancelled.
                int homeNumber = Integer.parseInt(menu.substring("delete:".length()));
                handleDeleteMenuClick(player, slot, homeNumber, clicked);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fires on every inventory close, including the one caused by opening another menu or by
     * startTeleport. The scheduled countdown task is left in place.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getPlayer();
        UUID uuid = player.getUniqueId();

        openMenus.remove(uuid);
        teleportStartBlocks.remove(uuid);
        teleportCountdowns.remove(uuid);
    }

    /**
     * Both titles are compared without color codes. The homes title is matched exactly against the
     * configured title after translation. The delete title is matched by a fixed "deleting home "
     * prefix, case-insensitive, whatever the configured delete title is. For example, "Deleting
     * home 4" becomes "delete:4".
     */
    private String getMenuTypeFromTitle(String title) {
        String strippedTitle = ChatColor.stripColor(title);
        String strippedHomesTitle = ChatColor.stripColor(ColorUtils.translateHex(homesMenuTitle));

        if (strippedTitle != null && strippedTitle.equals(strippedHomesTitle)) {
            return "homes";
        }

        if (strippedTitle != null && strippedTitle.toLowerCase().startsWith("deleting home ")) {
            String number = strippedTitle.substring("Deleting home ".length()).trim();
            return "delete:" + number;
        }

        return null;
    }

    /**
     * Uses the action stored on the item when present. The slot fallback also re-checks whether
     * the home exists, so an item without data still does the right thing.
     */
    private void handleHomesMenuClick(Player player, int slot, ItemStack clicked) {
        Integer homeId = getHomeIdFromItem(clicked);
        String action = getActionFromItem(clicked);

        // Items without stored data are resolved from their slot position
        if (homeId == null || action == null) {
            // Slot 12 resolves to home 3 and teleports if that home exists, otherwise it creates
            // it. Slot 21 resolves to home 3 and deletes or creates in the same way.
            if (slot >= 10 && slot <= 16) {
                homeId = slot - 9;
                action = plugin.getHomeManager().hasHome(player, homeId) ? "teleport" : "create";
            } else if (slot >= 19 && slot <= 25) {
                homeId = slot - 18;
                action = plugin.getHomeManager().hasHome(player, homeId) ? "delete" : "create";
            } else {
                return;
            }
        }

        // Guards against stored data or slots that fall outside the 1 to 7 grid.
        if (homeId < 1 || homeId > 7) {
            return;
        }

        switch (action) {
            case "teleport":
                if (plugin.getHomeManager().hasHome(player, homeId)) {
                    startTeleport(player, homeId);
                }
                break;

            case "delete":
                if (plugin.getHomeManager().hasHome(player, homeId)) {
                    int deleteNumber = homeId;
                    // Opening another inventory during the click event is deferred to the next
                    // tick by the scheduler. The number is copied to a local variable because the
                    // lambda needs an effectively final value.
                    Bukkit.getScheduler().runTask(plugin, () -> openDeleteConfirmMenu(player, deleteNumber));
                }
                break;

            case "create":
                createHome(player, homeId);
                break;

            // Locked slots only report the limit. createHome makes its own count check for slots
            // marked "create".
            case "locked":
                player.sendMessage(plugin.getConfigManager().getMessage("max-homes-reached"));
                playConfiguredSound(player, denySound);
                break;
        }
    }

    /**
     * Every branch reopens or closes on the next tick, so the click event finishes before the view
     * changes.
     */
    private void handleDeleteMenuClick(Player player, int slot, int homeNumber, ItemStack clicked) {
        if (slot == confirmSlot) {
            // The existence check covers a home that was deleted after this screen opened, which
            // then yields the not-found message.
            if (plugin.getHomeManager().hasHome(player, homeNumber)) {
                plugin.getHomeManager().deleteHome(player, homeNumber);

                player.sendMessage(plugin.getConfigManager()
                        .getMessage("home-deleted")
                        .replace("%number%", String.valueOf(homeNumber)));

                playConfiguredSound(player, confirmDeleteSound);
            } else {
                player.sendMessage(plugin.getConfigManager().getMessage("home-not-found"));
                playConfiguredSound(player, denySound);
            }

            // The homes menu reopens after a confirm whether or not the delete succeeded.
            Bukkit.getScheduler().runTask(plugin, () -> openHomesMenu(player));
            return;
        }

        if (slot == cancelSlot) {
            Bukkit.getScheduler().runTask(plugin, player::closeInventory);
            return;
        }

        if (slot == backSlot) {
            Bukkit.getScheduler().runTask(plugin, () -> openHomesMenu(player));
        }
    }

    /**
     * The limit compares the total home count with the maximum, not the slot number. With a
     * maximum of 2 and homes 1 and 5 set, creating any further home is refused.
     */
    private void createHome(Player player, int homeNumber) {
        HomeManager homeManager = plugin.getHomeManager();

        if (homeManager.getHomeCount(player) >= homeManager.getMaxHomes(player)) {
            player.sendMessage(plugin.getConfigManager().getMessage("max-homes-reached"));
            playConfiguredSound(player, denySound);
            return;
        }

        // A slot that already holds a home is sent to the delete confirmation instead of being
        // overwritten.
        if (homeManager.hasHome(player, homeNumber)) {
            Bukkit.getScheduler().runTask(plugin, () -> openDeleteConfirmMenu(player, homeNumber));
            return;
        }

        homeManager.setHome(player, homeNumber);

        player.sendMessage(plugin.getConfigManager()
                .getMessage("home-set")
                .replace("%number%", String.valueOf(homeNumber)));

        playConfiguredSound(player, createSound);

        // The grid is rebuilt so the new home shows as teleport and delete items.
        Bukkit.getScheduler().runTask(plugin, () -> openHomesMenu(player));
    }

    /**
     * A home that cannot be loaded sends the player to the delete screen for that number, so the
     * entry can be removed.
     */
    private void startTeleport(Player player, int homeNumber) {
        Location home = plugin.getHomeManager().getHome(player, homeNumber);

        if (home == null) {
            Bukkit.getScheduler().runTask(plugin, () -> openDeleteConfirmMenu(player, homeNumber));
            return;
        }

        // A countdown already running, started before the menu was reopened, is replaced.
        BukkitTask previous = teleportTasks.remove(player.getUniqueId());
        if (previous != null) {
            previous.cancel();
        }

        // The inventory is closed before the start block is stored, because the close event clears
        // the start block and the countdown for this player.
        player.closeInventory();

        // Stored as a block location, so turning or moving within the same block does not count as
        // moving.
        teleportStartBlocks.put(player.getUniqueId(), player.getLocation().getBlock().getLocation());

        // The countdown map and the first call both use the configured delay. A delay of 0 or less
        // teleports at once.
        int delay = plugin.getConfigManager().getTeleportDelay();
        teleportCountdowns.put(player.getUniqueId(), delay);

        runTeleportCountdown(player, home, delay);
    }

    /**
     * Each call handles one second. At zero it teleports and clears the state. Otherwise it
     * optionally checks movement, shows the remaining seconds and schedules the next call.
     */
    private void runTeleportCountdown(Player player, Location home, int countdown) {
        UUID uuid = player.getUniqueId();

        if (countdown <= 0) {
            player.teleport(home);

            player.sendActionBar(ColorUtils.translateHex("&x&9&8&f&d&0&fYou were teleported to your home."));

            playConfiguredSound(player, teleportSuccessSound);

            teleportStartBlocks.remove(uuid);
            teleportCountdowns.remove(uuid);

            return;
        }

        // If the start block is absent, for example after another inventory was closed during the
        // countdown, equals returns false and the teleport stops as if the player had moved.
        if (plugin.getConfigManager().isCancelOnMove()) {
            Location currentBlock = player.getLocation().getBlock().getLocation();
            Location startBlock = teleportStartBlocks.get(uuid);

            if (!currentBlock.equals(startBlock)) {
                player.sendActionBar(ColorUtils.translateHex("&x&f&d&3&a&0&fTeleport cancelled because you moved!"));

                teleportStartBlocks.remove(uuid);
                teleportCountdowns.remove(uuid);

                return;
            }
        }

        player.sendActionBar(ColorUtils.translateHex(
                "&x&9&8&f&d&0&fTeleporting in " + countdown + " seconds. Do not move"
        ));

        playConfiguredSound(player, teleportCountdownSound);

        // Each step schedules the next one 20 ticks (one second at normal tick rate) later, and
        // the chain ends only at zero, on a cancel or when a new teleport replaces it. With a delay
        // of 3, the bar shows 3, 2 and 1, and the teleport happens about three seconds after the
        // click.
        teleportTasks.put(uuid, Bukkit.getScheduler().runTaskLater(plugin, () ->
                runTeleportCountdown(player, home, countdown - 1), 20L));
    }

    /**
     * Names are trimmed and uppercased before lookup, so " red_bed " resolves to RED_BED. A blank
     * value falls back silently, while an unknown name logs a warning and falls back.
     */
    private Material getMaterial(String materialName, Material fallback) {
        if (materialName == null || materialName.isBlank()) {
            return fallback;
        }

        Material material = Material.getMaterial(materialName.trim().toUpperCase());

        if (material == null) {
            plugin.getLogger().warning("Invalid material in menus.yml: " + materialName + ". Using " + fallback.name() + " instead.");
            return fallback;
        }

        return material;
    }

    /**
     * Returns null for NONE, OFF or DISABLED, which turns that sound off. A blank value uses the
     * fallback, and an unknown name logs a warning and uses the fallback.
     */
    private Sound getSound(String soundName, Sound fallback) {
        if (soundName == null || soundName.isBlank()) {
            return fallback;
        }

        // These words are compared before trimming, so " none " does not match here. It then fails
        // the enum lookup and uses the fallback instead of turning the sound off.
        if (soundName.equalsIgnoreCase("NONE") || soundName.equalsIgnoreCase("OFF") || soundName.equalsIgnoreCase("DISABLED")) {
            return null;
        }

        try {
            return Sound.valueOf(soundName.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound in menus.yml: " + soundName + ". Using " + fallback + " instead.");
            return fallback;
        }
    }

    /**
     * Every menu sound shares the same configured volume and pitch and plays at the player's own
     * position.
     */
    private void playConfiguredSound(Player player, Sound sound) {
        if (sound == null) {
            return;
        }

        player.playSound(player.getLocation(), sound, soundVolume, soundPitch);
    }

    /**
     * Fills %number% in the name and lore, and fills %world%, %x%, %y% and %z% in the lore from
     * the home location when one is given.
     */
    private ItemStack createHomeItem(Material material, String nameTemplate, List<String> loreTemplate, int homeNumber, Location loc, String action) {
        String name = nameTemplate.replace("%number%", String.valueOf(homeNumber));

        List<String> lore = new ArrayList<>();

        for (String line : loreTemplate) {
            String l = line.replace("%number%", String.valueOf(homeNumber));

            if (loc != null) {
                // Coordinates are cast to int, which truncates toward zero, so an x of -3.7 shows
                // as -3.
                l = l.replace("%world%", loc.getWorld().getName())
                        .replace("%x%", String.valueOf((int) loc.getX()))
                        .replace("%y%", String.valueOf((int) loc.getY()))
                        .replace("%z%", String.valueOf((int) loc.getZ()));
            }

            lore.add(l);
        }

        return createItem(material, name, lore, homeNumber, action);
    }

    /**
     * Same as createHomeItem but without location placeholders, for slots that have no home.
     */
    private ItemStack createEmptySlotItem(Material material, String nameTemplate, List<String> loreTemplate, int homeNumber, String action) {
        String name = nameTemplate.replace("%number%", String.valueOf(homeNumber));

        List<String> lore = new ArrayList<>();

        for (String line : loreTemplate) {
            lore.add(line.replace("%number%", String.valueOf(homeNumber)));
        }

        return createItem(material, name, lore, homeNumber, action);
    }

    /**
     * Translates colors in the name and each lore line, hides attributes and enchants, and stamps
     * the home number and action into persistent data. If the material has no meta, the item
     * carries no data, and clicks on it fall back to slot lookup.
     */
    private ItemStack createItem(Material material, String name, List<String> lore, int homeNumber, String action) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(ColorUtils.translateHex(name));

            List<String> loreList = new ArrayList<>();

            for (String line : lore) {
                loreList.add(ColorUtils.translateHex(line));
            }

            meta.setLore(loreList);

            meta.addItemFlags(
                    ItemFlag.HIDE_ATTRIBUTES,
                    ItemFlag.HIDE_ENCHANTS
            );

            PersistentDataContainer container = meta.getPersistentDataContainer();
            container.set(HOME_ID_KEY, PersistentDataType.INTEGER, homeNumber);
            container.set(HOME_ACTION_KEY, PersistentDataType.STRING, action);

            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Returns null when the item has no meta or no stored number, which triggers the slot fallback
     * in handleHomesMenuClick.
     */
    private Integer getHomeIdFromItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }

        PersistentDataContainer container = item.getItemMeta().getPersistentDataContainer();
        return container.get(HOME_ID_KEY, PersistentDataType.INTEGER);
    }

    /**
     * Returns null when the item has no meta or no stored action, which triggers the same slot
     * fallback.
     */
    private String getActionFromItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }

        PersistentDataContainer container = item.getItemMeta().getPersistentDataContainer();
        return container.get(HOME_ACTION_KEY, PersistentDataType.STRING);
    }

    /**
     * Marks an inventory as one of these menus and holds its type tag, "homes" or "delete:" plus a
     * number. The click handler checks for this type on the top inventory to block shift and
     * double clicks from the player's own inventory.
     */
    private static class StellarInventoryHolder implements InventoryHolder {

        private final String guiType;

        StellarInventoryHolder(String guiType) {
            this.guiType = guiType;
        }

        @Override
        public Inventory getInventory() {
            return null;
        }

        public String getGuiType() {
            return guiType;
        }
    }
}
