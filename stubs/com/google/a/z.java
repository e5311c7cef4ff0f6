// Stand-in for the renamed protobuf runtime (RepeatedFieldBuilder): called members only.
package com.google.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class z<M extends m_2, B, I> {
    private List<M> messages;

    public z(List<M> messages, boolean isMessagesListMutable, m_2.b_2 parent, boolean isClean) {
        this.messages = new ArrayList<>(messages);
    }

    /** getCount */
    public int c() {
        return messages.size();
    }

    /** isEmpty */
    public boolean d() {
        return messages.isEmpty();
    }

    /** getMessage */
    public M a(int index) {
        return messages.get(index);
    }

    /** addMessage */
    public z<M, B, I> a(M message) {
        if (message == null) {
            throw new NullPointerException();
        }
        messages.add(message);
        return this;
    }

    /** addAllMessages */
    public z<M, B, I> a(Iterable<? extends M> values) {
        for (M m : values) {
            a(m);
        }
        return this;
    }

    /** build */
    public List<M> e() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    /** dispose */
    public void b() {
        messages = null;
    }
}
