// Stand-in for the renamed protobuf runtime (GeneratedMessage): called members only, hands on to com.google.protobuf.
package com.google.a;

import java.io.IOException;

public abstract class m_2 extends com.google.a.a_2 {
    /** alwaysUseFieldBuilders */
    protected static boolean b = false;

    protected m_2() {
    }

    protected m_2(m_2.a_2<?> builder) {
    }

    /** getUnknownFields */
    public abstract af h();

    /** parseUnknownField */
    protected boolean a(e_2 input, af.a_2 unknownFields, k extensionRegistry, int tag) throws IOException {
        return unknownFields.a(tag, input);
    }

    /** makeExtensionsImmutable: the messages here have no extensions */
    protected void M() {
    }

    /** BuilderParent */
    public interface b_2 {
    }

    /** FieldAccessorTable */
    public static final class f_2 {
        private final h.a_2 descriptor;
        private final String[] camelCaseNames;

        public f_2(h.a_2 descriptor, String[] camelCaseNames) {
            this.descriptor = descriptor;
            this.camelCaseNames = camelCaseNames;
        }

        /** ensureFieldAccessorsInitialized */
        public f_2 a(Class<?> messageClass, Class<?> builderClass) {
            return this;
        }
    }

    /** Builder */
    public abstract static class a_2<T extends a_2<T>> extends com.google.a.a_2.a_3 {
        private final m_2.b_2 parent;
        private af unknownFields = af.e();
        private boolean clean;

        protected a_2() {
            this(null);
        }

        protected a_2(m_2.b_2 parent) {
            this.parent = parent;
        }

        /** getUnknownFields */
        public final af h() {
            return unknownFields;
        }

        /** mergeUnknownFields */
        public final T c(af other) {
            unknownFields = af.c().a(unknownFields).a(other).b();
            z();
            return self();
        }

        /** onBuilt */
        protected void v() {
            if (parent != null) {
                clean = true;
            }
        }

        /** onChanged */
        protected final void z() {
            clean = false;
        }

        /** isClean */
        protected boolean x() {
            return clean;
        }

        /** getParentForChildren */
        protected m_2.b_2 y() {
            return new m_2.b_2() {
            };
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }
    }
}
