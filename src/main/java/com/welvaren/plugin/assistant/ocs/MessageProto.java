/*
 * Reads, builds and writes a command message and its nested key/value pair in the protocol buffer
 * wire format, each type with its own parser, builder and writer. The static initializer has to
 * run first, because its callback stores the file descriptor, both message descriptors and their
 * accessor tables, which a_(), d() and b_() later read. Parsing goes through each type's
 * message_extension parser into a stream constructor that sets a presence bit for each tag it
 * reads. Building goes through setters that set the same bits, and buildPartial copies the values
 * and bits into a new instance. Writing calls b() for the cached size, then emits only the fields
 * whose bit is set.
 */
package com.welvaren.plugin.assistant.ocs;

import com.google.a.af;
import com.google.a.k;
import com.google.a.m_2;
import com.google.a.n_2;
import com.google.a.o_2;
import com.google.a.t_2;
import com.google.a.u_2;
import com.google.a.w;
import com.google.a.x;
import com.google.a.y;
import com.google.a.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public final class MessageProto {
   /**
    * Descriptor of the outer message type, taken in the assigner callback as entry 0 of the file
    * descriptor's message types; MessageBuilder.b_() returns it.
    */
   private static com.google.a.h.a_2 descriptor_message;
   /**
    * Accessor table built over descriptor_message; Message.a_() and MessageBuilder.d() both ask it
    * for the Message and MessageBuilder classes, so it must be filled before either is called.
    */
   private static m_2.f_2 messageFieldAccessorTable;
   /**
    * Descriptor of the nested pair type, read from descriptor_message rather than from the file
    * because the pair type is nested inside the outer message.
    */
   private static com.google.a.h.a_2 descriptor_kvPair;
   private static m_2.f_2 kvFieldAccessorTable;
   /**
    * Set only by the assigner callback below; every other static descriptor and table in this
    * class is derived from it.
    */
   private static com.google.a.h.g descriptor;

   public static com.google.a.h.g getDescriptor() {
      return descriptor;
   }

   static {
      String[] descriptorData = new String[]{"", ""};
      // The callback fills the statics in dependency order: file descriptor, then the outer
      // message descriptor and its table, then the nested descriptor read from the outer one, so
      // each step reads what the step before it stored.
      com.google.a.h.g.a_2 assigner = new com.google.a.h.g.a_2() {
         public com.google.a.j a(com.google.a.h.g fileDescriptor) {
            MessageProto.descriptor = fileDescriptor;
            MessageProto.descriptor_message = (com.google.a.h.a_2)MessageProto.getDescriptor().d().get(0);
            MessageProto.messageFieldAccessorTable = new m_2.f_2(MessageProto.descriptor_message, new String[]{"", "Cmd", "Sender", "UserId", "SessionId", "MsgId", "Timestamp", "ContentType", "Content", "KvPair"});
            MessageProto.descriptor_kvPair = (com.google.a.h.a_2)MessageProto.descriptor_message.g().get(0);
            // The two names follow the pair's field numbers 1 and 2, key first and value second.
            MessageProto.kvFieldAccessorTable = new m_2.f_2(MessageProto.descriptor_kvPair, new String[]{"Key", "Val"});
            return null;
         }
      };
      com.google.a.h.g.a(descriptorData, new com.google.a.h.g[0], assigner);
   }

   /**
    * Shared by Message and MessageBuilder so that either can be passed where a read view of the
    * fields is expected.
    */
   public interface MessageOrBuilder extends w {
   }

   /**
    * Fields are written only by the stream constructor, by MessageBuilder.buildPartial and by
    * initFields on the default instance; the bits in bit_filed0 decide which fields count as set.
    */
   public static final class Message extends m_2 implements MessageOrBuilder {

      /**
       * The parser's only added step is calling the stream constructor; parseFrom and
       * MessageBuilder.mergeFromStream both parse through it.
       */
      public static x<Message> message_extension = new com.google.a.c_2<Message>() {
         public Message b(com.google.a.e_2 input, k extensionRegistry) throws o_2 {
            return new Message(input, extensionRegistry);
         }
      };
      /**
       * Holds the initFields values with every presence bit clear; mergeFromMessage recognises it
       * by identity and returns without merging.
       */
      private static final Message defaultImpl;
      // presence bits of the optional and required fields
      private int bit_filed0;
      private int msgCmdCode;
      private Message.MessageType msgType;
      private Message.Sender sender;
      private int sessionId;
      /**
       * Field 5, length-delimited, presence bit 16; initFields starts it at the d_2.a constant.
       */
      private com.google.a.d_2 msgID;
      private int msgTime;
      private int msgContentType;
      private int msgBody;
      /**
       * Field 9, length-delimited, presence bit 256; it is separate from kvList, which holds
       * repeated field 10 and has no presence bit.
       */
      private com.google.a.d_2 kvPair;
      private List<Message.KvPair> kvList;
      private final af unknownFields;
      /**
       * -1 means not yet checked, 0 means a required field is missing, 1 means complete; a() fills
       * it on its first call.
       */
      private byte memoizedIsInitialized;
      /**
       * -1 until b() first sums the size; b() then stores the sum and returns it on every later
       * call.
       */
      private int memoizedSerializedSize;

      /**
       * These short-named overrides forward to getDefaultInstanceForType, newBuilderForType and
       * toBuilder, so the generic entry points reach the typed factories below.
       */
      public t_2 A() {
         return this.getDefaultInstanceForType();
      }

      protected t_2.a_2 b(m_2.b_2 parent) {
         return this.newBuilderForType(parent);
      }

      public t_2.a_2 x() {
         return this.toBuilder();
      }

      public t_2.a_2 y() {
         return this.newBuilderForType();
      }

      public u_2.a_2 z() {
         return this.toBuilder();
      }

      /**
       * Used by buildPartial, which assigns the field values and presence bits right after this
       * call; both memo caches start at -1 so a() and b() compute on demand.
       */
      private Message(m_2.a_2<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
         this.memoizedSerializedSize = -1;
         this.unknownFields = builder.h();
      }

      /**
       * Used only for the default instance; the flag is not read, and the field values come from
       * the initFields call in the static block.
       */
      private Message(boolean noInit) {
         this.memoizedIsInitialized = -1;
         this.memoizedSerializedSize = -1;
         this.unknownFields = af.e();
      }

      public static Message getDefaultInstance() {
         return defaultImpl;
      }

      public Message getDefaultInstanceForType() {
         return defaultImpl;
      }

      public final af h() {
         return this.unknownFields;
      }

      /**
       * Starts from the initFields defaults and overwrites a field each time its tag arrives, so a
       * repeated tag for a singular field keeps the last value while field 10 entries accumulate.
       */
      private Message(com.google.a.e_2 input, k extensionRegistry) throws o_2 {
         this.memoizedIsInitialized = -1;
         this.memoizedSerializedSize = -1;
         this.initFields();
         boolean done = false;
         // Local bit 512 records whether kvList was swapped for a growable list during this parse,
         // so the finally block wraps it only in that case.
         int mutableBitField0 = 0;
         af.a_2 unknownFieldsBuilder = af.c();

         try {
            // read fields until the end tag (0) or an unparsable unknown field
            while(!done) {
               // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint (8
               // + 0), 42 is field 5 length-delimited (40 + 2) and 82 is field 10 length-delimited
               // (80 + 2).
               int tag = input.a();
               switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     this.bit_filed0 |= 1;
                     this.msgCmdCode = input.m();
                     break;
                  case 16:
                     // A number outside 0..7 is not dropped: for example 9 makes forNumber return
                     // null, it is handed to unknownFieldsBuilder under field 2, and bit 2 stays
                     // as it was, so msgType keeps its earlier value.
                     int rawMsgType = input.n();
                     Message.MessageType messageType = Message.MessageType.forNumber(rawMsgType);
                     if (messageType == null) {
                        unknownFieldsBuilder.a(2, rawMsgType);
                     } else {
                        this.bit_filed0 |= 2;
                        this.msgType = messageType;
                     }
                     break;
                  case 24:
                     // Only 0 and 1 are valid; a raw 5 is handed to unknownFieldsBuilder under
                     // field 3, and sender keeps SERVER unless an earlier tag set it.
                     int rawSender = input.n();
                     Message.Sender messageSender = Message.Sender.forNumber(rawSender);
                     if (messageSender == null) {
                        unknownFieldsBuilder.a(3, rawSender);
                     } else {
                        this.bit_filed0 |= 4;
                        this.sender = messageSender;
                     }
                     break;
                  case 32:
                     this.bit_filed0 |= 8;
                     this.sessionId = input.m();
                     break;
                  case 42:
                     this.bit_filed0 |= 16;
                     this.msgID = input.l();
                     break;
                  case 48:
                     this.bit_filed0 |= 32;
                     this.msgTime = input.m();
                     break;
                  case 56:
                     this.bit_filed0 |= 64;
                     this.msgContentType = input.m();
                     break;
                  case 64:
                     this.bit_filed0 |= 128;
                     this.msgBody = input.m();
                     break;
                  case 74:
                     this.bit_filed0 |= 256;
                     this.kvPair = input.l();
                     break;
                  case 82:
                     // The first field-10 entry replaces the shared empty list from initFields
                     // with a new ArrayList, and later entries are added to that same list.
                     if ((mutableBitField0 & 512) != 512) {
                        this.kvList = new ArrayList<>();
                        mutableBitField0 |= 512;
                     }

                     // Each entry is read by input.a with the pair type's own parser and the same
                     // extension registry, so nested pairs are parsed by the KvPair stream
                     // constructor.
                     this.kvList.add(input.a(Message.KvPair.message_extension, extensionRegistry));
                     break;
                  default:
                     // Any other tag goes to the inherited handler together with
                     // unknownFieldsBuilder; a false result ends the loop just as tag 0 does.
                     if (!this.a(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (o_2 e) {
            // Parse errors are rethrown through e.a(this), and plain I/O errors are first wrapped
            // in a new o_2 carrying their message, so callers only have to catch o_2.
            throw e.a(this);
         } catch (IOException e) {
            throw (new o_2(e.getMessage())).a(this);
         } finally {
            // Runs on success and on failure, so even a message read only part way gets an
            // unmodifiable pair list and the unknown fields collected up to that point.
            if ((mutableBitField0 & 512) == 512) {
               this.kvList = Collections.unmodifiableList(this.kvList);
            }

            this.unknownFields = unknownFieldsBuilder.b();
            this.M();
         }
      }

      /**
       * Reads the static table, so it depends on the static initializer's callback having stored
       * messageFieldAccessorTable.
       */
      protected m_2.f_2 a_() {
         return MessageProto.messageFieldAccessorTable.a(Message.class, MessageProto.Message.MessageBuilder.class);
      }

      public x<Message> j() {
         return message_extension;
      }

      /**
       * Bits in bit_filed0: 1 cmd, 2 type, 4 sender, 8 session, 16 id, 32 time, 64 content type,
       * 128 body, 256 kvPair; each getter returns the initFields default while its bit is clear.
       */
      public boolean hasMsgCmdCode() {
         return (this.bit_filed0 & 1) == 1;
      }

      public int getMsgCmdCode() {
         return this.msgCmdCode;
      }

      public boolean hasMsgType() {
         return (this.bit_filed0 & 2) == 2;
      }

      public Message.MessageType getMsgType() {
         return this.msgType;
      }

      public boolean hasSender() {
         return (this.bit_filed0 & 4) == 4;
      }

      public Message.Sender getSender() {
         return this.sender;
      }

      public boolean hasSessionId() {
         return (this.bit_filed0 & 8) == 8;
      }

      public int getSessionId() {
         return this.sessionId;
      }

      public boolean hasMsgId() {
         return (this.bit_filed0 & 16) == 16;
      }

      public com.google.a.d_2 getMsgId() {
         return this.msgID;
      }

      public boolean hasMsgTime() {
         return (this.bit_filed0 & 32) == 32;
      }

      public int getMsgTime() {
         return this.msgTime;
      }

      public boolean hasMsgContentType() {
         return (this.bit_filed0 & 64) == 64;
      }

      public int getMsgContentType() {
         return this.msgContentType;
      }

      public boolean hasMsgBody() {
         return (this.bit_filed0 & 128) == 128;
      }

      public int getMsgBody() {
         return this.msgBody;
      }

      public boolean hasKvPair() {
         return (this.bit_filed0 & 256) == 256;
      }

      public com.google.a.d_2 getKvPair() {
         return this.kvPair;
      }

      /**
       * Repeated field 10 has no presence bit: when it is absent the getter returns the empty list
       * from initFields, and when it was parsed the list is wrapped as unmodifiable.
       */
      public List<Message.KvPair> getKvListList() {
         return this.kvList;
      }

      public int getKvListCount() {
         return this.kvList.size();
      }

      public Message.KvPair getKvList(int index) {
         return this.kvList.get(index);
      }

      /**
       * Sets the defaults that every parse starts from and that the default instance keeps: zeros,
       * MESSAGE_ASK, SERVER, the d_2.a constant for both length-delimited fields and an immutable
       * empty list.
       */
      private void initFields() {
         this.msgCmdCode = 0;
         this.msgType = Message.MessageType.MESSAGE_ASK;
         this.sender = Message.Sender.SERVER;
         this.sessionId = 0;
         this.msgID = com.google.a.d_2.a;
         this.msgTime = 0;
         this.msgContentType = 0;
         this.msgBody = 0;
         this.kvPair = com.google.a.d_2.a;
         this.kvList = Collections.emptyList();
      }

      /**
       * Fields 1 to 5 (cmd, type, sender, session, id) are required, fields 6 to 9 are optional,
       * and every pair must pass its own a(). For example, a message with only cmd and type set
       * fails at hasSender and caches 0, so later calls return false without checking again.
       */
      public final boolean a() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized != -1) {
            return isInitialized == 1;
         } else if (!this.hasMsgCmdCode()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasMsgType()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasSender()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasSessionId()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasMsgId()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            for(int i = 0; i < this.getKvListCount(); ++i) {
               if (!this.getKvList(i).a()) {
                  this.memoizedIsInitialized = 0;
                  return false;
               }
            }

            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      /**
       * Calls b() first so the size is cached before writing, then emits the present fields in
       * ascending field number, then the pairs, then the unknown fields.
       */
      public void a(com.google.a.f_2 output) throws IOException {
         this.b();
         if ((this.bit_filed0 & 1) == 1) {
            output.c(1, this.msgCmdCode);
         }

         if ((this.bit_filed0 & 2) == 2) {
            // Enums are written as the number from their a() method, the same number forNumber
            // maps back when parsing.
            output.d(2, this.msgType.a());
         }

         if ((this.bit_filed0 & 4) == 4) {
            output.d(3, this.sender.a());
         }

         if ((this.bit_filed0 & 8) == 8) {
            output.c(4, this.sessionId);
         }

         if ((this.bit_filed0 & 16) == 16) {
            output.a(5, this.msgID);
         }

         if ((this.bit_filed0 & 32) == 32) {
            output.c(6, this.msgTime);
         }

         if ((this.bit_filed0 & 64) == 64) {
            output.c(7, this.msgContentType);
         }

         if ((this.bit_filed0 & 128) == 128) {
            output.c(8, this.msgBody);
         }

         if ((this.bit_filed0 & 256) == 256) {
            output.a(9, this.kvPair);
         }

         // Pairs are written in list order, each under its own field-10 tag, so a list of three
         // writes the tag three times.
         for(int i = 0; i < this.kvList.size(); ++i) {
            output.b(10, this.kvList.get(i));
         }

         // h() returns the unknown fields kept from parsing, including enum numbers that forNumber
         // rejected, and they are passed to output last.
         this.h().a(output);
      }

      /**
       * Uses the same field order and bit conditions as the writer so the two agree, adds every
       * pair and the unknown fields, and caches the sum in memoizedSerializedSize.
       */
      public int b() {
         int size = this.memoizedSerializedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bit_filed0 & 1) == 1) {
               size += com.google.a.f_2.g(1, this.msgCmdCode);
            }

            if ((this.bit_filed0 & 2) == 2) {
               size += com.google.a.f_2.h(2, this.msgType.a());
            }

            if ((this.bit_filed0 & 4) == 4) {
               size += com.google.a.f_2.h(3, this.sender.a());
            }

            if ((this.bit_filed0 & 8) == 8) {
               size += com.google.a.f_2.g(4, this.sessionId);
            }

            if ((this.bit_filed0 & 16) == 16) {
               size += com.google.a.f_2.c(5, this.msgID);
            }

            if ((this.bit_filed0 & 32) == 32) {
               size += com.google.a.f_2.g(6, this.msgTime);
            }

            if ((this.bit_filed0 & 64) == 64) {
               size += com.google.a.f_2.g(7, this.msgContentType);
            }

            if ((this.bit_filed0 & 128) == 128) {
               size += com.google.a.f_2.g(8, this.msgBody);
            }

            if ((this.bit_filed0 & 256) == 256) {
               size += com.google.a.f_2.c(9, this.kvPair);
            }

            for(int i = 0; i < this.kvList.size(); ++i) {
               size += com.google.a.f_2.e(10, this.kvList.get(i));
            }

            size += this.h().b();
            this.memoizedSerializedSize = size;
            return size;
         }
      }

      /**
       * Parses a complete byte array through message_extension; a parse failure surfaces as o_2.
       */
      public static Message parseFrom(byte[] msgRxBuffer) throws o_2 {
         return message_extension.b(msgRxBuffer);
      }

      /**
       * Starts from the builder's own defaults, which match initFields; the int fields start at
       * Java's zero.
       */
      public static Message.MessageBuilder newBuilder() {
         return Message.MessageBuilder.create();
      }

      public Message.MessageBuilder newBuilderForType() {
         return newBuilder();
      }

      /**
       * Copies only the fields whose presence bit is set in message, so unset fields keep their
       * builder defaults and their bits stay clear.
       */
      public static Message.MessageBuilder newBuilder(Message message) {
         return newBuilder().mergeFromMessage(message);
      }

      public Message.MessageBuilder toBuilder() {
         return newBuilder(this);
      }

      /**
       * Builds a builder tied to the given parent, which is passed on to the superclass
       * constructor.
       */
      protected Message.MessageBuilder newBuilderForType(m_2.b_2 parent) {
         Message.MessageBuilder builder = new Message.MessageBuilder(parent);
         return builder;
      }

      static {
         // Assigned before initFields runs and never given presence bits, so every has method on
         // it returns false and so does its a().
         Message defaultInstance = new Message(true);
         defaultImpl = defaultInstance;
         defaultInstance.initFields();
      }

      /**
       * Setters store a value and set its bit in bit_field0. Bit 512 marks kvList as this
       * builder's own growable copy, and once kvListBuilder exists the pairs live there and kvList
       * is null.
       */
      public static final class MessageBuilder extends m_2.a_2 implements MessageOrBuilder {
         private int bit_field0;
         private int cmdMsg;
         private Message.MessageType messageType;
         private Message.Sender sender;
         private int sessionId;
         private com.google.a.d_2 messageID;
         private int messageTime;
         private int msgTypeOfContent;
         private int msgBody;
         private com.google.a.d_2 kvPair;
         private List<Message.KvPair> kvList;
         /**
          * Created only by getKvListFieldBuilder; while it is non-null, counting, reading, adding
          * and buildPartial all go through it instead of kvList.
          */
         private z<Message.KvPair, Message.KvPair.KvPairBuilder, Message.KvPairOrBuilder> kvListBuilder;

         /**
          * These short-named overrides route the generic merge, clone and build entry points to
          * mergeFromStream, mergeFromGeneric, cloneBuilder, buildPartial and build.
          */
         public t_2 A() {
            return this.getDefaultInstance();
         }

         public com.google.a.a_2.a_3 a(com.google.a.e_2 input, k extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
         }

         public com.google.a.a_2.a_3 a(t_2 other) {
            return this.mergeFromGeneric(other);
         }

         public com.google.a.a_2.a_3 b() {
            return this.cloneBuilder();
         }

         public com.google.a.b_2.a_2 b(com.google.a.e_2 input, k extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
         }

         public com.google.a.b_2.a_2 c() {
            return this.cloneBuilder();
         }

         public t_2.a_2 c(t_2 other) {
            return this.mergeFromGeneric(other);
         }

         public u_2.a_2 c(com.google.a.e_2 input, k extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
         }

         public Object clone() throws CloneNotSupportedException {
            return this.cloneBuilder();
         }

         public m_2.a_2 q() {
            return this.cloneBuilder();
         }

         public t_2 r() {
            return this.buildPartial();
         }

         public t_2 s() {
            return this.build();
         }

         public u_2 t() {
            return this.build();
         }

         /**
          * Same lookup as Message.a_(), over the same static table.
          */
         protected m_2.f_2 d() {
            return MessageProto.messageFieldAccessorTable.a(Message.class, MessageProto.Message.MessageBuilder.class);
         }

         /**
          * Both constructors set the same non-zero defaults as initFields, so an untouched builder
          * produces values equal to the default instance's.
          */
         private MessageBuilder() {
            this.messageType = Message.MessageType.MESSAGE_ASK;
            this.sender = Message.Sender.SERVER;
            this.messageID = com.google.a.d_2.a;
            this.kvPair = com.google.a.d_2.a;
            this.kvList = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         private MessageBuilder(m_2.b_2 parent) {
            super(parent);
            this.messageType = Message.MessageType.MESSAGE_ASK;
            this.sender = Message.Sender.SERVER;
            this.messageID = com.google.a.d_2.a;
            this.kvPair = com.google.a.d_2.a;
            this.kvList = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         /**
          * Creates the list builder up front only when Message.b is true.
          */
         private void maybeForceBuilderInitialization() {
            if (Message.b) {
               this.getKvListFieldBuilder();
            }

         }

         private static Message.MessageBuilder create() {
            return new Message.MessageBuilder();
         }

         /**
          * Copies by building a partial message and merging it into a fresh builder, so only set
          * fields, pairs and unknown fields carry over.
          */
         public Message.MessageBuilder cloneBuilder() {
            return create().mergeFromMessage(this.buildPartial());
         }

         public com.google.a.h.a_2 b_() {
            return MessageProto.descriptor_message;
         }

         public Message getDefaultInstance() {
            return Message.getDefaultInstance();
         }

         /**
          * Throws through b(result) when a required field or any pair is incomplete; buildPartial
          * does no such check.
          */
         public Message build() {
            Message result = this.buildPartial();
            if (!result.a()) {
               throw b(result);
            } else {
               return result;
            }
         }

         /**
          * Values are copied whether set or not, and only the bits decide what counts as present:
          * after setCmd(7) alone, toBitField0 is 1 and the other fields carry the builder
          * defaults.
          */
         public Message buildPartial() {
            Message result = new Message(this);
            int fromBitField0 = this.bit_field0;
            int toBitField0 = 0;
            if ((fromBitField0 & 1) == 1) {
               toBitField0 |= 1;
            }

            result.msgCmdCode = this.cmdMsg;
            if ((fromBitField0 & 2) == 2) {
               toBitField0 |= 2;
            }

            result.msgType = this.messageType;
            if ((fromBitField0 & 4) == 4) {
               toBitField0 |= 4;
            }

            result.sender = this.sender;
            if ((fromBitField0 & 8) == 8) {
               toBitField0 |= 8;
            }

            result.sessionId = this.sessionId;
            if ((fromBitField0 & 16) == 16) {
               toBitField0 |= 16;
            }

            result.msgID = this.messageID;
            if ((fromBitField0 & 32) == 32) {
               toBitField0 |= 32;
            }

            result.msgTime = this.messageTime;
            if ((fromBitField0 & 64) == 64) {
               toBitField0 |= 64;
            }

            result.msgContentType = this.msgTypeOfContent;
            if ((fromBitField0 & 128) == 128) {
               toBitField0 |= 128;
            }

            result.msgBody = this.msgBody;
            if ((fromBitField0 & 256) == 256) {
               toBitField0 |= 256;
            }

            result.kvPair = this.kvPair;
            // When kvList is this builder's own copy (bit 512), it is wrapped as unmodifiable and
            // the bit cleared, so the built message and the builder share one list and the next
            // addKvList copies it first instead of changing the built message.
            if (this.kvListBuilder == null) {
               if ((this.bit_field0 & 512) == 512) {
                  this.kvList = Collections.unmodifiableList(this.kvList);
                  this.bit_field0 &= -513;
               }

               result.kvList = this.kvList;
            } else {
               result.kvList = this.kvListBuilder.e();
            }
            // Bits 1 to 256 map one to one; builder bit 512 is never copied because the message
            // has no presence bit for the repeated field.
            result.bit_filed0 = toBitField0;
            this.v();
            return result;
         }

         /**
          * Takes the typed path for a Message and otherwise falls back to the superclass merge.
          */
         public Message.MessageBuilder mergeFromGeneric(t_2 other) {
            if (other instanceof Message) {
               return this.mergeFromMessage((Message)other);
            } else {
               super.a(other);
               return this;
            }
         }

         /**
          * Merging the default instance does nothing. Set fields in the source overwrite this
          * builder's values, unset ones leave them untouched, and pairs are appended rather than
          * replaced.
          */
         public Message.MessageBuilder mergeFromMessage(Message defaultInstance) {
            if (defaultInstance == Message.getDefaultInstance()) {
               return this;
            } else {
               if (defaultInstance.hasMsgCmdCode()) {
                  this.setCmd(defaultInstance.getMsgCmdCode());
               }

               if (defaultInstance.hasMsgType()) {
                  this.setMessageType(defaultInstance.getMsgType());
               }

               if (defaultInstance.hasSender()) {
                  this.setSender(defaultInstance.getSender());
               }

               if (defaultInstance.hasSessionId()) {
                  this.setSessionId(defaultInstance.getSessionId());
               }

               if (defaultInstance.hasMsgId()) {
                  this.setMessageID(defaultInstance.getMsgId());
               }

               if (defaultInstance.hasMsgTime()) {
                  this.setMsgTime(defaultInstance.getMsgTime());
               }

               if (defaultInstance.hasMsgContentType()) {
                  this.setMsgContent(defaultInstance.getMsgContentType());
               }

               if (defaultInstance.hasMsgBody()) {
                  this.setMsgBody(defaultInstance.getMsgBody());
               }

               if (defaultInstance.hasKvPair()) {
                  this.setKvPair(defaultInstance.getKvPair());
               }

               if (this.kvListBuilder == null) {
                  if (!defaultInstance.kvList.isEmpty()) {
                     // With no pairs of its own the builder adopts the source's list without
                     // copying and clears bit 512, so a later add copies it first and the source
                     // keeps its list.
                     if (this.kvList.isEmpty()) {
                        this.kvList = defaultInstance.kvList;
                        this.bit_field0 &= -513;
                     } else {
                        // Otherwise the list is made private and growable before the source pairs
                        // are appended after the existing ones: 2 existing plus 3 source pairs
                        // give 5, in that order.
                        this.ensureKvListIsMutable();
                        this.kvList.addAll(defaultInstance.kvList);
                     }

                     this.z();
                  }
               } else if (!defaultInstance.kvList.isEmpty()) {
                  // When kvListBuilder.d() is true the holder is dropped and the source list
                  // adopted as above, then recreated only if Message.b is set; otherwise the
                  // source pairs are handed to kvListBuilder.a.
                  if (this.kvListBuilder.d()) {
                     this.kvListBuilder.b();
                     this.kvListBuilder = null;
                     this.kvList = defaultInstance.kvList;
                     this.bit_field0 &= -513;
                     this.kvListBuilder = Message.b ? this.getKvListFieldBuilder() : null;
                  } else {
                     this.kvListBuilder.a(defaultInstance.kvList);
                  }
               }
               // Passes the source's unknown fields from h() to the inherited c method.
               this.c(defaultInstance.h());
               return this;
            }
         }

         /**
          * Same required-field rule as Message.a(), but nothing is cached, because the builder's
          * fields can change between calls.
          */
         public final boolean a() {
            if (!this.hasCmd()) {
               return false;
            } else if (!this.hasMsgType()) {
               return false;
            } else if (!this.hasSender()) {
               return false;
            } else if (!this.hasSessionId()) {
               return false;
            } else if (!this.hasMsgId()) {
               return false;
            } else {
               for(int i = 0; i < this.getKvListCount(); ++i) {
                  if (!this.getKvList(i).a()) {
                     return false;
                  }
               }

               return true;
            }
         }

         /**
          * Parses a complete message first and then merges it. On o_2 the Message taken from e.a()
          * is still merged in the finally block before the exception leaves; on any other
          * IOException parsedMessage stays null and nothing is merged.
          */
         public MessageBuilder mergeFromStream(com.google.a.e_2 input, k extensionRegistry) throws IOException {
            Message parsedMessage = null;

            try {
               parsedMessage = Message.message_extension.b(input, extensionRegistry);
            } catch (o_2 e) {
               parsedMessage = (Message)e.a();
               throw e;
            } finally {
               // merge whatever was read, also when parsing stopped part way
               if (parsedMessage != null) {
                  this.mergeFromMessage(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasCmd() {
            return (this.bit_field0 & 1) == 1;
         }

         /**
          * Setters set the bit even when the value equals the default, so setCmd(0) still makes
          * hasCmd() true and field 1 gets written.
          */
         public Message.MessageBuilder setCmd(int msgCmd) {
            this.bit_field0 |= 1;
            this.cmdMsg = msgCmd;
            this.z();
            return this;
         }

         public boolean hasMsgType() {
            return (this.bit_field0 & 2) == 2;
         }

         /**
          * Null is rejected with NullPointerException before any state changes, so the bit and the
          * old value stay as they were.
          */
         public Message.MessageBuilder setMessageType(Message.MessageType msgType) {
            if (msgType == null) {
               throw new NullPointerException();
            } else {
               this.bit_field0 |= 2;
               this.messageType = msgType;
               this.z();
               return this;
            }
         }

         public boolean hasSender() {
            return (this.bit_field0 & 4) == 4;
         }

         /**
          * Same null rule as setMessageType; sets bit 4, one of the five bits that a() requires.
          */
         public Message.MessageBuilder setSender(Message.Sender value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bit_field0 |= 4;
               this.sender = value;
               this.z();
               return this;
            }
         }

         public boolean hasSessionId() {
            return (this.bit_field0 & 8) == 8;
         }

         public Message.MessageBuilder setSessionId(int value) {
            this.bit_field0 |= 8;
            this.sessionId = value;
            this.z();
            return this;
         }

         public boolean hasMsgId() {
            return (this.bit_field0 & 16) == 16;
         }

         /**
          * Sets required field 5 (bit 16); null is rejected before anything changes.
          */
         public Message.MessageBuilder setMessageID(com.google.a.d_2 value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bit_field0 |= 16;
               this.messageID = value;
               this.z();
               return this;
            }
         }

         /**
          * setMsgTime, setMsgContent and setMsgBody set optional fields 6 to 8 (bits 32, 64, 128);
          * the builder has no has method for them, and they play no part in a().
          */
         public Message.MessageBuilder setMsgTime(int value) {
            this.bit_field0 |= 32;
            this.messageTime = value;
            this.z();
            return this;
         }

         public Message.MessageBuilder setMsgContent(int msgContentType) {
            this.bit_field0 |= 64;
            this.msgTypeOfContent = msgContentType;
            this.z();
            return this;
         }

         public Message.MessageBuilder setMsgBody(int value) {
            this.bit_field0 |= 128;
            this.msgBody = value;
            this.z();
            return this;
         }

         /**
          * Sets field 9 (bit 256), which is independent of the repeated pair list.
          */
         public MessageBuilder setKvPair(com.google.a.d_2 value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bit_field0 |= 256;
               this.kvPair = value;
               this.z();
               return this;
            }
         }

         /**
          * Copies into a new ArrayList at most once, as marked by bit 512, so a list shared with a
          * source message or a built message is never changed in place.
          */
         private void ensureKvListIsMutable() {
            if ((this.bit_field0 & 512) != 512) {
               this.kvList = new ArrayList<>(this.kvList);
               this.bit_field0 |= 512;
            }

         }

         /**
          * Both reads go to kvListBuilder whenever it exists, since kvList is null from then on.
          */
         public int getKvListCount() {
            return this.kvListBuilder == null ? this.kvList.size() : this.kvListBuilder.c();
         }

         public Message.KvPair getKvList(int index) {
            return this.kvListBuilder == null ? this.kvList.get(index) : this.kvListBuilder.a(index);
         }

         /**
          * Null is rejected only on the plain-list path; when kvListBuilder exists the value is
          * passed straight to kvListBuilder.a.
          */
         public MessageBuilder addKvList(Message.KvPair value) {
            if (this.kvListBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureKvListIsMutable();
               this.kvList.add(value);
               this.z();
            } else {
               this.kvListBuilder.a(value);
            }

            return this;
         }

         /**
          * Hands the current list and its bit-512 ownership flag to a new z and nulls kvList, so
          * from then on all pair access has to go through kvListBuilder.
          */
         private z<Message.KvPair, Message.KvPair.KvPairBuilder, Message.KvPairOrBuilder> getKvListFieldBuilder() {
            if (this.kvListBuilder == null) {
               this.kvListBuilder = new z<>(this.kvList, (this.bit_field0 & 512) == 512, this.y(), this.x());
               this.kvList = null;
            }

            return this.kvListBuilder;
         }
      }

      /**
       * Holds two length-delimited fields, key (field 1, bit 1) and value (field 2, bit 2), both
       * required by a(); it follows the same parse, cache and write pattern as Message.
       */
      public static final class KvPair extends m_2 implements Message.KvPairOrBuilder {

         public static x<Message.KvPair> message_extension = new com.google.a.c_2<Message.KvPair>() {
            public Message.KvPair b(com.google.a.e_2 input, k extensionRegistry) throws o_2 {
               return new Message.KvPair(input, extensionRegistry);
            }
         };
         private static final Message.KvPair defaultImpl;
         private int bit_filed;
         private com.google.a.d_2 key;
         private com.google.a.d_2 value;
         private final af unknownFields;
         private byte memoizedIsInitialized;
         private int memoizedSerializedSize;

         public t_2 A() {
            return this.getDefaultInstanceForType();
         }

         protected t_2.a_2 b(m_2.b_2 parent) {
            return this.newBuilderForType(parent);
         }

         public t_2.a_2 x() {
            return this.toBuilder();
         }

         public t_2.a_2 y() {
            return this.newBuilderForType();
         }

         public u_2.a_2 z() {
            return this.toBuilder();
         }

         /**
          * Used by buildPartial, which assigns key, value and bits right after this call; the
          * caches start at -1.
          */
         private KvPair(m_2.a_2<?> KvPair) {
            super(KvPair);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = KvPair.h();
         }

         private KvPair(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = af.e();
         }

         public static Message.KvPair getDefaultInstance() {
            return defaultImpl;
         }

         public Message.KvPair getDefaultInstanceForType() {
            return defaultImpl;
         }

         public final af h() {
            return this.unknownFields;
         }

         /**
          * There is no repeated field, so no list needs freezing at the end; tag 10 is field 1 and
          * tag 18 is field 2, both length-delimited, and a repeated tag keeps the last value.
          */
         private KvPair(com.google.a.e_2 input, k extensionRegistry) throws o_2 {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            boolean done = false;
            af.a_2 unknownFieldsBuilder = af.c();

            try {
               while(!done) {
                  int tag = input.a();
                  switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        this.bit_filed |= 1;
                        this.key = input.l();
                        break;
                     case 18:
                        this.bit_filed |= 2;
                        this.value = input.l();
                        break;
                     default:
                        // Unrecognised tags go to the inherited handler, and a false result ends
                        // the loop.
                        if (!this.a(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (o_2 e) {
               throw e.a(this);
            } catch (IOException e) {
               throw (new o_2(e.getMessage())).a(this);
            } finally {
               // Runs on success and failure, so a partly read pair still keeps the unknown fields
               // collected so far.
               this.unknownFields = unknownFieldsBuilder.b();
               this.M();
            }
         }

         protected m_2.f_2 a_() {
            return MessageProto.kvFieldAccessorTable.a(Message.KvPair.class, MessageProto.Message.KvPair.KvPairBuilder.class);
         }

         public x<Message.KvPair> j() {
            return message_extension;
         }

         public boolean hasKey() {
            return (this.bit_filed & 1) == 1;
         }

         public com.google.a.d_2 getKey() {
            return this.key;
         }

         public boolean hasVal() {
            return (this.bit_filed & 2) == 2;
         }

         public com.google.a.d_2 getVal() {
            return this.value;
         }

         /**
          * Both fields start at the d_2.a constant, which is also what the default instance keeps.
          */
         private void initFields() {
            this.key = com.google.a.d_2.a;
            this.value = com.google.a.d_2.a;
         }

         /**
          * Cached like Message.a(): a pair with only a key caches 0 and returns false, which in
          * turn makes the enclosing Message's a() false.
          */
         public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
               return isInitialized == 1;
            } else if (!this.hasKey()) {
               this.memoizedIsInitialized = 0;
               return false;
            } else if (!this.hasVal()) {
               this.memoizedIsInitialized = 0;
               return false;
            } else {
               this.memoizedIsInitialized = 1;
               return true;
            }
         }

         /**
          * Calls b() first to cache the size, then writes key, value and unknown fields, each only
          * if present.
          */
         public void a(com.google.a.f_2 output) throws IOException {
            this.b();
            if ((this.bit_filed & 1) == 1) {
               output.a(1, this.key);
            }

            if ((this.bit_filed & 2) == 2) {
               output.a(2, this.value);
            }

            this.h().a(output);
         }

         /**
          * Follows the writer's conditions so the cached size matches what is written.
          */
         public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
               return size;
            } else {
               size = 0;
               if ((this.bit_filed & 1) == 1) {
                  size += com.google.a.f_2.c(1, this.key);
               }

               if ((this.bit_filed & 2) == 2) {
                  size += com.google.a.f_2.c(2, this.value);
               }

               size += this.h().b();
               this.memoizedSerializedSize = size;
               return size;
            }
         }

         public static Message.KvPair.KvPairBuilder newBuilder() {
            return Message.KvPair.KvPairBuilder.create();
         }

         public Message.KvPair.KvPairBuilder newBuilderForType() {
            return newBuilder();
         }

         /**
          * Copies only the set key and value from the pair, so unset ones keep the builder
          * defaults.
          */
         public static Message.KvPair.KvPairBuilder newBuilder(Message.KvPair KvPair) {
            return newBuilder().mergeFromMessage(KvPair);
         }

         public Message.KvPair.KvPairBuilder toBuilder() {
            return newBuilder(this);
         }

         protected Message.KvPair.KvPairBuilder newBuilderForType(m_2.b_2 parent) {
            Message.KvPair.KvPairBuilder builder = new KvPair.KvPairBuilder(parent);
            return builder;
         }

         static {
            // The default pair has neither bit set, so its a() is false; mergeFromMessage skips it
            // by identity.
            Message.KvPair defaultInstance = new Message.KvPair(true);
            defaultImpl = defaultInstance;
            defaultInstance.initFields();
         }

         /**
          * Despite their names, keyBuilder and valueBuilder hold the key and value themselves;
          * bit_filed tracks which of them have been set.
          */
         public static final class KvPairBuilder extends m_2.a_2 implements Message.KvPairOrBuilder {
            private int bit_filed;
            private com.google.a.d_2 keyBuilder;
            private com.google.a.d_2 valueBuilder;

            /**
             * These overrides forward the generic merge, clone and build entry points to the typed
             * methods of this builder.
             */
            public t_2 A() {
               return this.getDefaultInstance();
            }

            public com.google.a.a_2.a_3 a(com.google.a.e_2 input, k extensionRegistry) throws IOException {
               return this.mergeFromStream(input, extensionRegistry);
            }

            public com.google.a.a_2.a_3 a(t_2 other) {
               return this.mergeFromGeneric(other);
            }

            public com.google.a.a_2.a_3 b() {
               return this.cloneBuilder();
            }

            public com.google.a.b_2.a_2 b(com.google.a.e_2 input, k extensionRegistry) throws IOException {
               return this.mergeFromStream(input, extensionRegistry);
            }

            public com.google.a.b_2.a_2 c() {
               return this.cloneBuilder();
            }

            public t_2.a_2 c(t_2 other) {
               return this.mergeFromGeneric(other);
            }

            public u_2.a_2 c(com.google.a.e_2 input, k extensionRegistry) throws IOException {
               return this.mergeFromStream(input, extensionRegistry);
            }

            public Object clone() throws CloneNotSupportedException {
               return this.cloneBuilder();
            }

            public m_2.a_2 q() {
               return this.cloneBuilder();
            }

            public t_2 r() {
               return this.buildPartial();
            }

            public t_2 s() {
               return this.build();
            }

            public u_2 t() {
               return this.build();
            }

            protected m_2.f_2 d() {
               return MessageProto.kvFieldAccessorTable.a(Message.KvPair.class, MessageProto.Message.KvPair.KvPairBuilder.class);
            }

            private KvPairBuilder() {
               this.keyBuilder = com.google.a.d_2.a;
               this.valueBuilder = com.google.a.d_2.a;
               this.maybeForceBuilderInitialization();
            }

            private KvPairBuilder(m_2.b_2 parent) {
               super(parent);
               this.keyBuilder = com.google.a.d_2.a;
               this.valueBuilder = com.google.a.d_2.a;
               this.maybeForceBuilderInitialization();
            }

            /**
             * The check on KvPair.b has an empty body, so nothing is prepared either way.
             */
            private void maybeForceBuilderInitialization() {
               if (Message.KvPair.b) {
               }

            }

            private static Message.KvPair.KvPairBuilder create() {
               return new Message.KvPair.KvPairBuilder();
            }

            /**
             * Copies through buildPartial and a merge into a fresh builder, so only set fields and
             * unknown fields carry over.
             */
            public Message.KvPair.KvPairBuilder cloneBuilder() {
               return create().mergeFromMessage(this.buildPartial());
            }

            public com.google.a.h.a_2 b_() {
               return MessageProto.descriptor_kvPair;
            }

            public Message.KvPair getDefaultInstance() {
               return Message.KvPair.getDefaultInstance();
            }

            /**
             * Throws through b(result) unless both key and value are set.
             */
            public Message.KvPair build() {
               Message.KvPair result = this.buildPartial();
               if (!result.a()) {
                  throw b(result);
               } else {
                  return result;
               }
            }

            /**
             * Copies both values whatever the bits say, then copies only the set bits: after
             * setKey alone, bit_filed is 1, hasVal is false and getVal returns the default.
             */
            public Message.KvPair buildPartial() {
               Message.KvPair result = new Message.KvPair(this);
               int fromBitField = this.bit_filed;
               int toBitField = 0;
               if ((fromBitField & 1) == 1) {
                  toBitField |= 1;
               }

               result.key = this.keyBuilder;
               if ((fromBitField & 2) == 2) {
                  toBitField |= 2;
               }

               result.value = this.valueBuilder;
               result.bit_filed = toBitField;
               this.v();
               return result;
            }

            /**
             * Takes the typed path for a KvPair and otherwise uses the superclass merge.
             */
            public Message.KvPair.KvPairBuilder mergeFromGeneric(t_2 other) {
               if (other instanceof Message.KvPair) {
                  return this.mergeFromMessage((Message.KvPair)other);
               } else {
                  super.a(other);
                  return this;
               }
            }

            /**
             * Set fields in the source overwrite this builder's values; unset ones and the default
             * instance change nothing.
             */
            public Message.KvPair.KvPairBuilder mergeFromMessage(Message.KvPair other) {
               if (other == Message.KvPair.getDefaultInstance()) {
                  return this;
               } else {
                  if (other.hasKey()) {
                     this.setKey(other.getKey());
                  }

                  if (other.hasVal()) {
                     this.setValue(other.getVal());
                  }
                  this.c(other.h());
                  return this;
               }
            }

            /**
             * Not cached, because the builder can change between calls.
             */
            public final boolean a() {
               if (!this.hasKey()) {
                  return false;
               } else {
                  return this.hasVal();
               }
            }

            /**
             * Parses a complete pair, then merges it; on o_2 the KvPair from e.a() is still merged
             * before the exception propagates.
             */
            public KvPairBuilder mergeFromStream(com.google.a.e_2 input, k extensionRegistry) throws IOException {
               Message.KvPair parsedMessage = null;

               try {
                  parsedMessage = Message.KvPair.message_extension.b(input, extensionRegistry);
               } catch (o_2 e) {
                  parsedMessage = (Message.KvPair) e.a();
                  throw e;
               } finally {
                  // merge whatever was read, also when parsing stopped part way
                  if (parsedMessage != null) {
                     this.mergeFromMessage(parsedMessage);
                  }

               }

               return this;
            }

            public boolean hasKey() {
               return (this.bit_filed & 1) == 1;
            }

            /**
             * Rejects null before changing anything; otherwise stores the key and sets bit 1.
             */
            public Message.KvPair.KvPairBuilder setKey(com.google.a.d_2 import_key) {
               if (import_key == null) {
                  throw new NullPointerException();
               } else {
                  this.bit_filed |= 1;
                  this.keyBuilder = import_key;
                  this.z();
                  return this;
               }
            }

            public boolean hasVal() {
               return (this.bit_filed & 2) == 2;
            }

            /**
             * Rejects null before changing anything; otherwise stores the value and sets bit 2.
             */
            public Message.KvPair.KvPairBuilder setValue(com.google.a.d_2 import_value) {
               if (import_value == null) {
                  throw new NullPointerException();
               } else {
                  this.bit_filed |= 2;
                  this.valueBuilder = import_value;
                  this.z();
                  return this;
               }
            }
         }
      }

      /**
       * Shared by KvPair and KvPairBuilder as a common read view.
       */
      public interface KvPairOrBuilder extends w {
      }

      /**
       * Each constant carries an index and a wire number, equal for both constants here; a()
       * returns the wire number, which the writer emits and forNumber maps back.
       */
      public static enum Sender implements y {
         SERVER(0, 0),
         CLIENT(1, 1);

         private final int index;
         private final int value;
         private static n_2.b_2<Message.Sender> internalValueMap;
         private static final Message.Sender[] VALUES;

         public final int a() {
            return this.value;
         }


         static {
            internalValueMap = new n_2.b_2<Message.Sender>() {
            };
            VALUES = values();
         }

         /**
          * Returns null for any number other than 0 or 1, and the parser treats null as an unknown
          * value rather than as an error.
          */
         public static Sender forNumber(int number){
            switch((int) number) {
               case 0:
                  return SERVER;
               case 1:
                  return CLIENT;
               default:
                  return null;
            }
         }

         private Sender(int Index, int Value) {
            this.index = Index;
            this.value = Value;
         }
      }

      /**
       * Eight constants whose index and wire number are equal, running from 0 to 7.
       */
      public static enum MessageType implements y {
         MESSAGE_ASK(0, 0),
         MESSAGE_ANS(1, 1),
         MESSAGE_ACK(2, 2),
         HEART_BEAT_REQ(3, 3),
         HEART_BEAT_RES(4, 4),
         HANDSHAKE_REQ(5, 5),
         HANDSHAKE_ACK(6, 6),
         HANDSHAKE_NAK(7, 7);


         private final int index;
         private final int value;
         private static n_2.b_2<Message.MessageType> internalValueMap = new n_2.b_2<Message.MessageType>() {
         };
         private static final Message.MessageType[] VALUES = values();

         public final int a() {
            return this.value;
         }

         /**
          * Maps 0..7 back through explicit cases rather than through VALUES, so a new constant
          * also needs a case here; 8 or -1 returns null.
          */
         public static Message.MessageType forNumber(int number){
            switch((int) number) {
               case 0:
                  return MESSAGE_ASK;
               case 1:
                  return MESSAGE_ANS;
               case 2:
                  return MESSAGE_ACK;
               case 3:
                  return HEART_BEAT_REQ;
               case 4:
                  return HEART_BEAT_RES;
               case 5:
                  return HANDSHAKE_REQ;
               case 6:
                  return HANDSHAKE_ACK;
               case 7:
                  return HANDSHAKE_NAK;
               default:
                  return null;
            }
         }

         private MessageType(int Index, int Value) {
            this.index = Index;
            this.value = Value;
         }
      }
   }
}
