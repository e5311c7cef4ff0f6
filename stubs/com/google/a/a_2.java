// Stand-in for the renamed protobuf runtime (AbstractMessage): called members only, hands on to com.google.protobuf.
package com.google.a;

public abstract class a_2 extends b_2 implements t_2 {

    public abstract static class a_3 extends b_2.a_2 implements t_2.a_2 {
        /** mergeFrom(Message) of another type: this runtime only merges messages of its own class */
        public a_3 a(t_2 other) {
            throw new IllegalArgumentException("mergeFrom(Message) can only merge messages of the same type.");
        }

        /** newUninitializedMessageException */
        protected static RuntimeException b(t_2 message) {
            return new com.google.protobuf.UninitializedMessageException(java.util.Collections.<String>emptyList());
        }
    }
}
