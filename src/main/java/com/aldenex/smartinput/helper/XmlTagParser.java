/*
 * Pulls the text of the first matching XML element out of a string with regular expressions,
 * unwrapping CDATA.
 */
package com.aldenex.smartinput.helper;

import app.util.CommonUtils;

public class XmlTagParser {

    public static String extractTagValue(String content, String tag) {
        String regex = "<" + tag + ">(.*?)</" + tag + ">";
        String value = CommonUtils.matchGroup(content, regex, 1);
        // Then the same tag with attributes.
        if (value.length() == 0) {
            regex = "<" + tag + "\\s[^>]*>(.*?)</" + tag + ">";
            value = CommonUtils.matchGroup(content, regex, 1);
        }
        // Example: "<t><![CDATA[Hi]]></t>" first yields the CDATA block, then "Hi".
        if (value.contains("CDATA")) {
            regex = "<!\\[CDATA\\[(.*?)\\]\\]>";
            value = CommonUtils.matchGroup(value, regex, 1);
        }
        return value;
    }
}
