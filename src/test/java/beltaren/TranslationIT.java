package beltaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import beltaren.listener.MessageTranslator;

/** Chat and scoreboard translation through the packet listeners that the plug-in registers. */
class TranslationIT {
    private static List<String> chat;
    private static List<String> scoreboard;

    @BeforeAll
    static void sendPackets() throws Exception {
        StandInServer chatServer = StandInServer.firstStarted("chat");
        // Two variable units: welcome keeps the name but drops the fixed tail, and colour turns &a
        // into the § colour code.
        Files.writeString(chatServer.file("plugins/BeltaRen/LanguageGroups/Messages/welcome.yml"), "LanguageUnitList:\n"
            + "  welcome: {PluginName: T, Enable: true, Language: {OldText: '<fixed>Welcome </fixed><put>name</put><fixed> to the server</fixed>',"
            + " NewText: '<fixed>欢迎 </fixed><get>name</get>'}}\n"
            + "  colour: {PluginName: T, Enable: true, Language: {OldText: '<fixed>Hello </fixed><put>name</put>', NewText: '<fixed>&aHello </fixed><get>name</get>'}}\n");
        // Parts 1 to 6. The extra array in part 3 has three elements, which are joined, so Steve
        // sits between the two fixed parts.
        chat = chatServer.run("chat {\"text\":\"\",\"extra\":[{\"text\":\"Unknown command. Type \\\"/help\\\" for help.\"}]}",
            "chat {\"text\":\"\",\"extra\":[{\"text\":\"Nothing matches this\"}]}",
            "chat {\"text\":\"\",\"extra\":[{\"text\":\"Welcome \"},\"Steve\",{\"text\":\" to the server\"}]}",
            "BeltaRen Debug Message", "chat {\"text\":\"\",\"extra\":[\"Nothing matches this\"]}", "chat {\"text\":\"\",\"extra\":[\"Hello Alex\"]}");

        StandInServer scoreboardServer = StandInServer.firstStarted("scoreboard");
        // Turns on scoreboard translation in the config and in the example scoreboard units, both
        // of which the first start writes as off.
        for (String path : new String[] {"plugins/BeltaRen/config.yml", "plugins/BeltaRen/LanguageGroups/ScoreBoards/anExampleText.yml"}) {
            Path file = scoreboardServer.file(path);
            Files.writeString(file, Files.readString(file).replace("Enable: false", "Enable: true"));
        }
        // Team lines give the packet strings separated by |. In part 1 the text sits at index 2,
        // in part 2 at index 3, and part 3 changes the other strings and the number. Parts 6 and 7
        // repeat team and objective with debugging on.
        scoreboard = scoreboardServer.run("team SLOT_1|SLOT_1|Online: 5player(s)||always|always",
            "team SLOT_1|SLOT_1||Online: 5player(s)|always|always", "team SLOT_1|a|Online: 7player(s)|b|c",
            "objective board|Online: 5player(s)", "BeltaRen Debug ScoreBoard",
            "team SLOT_1|SLOT_1|Online: 6player(s)||always|always", "objective board|Online: 6player(s)");
    }

    @Test
    void chatMessageIsReplacedByTheUnitThatMatchesIt() {
        // The example unit written on first start translates the help line and appends its note.
        assertTrue(chat.get(1).endsWith("\n[Player] CHAT: §c未知指令,请输入 /help 来查看帮助    (PS:由CAUC插件汉化)"), chat.get(1));
        assertTrue(chat.get(2).endsWith("\n[Player] CHAT: Nothing matches this"), chat.get(2));
        assertTrue(chat.get(3).endsWith("\n[Player] CHAT: 欢迎 Steve"), chat.get(3));
    }

    @Test
    void translationSentToThePlayerIsNotTranslatedAgain() {
        assertTrue(chat.get(6).contains("\n[Player] CHAT: §aHello Alex\n"), chat.get(6));
    }

    @Test
    void debugMessageEchoesEachReceivedMessage() {
        // Part 2 came before Debug Message, so it must carry no echo.
        assertFalse(chat.get(2).contains("收到信息"));
        assertTrue(chat.get(5).contains("§a收到信息(Message) ==>§eNothing matches this§a<=="), chat.get(5));
    }

    @Test
    void teamListenerTranslatesScoreboardLines() {
        assertTrue(scoreboard.get(1).endsWith("[Player] SCOREBOARD_TEAM: SLOT_1|SLOT_1|§6在线玩家: §a5§6人||always|always"), scoreboard.get(1));
        assertTrue(scoreboard.get(6).contains("[INFO] 收到信息(ScoreBoard) ==>Online: 6player(s)<=="), scoreboard.get(6));
    }

    @Test
    void objectiveListenerTranslatesTheTitle() {
        assertTrue(scoreboard.get(4).endsWith("[Player] SCOREBOARD_OBJECTIVE: board|§6在线玩家: §a5§6人"), scoreboard.get(4));
        assertTrue(scoreboard.get(7).contains("[INFO] 收到信息(ScoreBoard) ==>Online: 6player(s)<=="), scoreboard.get(7));
    }

    @Test
    void teamTranslationGoesBackToTheStringsOwnIndex() {
        // The translation must be written back at the index where the text was found, leaving the
        // other strings as they were.
        assertTrue(scoreboard.get(2).endsWith("[Player] SCOREBOARD_TEAM: SLOT_1|SLOT_1||§6在线玩家: §a5§6人|always|always"), scoreboard.get(2));
        assertTrue(scoreboard.get(3).endsWith("[Player] SCOREBOARD_TEAM: SLOT_1|a|§6在线玩家: §a7§6人|b|c"), scoreboard.get(3));
    }

    private static MessageTranslator unit(String oldText, String newText) {
        // The path does not exist, so the section holds only the keys set below.
        YamlConfiguration section = YamlConfiguration.loadConfiguration(new File("target/no-such-file.yml"));
        section.set("PluginName", "Rules");
        section.set("Language.OldText", oldText);
        section.set("Language.NewText", newText);
        return new MessageTranslator(section);
    }

    @Test
    void plainUnitsMatchTheWholeTextAndVariableUnitsTheirFixedParts() {
        MessageTranslator plain = unit("<fixed>Hello</fixed><fixed> world</fixed>", "<fixed>你好</fixed>");
        // With only fixed parts, the joined text "Hello world" must equal the whole message, so a
        // trailing ! already fails.
        assertTrue(plain.matches("Hello world"));
        assertFalse(plain.matches("Hello world!"));
        MessageTranslator variable = unit("<fixed>Hello </fixed><put>who</put>", "<fixed>你好 </fixed><get>who</get>");
        // With a variable, the fixed part "Hello " only needs to occur in the text, even after
        // other words.
        assertTrue(variable.matches("Say Hello Bob"));
        assertFalse(variable.matches("Hi Bob"));
    }

    @Test
    void extractVariablesTakesValuesAtTheStartMiddleAndEnd() {
        MessageTranslator unit = unit("<put>who</put><fixed> paid </fixed><put>amount</put><fixed> coins to </fixed><put>whom</put>",
            "<get>who</get>");
        // who is read up to " paid ", amount between " paid " and " coins to ", and whom is the
        // rest after the last fixed part.
        unit.extractVariables("Alice paid 5 coins to Bob");
        assertEquals("Alice", unit.lookupVariable("who"));
        assertEquals("5", unit.lookupVariable("amount"));
        assertEquals("Bob", unit.lookupVariable("whom"));
    }

    @Test
    void getMessageJoinsTheExtraElementsOrGivesNullWithoutThem() {
        // The outer text x is left out; only the extra elements, whether plain strings or objects
        // with text, are joined.
        assertEquals("ab", MessageTranslator.getMessage("{\"text\":\"x\",\"extra\":[\"a\",{\"text\":\"b\"}]}"));
        assertNull(MessageTranslator.getMessage("{\"text\":\"x\"}"));
    }
}
