package beltaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import beltaren.data.TranslatePlugin;
import stubs.MarketServer;

/** /BeltaRen Market against the market stand-in on this machine. */
class MarketIT {
    /**
     * Root of what the market serves. For example, the group with Remote-Path v1.0/Messages and
     * Remote-FileName essentials.yml under plugin Essentials is the file
     * Essentials/v1.0/Messages/essentials.yml here.
     */
    private static final Path MARKET = Paths.get("target", "market").toAbsolutePath();
    private static final String MESSAGES = "plugins/BeltaRen/LanguageGroups/Messages/";
    private static final String SCOREBOARDS = "plugins/BeltaRen/LanguageGroups/ScoreBoards/";

    private static StandInServer server;
    private static List<String> answers;
    /**
     * True when, right after the Message-only download and the reload, the message file exists and
     * the scoreboard file does not.
     */
    private static boolean onlyMessagesAfterMessage;

    @BeforeAll
    static void startMarketAndTypeCommands() throws Exception {
        // v1.0 offers both group types and v2.0 offers only Message. v2.0's chat.yml is never
        // written, so its download fails in part 8.
        write("TranslatePluginList/Essentials.txt", "{\"v1.0\": {\"Explain\": \"All of it\", \"Translator\": \"Alice\", \"LanguageGroupType\": {"
            + "\"Message\": {\"Remote-Path\": \"v1.0/Messages\", \"Remote-FileName\": \"essentials.yml\"},"
            + "\"ScoreBoard\": {\"Remote-Path\": \"v1.0/ScoreBoards\", \"Remote-FileName\": \"board.yml\"}}},"
            + "\"v2.0\": {\"Explain\": \"Chat only\", \"Translator\": \"Bob\", \"LanguageGroupType\": {"
            + "\"Message\": {\"Remote-Path\": \"v2.0\", \"Remote-FileName\": \"chat.yml\"}}}}");
        write("Essentials/v1.0/Messages/essentials.yml", "LanguageUnitList:\n  home:\n    PluginName: Essentials\n    Enable: true\n"
            + "    Language:\n      OldText: <fixed>Teleporting home</fixed>\n      NewText: <fixed>正在传送回家</fixed>\n");
        write("Essentials/v1.0/ScoreBoards/board.yml", "LanguageUnitList: {}\n");
        // firstStarted has already done the first start, which disables the plug-in, so this
        // second start is the one that answers commands.
        server = StandInServer.firstStarted("market").start();

        // A market that takes the connection and answers nothing until it closes, after 10 s at the latest.
        ServerSocket silent = new ServerSocket(80);
        CompletableFuture.delayedExecutor(10, TimeUnit.SECONDS).execute(() -> {
            try {
                silent.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Ver is typed while the list still waits on the silent socket. Because type returns once
        // Ver is echoed, part 1 is the list line alone, and part 2 holds Ver's version line
        // followed by the list's failure.
        server.type("BeltaRen Market List Essentials").type("BeltaRen Ver");
        // Closing the socket lets the waiting list request end. Its not-found answer is awaited
        // before anything else is typed, so it stays in part 2.
        silent.close();
        server.await("没有找到与Essentials");

        MarketServer.main(new String[] {MARKET.toString()});
        // Used only by the in-process fetchPlugins test; the server process already got the same
        // host on its command line.
        System.setProperty("beltaren.market.host", "127.0.0.1");
        // Each market command answers from a task of its own, so its last line is awaited.
        String[][] lines = {{"BeltaRen Market List Essentials", "Chat only"}, {"BeltaRen Market List Nope", "没有找到"},
            {"BeltaRen Market Download Essentials v9 All", "不存在v9"}, {"BeltaRen Market Download Essentials v1.0 Foo", "格式有误"},
            {"BeltaRen Market Download Nope v1.0 All", "没有找到"}, {"BeltaRen Market Download Essentials v2.0 Message", "提示"},
            {"BeltaRen Market Download Essentials v1.0 Message", "提示"}};
        // Awaiting each answer before typing the next line keeps each answer in its own part,
        // parts 3 to 9.
        for (String[] line : lines) {
            server.type(line[0]).await(line[1]);
        }
        server.type("BeltaRen Reload");
        // Checked after the Reload echo and before the Download All below writes the scoreboard
        // file.
        onlyMessagesAfterMessage = Files.exists(server.file(MESSAGES + "essentials.yml")) && !Files.exists(server.file(SCOREBOARDS + "board.yml"));
        // The chat line in part 11 must come out translated by the unit just downloaded and
        // reloaded; the answer to Download All is part 12.
        server.type("chat {\"text\":\"\",\"extra\":[\"Teleporting home\"]}").type("BeltaRen Market Download Essentials v1.0 All").await("提示");
        answers = server.stop();
    }

    private static void write(String path, String text) throws Exception {
        Files.createDirectories(MARKET.resolve(path).getParent());
        Files.writeString(MARKET.resolve(path), text);
    }

    @Test
    void aMarketThatDoesNotAnswerHoldsUpNoOtherCommand() {
        assertEquals("BeltaRen Market List Essentials", answers.get(1));
        assertTrue(answers.get(2).contains("§a版本号：v1.2"), answers.get(2));
        assertTrue(answers.get(2).endsWith("§c没有找到与Essentials插件相关的共享资源！ "), answers.get(2));
    }

    @Test
    void listShowsEachVersionOrNoResources() {
        assertTrue(answers.get(3).contains("§b[1] §6翻译版本: §bv1.0    §6翻译者: §bAlice\n§6说明: §bAll of it    §6支持类型: §bMessage, ScoreBoard"), answers.get(3));
        assertTrue(answers.get(3).contains("§b[2] §6翻译版本: §bv2.0    §6翻译者: §bBob\n§6说明: §bChat only    §6支持类型: §bMessage"), answers.get(3));
        assertTrue(answers.get(4).endsWith("§c没有找到与Nope插件相关的共享资源！ "), answers.get(4));
    }

    @Test
    void downloadFetchesTheChosenGroupsAndReloadLoadsThem() throws Exception {
        assertTrue(onlyMessagesAfterMessage);
        assertTrue(answers.get(9).contains("§6下载Essentials插件的v1.0翻译版本的Message类型的语言组文件成功!"), answers.get(9));
        assertTrue(answers.get(10).contains("加载聊天语言组文件：essentials.yml"), answers.get(10));
        assertTrue(answers.get(11).contains("[Player] CHAT: 正在传送回家"), answers.get(11));
        assertTrue(answers.get(12).contains("ScoreBoard类型的语言组文件成功!"), answers.get(12));
        // mismatch gives -1 only when both files hold the same bytes.
        assertEquals(-1, Files.mismatch(server.file(MESSAGES + "essentials.yml"), MARKET.resolve("Essentials/v1.0/Messages/essentials.yml")));
        assertEquals(-1, Files.mismatch(server.file(SCOREBOARDS + "board.yml"), MARKET.resolve("Essentials/v1.0/ScoreBoards/board.yml")));
    }

    @Test
    void fetchPluginsReadsEveryVersionAndGroup() {
        List<String> read = new ArrayList<>();
        for (TranslatePlugin plugin : TranslatePlugin.fetchPlugins("Essentials")) {
            for (String type : plugin.getGroupTypes()) {
                read.add(plugin.getVersion() + " " + plugin.getTranslator() + " " + plugin.getExplain() + " " + type + " "
                    + plugin.getGroup(type).getRemotePath() + " " + plugin.getGroup(type).getRemoteFileName());
            }
        }
        // Sorted so the check does not depend on the order in which versions and groups are read.
        read.sort(null);
        assertEquals(List.of("v1.0 Alice All of it Message v1.0/Messages essentials.yml", "v1.0 Alice All of it ScoreBoard v1.0/ScoreBoards board.yml",
            "v2.0 Bob Chat only Message v2.0 chat.yml"), read);
        // A plugin the market does not list is expected to give null, not an empty list.
        assertNull(TranslatePlugin.fetchPlugins("Nope"));
    }

    @Test
    void downloadErrorsAnswerWithTheirLines() {
        assertTrue(answers.get(5).endsWith("§c[汉化插件] 很抱歉，Essentials插件不存在v9这个翻译版本!"), answers.get(5));
        assertTrue(answers.get(6).endsWith("§a[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助"), answers.get(6));
        assertTrue(answers.get(7).endsWith("§c没有找到与Nope插件相关的共享资源！ "), answers.get(7));
        // v2.0's file is not on the market.
        assertTrue(answers.get(8).contains("\n§c下载Essentials插件的v2.0翻译版本的Message类型的语言组文件失败!\n"), answers.get(8));
    }
}
