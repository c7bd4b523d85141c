// Stand-in for the Bukkit/Spigot API of a Minecraft server (no registry here serves it): only what MonsterAlert calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Settings read from YAML; a dotted path walks the nested sections, and a missing path falls back to the defaults. */
public class FileConfiguration {
    private final Map<String, Object> values;
    private final FileConfiguration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    private FileConfiguration(Map<String, Object> values, FileConfiguration defaults) {
        this.values = values == null ? new LinkedHashMap<>() : values;
        this.defaults = defaults;
    }

    public static FileConfiguration load(InputStream in, FileConfiguration defaults) {
        return new FileConfiguration(new Yaml().load(in), defaults);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    private Object get(String path) {
        Object node = values;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        // A value that is present but not a boolean gives false here, even when the defaults hold
        // a boolean at that path, whereas Bukkit then falls back to the default's boolean.
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = options.copyDefaults() && defaults != null ? merge(defaults.values, values) : values;
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(dump).dump(out, writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> result = new LinkedHashMap<>(base);
        over.forEach((key, value) -> result.merge(key, value, (a, b) -> a instanceof Map && b instanceof Map
                ? merge((Map<String, Object>) a, (Map<String, Object>) b) : b));
        return result;
    }
}
