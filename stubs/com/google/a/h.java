// Stand-in for the renamed protobuf runtime (Descriptors): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class h {
    private h() {
    }

    /** Descriptor */
    public static final class a_2 {
        final Descriptors.Descriptor descriptor;

        a_2(Descriptors.Descriptor descriptor) {
            this.descriptor = descriptor;
        }

        /** getNestedTypes */
        public List<a_2> g() {
            List<a_2> result = new ArrayList<>();
            for (Descriptors.Descriptor d : descriptor.getNestedTypes()) {
                result.add(new a_2(d));
            }
            return result;
        }
    }

    /** FileDescriptor */
    public static final class g {
        final Descriptors.FileDescriptor file;

        g(Descriptors.FileDescriptor file) {
            this.file = file;
        }

        /** getMessageTypes */
        public List<h.a_2> d() {
            List<h.a_2> result = new ArrayList<>();
            for (Descriptors.Descriptor d : file.getMessageTypes()) {
                result.add(new h.a_2(d));
            }
            return result;
        }

        /** internalBuildGeneratedFileFrom: the pieces are the serialized FileDescriptorProto, one byte a char */
        public static void a(String[] descriptorDataParts, g[] dependencies, g.a_2 descriptorAssigner) {
            StringBuilder joined = new StringBuilder();
            for (String part : descriptorDataParts) {
                joined.append(part);
            }
            Descriptors.FileDescriptor[] deps = new Descriptors.FileDescriptor[dependencies.length];
            for (int i = 0; i < deps.length; i++) {
                deps[i] = dependencies[i].file;
            }
            Descriptors.FileDescriptor file;
            try {
                DescriptorProtos.FileDescriptorProto proto = DescriptorProtos.FileDescriptorProto
                        .parseFrom(joined.toString().getBytes(StandardCharsets.ISO_8859_1));
                file = Descriptors.FileDescriptor.buildFrom(proto, deps);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid embedded descriptor", e);
            }
            descriptorAssigner.a(new g(file));
        }

        /** InternalDescriptorAssigner */
        public interface a_2 {
            j a(g fileDescriptor);
        }
    }
}
