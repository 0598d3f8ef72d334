/*
 * Intercepts outgoing chat packets through ProtocolLib, flattens each chat component's JSON into
 * plain text and checks it against the loaded translation units. The first unit that matches
 * cancels the packet and sends its rendered replacement to the player instead. Each unit is built
 * from a configuration section: the old text's <fixed> segments become the fragments to match,
 * <put> names mark the values that sit around them, and <get> names in the new text mark where
 * those values go. Translating stores the captured values in the shared per-plugin map
 * BeltaRenPlugin.translations and then renders the new text from it, both under that map's lock. A
 * thread-local flag lets the replacement message pass the listener untouched.
 */
package beltaren.listener;

import beltaren.BeltaRenPlugin;
import beltaren.data.TranslateGroup;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;

public class MessageTranslator {
    /**
     * 固定文本块
     */
    public List<String> fixedParts;
    /**
     * 变量文本块
     */
    public List<String> variableNames; //表达式中的变量名
    /**
     * Keeps its <fixed> and <put> markers, because extractVariables walks it alongside the
     * incoming message.
     */
    public String oldText; //未翻译原文
    /**
     * Its <fixed> markers are removed at construction, but it still holds the <get> placeholders
     * and the [SPACE], [ENTER] and & tokens, which are resolved on every render.
     */
    public String newText; //表达式文本
    /**
     * Keys the per-plugin value map, so units with the same plugin name share variables: one unit
     * can store a value that another unit renders.
     */
    public String pluginName; // 插件名称
    /**
     * 如果这条消息没有变量符号，则作为特殊翻译单元
     */
    public boolean plain;

    /**
     * Leaves every field at its default (null lists, plain false); the ConfigurationSection
     * constructor is the one that fills them.
     */
    public MessageTranslator() {
    }

    // True while this thread resends a translation, so its own CHAT packet passes untranslated.
    private static final ThreadLocal<Boolean> resending = ThreadLocal.withInitial(() -> false);

    //注册包监听器，拦截消息包并处理
    public static void registerChatListener() {
        ProtocolLibrary.getProtocolManager().addPacketListener(
            new PacketAdapter(BeltaRenPlugin.getInstance(), PacketType.Play.Server.CHAT) {
                @Override
                public final void onPacketSending(PacketEvent event) {
                    // The resending check lets through the packet that sendMessage below produces
                    // on this same thread, so the translated text is not matched and resent again.
                    if (event.getPacketType() == PacketType.Play.Server.CHAT && !resending.get()) {
                        PacketContainer packet = event.getPacket();
                        List<WrappedChatComponent> dataValues = packet.getChatComponents()
                            .getValues();
                        for (WrappedChatComponent wrappedChatComponent : dataValues) {
                            String packData = wrappedChatComponent.getJson();
                            // When the top-level JSON has no "extra" array, getMessage returns
                            // null and the listener returns, so the packet goes out unchanged,
                            // including any later components.
                            String message = getMessage(packData);
                            // 如果无法解析消息包
                            if (message == null) {
                                return;
                            }

                            if (BeltaRenPlugin.debugMessage) {
                                ConsoleCommandSender sender = BeltaRenPlugin.getInstance()
                                    .getServer().getConsoleSender();
                                sender.sendMessage(ChatColor.GREEN + "收到信息(Message) ==>" + ChatColor.YELLOW
                                    + message + ChatColor.GREEN + "<==");
                            }
                            //匹配到相应翻译模板则处理
                            for (MessageTranslator messageUnit : BeltaRenPlugin.messageUnits) {
                                if (messageUnit.matches(message)) {
                                    // 翻译单元处理信息
                                    event.setCancelled(true);
                                    String newMessage = messageUnit.translate(message);
                                    // The flag is set just for the send and cleared in finally, so
                                    // an exception in sendMessage cannot leave this thread
                                    // skipping translation from then on.
                                    resending.set(true);
                                    try {
                                        event.getPlayer().sendMessage(newMessage);
                                    } finally {
                                        resending.set(false);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            });
    }

    /**
     * 此消息是否匹配此汉化单元
     */
    public boolean matches(String msg) {
        //匹配特殊翻译单元必须完全相等
        if (isPlain()) {
            // A plain unit needs the message to equal its fixed parts joined with nothing between
            // them; text outside the <fixed> tags plays no part. For example, old text
            // "<fixed>Hello</fixed>" matches only "Hello".
            if (msg.equals(joinFixedParts())) {
                return true;
            }
            return false;
        }

        //匹配变量翻译单元需要对所有固定文本部分进行匹配
        Iterator<String> iter = fixedParts.iterator();
        // Each fixed part only has to appear somewhere in the message; neither order nor position
        // is checked. A non-plain unit with no <fixed> parts skips the loop and matches every
        // message.
        while (iter.hasNext()) {
            String mark = iter.next();
            if (msg.indexOf(mark) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 翻译消息
     */
    public String translate(String message) {
        // Packets reach the listeners on several threads, and the store is shared, so a message's
        // values are stored and rendered under its lock.
        synchronized (BeltaRenPlugin.translations) {
            // Plain units capture nothing, but their new text can still use <get> values stored
            // earlier by other units of the same plugin.
            if (!isPlain()) {
                //如果是变量汉化单元，则把所有变量的值放到存储中
                extractVariables(message);
            }
            // Rendering stays inside the same lock, so values just stored cannot be replaced by
            // another thread's message before they are read.
            return renderNewText();
        }
    }

    /**
     * 计算新文本
     */
    public String renderNewText() {
        String ret = getNewText();
        //替换消息包关键字(将消息翻译成新样式)
        ret = ret.replace("[SPACE]", " ");
        ret = ret.replace("[ENTER]", "\n");
        ret = ret.replace("&", "§");

        // 替换 <get>[变量名]</get> 为变量名中的值（保留变量名以区别每个占位符）
        for (String k : variableNames) {
            String v = lookupVariable(k);
            // Replaces every occurrence of the placeholder; a name with no stored value gets the
            // "不存在" text from lookupVariable.
            ret = ret.replace("<get>" + k + "</get>", v);
        }
        //处理结束
        return ret;
    }

    /**
     * 提取变量文本值并保存到接收器
     */
    public void extractVariables(String msg) {
        // Walks the fixed parts in order. The old text before a part's <fixed> tag may name a
        // <put> variable, and the message text before the same fragment is its value; then both
        // strings are cut past that fragment. Example: old "<put>Name</put><fixed> joined
        // </fixed><put>World</put>" and message "Alex joined lobby" store Name="Alex", then
        // World="lobby".
        String tempOldtext = getOldText();

        for (int i = 0; i < fixedParts.size(); i++) {
            String parte = TranslateGroup.substringBefore(tempOldtext, "<fixed>" + fixedParts.get(i) + "</fixed>");
            String varName = TranslateGroup.substringBetween(parte, "<put>", "</put>");
            if (varName != null) {
                String varValue = TranslateGroup.substringBefore(msg, fixedParts.get(i));
                storeVariable(varName, varValue);
            }
            //更新msg和tempOldtext

            /*
             * msg = en-US 中文 tempOldtext = en-US <put>Mensagem</put>
             *
             * 1.msg = |中文 2.tempOldtext = |<put>Mensagem</put>
             */
            msg = TranslateGroup.substringAfter(msg, fixedParts.get(i));
            tempOldtext = TranslateGroup.substringAfter(tempOldtext,
                "<fixed>" + fixedParts.get(i) + "</fixed>");

            //如果是最后一个，则把结尾的变量值放入接收器中
            if (i == fixedParts.size() - 1) {
                varName = TranslateGroup.substringBetween(tempOldtext, "<put>", "</put>");
                if (varName != null) {
                    storeVariable(varName, msg);
                }
                // With an empty fixedParts the loop never runs and nothing is stored.
                return;
            }
        }
    }

    /**
     * 提取固定文本值并保存到接收器
     */
    public void extractFixedValues(String msg) {
        // The fragments here are read from the markers inside msg itself, not from this unit's
        // fixedParts.
        List<String> fixedParts = Arrays.asList(TranslateGroup.substringsBetween(msg, "<fixed>", "</fixed>"));
        String sParte1 = null;
        String sParte2 = null;

        String tempOldtext = getOldText();

        for (int i = 0; i < fixedParts.size(); i++) {
            // The first fragment takes the value in front of it; that value is cut from msg and
            // its <put> marker from the working old text.
            if (i == 0) {
                // 如果是出现在开头的 fixed 值, 方法是找到第一个固定文本的下标
                int charIndex = getOldText().indexOf(fixedParts.get(i));
                String parte = getOldText().substring(0, charIndex);
                String varName = TranslateGroup.substringBetween(parte, "<put>", "</put>");
                if (varName != null) {
                    String varValue = TranslateGroup.substringBefore(msg, fixedParts.get(i));
                    storeVariable(varName, varValue);
                    msg = msg.replace(varValue, "");
                    tempOldtext = tempOldtext.replace("<put>" + varName + "</put>", "");
                }
            } else if (i == fixedParts.size() - 1) {
                // 如果是出现在结尾的值
                // 找到固定文本<put>在固定文本之后（因为<put>如果要放在结尾，先要有一个固定文本作为标识）
                // 找得到就提取一个变量名，拿不到就退出
                String parte = TranslateGroup.substringAfter(tempOldtext,
                    "<fixed>" + fixedParts.get(i) + "</fixed>");
                String varName = TranslateGroup.substringBetween(parte, "<put>", "</put>");
                if (varName != null) {
                    String varValue = TranslateGroup.substringAfter(msg, fixedParts.get(i));
                    storeVariable(varName, varValue);
                    msg.replace(varValue, "");
                    tempOldtext.replace("<put>" + varName + "</put>", "");
                }
                return;
            } else {
                // The first middle pass only records the first two <fixed> segments of the working
                // old text and skips ahead; later middle passes store the text of msg between
                // those two segments.
                if (sParte1 == null) {
                    // <fixed>§2§l</fixed>§r<fixed>§8 | §r</fixed>§7/§aback §bレ
                    sParte1 = TranslateGroup.substringBetween(tempOldtext, "<fixed>", "</fixed>");
                    tempOldtext = tempOldtext.replace("<fixed>" + sParte1 + "</fixed>", "");
                    sParte2 = TranslateGroup.substringBetween(tempOldtext, "<fixed>", "</fixed>");
                    continue;
                }
                if (sParte2 == null) {
                    continue;
                }

                String varName = TranslateGroup.substringBetween(tempOldtext, "<put>", "</put>");
                if (varName != null) {
                    String varValue = TranslateGroup.substringBetween(msg, sParte1, sParte2);
                    storeVariable(varName, varValue);
                    String parte = TranslateGroup
                        .substringBetween(tempOldtext, "<fixed>" + sParte1 + "</fixed>",
                            "<fixed>" + sParte2 + "</fixed>");
                    tempOldtext = tempOldtext.replace(parte, "");
                    parte = TranslateGroup.substringBetween(msg, sParte1, sParte2);
                    msg = msg.replace(parte, "");
                }
            }
		}
    }

    /**
     * 存储变量的值到接收器
     */
    public void storeVariable(String variableName, String value) {
        // Creates the plugin's map when it is first needed. Storing a name that already exists
        // overwrites it, so the last message wins. Locking is left to the caller, as translate
        // does.
        HashMap<String, String> translateGroup = BeltaRenPlugin.translations.get(getPluginName());
        if (translateGroup == null) {
            translateGroup = new HashMap<>();
            BeltaRenPlugin.translations.put(getPluginName(), translateGroup);
        }
        translateGroup.put(variableName, value);
    }

    /**
     * 从接收器获取变量值
     */
    public String lookupVariable(String variableName) {
        HashMap<String, String> translateGroup = BeltaRenPlugin.translations.get(getPluginName());
        if (translateGroup != null && translateGroup.containsKey(variableName)) {
            return translateGroup.get(variableName);
        }

        // A missing value gives a visible message containing the name, not null, so rendering
        // always produces a string.
        return "变量" + variableName + "不存在";
    }

    /**
     * 构造一个汉化单元
     */
    public MessageTranslator(ConfigurationSection translation) {
        fixedParts = new ArrayList<>();
        variableNames = new ArrayList<>();
        plain = false;
        this.pluginName = translation.getString("PluginName");
        // 给类成员赋值
        oldText = translation.getString("Language.OldText");
        // The <put> markers are removed first, so fixedParts holds only the literal text that must
        // appear in a message.
        String oldTextTemp = stripPutMarkers(oldText);
        fixedParts = Arrays.asList(TranslateGroup.substringsBetween(oldTextTemp, "<fixed>", "</fixed>"));

        this.newText = translation.getString("Language.NewText");
        // 遍历 <get></get> 变量填充 variableNames
        // variableNames stays empty unless the new text contains both <get> and </get>.
        if (newText.indexOf("<get>") != -1 && newText.indexOf("</get>") != -1) {
            variableNames = Arrays.asList(TranslateGroup.substringsBetween(newText, "<get>", "</get>"));
            // Duplicates are removed so that each placeholder name is looked up and replaced only
            // once per render.
            variableNames = TranslateGroup.removeDuplicates(variableNames);
        }

        // 删除剩余的 <fixed></fixed>
        newText = newText.replace("<fixed>", "");
        newText = newText.replace("</fixed>", "");

        // The unit is plain only when the old text has neither tag; with just one of them it stays
        // a variable unit.
        if (oldText.indexOf("<put>") == -1 && oldText.indexOf("</put>") == -1) {
            // 特殊汉化单元必须完全原文相等才可被替换
            plain = true;
        }
    }

    // 去除所有 <put></put>
    public static String stripPutMarkers(String target) {
        // Returns the text unchanged unless both tags are present.
        if (target.indexOf("<put>") == -1 || target.indexOf("</put>") == -1) {
            return target;
        }
        // 去除变量标识(<put></put>)
        List<String> vars = Arrays.asList(TranslateGroup.substringsBetween(target, "<put>", "</put>"));
        if (vars == null) {
            return target;
        }
        for (String v : vars) {
            target = target.replace("<put>" + v + "</put>", "");
        }
        return target;
    }

    public String getPluginName() {
        return this.pluginName;
    }

    public String getOldText() {
        return oldText;
    }

    public String getNewText() {
        return newText;
    }

    /**
     * Applies the same token replacements that renderNewText applies to the new text.
     */
    public static String convertSpecialTokens(String text) {
        // 替换消息包关键字(将消息翻译成新样式)
        text = text.replace("[SPACE]", " ");
        text = text.replace("[ENTER]", "\n");
        text = text.replace("&", "§");
        return text;
    }

    public boolean isPlain() {
        return plain;
    }

    public String joinFixedParts() {
        // Concatenates with no separator, so an empty list gives "".
        String ret = "";
        Iterator<String> iter = fixedParts.iterator();
        while (iter.hasNext()) {
            String mark = iter.next();
            ret += mark;
        }
        return ret;
    }

    // 从json包获取聊天栏文本
    public static String getMessage(String packData) {
        // Only the top-level "extra" array is read, and the root's own "text" is ignored. Example:
        // {"text":"A","extra":["B",{"text":"C"},{"color":"red"}]} gives "BC".
        StringBuffer message = new StringBuffer();
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = (JsonObject) jsonParser.parse(packData);
        if (!jsonObject.has("extra")) {
            return null;
        }
        JsonArray jsonArray = jsonObject.get("extra").getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            if (!jsonArray.get(i).isJsonObject()) {
                // Non-object elements, such as plain strings, are appended as their string value.
                message.append(jsonArray.get(i).getAsString());
                continue;
            }

            JsonObject subJsonObject = jsonArray.get(i).getAsJsonObject();
            // Object elements give their "text", and one without it nothing. Their own nested
            // "extra" is not read.
            if (subJsonObject.has("text")) {
                message.append(subJsonObject.get("text").getAsString());
            }
        }
        return message.toString();
    }

}
