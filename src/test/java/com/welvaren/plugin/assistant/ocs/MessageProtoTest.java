package com.welvaren.plugin.assistant.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.a.d_2;
import com.google.a.o_2;
import com.google.protobuf.UnknownFieldSet;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat frame as the chat code writes and reads it. */
@RunWith(RobolectricTestRunner.class)
public class MessageProtoTest {

    private static Message.MessageBuilder header() {
        return Message.newBuilder().setCmd(1).setMessageType(Message.MessageType.MESSAGE_ASK)
                .setSessionId(42).setMessageID(d_2.a("0"));
    }

    @Test
    public void chatMessageAndPairsSurviveTheWire() throws Exception {
        ChatMessage sent = new ChatMessage();
        sent.data = "退款 refund?";
        sent.dataType = 2;
        sent.senderType = 1;
        sent.time = 1700000123000L;
        sent.msgId = 123456789;
        Message.MessageBuilder builder = header();
        sent.writeTo(builder);
        builder.addKvList(Message.KvPair.newBuilder().setKey(d_2.a("user_id")).setValue(d_2.a("42")).build());
        builder.addKvList(Message.KvPair.newBuilder().setKey(d_2.a("token")).setValue(d_2.a("t-1")).build());
        byte[] wire = builder.build().e();

        Message back = Message.parseFrom(wire);
        ChatMessage read = new ChatMessage();
        read.fillFrom(back);
        assertEquals(sent.data, read.data);
        assertEquals(2, read.dataType);
        assertEquals(1, read.senderType);
        assertEquals(sent.time, read.time);
        assertEquals(sent.msgId, read.msgId);
        assertEquals(2, back.getKvListCount());
        assertEquals("token", back.getKvList(1).getKey().e());
        assertEquals("t-1", back.getKvList(1).getVal().e());

        // the field numbers a protobuf peer reads
        UnknownFieldSet fields = UnknownFieldSet.parseFrom(wire);
        assertEquals(sent.data, fields.getField(9).getLengthDelimitedList().get(0).toStringUtf8());
        assertEquals(123456789L, (long) fields.getField(8).getVarintList().get(0));
        assertEquals(1700000123L, (long) fields.getField(6).getVarintList().get(0));
        assertEquals(1L, (long) fields.getField(3).getVarintList().get(0));
        assertEquals(2, fields.getField(10).getLengthDelimitedList().size());
    }

    @Test
    public void frameWithoutMessageIdIsRefused() {
        Message.MessageBuilder builder = Message.newBuilder().setCmd(1)
                .setMessageType(Message.MessageType.MESSAGE_ASK).setSender(Message.Sender.CLIENT).setSessionId(42);
        assertFalse(builder.a());
        try {
            builder.build();
            fail("built without the required id");
        } catch (RuntimeException expected) {
        }
        byte[] partial = builder.buildPartial().e();
        try {
            Message.parseFrom(partial);
            fail("parsed without the required id");
        } catch (o_2 expected) {
        }
    }

    @Test
    public void aFrameWhoseLengthArrivesInTwoPiecesIsReadWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> frames = new CopyOnWriteArrayList<>();
            SocketClient client = new SocketClient();
            client.connect(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort(), null,
                    (data, offset, length) -> frames.add(new String(data, offset, length, StandardCharsets.UTF_8)));
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                // the four length bytes come in two segments
                out.write(new byte[] {0, 0});
                out.flush();
                Thread.sleep(200);
                out.write(new byte[] {0, 5});
                out.write("hello".getBytes(StandardCharsets.UTF_8));
                out.flush();
                for (int i = 0; i < 100 && frames.isEmpty(); i++) {
                    Thread.sleep(20);
                }
                assertEquals("[hello]", frames.toString());
            } finally {
                client.close();
            }
        }
    }
}
