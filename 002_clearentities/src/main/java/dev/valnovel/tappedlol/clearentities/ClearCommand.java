/*
 * Handles the plug-in's command for any sender and returns true in every case, so Bukkit never
 * adds the plugin.yml usage line.
 */
package dev.valnovel.tappedlol.clearentities;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /clearentities sweeps now; /clearentities reload rereads config.yml.
 */
public class ClearCommand implements CommandExecutor {
    private final ClearEntities core;

    public ClearCommand(ClearEntities core) {
        this.core = core;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            core.clearAndAnnounce();
        } else if (args[0].equalsIgnoreCase("reload")) {
            core.reload();
            sender.sendMessage("\u00a7aSuccessfully reloaded the configuration file!");
        } else {
            // Uses label, the alias the sender actually typed.
            sender.sendMessage("\u00a7cUsage: /" + label + " [reload]");
        }
        return true;
    }
}
