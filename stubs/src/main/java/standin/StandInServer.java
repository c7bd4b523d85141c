// Stand-in for a Minecraft server running Spigot (no registry here serves one): it loads one plug-in jar, enables it,
// plays console lines against it and ticks the scheduler, 20 ticks a second. Not a game: players and mobs are names and places.
package standin;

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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File workFolder;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console;
    private long tick;
    private int lastTaskId;

    /** Usage: java -jar spigot-standin.jar PLUGIN.jar, console lines on standard input. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.line(line);
        }
        server.waitForTasks();
    }

    public StandInServer(File workFolder, PrintStream out) {
        this.workFolder = workFolder;
        this.out = out;
        this.console = new ConsoleCommandSender() {
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }

            public boolean hasPermission(String name) {
                return true;
            }
        };
        Bukkit.setServer(this);
        Thread ticker = new Thread(this::tickEvery50Milliseconds, "ticker");
        ticker.setDaemon(true);
        ticker.start();
    }

    /** Reads plugin.yml from the jar (or classes folder), creates its main class, and enables it. */
    public synchronized JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(jar + " holds no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(workFolder, "plugins/" + name), loader);
        plugins.put(name, plugin);
        out.println("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Plays one console line: join, chat, tab, target, or else a console command. */
    public synchronized void line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    Set<String> permissions = new HashSet<>();
                    for (String permission : Arrays.copyOfRange(words, 2, words.length)) {
                        permissions.add(permission.toLowerCase());
                    }
                    players.put(words[1], new StandInPlayer(words[1], permissions));
                    break;
                case "chat":
                    dispatch(player(words[1]), typedCommand(line));
                    break;
                case "tab":
                    String[] typed = typedCommand(line).split(" ", -1);
                    PluginCommand command = command(typed[0]);
                    List<String> completions = command == null ? List.of()
                            : command.tabComplete(player(words[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                    out.println("[" + words[1] + " tab] " + completions);
                    break;
                case "target":
                    Location at = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    callEvent(new EntityTargetEvent(new Mob(EntityType.valueOf(words[1].toUpperCase()), at),
                            words.length > 5 ? player(words[5]) : null));
                    break;
                default:
                    dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            out.println("Could not run '" + line + "': " + e);
        }
    }

    /** Waits until every scheduled task has run. */
    public synchronized void waitForTasks() throws InterruptedException {
        while (!tasks.isEmpty()) {
            wait();
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = command(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The command a chat or tab line types after the player's name, without its slash; trailing spaces stay. */
    private static String typedCommand(String line) {
        return line.stripLeading().split(" +", 3)[2].replaceFirst("^/", "");
    }

    private PluginCommand command(String label) {
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private void tickEvery50Milliseconds() {
        try {
            while (true) {
                Thread.sleep(50);
                synchronized (this) {
                    tick++;
                    for (Task task : new ArrayList<>(tasks)) {
                        if (task.due <= tick) {
                            tasks.remove(task);
                            try {
                                task.runnable.run();
                            } catch (RuntimeException e) {
                                out.println("Task #" + task.id + " for " + task.plugin.getName() + " generated an exception: " + e);
                            }
                        }
                    }
                    notifyAll();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are scanned, and the priority and ignoreCancelled settings of
            // EventHandler are not read, so handlers run in registration order; Bukkit also
            // registers the listener class's own non-public handler methods and orders handlers by
            // priority.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, plugin));
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    private synchronized void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    out.println("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName() + ": " + cause);
                }
            }
        }
    }

    @Override
    public synchronized int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(++lastTaskId, tick + Math.max(delay, 0), plugin, task));
        return lastTaskId;
    }

    private record Handler(Listener listener, Method method, Plugin plugin) {
    }

    private record Task(int id, long due, Plugin plugin, Runnable runnable) {
    }

    private record Mob(EntityType getType, Location getLocation) implements Entity {
    }

    /** A player: what reaches it is printed with its name and the kind. */
    private class StandInPlayer implements Player {
        private final String name;
        private final Set<String> permissions;
        /**
         * Every player stands at 0, 64, 0 and never moves, whereas a Bukkit player's location
         * follows the player through the world.
         */
        private final Location location = new Location(0, 64, 0);

        StandInPlayer(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        public EntityType getType() {
            return EntityType.PLAYER;
        }

        public Location getLocation() {
            return location.clone();
        }

        public boolean hasPermission(String permission) {
            // Only the permissions named on the join line count, compared in lower case; unlike
            // Bukkit, there are no operator rights and no permission defaults, so any unlisted
            // permission gives false.
            return permissions.contains(permission.toLowerCase());
        }

        public void sendMessage(String message) {
            out.println("[" + name + " chat] " + message);
        }

        public void playSound(Location at, Sound sound, float volume, float pitch) {
            out.println("[" + name + " sound] " + sound + " " + volume + " " + pitch);
        }

        public void spawnParticle(Particle particle, Location at, int count) {
            out.println("[" + name + " particle] " + particle + " " + count + " at " + at.getX() + " " + at.getY() + " " + at.getZ());
        }

        public Spigot spigot() {
            return new Spigot() {
                public void sendMessage(ChatMessageType position, BaseComponent component) {
                    out.println("[" + name + " " + position.name().toLowerCase().replace("_", "") + "] " + component.toPlainText());
                }
            };
        }
    }
}
