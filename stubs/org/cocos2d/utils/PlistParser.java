// Stand-in for the cocos2d Android port's org.cocos2d.utils.PlistParser: reads XML property lists
// into HashMap, ArrayList, String, Integer, Float (<real>) and Boolean.
package org.cocos2d.utils;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;

public class PlistParser {

    /** The root dictionary, or null if the stream isn't a plist with a dictionary at its root. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parse(InputStream in) {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, null);
            while (p.next() != XmlPullParser.START_TAG)
                ;
            if ("plist".equals(p.getName()))
                p.nextTag();
            Object root = value(p);
            return root instanceof HashMap ? (HashMap<String, Object>) root : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A plist file, or else an asset of that path. */
    public static HashMap<String, Object> parse(String path) {
        try (InputStream in = new File(path).exists() ? new FileInputStream(path)
                : CCDirector.theApp.getAssets().open(path)) {
            return parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void destroy() {
    }

    /** Reads the element the parser is on, leaving it on that element's end tag. */
    private static Object value(XmlPullParser p) throws Exception {
        String tag = p.getName();
        switch (tag) {
        case "dict":
            HashMap<String, Object> dict = new HashMap<String, Object>();
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String key = p.nextText();
                p.nextTag();
                dict.put(key, value(p));
            }
            return dict;
        case "array":
            ArrayList<Object> list = new ArrayList<Object>();
            while (p.nextTag() == XmlPullParser.START_TAG)
                list.add(value(p));
            return list;
        case "true":
        case "false":
            p.nextTag();
            return Boolean.valueOf(tag.equals("true"));
        case "integer":
            String n = p.nextText().trim();
            try {
                return Integer.valueOf(n);
            } catch (NumberFormatException tooBig) {
                return Long.valueOf(n);
            }
        case "real":
            return Float.valueOf(p.nextText().trim());
        default: // string, date, data
            return p.nextText();
        }
    }
}
