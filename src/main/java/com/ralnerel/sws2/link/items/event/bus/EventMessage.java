/*
 * Carries one command. The two message strings are kept in their own PairList under the fixed keys
 * "Message" and "Message2", separate from the caller's argument pairs, and getValue picks the list
 * by key.
 */
package com.ralnerel.sws2.link.items.event.bus;

import com.ralnerel.sws2.link.items.PairList;

/**
 * A command posted on the EventBus: the target that handles it, its message, a second value, and
 * the argument pairs.
 */
public class EventMessage {

    private String target;
    private PairList values;
    private PairList pairs;

    public EventMessage(String target, String message, String message2, PairList pairs) {
        this.target = target;
        this.values = new PairList("Message", message, "Message2", message2);
        this.pairs = pairs;
    }

    public String getTarget() {
        return target;
    }

    /**
     * "Message" or "Message2"; any other key is read from the argument pairs.
     */
    public String getValue(String key) {
        // These two names are checked first, so an argument pair that is itself named "Message" is
        // never returned by getValue; it is reachable only through getPairList.
        if (key.equals("Message") || key.equals("Message2")) {
            return values.findValue(key);
        }
        return pairs.findValue(key);
    }

    public PairList getPairList() {
        return pairs;
    }
}
