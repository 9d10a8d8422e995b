/*
 * Stand-in for the parser library that the app shipped under the obfuscated names com.a.a.a:
 * a rule-driven XML pull parser. That library is not served under these names, so this small
 * replacement holds only what the feed code calls. b is the parser: it walks the document with a
 * namespace-aware XmlPullParser and calls the rules whose path equals the current element path.
 */
package com.a.a.a;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class b {
    private final List rules;

    public b(List rules) {
        this.rules = rules;
    }

    /**
     * Parses the document, handing userObject to every rule. The XML declaration chooses the
     * encoding. Malformed XML raises XmlPullParserException.
     */
    public void parse(InputStream in, Object userObject) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(in, null);
        StringBuilder path = new StringBuilder();
        ArrayList<Integer> lengths = new ArrayList<Integer>();
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            if (event == XmlPullParser.START_TAG) {
                lengths.add(path.length());
                path.append('/');
                if (xpp.getNamespace().length() > 0) {
                    path.append('[').append(xpp.getNamespace()).append(']');
                }
                path.append(xpp.getName());
                String current = path.toString();
                // Tag rules first, so that an entry is reset before its own attributes arrive.
                for (a rule : matching(c.TAG, current)) {
                    rule.a(true, userObject);
                }
                for (a rule : matching(c.ATTRIBUTE, current)) {
                    for (int i = 0; i < rule.attributeNames.length; i++) {
                        String name = rule.attributeNames[i];
                        String namespace = "";
                        if (name.startsWith("[")) {
                            namespace = name.substring(1, name.indexOf(']'));
                            name = name.substring(name.indexOf(']') + 1);
                        }
                        rule.a(i, xpp.getAttributeValue(namespace, name), userObject);
                    }
                }
            } else if (event == XmlPullParser.TEXT) {
                String text = xpp.getText();
                if (text.trim().length() > 0) {
                    for (a rule : matching(c.CHARACTER, path.toString())) {
                        rule.a(text, userObject);
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                for (a rule : matching(c.TAG, path.toString())) {
                    rule.a(false, userObject);
                }
                path.setLength(lengths.remove(lengths.size() - 1));
            }
        }
    }

    private List<a> matching(c type, String path) {
        ArrayList<a> found = new ArrayList<a>();
        for (Object o : rules) {
            a rule = (a) o;
            if (rule.type == type && rule.path.equals(path)) {
                found.add(rule);
            }
        }
        return found;
    }
}
