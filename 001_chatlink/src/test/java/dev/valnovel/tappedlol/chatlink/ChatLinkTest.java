/*
 * Loads ChatLink into a CraftServer in a temporary folder and checks what players and the console
 * get from chat. start loads PlaceholderAPI ahead of target/classes when asked. console and
 * consoleLine run lines, then read and clear the shared out buffer. config must run before start
 * or before a reload for its settings to count.
 */
package dev.valnovel.tappedlol.chatlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatLinkTest {
    @TempDir
    Path dir;
    /**
     * Each read resets it, so a read sees only the output since the previous one.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private CraftServer server;

    /** Starts the server with ChatLink, after PlaceholderAPI when asked. */
    private void start(boolean placeholderApi) throws Exception {
        server = new CraftServer(dir.toFile(), new PrintStream(out, true, "UTF-8"));
        // Found from the place PlaceholderAPI's class was loaded from.
        String papi = PlaceholderAPI.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // First in the list, PlaceholderAPI is enabled before ChatLink looks for it.
        server.load(placeholderApi ? new String[] {papi, "target/classes"} : new String[] {"target/classes"});
        out.reset();
    }

    /** Runs console lines and gives what was printed since the last call. */
    private String console(String... lines) throws Exception {
        for (String line : lines) server.dispatch(line);
        String printed = out.toString("UTF-8");
        out.reset();
        return printed;
    }

    /** The last line printed: what the console itself was sent. */
    private String consoleLine(String... lines) throws Exception {
        // Split drops the trailing empty string, and the recipients' lines come first, so the last
        // element is the console's line.
        String[] printed = console(lines).split("\n");
        return printed[printed.length - 1];
    }

    private void config(String itemFormat, String keyword, String chatFormat) throws Exception {
        Files.createDirectories(dir.resolve("plugins/ChatLink"));
        // Each value sits in single quotes, so none may contain one.
        Files.writeString(dir.resolve("plugins/ChatLink/config.yml"), "settings: {itemformat: '" + itemFormat
                + "', keywords: ['" + keyword + "'], chatformat: '" + chatFormat + "'}");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void enablesOnlyWithPlaceholderApi() throws Exception {
        start(true);
        assertTrue(Files.exists(dir.resolve("plugins/ChatLink/config.yml")));
        // The player's copy is printed before the console's.
        assertEquals("[Steve] §7Steve§8:§f hi\n§7Steve§8:§f hi\n", console("join Steve", "chat Steve hi"));
        server.stop();

        // The disable notice goes to the Minecraft logger, not to out.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger("Minecraft").addHandler(handler);
        start(false);
        // StreamHandler buffers its output, so it is flushed before the log is read.
        handler.flush();
        assertTrue(log.toString().contains("PlaceholderAPI not found! Disabling..."));
        // Disabled, ChatLink leaves the server's plain <name> format and its command unknown.
        assertEquals("[Steve] <Steve> hi\n<Steve> hi\nUnknown command\n", console("join Steve", "chat Steve hi", "/chatlinkreload"));
    }

    @Test
    void formatsChatWithPlaceholdersAndColourPermission() throws Exception {
        // Fills %test_<params>% with the player's name, a dash and params, so %test_rank% gives
        // Steve-rank.
        new PlaceholderExpansion() {
            public String getIdentifier() { return "test"; }
            public String getAuthor() { return "test"; }
            public String getVersion() { return "1"; }
            public String onPlaceholderRequest(Player player, String params) { return player.getName() + "-" + params; }
        }.register();
        // %1$s takes the sender's name and %message% the message.
        config("%item%", "[item]", "&7%test_rank% %1$s:&f %message%");
        start(true);
        console("join Steve chatlink.color", "join Alex");
        // Steve has chatlink.color, so &a becomes §a, while 100% and a placeholder typed in the
        // message stay as typed.
        assertEquals("§7Steve-rank Steve:§f §ahi 100% %test_rank%", consoleLine("chat Steve &ahi 100% %test_rank%"));
        assertEquals("§7Alex-rank Alex:§f &ahi", consoleLine("chat Alex &ahi"));
    }

    @Test
    void linksHeldItem() throws Exception {
        start(true);
        console("join Steve chatlink.item", "join Alex", "hold Steve DIAMOND 3");
        // Prefix, text before the keyword, then the item text with a show_item hover holding the
        // item's SNBT.
        String component = "{\"extra\":[{\"text\":\"§7Steve§8:§f \"},{\"text\":\"look \"},{\"hoverEvent\":{\"action\":\"show_item\",\"value\":"
                + "[{\"text\":\"{id:\\\"minecraft:diamond\\\",Count:3b}\"}]},\"text\":\"§b3x Diamond\"}],\"text\":\"\"}";
        assertEquals("[Steve] " + component + "\n[Alex] " + component + "\n§7Steve§8:§f look §b3x Diamond\n", console("chat Steve look [item]"));
        // Alex lacks chatlink.item, so his keyword stays text.
        assertEquals("[Steve] §7Alex§8:§f [item]", console("hold Alex DIAMOND", "chat Alex [item]").split("\n")[0]);
        // An empty hand links nothing.
        assertEquals("[Steve] §7Steve§8:§f [item]", console("hold Steve AIR", "chat Steve [item]").split("\n")[0]);
    }

    @Test
    void linksOnlyWholeKeywordsOfMessagesNotCancelled() throws Exception {
        start(true);
        console("join Steve chatlink.item", "hold Steve DIAMOND_SWORD 1 Excalibur");
        // A custom name shows in the hover and replaces the material name.
        assertTrue(console("chat Steve [item]").contains("{display:{Name:\\\"Excalibur\\\"}}}\"}]},\"text\":\"§b1x Excalibur\""));
        // A keyword inside a word stays part of the text.
        assertEquals("[Steve] {\"extra\":[{\"text\":\"§7Steve§8:§f \"},{\"text\":\"my[item]\"}],\"text\":\"\"}", console("chat Steve my[item]").split("\n")[0]);

        // With the recipients emptied, the console line is still linked, but no player gets a
        // line.
        server.registerEvents(new Listener() {
            @EventHandler
            public void ignoreAll(AsyncPlayerChatEvent event) { event.getRecipients().clear(); }
        }, new JavaPlugin() {});
        assertEquals("§7Steve§8:§f §b1x Excalibur\n", console("chat Steve [item]"));
        // Once cancelled, the event prints nothing.
        server.registerEvents(new Listener() {
            @EventHandler
            public void cancel(AsyncPlayerChatEvent event) { event.setCancelled(true); }
        }, new JavaPlugin() {});
        assertEquals("", console("chat Steve [item]"));
    }

    @Test
    void reloadsEditedConfig() throws Exception {
        start(true);
        console("join Steve chatlink.item", "hold Steve DIAMOND 3");
        config("%item%!", "[hand]", "%1$s> %message%");
        assertEquals("§aSuccessfully reloaded the configuration file!\n", console("chatlinkreload"));
        // After the reload [hand] links, the item format adds ! and %1$s> replaces the default
        // prefix.
        assertEquals("Steve> my Diamond!", consoleLine("chat Steve my [hand]"));
    }
}
