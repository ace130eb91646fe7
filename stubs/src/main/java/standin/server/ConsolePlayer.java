// Stand-in for a Paper server, not the real thing: a player driven from the console, printing what a client would show.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Prints what a client would show and fires only InventoryCloseEvent and InventoryClickEvent;
 * unlike Paper, moving, teleporting and opening a menu fire no PlayerMoveEvent,
 * PlayerTeleportEvent or InventoryOpenEvent.
 */
class ConsolePlayer implements Player {
    private final ConsoleServer server;
    private final String name;
    private final Inventory ownInventory;
    private final Set<String> permissions = new HashSet<>();
    private Location location;
    private InventoryView view;

    ConsolePlayer(ConsoleServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.ownInventory = new ConsoleInventory(null, 36, name + "'s inventory");
    }

    private void say(String text) {
        server.print("[" + name + "] " + text);
    }

    static String describe(Location loc) {
        return loc.getWorld().getName() + " " + loc.getX() + " " + loc.getY() + " " + loc.getZ();
    }

    private static String describe(ItemStack item) {
        String text = item.getType().name();
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            text += " \"" + meta.getDisplayName() + "\"";
            if (meta.getLore() != null) {
                text += " " + meta.getLore();
            }
        }
        return text;
    }

    public UUID getUniqueId() {
        // As an offline-mode server makes it, so a name keeps its UUID across restarts.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location;
    }

    void moveTo(Location to) {
        location = to;
        say("moved to " + describe(to));
    }

    public boolean teleport(Location to) {
        location = to;
        say("teleported to " + describe(to));
        return true;
    }

    public void sendMessage(String message) {
        say("chat: " + message);
    }

    public void sendActionBar(String message) {
        say("action bar: " + message);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        say("sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    /**
     * Only nodes given through grant count; Bukkit would also apply permission defaults from
     * plugin.yml and operator status.
     */
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    void grant(String node) {
        permissions.add(node);
        say("was granted " + node);
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        String title = ((ConsoleInventory) inventory).title;
        view = new InventoryView(inventory, ownInventory, this, title);
        say("opened menu \"" + title + "\"");
        return view;
    }

    public void closeInventory() {
        if (view == null) {
            return;
        }
        InventoryView closing = view;
        view = null;
        server.callEvent(new InventoryCloseEvent(closing));
        say("closed menu \"" + closing.getTitle() + "\"");
    }

    void click(int rawSlot, ClickType click) {
        if (view == null) {
            say("has no menu open");
            return;
        }
        if (rawSlot < 0 || rawSlot >= view.getTopInventory().getSize() + 36) {
            say("clicked outside the menu");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
        server.callEvent(event);
        ItemStack item = event.getCurrentItem();
        if (event.isCancelled()) {
            say("click cancelled");
        } else if (item == null || item.getType() == Material.AIR) {
            say("clicked an empty slot");
        } else {
            // An uncancelled click on an item empties its slot whatever the click type, where
            // Paper would move a shift-clicked item or put it on the cursor.
            event.getClickedInventory().setItem(event.getSlot(), null);
            say("picked up " + describe(item));
        }
    }

    void show() {
        if (view == null) {
            say("has no menu open");
            return;
        }
        say("menu \"" + view.getTitle() + "\"");
        Inventory top = view.getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) {
                server.print("  " + slot + ": " + describe(top.getItem(slot)));
            }
        }
    }
}
