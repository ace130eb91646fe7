// Stand-in for a Paper server, not the real thing: loads one plug-in jar and plays its players from console lines.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Acts as server, scheduler and plug-in manager for a single plug-in; unlike Paper, no tick passes
 * on its own and join fires no PlayerJoinEvent.
 */
public class ConsoleServer implements Server, BukkitScheduler, PluginManager {
    private record Task(long tick, long order, Runnable body) {
    }

    private record EventMethod(Listener listener, Method method) {
    }

    private final File root;
    private final Consumer<String> out;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, ConsolePlayer> players = new HashMap<>();
    private final List<EventMethod> eventMethods = new ArrayList<>();
    private final PriorityQueue<Task> tasks =
            new PriorityQueue<>(Comparator.comparingLong(Task::tick).thenComparingLong(Task::order));
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };
    private long currentTick;
    private long taskCount;
    private JavaPlugin plugin;
    private Map<String, Map<String, Object>> commands = Map.of();
    private boolean stopped;

    /** Plug-in data goes under root/plugins; every line a player would see goes to out. */
    public ConsoleServer(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        world("world");
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar paper-standin.jar <plug-in jar>");
            System.exit(2);
        }
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ConsoleServer server = new ConsoleServer(new File("."), stdout::println);
        server.loadPlugin(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.stopped && (line = in.readLine()) != null) {
            server.handle(line);
        }
        server.stop();
    }

    void print(String line) {
        out.accept(line);
    }

    /** Reads plugin.yml from the jar (or class folder), creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(jar + " holds no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        if (description.get("commands") != null) {
            commands = (Map<String, Map<String, Object>>) description.get("commands");
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(root, "plugins/" + name));
        plugin.getLogger().setUseParentHandlers(false);
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        print("Enabling " + name);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line; time passes only with wait. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        try {
            switch (words[0]) {
                case "join" -> {
                    players.put(words[1], new ConsolePlayer(this, words[1], new Location(world("world"), 0.5, 64, 0.5)));
                    print(words[1] + " joined the game");
                }
                case "perm" -> player(words[1]).grant(words[2]);
                case "click" -> player(words[1]).click(Integer.parseInt(words[2]),
                        words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
                case "close" -> player(words[1]).closeInventory();
                case "move" -> {
                    ConsolePlayer player = player(words[1]);
                    World world = words.length > 5 ? world(words[5]) : player.getLocation().getWorld();
                    player.moveTo(new Location(world, Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                }
                case "show" -> player(words[1]).show();
                case "wait" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        tick();
                    }
                }
                case "stop" -> stop();
                default -> {
                    if (words[0].startsWith("/")) {
                        dispatch(console, words, 0);
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        dispatch(player(words[0]), words, 1);
                    } else {
                        print("Unknown console command. Try: join, perm, <player> /<command>, /<command>, "
                                + "click, close, move, show, wait, stop");
                    }
                }
            }
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
    }

    private ConsolePlayer player(String name) {
        ConsolePlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + "; join them first");
        }
        return player;
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    private void dispatch(CommandSender sender, String[] words, int start) {
        String label = words[start].substring(1).toLowerCase();
        // Only the label is looked up; unlike Bukkit, aliases and the permission key from
        // plugin.yml are not applied.
        if (!commands.containsKey(label)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, start + 1, words.length);
        if (!plugin.onCommand(sender, new Command(label), label, args)) {
            Map<String, Object> info = commands.get(label);
            if (info != null && info.get("usage") != null) {
                sender.sendMessage(info.get("usage").toString().replace("<command>", label));
            }
        }
    }

    private void tick() {
        currentTick++;
        while (!tasks.isEmpty() && tasks.peek().tick() <= currentTick) {
            tasks.poll().body().run();
        }
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            plugin.onDisable();
            print("Server stopped");
        }
    }

    void callEvent(Event event) {
        // Handlers run in registration order and each matching one is called even on a cancelled
        // event; Bukkit sorts them by EventPriority and skips ignoreCancelled handlers.
        for (EventMethod handler : eventMethods) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    // An exception from a handler ends the event here and surfaces as handle's
                    // error line; Bukkit logs it and goes on to the other handlers.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found; Bukkit also registers non-public @EventHandler methods
        // declared on the listener class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                eventMethods.add(new EventMethod(listener, method));
            }
        }
    }

    public BukkitTask runTask(Plugin owner, Runnable task) {
        return runTaskLater(owner, task, 1);
    }

    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        Task scheduled = new Task(currentTick + Math.max(1, delay), taskCount++, task);
        tasks.add(scheduled);
        return () -> tasks.remove(scheduled);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new ConsoleInventory(owner, size, title);
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }
}
