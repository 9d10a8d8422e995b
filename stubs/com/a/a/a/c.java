/*
 * Stand-in for the parser library that the app shipped under the obfuscated names com.a.a.a:
 * a rule-driven XML pull parser. That library is not served under these names, so this small
 * replacement holds only what the feed code calls. c is the kind of a rule.
 */
package com.a.a.a;

public enum c {
    /** Called at the start and at the end of the element. */
    TAG,
    /** Called with the values of the named attributes of the element. */
    ATTRIBUTE,
    /** Called with the text of the element. */
    CHARACTER
}
