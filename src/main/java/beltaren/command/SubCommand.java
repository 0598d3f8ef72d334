/*
 * Abstract base for every /BeltaRen subcommand. A subclass passes its name, permission node and
 * console flag to the constructor and implements handle. Callers use the final execute method,
 * which turns away the console when console use is off and turns away players who lack the
 * permission; otherwise it forwards the arguments unchanged. Senders that are neither the console
 * nor a player skip both checks.
 */
package beltaren.command;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Base for the /BeltaRen subcommands. command is the name given to the super constructor,
 * and permission is checked before handle runs.
 */
public abstract class SubCommand
{
    public SubCommand(String command, String permission, boolean consoleCanUse)
    {
        setCommand(command);
        setPermission(permission);
        setConsoleUsable(consoleCanUse);
    }
    /**
     * Only Player senders are checked for the permission, so the console reaches handle whenever
     * consoleUsable is true.
     */
    public final void execute(CommandSender sender, String[] args) {
        // 执行子指令的逻辑
        if (sender instanceof ConsoleCommandSender && !consoleUsable) {
            // 控制台执行，但不可由控制台执行指令提示
            sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，该指令不能由控制台执行");
        } else if (sender instanceof Player && !((Player)sender).hasPermission(permission)) {
            // 玩家没有权限
            sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你需要" + permission + "权限来使用该指令");
        } else {
            handle(sender, args);
        }
    }
    abstract public void handle(CommandSender sender, String[] args);

    // 子指令主要需要的
    private String command;
    private String permission;
    /**
     * The false default is always replaced by the constructor's argument.
     */
    private boolean consoleUsable = false;

    // Get-Set系列
    public final String getCommand() {
        return command;
    }
    private void setCommand(String command) {
        this.command = command;
    }
    private String getPermission() {
        return permission;
    }
    private void setPermission(String permission) {
        this.permission = permission;
    }
    private boolean isConsoleUsable() {
        return consoleUsable;
    }
    private void setConsoleUsable(boolean consoleCanUse) {
        this.consoleUsable = consoleCanUse;
    }
}
//注意：若要新增指令，需要新建一个类继承SubCommand
