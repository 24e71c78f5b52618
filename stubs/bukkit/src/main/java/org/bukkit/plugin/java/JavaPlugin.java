/*
 * Runs the plug-in lifecycle with plugin.yml and config.yml read as plain YAML, without the
 * defaults Bukkit layers from the jar's config.yml.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's JavaPlugin: a plug-in's plugin.yml, its commands, its data folder
 * plugins/name/ with config.yml, and whether it is enabled.
 */
public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private Config description;
    private Config config;
    private URL jar;
    private File dataFolder;
    private boolean enabled;

    /** Called by the server with the plugin.yml read from the jar or folder at {@code jar}. */
    public final void init(Config description, URL jar, File pluginsFolder) {
        this.description = description;
        this.jar = jar;
        dataFolder = new File(pluginsFolder, getName());
        Object declared = description.get("commands");
        if (declared instanceof Map) ((Map<?, ?>) declared).keySet().forEach(name -> commands.put(name.toString(), new Command()));
    }

    public void onEnable() {}

    public void onDisable() {}

    public final String getName() { return description.getString("name"); }

    public final boolean isEnabled() { return enabled; }

    /** Runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public Config getDescription() { return description; }

    public Command getCommand(String name) { return commands.get(name); }

    /** Copies the jar's config.yml to the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) try (InputStream in = new URL(jar, "config.yml").openStream()) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Config getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // A missing config.yml throws UncheckedIOException here, unlike Bukkit, which logs it and
        // loads an empty configuration.
        try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
            config = new Config(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in for Bukkit's configuration and plugin description: YAML read by dotted paths. */
    public static class Config {
        private final Map<?, ?> root;

        public Config(InputStream in) {
            Object loaded = new Yaml().load(in);
            root = loaded instanceof Map ? (Map<?, ?>) loaded : new HashMap<>();
        }

        public Object get(String path) {
            Object value = root;
            for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            return value;
        }

        public String getString(String path) {
            Object value = get(path);
            return value == null ? null : value.toString();
        }

        public int getInt(String path) {
            Object value = get(path);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        public List<String> getStringList(String path) {
            Object value = get(path);
            return value instanceof List ? ((List<?>) value).stream().map(String::valueOf).collect(Collectors.toList()) : new ArrayList<>();
        }

        public List<Integer> getIntegerList(String path) {
            // An entry that is not a whole number throws NumberFormatException, unlike Bukkit,
            // which skips unparsable strings and truncates other numbers.
            return getStringList(path).stream().map(Integer::valueOf).collect(Collectors.toList());
        }

        public String getVersion() { return getString("version"); }

        /** plugin.yml's author, then its authors. */
        public List<String> getAuthors() {
            List<String> authors = getStringList("authors");
            if (get("author") != null) authors.add(0, getString("author"));
            return authors;
        }
    }
}
