/*
 * Translates scoreboard text in outgoing packets through ProtocolLib, using rules loaded from
 * configuration. Each instance is built from one config section. Its OldText is split into literal
 * <fixed> pieces and <put> capture names, and its NewText may hold <get> references. The objective
 * and team listeners scan a packet's string fields and test each string against every unit in
 * BeltaRenPlugin.scoreBoardUnits. For a match, translate stores the captured values in the
 * plugin-wide BeltaRenPlugin.translations map under the unit's PluginName, rebuilds NewText from
 * that map and writes the result back into the packet.
 */
package beltaren.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

import beltaren.BeltaRenPlugin;
import beltaren.data.TranslateGroup;

/**
 * 计分板相关翻译
 */
public class ScoreboardTranslation {
    /**
     * Key into BeltaRenPlugin.translations, so units that share a PluginName also share captured
     * variables.
     */
    public String pluginName;
    /**
     * Raw OldText with its <put> and <fixed> markup kept, because fillPutValues walks this markup
     * to locate each capture.
     */
    public String oldText;

    // 定长文本部分（忽略变量部分）
    public List<String> fixedParts;

    /**
     * NewText with the <fixed> markers removed by the constructor; <get> markers stay until
     * resolveNewText fills them in.
     */
    public String newText;
    // 变量部分
    public List<String> variableNames;
    // OldText 中不含 <put> 标签时为 true
    public boolean noPutTags;
    /**
     * Leaves fixedParts, variableNames and the texts null, so matchesText and translate need those
     * fields set before they are used.
     */
    public ScoreboardTranslation() {
    }

    /**
     * Adds only the objective and team adapters; each call registers another pair of listeners
     * with ProtocolLib.
     */
    public static void registerListeners() {
     // 注册scoreboard_objective监听器 计分板标题
        registerObjectiveListener();
        //  注册SCOREBOARD_TEAM监听器 计分板内容
        registerTeamListener();
    } 

  // 注册SCOREBOARD_SCORE监听器（未被调用）
  private static void registerScoreListener() {
      // Removes "sidebar" entries, then writes "§" plus the translation into string field 0 for
      // every matching string, so a later match overwrites an earlier one.
      ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(BeltaRenPlugin.getInstance(), PacketType.Play.Server.SCOREBOARD_SCORE) {
                  @Override
                  public void onPacketSending(PacketEvent event) {
                      if (event.getPacketType() == PacketType.Play.Server.SCOREBOARD_SCORE) {
                    	  List<String> strings = event.getPacket().getStrings().getValues();
                    	  List<String> modifiedStrings = new ArrayList<>(strings);
                    	  
                    		// Decrementing i after a removal re-checks the element that shifted
                    		// into the freed slot, so adjacent "sidebar" entries are all removed.
                    		for (int i = 0; i < modifiedStrings.size(); i++) {
                    		    if (modifiedStrings.get(i).equals("sidebar")) {
                    		    	modifiedStrings.remove(i--);
                    		    }
                    		}
                  	  
                  	  // 修改字符串内容
                  	for (String str : modifiedStrings) {
                  		if(BeltaRenPlugin.debugMessage)Bukkit.getLogger().info("收到信息(ScoreBoard) ==>"+str+"<==");
                  		Iterator<ScoreboardTranslation> iterator = BeltaRenPlugin.scoreBoardUnits.iterator();
    					while (iterator.hasNext()) {
    						ScoreboardTranslation scoreboardUnit = iterator.next();
    						if (scoreboardUnit.matchesText(str)) {
                    			String newWords = scoreboardUnit.translate(str);
                    			event.getPacket().getStrings().write(0, "§"+newWords);
    						}
    					} 
                  }	
               }
                
           }
           });
  
  }
    // 注册scoreboard_objective监听器
    public static void registerObjectiveListener() {
        // Field i of the packet receives the translation of string i. Each unit is tested against
        // the original string, so when several units match, the last one's write is the one that
        // stays.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(BeltaRenPlugin.getInstance(), PacketType.Play.Server.SCOREBOARD_OBJECTIVE) {
            @Override
            public void onPacketSending(PacketEvent event) {
                if (event.getPacketType() == PacketType.Play.Server.SCOREBOARD_OBJECTIVE) {
                    List<String> strings = event.getPacket().getStrings().getValues();
                    for (int i = 0; i < strings.size(); i++) {
                        String str = strings.get(i);
                        if(BeltaRenPlugin.debugScoreBoard)Bukkit.getLogger().info("收到信息(ScoreBoard) ==>"+str+"<==");
                        for (ScoreboardTranslation scoreboardUnit : BeltaRenPlugin.scoreBoardUnits) {
                            if (scoreboardUnit.matchesText(str)) {
                                event.getPacket().getStrings().write(i, scoreboardUnit.translate(str));
                            }
                        }
                    }
                }
            }
        });
    }  

    public static void registerTeamListener() {
        // Trims the SLOT_-based entries from a copy of the packet strings, then translates what
        // remains and writes each result back at its original packet index.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(BeltaRenPlugin.getInstance(), PacketType.Play.Server.SCOREBOARD_TEAM) {
            @Override
            public void onPacketSending(PacketEvent event) {
                if (event.getPacketType() == PacketType.Play.Server.SCOREBOARD_TEAM) {
                	List<String> strings = event.getPacket().getStrings().getValues();
                	List<String> modifiedStrings = new ArrayList<>(strings);
                	// Counts the strings that contain "SLOT_" anywhere, not only those that begin
                	// with it.
                	int slotCount = 0; 	    
                	
                	for (String str : modifiedStrings) {
                    	if(str.indexOf("SLOT_")!=-1)slotCount++;
                    }
                    // That many are dropped from the front and then from the back, at most the
                    // whole list.
                    slotCount = Math.min(slotCount, modifiedStrings.size() / 2);
                    for (int i = 0; i < slotCount; i++) {
                    	//删除开头几个
              		    	modifiedStrings.remove(0);
                    }
                    // Removes from the current end, stepping down once per removal so the index
                    // stays inside the shrinking list.
                    int index = modifiedStrings.size() - 1;
                    for (int i = 0; i < slotCount; i++) {
              		    	modifiedStrings.remove(index);
              		    	index--;
                    }
                  // 修改字符串内容
                	int targetIndex = slotCount;
                  	for (String str : modifiedStrings) {
                    	// Empty strings and "always" are never translated, but they still advance
                    	// targetIndex below.
                    	if(!(str.equals("") || str.equals("always"))) {
                    		if(BeltaRenPlugin.debugScoreBoard)Bukkit.getLogger().info("收到信息(ScoreBoard) ==>"+str+"<==");
                    		Iterator<ScoreboardTranslation> iterator = BeltaRenPlugin.scoreBoardUnits.iterator();             				
        					while (iterator.hasNext()) {
        						ScoreboardTranslation scoreboardUnit = iterator.next();
        						if (scoreboardUnit.matchesText(str)) {
                        			String newWords = scoreboardUnit.translate(str);
                        			// The write index is into the packet's string fields, not the
                        			// trimmed list: the string's place in the trimmed list plus the
                        			// slotCount strings trimmed from the front. For example, 5
                        			// strings with one SLOT_ entry leave 3, and the first of them
                        			// goes back to packet index 1.
                        			event.getPacket().getStrings().write(targetIndex, newWords);
        						}
        					}
                    	}
                    	// Advances for skipped strings too, so targetIndex stays aligned with the
                    	// string's place in the packet.
                    	targetIndex+=1;
        			} 			
                }	
            }
        });
    }  

    // 按 SLOT_ 项的数量删除开头和结尾的项
    public static List<String> removeSlotEntries(List<String> strings) {
        // Works on a copy, so the caller's list is unchanged. For example,
        // ["SLOT_1","a","b","c","x"] gives slotCount 1, capped at min(1, 5/2=2) = 1, and returns
        // ["a","b","c"].
        List<String> modifiedStrings = new ArrayList<>(strings);
        int slotCount = 0;
        for (String str : modifiedStrings) {
            if(str.indexOf("SLOT_")!=-1)slotCount++;
        }
        // The cap at half the size keeps the front and back removals together within the list;
        // with 3 entries the cap is 1, so at most 2 are removed.
        slotCount = Math.min(slotCount, modifiedStrings.size() / 2);
        for (int i = 0; i < slotCount; i++) {
            modifiedStrings.remove(0);
        }
        int index = modifiedStrings.size() - 1;
        for (int i = 0; i < slotCount; i++) {
            modifiedStrings.remove(index);
            index--;
        }
        return modifiedStrings;
    }

    // 删除 "sidebar" 项
    public static List<String> removeSidebarEntries(List<String> strings) {
        // Returns a filtered copy. The i-- after each removal keeps consecutive "sidebar" entries
        // from being skipped.
        List<String> modifiedStrings = new ArrayList<>(strings);
        for (int i = 0; i < modifiedStrings.size(); i++) {
            if (modifiedStrings.get(i).equals("sidebar")) {
                modifiedStrings.remove(i--);
            }
        }
        return modifiedStrings;
    }

    /**
     * Joins the pieces of a JSON chat component's "extra" array into plain text. It returns null
     * when "extra" is absent and ignores the root "text" field. A root that is not a JSON object
     * makes the cast throw.
     */
    private static String getMessage(String packData) {
		StringBuffer message = new StringBuffer();
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = (JsonObject) parser.parse(packData);
		if (!jsonObject.has("extra")) {
			return null;
		}
		JsonArray jsonArray = jsonObject.get("extra").getAsJsonArray();
		for (int i = 0; i < jsonArray.size(); i++) {
			// Plain strings in "extra" are appended as-is. Object entries contribute only their
			// "text" field, and one without it nothing.
			if (!jsonArray.get(i).isJsonObject()) {
				message.append(jsonArray.get(i).getAsString());
			} else if (jsonArray.get(i).getAsJsonObject().has("text")) {
				JsonObject subJsonObject = jsonArray.get(i).getAsJsonObject();
				message.append(subJsonObject.get("text").getAsString());
			}
		}
				return message.toString();
	}

   /**
    * Reads PluginName, Language.OldText and Language.NewText from the section. A missing OldText
    * or NewText makes the indexOf calls below throw.
    */
   public ScoreboardTranslation(ConfigurationSection cs) {
    	//解析翻译组
    	fixedParts = new ArrayList<String>();
    	variableNames = new ArrayList<String>();
    	noPutTags=false;
        // 解析每个翻译项
        pluginName = cs.getString("PluginName");
        oldText = cs.getString("Language.OldText");
        
        // The <put> blocks are removed before the <fixed> pieces are extracted, so fixedParts
        // holds only the literal pieces, in OldText order.
        String[] fixedSubstrings = TranslateGroup.substringsBetween(stripPutTags(oldText),"<fixed>","</fixed>");
        fixedParts=Arrays.asList(fixedSubstrings);
        
        
        // 解析新的文本和变量名
        newText = cs.getString("Language.NewText");
        // variableNames is filled only when NewText holds both markers; otherwise it stays empty
        // and resolveNewText substitutes nothing.
        if (newText.indexOf("<get>")!=-1&&newText.indexOf("</get>")!=-1) {
        String[] substrings = TranslateGroup.substringsBetween(newText,"<get>","</get>");
        variableNames=Arrays.asList(substrings);
        variableNames=TranslateGroup.removeDuplicates(variableNames);
        }
        newText=newText.replace("<fixed>","");
        newText=newText.replace("</fixed>","");
        // Set only when OldText holds neither marker; an OldText with just one of the two still
        // takes the capturing path.
        if (oldText.indexOf("<put>") == -1 && oldText.indexOf("</put>") == -1)noPutTags=true;
    }

    /**
     * Returns the input unchanged unless both markers occur. For example,
     * "<put>a</put><fixed>HP:</fixed>" becomes "<fixed>HP:</fixed>".
     */
    public static String stripPutTags(String str) {
        if (str.indexOf("<put>") == -1 || str.indexOf("</put>") == -1)return str;  
        List<String> variableNames=Arrays.asList(TranslateGroup.substringsBetween(str, "<put>", "</put>"));
        if (variableNames == null)return str;
        
        String strippedStr = str;
        for (String variableName : variableNames) {
            strippedStr = strippedStr.replace("<put>" + variableName + "</put>", "");
        }
        return strippedStr;
    }
    /**
     * With no <put> tags the text must equal the fixed pieces joined together. Otherwise each
     * fixed piece only has to occur somewhere and their order is not checked: with pieces
     * ["HP:","/"], both "HP:5/10" and "10/HP:" match.
     */
    public boolean matchesText(String text) {
        // 检查是否完全匹配
    	if(isNoPutTags()) {
        	if(text.equals(joinFixedParts())) {
          	  return true;
            }
        	return false;
        }
        for (String fixedPart : fixedParts) {
            if (text.indexOf(fixedPart)==-1) {
                return false;
            }
        }
        return true;
    }
    public String translate(String text) {
        // Captured values go into the plugin-wide map before NewText is resolved, so <get> can
        // read them in the same call. The map is shared with the chat listener's threads, hence the lock.
        synchronized (BeltaRenPlugin.translations) {
            // Units without <put> tags capture nothing and just produce their NewText with any
            // stored <get> values.
            if(!isNoPutTags())fillPutValues(text);
            return resolveNewText();
        }
    }

    /**
     * The [SPACE], [ENTER] and & replacements run before the <get> values go in, so an & inside a
     * captured value is left as it is. A name with no stored value becomes a placeholder message
     * built from that name, never null.
     */
    public String resolveNewText() {
   	 String result=getNewText();
   	 result=result.replace("[SPACE]"," ");
   	 result=result.replace("[ENTER]", "\n");
   	 result=result.replace("&", "§");
   	 //当存在[GET]时
   	 for (String variableName : variableNames) {
            String value = lookupVariable(variableName);
                result = result.replace("<get>" + variableName + "</get>",value);
        }
   	 return result;
    }

    /**
     * Walks the fixed pieces in order and cuts both the message and OldText after each one. For
     * OldText "<put>a</put><fixed>HP:</fixed><put>b</put><fixed>/</fixed><put>c</put>" and text "x
     * HP:5/10", this stores a="x ", then b="5", and at the last piece c="10".
     */
    public void fillPutValues(String text) {
    	 String restOfMessage = text;
    	 String restOfOldText = getOldText();
    	 for (int j = 0; j < fixedParts.size(); j++) {
       		String leadingText = TranslateGroup.substringBefore(restOfOldText,"<fixed>"+fixedParts.get(j)+"</fixed>");
       		String variableName = TranslateGroup.substringBetween(leadingText,"<put>","</put>");
       		if(variableName != null) {
       			String value = TranslateGroup.substringBefore(restOfMessage,fixedParts.get(j));
       			storeVariable(variableName, value);
       		}
       		restOfMessage = TranslateGroup.substringAfter(restOfMessage, fixedParts.get(j));
       		restOfOldText = TranslateGroup.substringAfter(restOfOldText,"<fixed>"+fixedParts.get(j)+"</fixed>");
       		// Only the last piece picks up a <put> that follows it. With no fixed pieces the loop
       		// never runs and nothing is stored.
       		if(j==fixedParts.size()-1) { //对于最后的特判
       			//提取<put>中的变量名
       			String lastVariableName = TranslateGroup.substringBetween(restOfOldText,"<put>","</put>");
       			if(lastVariableName != null) {
               		storeVariable(lastVariableName, restOfMessage);
       			}

       		}
       	}
    }

   /**
    * Captures values with a different walk, taking its fixed pieces from the text argument rather
    * than from fixedParts. The first piece captures what comes before it and the last piece what
    * follows it. The first middle iteration records the first two <fixed> values of OldText, and
    * later iterations capture the message text between those two values.
    */
   public void parseFixedParts(String text) {
    	List<String> fixedParts_ = Arrays.asList(TranslateGroup.substringsBetween(text, "<fixed>", "</fixed>"));	
       String tempDeleteText_1 = null;
   	   String tempVar_1 = null;
       String tempDeleteText_2 = null;
      	         
       String clone_Message = new String(text);
       String clone_OldText = new String(getOldText());
       for (int i = 0; i < fixedParts_.size(); i++) { 
           if (i == 0) {
        	   int start=getOldText().indexOf(fixedParts_.get(i));
           	   String leadingText = getOldText().substring(0, start);
           	   tempVar_1 = TranslateGroup.substringBetween(leadingText,"<put>","</put>");
               if (tempVar_1 != null) {
           		String tempValue = TranslateGroup.substringBefore(clone_Message,fixedParts_.get(i));
              	storeVariable(tempVar_1, tempValue); 
              	clone_Message=clone_Message.replace(tempValue, "");
              	clone_OldText = clone_OldText.replace("<put>" + tempVar_1 + "</put>", "");
              	}             	
           } else if(i==fixedParts_.size()-1) { //对于最后的特判
           		String trailingText = TranslateGroup.substringAfter(clone_OldText,"<fixed>"+fixedParts_.get(i)+"</fixed>");
         		tempVar_1 = TranslateGroup.substringBetween(trailingText,"<put>","</put>");
         	    if (tempVar_1 != null) {
               		String tempValue = TranslateGroup.substringAfter(clone_Message,fixedParts_.get(i));
           			storeVariable(tempVar_1, tempValue); 
           			clone_Message.replace(tempValue, "");
           			clone_OldText.replace("<put>"+tempVar_1+"</put>","");
               	}
           		break;
           } else if(tempDeleteText_1 == null) {//中间：先取出前两个 <fixed> 内容
        	   tempDeleteText_1 = TranslateGroup.substringBetween(clone_OldText,"<fixed>","</fixed>");
        	   clone_OldText=clone_OldText.replace("<fixed>" + tempDeleteText_1 + "</fixed>", "");   
        	   tempDeleteText_2 = TranslateGroup.substringBetween(clone_OldText,"<fixed>","</fixed>");
           } else if(tempDeleteText_2 != null) {//取两个 <fixed> 之间的值
		       		tempVar_1 = TranslateGroup.substringBetween(clone_OldText,"<put>","</put>");//可能为null
		       		if(tempVar_1 != null) {	       			
		       			String tempValue = TranslateGroup.substringBetween(clone_Message,tempDeleteText_1,tempDeleteText_2);
		       			storeVariable(tempVar_1, tempValue); 
		       			String tempDeleteText = TranslateGroup.substringBetween(clone_OldText,"<fixed>"+tempDeleteText_1+"</fixed>","<fixed>"+tempDeleteText_2+"</fixed>");
		       			clone_OldText = clone_OldText.replace(tempDeleteText, "");
		       			tempDeleteText = TranslateGroup.substringBetween(clone_Message,tempDeleteText_1,tempDeleteText_2);
		       			clone_Message = clone_Message.replace(tempDeleteText, "");
		       		}
           }
       }
   }

    /**
     * Creates the per-plugin map on first use and overwrites any earlier value for the same name.
     * translate calls it while holding the lock on BeltaRenPlugin.translations.
     */
    public void storeVariable(String variableName, String value) {
        HashMap<String, String> translationMap = BeltaRenPlugin.translations.get(getPluginName());
        if (translationMap == null) {
            translationMap = new HashMap<String, String>();
            BeltaRenPlugin.translations.put(getPluginName(), translationMap);
        }
        translationMap.put(variableName, value);
    }

    /**
     * A name that is absent yields a placeholder message rather than null, so the replace in
     * resolveNewText always receives a string.
     */
    public String lookupVariable(String variableName) {       
        HashMap<String, String> translationMap = BeltaRenPlugin.translations.get(getPluginName());
        if (translationMap != null && translationMap.containsKey(variableName)) {
        	return translationMap.get(variableName);
        } else {
            return "变量"+variableName+"不存在";
            
        }
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getOldText() {
        return oldText;
    }

    public String getNewText() {
   	 return newText;
   }
    /**
     * Applies the same three replacements that begin resolveNewText, without substituting any
     * variables.
     */
    public static String replaceFormatCodes(String text) {
   	 String result=text;
   	 result=result.replace("[SPACE]"," ");
   	 result=result.replace("[ENTER]", "\n");
   	 result=result.replace("&", "§");
   	 return result;
   }
    public boolean isNoPutTags() {
   	 return noPutTags;
   }
    
    /**
     * Concatenates the pieces with no separator, so ["A","B"] gives "AB"; the string is rebuilt on
     * every call.
     */
    public String joinFixedParts() {
   	 String joinFixedParts="";
   	 for (String fixedPart : fixedParts) {//指对不含<put>的
        joinFixedParts=joinFixedParts+fixedPart;
        }
   		return joinFixedParts;
    }
}
