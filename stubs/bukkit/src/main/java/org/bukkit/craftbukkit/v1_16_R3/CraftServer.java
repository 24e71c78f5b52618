package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Minecraft server, which its package names with the version that plug-ins read
 * by reflection. It loads plug-ins, is their plugin manager and scheduler, and reads console lines;
 * plug-in code runs on its one server thread.
 */
public class CraftServer {
    private final File folder;
    private final CommandSender console;
    private final World world = new World();
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private int tasks;

    /** A server working in {@code folder}, printing its console on {@code out}. */
    public CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        console = out::println;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        CraftServer server = new CraftServer(new File("."), System.out);
        server.load(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.dispatch(line);
        server.stop();
    }

    /** Loads and enables the plug-in jars or class folders in this order. */
    public void load(String... paths) {
        run(() -> {
            URL[] urls = new URL[paths.length];
            for (int i = 0; i < paths.length; i++) urls[i] = new File(paths[i]).toURI().toURL();
            // One loader for all, so that a plug-in sees the classes of the plug-ins it uses.
            ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
            for (URL url : urls) {
                URL jar = url.getPath().endsWith("/") ? url : new URL("jar:" + url + "!/");
                JavaPlugin.Config description;
                try (InputStream in = new URL(jar, "plugin.yml").openStream()) {
                    description = new JavaPlugin.Config(in);
                }
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
                plugin.init(description, jar, new File(folder, "plugins"));
                plugins.add(plugin);
                console.sendMessage("Enabling " + plugin.getName() + " v" + description.getVersion());
                try {
                    plugin.setEnabled(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    disablePlugin(plugin);
                }
            }
            return null;
        });
    }

    /** Runs one console line on the server thread. */
    public void dispatch(String line) {
        run(() -> {
            String[] words = line.trim().split(" +");
            switch (words[0]) {
                case "join":
                    players.add(new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), world.chunk.entities));
                    break;
                case "hold":
                    ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    if (words.length > 4) item.getItemMeta().setDisplayName(line.trim().split(" +", 5)[4]);
                    player(words[1]).getInventory().setItemInMainHand(item);
                    break;
                case "chat":
                    chat(player(words[1]), line.trim().split(" +", 3)[2]);
                    break;
                case "spawn":
                    for (int i = words.length > 2 ? Integer.parseInt(words[2]) : 1; i > 0; i--) new Entity(EntityType.valueOf(words[1].toUpperCase()), world.chunk.entities);
                    break;
                case "entities":
                    console.sendMessage("Entities: " + world.chunk.entities.stream().collect(Collectors.groupingBy(Entity::getType, TreeMap::new, Collectors.counting())));
                    break;
                default:
                    command(words[0].replaceFirst("^/", ""), Arrays.copyOfRange(words, 1, words.length));
            }
            return null;
        });
    }

    /** Disables every plug-in and ends the server thread. */
    public void stop() {
        run(() -> {
            plugins.forEach(this::disablePlugin);
            return null;
        });
        thread.shutdownNow();
    }

    private void run(Callable<?> task) {
        try {
            thread.submit(task).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Player player(String name) {
        return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("No player " + name));
    }

    private void command(String name, String[] args) {
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(name);
            // A disabled plug-in's command gives Unknown command, where Bukkit reports the plug-in
            // disabled. A false result is ignored, where Bukkit sends the command's usage.
            if (command != null && plugin.isEnabled()) {
                command.getExecutor().onCommand(console, command, name, args);
                return;
            }
        }
        console.sendMessage("Unknown command");
    }

    /** Passes the event to the handlers in priority order, then sends it unless it was cancelled. */
    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new LinkedHashSet<>(players));
        List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
        for (Listener listener : listeners.keySet()) {
            // Only public @EventHandler methods are found, and each gets the chat event whatever
            // its parameter type; Bukkit also finds non-public handlers and matches the event
            // type.
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class)) continue;
                method.setAccessible(true);
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
        for (SimpleEntry<Listener, Method> handler : handlers) {
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        event.getRecipients().forEach(online -> online.sendMessage(line));
        console.sendMessage(line);
    }

    public List<World> getWorlds() { return Collections.singletonList(world); }

    public List<Player> getOnlinePlayers() { return players; }

    public CommandSender getConsoleSender() { return console; }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.put(listener, plugin); }

    public boolean isPluginEnabled(String name) {
        return plugins.stream().anyMatch(plugin -> plugin.getName().equals(name) && plugin.isEnabled());
    }

    /** Unregisters the plug-in's listeners and disables it. */
    public void disablePlugin(JavaPlugin plugin) {
        // Scheduled tasks keep running, unlike with Bukkit's disablePlugin, which cancels the
        // plug-in's tasks.
        listeners.values().removeIf(plugin::equals);
        plugin.setEnabled(false);
    }

    /** Runs the task on the server thread after {@code delay} ticks of 50 ms, then every {@code period}. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        thread.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return ++tasks;
    }
}
