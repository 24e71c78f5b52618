/*
 * Periodically removes every entity whose type is not on a whitelist from the loaded chunks of all
 * worlds, and tells online players through countdown warnings and a report of how many entities
 * were removed. Settings are read from config in onEnable and again by reload. A repeating task
 * compares the time since lastClear with the interval to decide when to warn and when to clear.
 * The command executor and the optional PlaceholderAPI expansion both receive this same plugin
 * instance.
 */
package dev.valnovel.tappedlol.clearentities;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public final class ClearEntities extends JavaPlugin {
    private List<String> warnMessage;
    private List<String> clearMessage;
    private List<EntityType> whitelist;
    /**
     * Seconds between clears, read from the "time" key.
     */
    private int interval;
    /**
     * Epoch milliseconds of the last clear; reload leaves it unchanged, so a new time counts from
     * the previous clear.
     */
    private long lastClear;
    /**
     * Values are whole seconds left before a clear.
     */
    private List<Integer> warnTimes;

    public void onEnable() {
        saveDefaultConfig();

        warnMessage = getConfig().getStringList("messages.warn");
        clearMessage = getConfig().getStringList("messages.clear");

        whitelist = new ArrayList<>();
        // PLAYER is added before the configured names, so players are never removed even when the
        // whitelist entry is empty.
        whitelist.add(EntityType.PLAYER);
        getConfig().getStringList("whitelist").forEach(e -> {
            // valueOf throws on an unknown name instead of returning null, so one misspelled entry
            // aborts enabling.
            Validate.notNull(EntityType.valueOf(e.toUpperCase()));
            whitelist.add(EntityType.valueOf(e.toUpperCase()));
        });

        interval = getConfig().getInt("time");

        warnTimes = getConfig().getIntegerList("warntimes");

        getCommand("clearentities").setExecutor(new ClearCommand(this));

        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            Logger.getLogger("Minecraft").info("PlaceholderAPI found. Enabling placeholders!");
            new Placeholder(this).register();
        }

        lastClear = System.currentTimeMillis();

        // Delay 0 and period 20 ticks run the check on the main thread about once per second,
        // starting at once.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                long currTime = System.currentTimeMillis();
                // Milliseconds left. The cast applies before the division, so any value from -999
                // to 999 gives 0 seconds; with time 300 and 450 ms left, 450 / 1000 == 0 triggers
                // the clear, and so does any time below that, such as after a reload to a shorter
                // time than has already passed.
                long time = lastClear+(interval*1000)-currTime;
                if ((int) time / 1000 <= 0) {
                    clearAndAnnounce();
                    // Resetting after the clear makes the next interval start once removal has
                    // finished.
                    lastClear = System.currentTimeMillis();
                }
                else if (warnTimes.contains((int) time / 1000))
                    warn((int) (time / 1000));
            }
        }, 0L, 20L);
    }

    public void onDisable() {}

    public void reload() {
        reloadConfig();
        warnMessage = getConfig().getStringList("messages.warn");
        clearMessage = getConfig().getStringList("messages.clear");
        whitelist = new ArrayList<>();
        whitelist.add(EntityType.PLAYER);
        getConfig().getStringList("whitelist").forEach(e -> {
            Validate.notNull(EntityType.valueOf(e.toUpperCase()));
            whitelist.add(EntityType.valueOf(e.toUpperCase()));
        });
        interval = getConfig().getInt("time");
        warnTimes = getConfig().getIntegerList("warntimes");
    }

    public List<String> getWarnMessage() { return warnMessage; }

    public int getInterval() { return interval; }

    public List<EntityType> getWhitelist() { return whitelist; }

    public List<Integer> getWarnTimes() { return warnTimes; }

    public List<String> getClearMessage() { return clearMessage; }

    /**
     * Returns how many entities were removed; chunks that are not loaded are never visited.
     */
    public int clear() {
        int i = 0;
        for(World w : Bukkit.getServer().getWorlds()) {
            for(Chunk c : w.getLoadedChunks()) {
                for(Entity e : c.getEntities()) {
                    // This local hides the whitelist field within the loop.
                    boolean whitelist = false;
                    for(EntityType et : getWhitelist()) {
                        if(e.getType() == et) whitelist = true;
                    }
                    if(whitelist) continue;
                    else {
                        e.remove();
                        i++;
                    }
                }
            }
        }
        return i;
    }

    public void clearAndAnnounce() {
        // Clearing happens once before any messaging, so every player receives the same count.
        final int entities = clear();

        Bukkit.getOnlinePlayers().forEach(player -> {
            getClearMessage().forEach(msg -> {
                // Centering runs before %entities% is replaced, so the width is measured with the
                // placeholder text rather than with the number.
                if (msg.contains("%center%"))
                    msg = center(msg.replaceAll("%center%", ""));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',msg.replaceAll("%entities%", String.valueOf(entities))));
            });
        });
    }

    public void warn(int time) {
        Bukkit.getOnlinePlayers().forEach(player -> {
            getWarnMessage().forEach(msg -> {
                if (msg.contains("%center%"))
                    msg = center(msg.replaceAll("%center%", ""));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',msg.replaceAll("%time%", String.valueOf(time))));
            });
        });
    }

    public String center(String message) {
        // Colour codes are translated first so that § pairs can be skipped while measuring; the
        // limit of 40 caps the number of pieces, and the last piece keeps any remaining newlines.
        String[] lines = ChatColor.translateAlternateColorCodes('&', message).split("\n", 40);
        StringBuilder returnMessage = new StringBuilder();
        for (String line : lines) {
            int messagePxSize = 0;
            boolean previousCode = false;
            boolean isBold = false;

            for (char c : line.toCharArray()) {
                if (c == '§') {
                    previousCode = true;
                } else if (previousCode) {
                    previousCode = false;
                    // Any format code other than l turns bold off, so "§l" followed by "§c"
                    // measures the rest as plain text.
                    isBold = c == 'l';
                } else {
                    DefaultFontInfo dFI = DefaultFontInfo.getDefaultFontInfo(c);
                    messagePxSize = isBold ? messagePxSize + dFI.getBoldLength() : messagePxSize + dFI.getLength();
                    // Adds one extra pixel per character for the gap after it.
                    messagePxSize++;
                }
            }

            int CENTER_PX = 154;
            // For a line that measures 100 px, 154 - 50 gives 104; spaces are added until at least
            // 104 px are covered, which can overshoot by less than one space.
            int toCompensate = CENTER_PX - messagePxSize / 2;
            int spaceLength = DefaultFontInfo.SPACE.getLength() + 1;
            int compensated = 0;
            StringBuilder sb = new StringBuilder();
            while (compensated < toCompensate) {
                sb.append(" ");
                compensated += spaceLength;
            }
            // Each line, the last one included, ends with a newline.
            returnMessage.append(sb.toString()).append(line).append("\n");
        }
        return returnMessage.toString();
    }

    public long timeUntilNextClear() {
        // The result is in milliseconds, not seconds.
        return lastClear+(interval*1000)-System.currentTimeMillis();
    }
}
