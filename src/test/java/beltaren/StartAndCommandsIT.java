package beltaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import beltaren.command.SubCommand;

/** The start and the /BeltaRen commands, on the stand-in server. */
class StartAndCommandsIT {
    /**
     * The reply to a bare command, to Help with an argument and to Debug with an unknown type.
     */
    private static final String FORMAT_ERROR = "§a[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助";
    private static final String CHAT_HELLO = "chat {\"text\":\"\",\"extra\":[\"Hello\"]}";

    private static List<String> answers;

    @BeforeAll
    static void typeCommands() throws Exception {
        StandInServer server = StandInServer.firstStarted("commands").start();
        // Parts 1 to 9. Debug Message is typed twice, so message debugging is on in part 6 and off
        // again from part 7.
        for (String line : new String[] {"BeltaRen", "BeltaRen Foo", "BeltaRen Help", "BeltaRen Help x", "BeltaRen Ver",
                "BeltaRen Debug Message", "BeltaRen Debug Message", "BeltaRen Debug ScoreBoard", "BeltaRen Debug Foo"}) {
            server.type(line);
        }
        // Added while the server runs: only the reload can find it.
        Files.writeString(server.file("plugins/BeltaRen/LanguageGroups/Messages/second.yml"), String.join("\n",
            "LanguageUnitList:",
            "  on: {PluginName: T, Enable: true, Language: {OldText: <fixed>Hi all</fixed>, NewText: <fixed>大家好</fixed>}}",
            "  off: {PluginName: T, Enable: false, Language: {OldText: <fixed>Goodbye</fixed>, NewText: <fixed>再见</fixed>}}"));
        // Parts 10 to 12: the reload reads second.yml, then one chat line follows for each unit.
        // Goodbye belongs to the unit whose Enable is false.
        server.type("BeltaRen Reload").type("chat {\"text\":\"\",\"extra\":[\"Hi all\"]}").type("chat {\"text\":\"\",\"extra\":[\"Goodbye\"]}");
        // A line starting with / runs as the player, who lacks the admin permissions, so parts 13
        // and 14 are refusals. Part 15's chat then shows whether the refused Debug Message turned
        // debugging back on.
        server.type("/BeltaRen Help").type("/BeltaRen Debug Message").type(CHAT_HELLO);
        answers = server.stop();
    }

    @Test
    void firstStartWritesItsFilesAndDisablesThenSecondStartLoadsUnitsAndListeners() throws Exception {
        // A plain constructor, not firstStarted, so the first run here is the plug-in's very first
        // start.
        StandInServer server = new StandInServer("start");
        // On that first start the plug-in warns and disables itself, so Ver in part 1 gets the
        // disabled reply.
        List<String> first = server.run("BeltaRen Ver");
        assertTrue(first.get(0).contains("§c警告：检测到CAUC第一次使用, 请重启服务器来完成CAUC的全部准备工作！"));
        assertTrue(first.get(0).contains("[INFO] Disabling BeltaRen"));
        assertTrue(first.get(1).contains("plugin is disabled"), first.get(1));
        // The first start also writes two library jars under plugins/lib, and each must be a
        // readable jar holding a class from its library.
        try (ZipFile commonsNet = new ZipFile(server.file("plugins/lib/commons-net-1.4.1.jar").toFile());
                ZipFile oro = new ZipFile(server.file("plugins/lib/jakarta-oro.jar").toFile())) {
            assertTrue(commonsNet.getEntry("org/apache/commons/net/ftp/FTPClient.class") != null);
            assertTrue(oro.getEntry("org/apache/oro/text/regex/Perl5Matcher.class") != null);
        }
        assertTrue(Files.readString(server.file("plugins/BeltaRen/config.yml")).contains("Enable: true"));
        assertTrue(Files.readString(server.file("plugins/BeltaRen/LanguageGroups/Messages/anExampleText.yml")).contains("Unknown command."));
        assertTrue(Files.readString(server.file("plugins/BeltaRen/LanguageGroups/ScoreBoards/anExampleText.yml")).contains("Online: "));

        // Second start on the same folder with no lines typed, so part 0 alone holds the whole
        // start output.
        String second = server.run().get(0);
        assertFalse(second.contains("请重启服务器"), second);
        assertTrue(second.contains("[INFO] [BeltaRen] 加载聊天语言组文件：anExampleText.yml"), second);
        assertTrue(second.contains("[INFO] [BeltaRen] 加载计分板语言组文件：anExampleText.yml"), second);
        assertTrue(second.contains("[INFO] [BeltaRen] 汉化Message类型的语言信息：已开启"), second);
        assertTrue(second.contains("[INFO] [BeltaRen] 汉化ScoreBoard类型的语言信息：已关闭"), second);
    }

    @Test
    void bareCommandAsksForHelp() {
        assertEquals("BeltaRen\n" + FORMAT_ERROR, answers.get(1));
    }

    @Test
    void unknownSubcommandIsNotFound() {
        assertEquals("BeltaRen Foo\n§a[汉化插件] 很抱歉，没有找到该指令。请输入/BeltaRen Help来查看帮助", answers.get(2));
    }

    @Test
    void helpShowsThePage() {
        assertTrue(answers.get(3).contains("§9/BeltaRen Reload§e    重新加载本插件的配置文件"), answers.get(3));
        // The echoed command line plus five lines of help.
        assertEquals(6, answers.get(3).split("\n").length);
    }

    @Test
    void helpWithAnArgumentIsAFormatError() {
        assertEquals("BeltaRen Help x\n" + FORMAT_ERROR, answers.get(4));
    }

    @Test
    void verShowsTheVersion() {
        assertTrue(answers.get(5).contains("§a版本号：v1.2"), answers.get(5));
    }

    @Test
    void debugMessageTurnsOnThenOff() {
        assertTrue(answers.get(6).endsWith("§a[汉化插件] 已启用聊天信息调试模式"), answers.get(6));
        assertTrue(answers.get(7).endsWith("§a[汉化插件] 已禁用聊天信息调试模式"), answers.get(7));
    }

    @Test
    void debugScoreBoardTurnsOn() {
        assertTrue(answers.get(8).endsWith("§a[汉化插件] 已启用计分板调试模式"), answers.get(8));
    }

    @Test
    void debugWithAnUnknownTypeIsAFormatError() {
        assertEquals("BeltaRen Debug Foo\n" + FORMAT_ERROR, answers.get(9));
    }

    @Test
    void reloadReadsTheGroupFilesAgain() {
        assertTrue(answers.get(10).contains("[INFO] [BeltaRen] 加载聊天语言组文件：second.yml"), answers.get(10));
        assertTrue(answers.get(10).endsWith("§a[汉化插件] 插件重载完成!"), answers.get(10));
        assertTrue(answers.get(11).contains("[Player] CHAT: 大家好"), answers.get(11));
    }

    @Test
    void unitsWhoseEnableIsFalseAreSkipped() {
        assertTrue(answers.get(12).contains("[Player] CHAT: Goodbye"), answers.get(12));
    }

    @Test
    void playerWithoutThePermissionIsRefusedHelp() {
        assertEquals("/BeltaRen Help\n[Player] CHAT: §a[汉化插件] 很抱歉，你需要BeltaRen.Admin.Help权限来使用该指令", answers.get(13));
    }

    @Test
    void subcommandTheConsoleMayNotUseRefusesTheConsole() {
        List<String> got = new ArrayList<>();
        // The false argument marks a subcommand that the console may not run, so execute must send
        // the refusal and never reach handle.
        SubCommand playersOnly = new SubCommand("Only", "BeltaRen.Admin.Only", false) {
            @Override
            public void handle(CommandSender sender, String[] args) {
                got.add("ran");
            }
        };
        // A console sender that records the messages it receives in the same list as handle's
        // "ran" marker.
        playersOnly.execute(new ConsoleCommandSender() {
            @Override
            public void sendMessage(String message) {
                got.add(message);
            }
        }, new String[] {"Only"});
        assertEquals(List.of("§a[汉化插件] 很抱歉，该指令不能由控制台执行"), got);
    }

    @Test
    void refusedSubcommandDoesNotRun() {
        assertTrue(answers.get(14).contains("你需要BeltaRen.Admin.Debug权限"), answers.get(14));
        // Message debugging was last turned off in part 7, so an echo here would mean the refused
        // command in part 14 still ran.
        assertFalse(answers.get(15).contains("收到信息(Message)"), answers.get(15));
    }

    @Test
    void stopUnloadsThePlugin() {
        assertTrue(answers.get(answers.size() - 1).contains("[INFO] [BeltaRen] 插件已卸载"));
    }
}
