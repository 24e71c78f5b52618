/*
 * Runs ClearEntities, after PlaceholderAPI, in a CraftServer in a temporary folder and checks
 * timed and commanded sweeps, warnings, the time-left placeholder and centring. start can first
 * write config.yml, edited from the built default by string replacement. console reads and clears
 * the shared out buffer. waitFor polls that buffer, since timed sweeps print on their own
 * schedule.
 */
package dev.valnovel.tappedlol.clearentities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClearEntitiesTest {
    private static final String RELOADED = "§aSuccessfully reloaded the configuration file!\n";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private CraftServer server;

    /** Starts the server with PlaceholderAPI and ClearEntities, its config.yml edited when edits are given. */
    private void start(String... edits) throws Exception {
        // Written before loading, so the plug-in reads the edits when it enables.
        if (edits.length > 0) config(edits);
        server = new CraftServer(dir.toFile(), new PrintStream(out, true, "UTF-8"));
        server.load(PlaceholderAPI.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "target/classes");
    }

    /** Writes the default config.yml with each pair of strings replaced, the first by the second. */
    private void config(String... edits) throws Exception {
        String yaml = Files.readString(Path.of("target/classes/config.yml"));
        // Every match of each first string is replaced; an odd count throws at edits[i + 1].
        for (int i = 0; i < edits.length; i += 2) yaml = yaml.replace(edits[i], edits[i + 1]);
        Files.createDirectories(dir.resolve("plugins/ClearEntities"));
        Files.writeString(dir.resolve("plugins/ClearEntities/config.yml"), yaml);
    }

    /** Runs console lines and gives what was printed since the last call. */
    private String console(String... lines) throws Exception {
        for (String line : lines) server.dispatch(line);
        String printed = out.toString("UTF-8");
        out.reset();
        return printed;
    }

    /** Waits up to five seconds for the text to be printed, and gives what was. */
    private String waitFor(String text) throws Exception {
        // Polls every 100 ms, at most 50 times; on timeout it still returns what was printed, so
        // the caller's assertion shows it.
        for (int i = 0; i < 50 && !out.toString("UTF-8").contains(text); i++) Thread.sleep(100);
        return console();
    }

    @AfterEach
    void stop() {
        // Null when config failed before the server was made.
        if (server != null) server.stop();
    }

    @Test
    void enablesUnlessWhitelistNamesUnknownType() throws Exception {
        start();
        assertTrue(Files.exists(dir.resolve("plugins/ClearEntities/config.yml")));
        assertTrue(console("clearentities reload").endsWith(RELOADED));
        server.stop();

        // PAINTING in the default whitelist becomes a name that is no entity type, so the plug-in
        // fails to enable and its command is unknown.
        start("PAINTING", "NO_SUCH_ENTITY");
        assertTrue(console("clearentities").endsWith("Unknown command\n"));
    }

    @Test
    void sweepsEveryIntervalKeepingPlayersAndWhitelist() throws Exception {
        // Sweeps every second; the whitelist's VILLAGER is written in lower case, yet the villager
        // is still kept.
        start("time: 300", "time: 1", "VILLAGER", "villager");
        console("join Steve", "spawn ZOMBIE 2", "spawn VILLAGER");
        String printed = waitFor("Removed §a2");
        // Spaces centre the bold title, which is followed by a blank line.
        assertTrue(printed.contains("[Steve]                            §a§lEntities removed\n\n[Steve] §7Removed §a2 §7entities.\n"), printed);
        assertEquals("Entities: {PLAYER=1, VILLAGER=1}\n", console("entities"));
    }

    @Test
    void warnsAtWarnTimes() throws Exception {
        // A three-second cycle with one warning at one second left.
        start("time: 300", "time: 3", "[60, 30, 10, 5]", "[1]");
        console("join Steve");
        assertTrue(waitFor("Warning").contains("[Steve] §c§lWarning! §7Entities will be removed in §c1 §7seconds.\n"));
    }

    @Test
    void sweepsOnCommandAndReloadsConfig() throws Exception {
        start();
        console("join Steve", "spawn ZOMBIE", "spawn ARMOR_STAND");
        // Only the zombie goes, because ARMOR_STAND is in the default whitelist.
        assertTrue(console("clearentities").contains("[Steve] §7Removed §a1 §7entities."));
        assertEquals("§cUsage: /clearentities [reload]\n", console("clearentities now"));

        // A time shorter than has passed since the last sweep sweeps at once.
        Thread.sleep(2100);
        // Time 1, and ARMOR_STAND taken out of the whitelist, take effect on reload.
        config("time: 300", "time: 1", "ARMOR_STAND, ", "");
        assertEquals(RELOADED, console("clearentities reload"));
        assertTrue(waitFor("Removed §a1").contains("[Steve] §7Removed §a1 §7entities."));
        assertEquals("Entities: {PLAYER=1}\n", console("entities"));
    }

    @Test
    void fillsTimeLeftPlaceholder() throws Exception {
        start();
        // Milliseconds to the next sweep, just under 300000 right after start with the default
        // time.
        long timeLeft = Long.parseLong(PlaceholderAPI.setPlaceholders(null, "%clearentities_timeleft%"));
        assertTrue(timeLeft > 295000 && timeLeft <= 300000);
        // An unknown parameter is left as typed.
        assertEquals("%clearentities_other%", PlaceholderAPI.setPlaceholders(null, "%clearentities_other%"));
    }

    @Test
    void centresByPixelWidth() {
        ClearEntities plugin = new ClearEntities();
        assertEquals(" ".repeat(24) + "W".repeat(20) + "\n", plugin.center("W".repeat(20)));
        // Bold makes each W wider, so fewer spaces pad it, and &l becomes §l.
        assertEquals(" ".repeat(21) + "§l" + "W".repeat(20) + "\n", plugin.center("&l" + "W".repeat(20)));
        // A line too wide to centre gets no padding.
        assertEquals("W".repeat(60) + "\n", plugin.center("W".repeat(60)));
    }
}
