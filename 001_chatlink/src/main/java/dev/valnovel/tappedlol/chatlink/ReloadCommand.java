/*
 * Handles the reload command by rereading the settings through ChatLink.reload, replying to the
 * sender with a confirmation and reporting the command as handled.
 */
package dev.valnovel.tappedlol.chatlink;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor
{
    private final ChatLink core;

    public ReloadCommand(ChatLink core)
    {
        this.core = core;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        core.reload();
        sender.sendMessage("\u00a7aSuccessfully reloaded the configuration file!");
        return true;
    }
}
