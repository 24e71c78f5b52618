/*
 * Runs LinkItem alone in a CraftServer in a temporary folder. Before each test Steve joins,
 * allowed to link and holding three diamonds, and so does Alex. console removes the lines players
 * got and keeps the console's. Tests that need player output read out themselves before the next
 * console call clears it.
 */
package dev.valnovel.tappedlol.linkitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkItemTest {
    /**
     * What three linked diamonds become: a show_item hover with their SNBT over green text.
     */
    private static final String DIAMOND = "{\"hoverEvent\":{\"action\":\"show_item\",\"value\":[{\"text\":\"{id:\\\"minecraft:diamond\\\",Count:3b}\"}]},\"text\":\"§a3x Diamond\"}";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private CraftServer server;

    @BeforeEach
    void start() throws Exception {
        server = new CraftServer(dir.toFile(), new PrintStream(out, true, "UTF-8"));
        server.load("target/classes");
        console("join Steve linkitem.item", "join Alex", "hold Steve DIAMOND 3");
    }

    /** Runs console lines and gives what the console itself was sent. */
    private String console(String... lines) throws Exception {
        for (String line : lines) server.dispatch(line);
        String printed = out.toString("UTF-8");
        out.reset();
        // Drops each line a player got, which starts with that player's name in brackets.
        return printed.replaceAll("\\[(Steve|Alex)] .*\n", "");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void enablesWithConfigAndListener() throws Exception {
        assertTrue(Files.exists(dir.resolve("plugins/LinkItem/config.yml")));
        // The default config links [item] without any edits.
        assertEquals("<Steve> §a3x Diamond\n", console("chat Steve [item]"));
    }

    @Test
    void linksHeldItem() throws Exception {
        server.dispatch("chat Steve look [item] now");
        // Text around the keyword becomes separate parts split at spaces, and the < and > around
        // Steve appear as JSON unicode escapes.
        String component = "{\"extra\":[{\"text\":\"\\u003cSteve\\u003e \"},{\"text\":\"look \"}," + DIAMOND + ",{\"text\":\" \"},{\"text\":\"now\"}],\"text\":\"\"}";
        assertEquals("[Steve] " + component + "\n[Alex] " + component + "\n<Steve> look §a3x Diamond now\n", out.toString("UTF-8"));
        out.reset();
        assertEquals("<Steve> no keyword\n", console("chat Steve no keyword"));
        // Alex lacks linkitem.item.
        assertEquals("<Alex> [item]\n", console("hold Alex DIAMOND", "chat Alex [item]"));
        // An empty hand links nothing.
        assertEquals("<Steve> [item]\n", console("hold Steve AIR", "chat Steve [item]"));
    }

    @Test
    void linksWholeKeywordsInAnyCase() throws Exception {
        // Matching ignores case, and each occurrence is linked.
        assertEquals("<Steve> §a3x Diamond §a3x Diamond\n", console("chat Steve [item] [ITEM]"));
        server.dispatch("chat Steve my[item]");
        // my[item] is not a whole keyword, so no player gets a hover.
        assertFalse(out.toString("UTF-8").contains("show_item"));
        assertEquals("<Steve> my[item]\n", console());
        assertEquals("<Steve> §a1x Excalibur\n", console("hold Steve DIAMOND_SWORD 1 Excalibur", "chat Steve [item]"));
    }

    @Test
    void sendsOnceToRecipients() throws Exception {
        // The assertion below expects [i] to stay text even though it is added here.
        LinkItem.getInstance().getKeyword().add("[i]");
        server.registerEvents(new Listener() {
            @EventHandler
            public void ignoreAll(AsyncPlayerChatEvent event) { event.getRecipients().clear(); }
        }, LinkItem.getInstance());
        // The recipients are emptied, so only the console line is printed, once.
        server.dispatch("chat Steve [item] [i]");
        assertEquals("<Steve> §a3x Diamond [i]\n", out.toString("UTF-8"));
    }
}
