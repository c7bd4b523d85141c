// Stand-in for the Bukkit/Spigot API of a Minecraft server (no registry here serves it): only what MonsterAlert calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;

    /** Called by the host before onEnable, with what it read from the plug-in's plugin.yml. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, Map<String, Object> description, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.name = String.valueOf(description.get("name"));
        this.dataFolder = dataFolder;
        this.loader = loader;
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            ((Map<String, Object>) declared).forEach((command, settings) -> {
                Object usage = settings instanceof Map ? ((Map<?, ?>) settings).get("usage") : null;
                // Only each declared command's usage is kept and its aliases are ignored, so
                // getCommand finds a command only by its declared name, whereas Bukkit also
                // registers the aliases listed in plugin.yml.
                commands.put(command, new PluginCommand(command, usage == null ? null : usage.toString(), this));
            });
        }
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        FileConfiguration defaults = null;
        try (InputStream in = openResource("config.yml")) {
            if (in != null) {
                defaults = FileConfiguration.load(in, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = FileConfiguration.load(InputStream.nullInputStream(), defaults);
        if (configFile().exists()) {
            try (InputStream in = Files.newInputStream(configFile().toPath())) {
                config = FileConfiguration.load(in, defaults);
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + configFile() + ": " + e.getMessage());
            }
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            System.err.println("Could not save config to " + configFile() + ": " + e);
        }
    }

    public void saveDefaultConfig() {
        File file = configFile();
        if (file.exists()) {
            return;
        }
        try (InputStream in = openResource("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            }
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream openResource(String name) throws IOException {
        URL url = loader.findResource(name);
        return url == null ? null : url.openStream();
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
