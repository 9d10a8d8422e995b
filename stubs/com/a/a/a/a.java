/*
 * Stand-in for the parser library that the app shipped under the obfuscated names com.a.a.a:
 * a rule-driven XML pull parser. That library is not served under these names, so this small
 * replacement holds only what the feed code calls. a is a rule: a kind, the element path it
 * matches and, for an attribute rule, the attribute names it asks for.
 */
package com.a.a.a;

public abstract class a {
    final c type;
    final String path;
    final String[] attributeNames;

    /**
     * @param path the element's path from the root, e.g. "/rss/channel/item"; an element in a
     *             namespace is written "[namespace-uri]name"
     * @param attributeNames for an ATTRIBUTE rule, the attributes to report, written like names
     */
    public a(c type, String path, String... attributeNames) {
        this.type = type;
        this.path = path;
        this.attributeNames = attributeNames;
    }

    /**
     * ATTRIBUTE rules: called once for every name of the rule, in the rule's order, with the
     * attribute's value, or null when the element lacks it.
     */
    public void a(int index, String value, Object userObject) {
    }

    /** CHARACTER rules: called with the element's text; text of only white space is skipped. */
    public void a(String text, Object userObject) {
    }

    /** TAG rules: called with true at the start tag and with false at the end tag. */
    public void a(boolean isStartTag, Object userObject) {
    }
}
