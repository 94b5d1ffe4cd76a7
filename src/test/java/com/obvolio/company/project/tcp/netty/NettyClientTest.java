/*
 * Drives the NettyClient from getInstance() through one connection's life against a loopback
 * ServerSocket that plays the server. The listener turns each received ByteBuf into a UTF-8 string
 * and puts it, and each status code, on a blocking queue. The test polls those queues with
 * timeouts, so it waits for the client's own threads instead of guessing with sleeps. The steps
 * must run in this order: connect, receive frames split across writes, send a frame, drop the link
 * and watch the client reconnect, then disconnect and check that it neither reconnects nor sends.
 */
package com.obvolio.company.project.tcp.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.ByteBuf;
import org.junit.After;
import org.junit.Test;

/** NettyClient against a loopback ServerSocket: whole frames, sending, reconnect after a drop, none after disconnect(). */
public class NettyClientTest {
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> status = new LinkedBlockingQueue<>();
    private final NettyClient client = NettyClient.getInstance();

    @After
    public void tearDown() {
        // The client comes from a static getter, so it is disconnected after each test, pass or
        // fail, so that a failed run does not leave it connected.
        client.disconnect();
    }

    @Test
    public void framesSendReconnectAndDisconnect() throws Exception {
        // Port 0 lets the system pick a free port, and the 10 s accept timeout makes a missing
        // connection fail the test instead of hanging it.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10_000);
            client.setListener(new NettyListener() {
                @Override
                public void onMessageResponse(Object msg) {
                    ByteBuf buf = (ByteBuf) msg;
                    frames.add(buf.toString(StandardCharsets.UTF_8));
                    // The listener releases the buffer once it has copied the text, so Netty can
                    // reclaim its memory.
                    buf.release();
                }

                @Override
                public void onServiceStatusConnectChanged(int statusCode) {
                    status.add(statusCode);
                }
            });
            client.connect("127.0.0.1", server.getLocalPort());
            Socket s = server.accept();
            // poll gives null after 5 s, and unboxing that null throws, so a missing status fails
            // the test; 1 here means connected and 0 further down means disconnected.
            assertEquals(1, (int) status.poll(5, TimeUnit.SECONDS));
            assertTrue(client.getConnectStatus());

            // two frames in one write, the second one split across writes
            OutputStream out = s.getOutputStream();
            // This write carries all of frame 1 and the start of frame 2. The client must deliver
            // frame 1 at once, keep the partial bytes, and finish frame 2 only when the rest
            // arrives after the 200 ms pause.
            out.write("hhtc://{\"type\":1}://hhtchhtc://{\"type\":2,\"da".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(200);
            out.write("ta\":[]}://hhtc".getBytes(StandardCharsets.UTF_8));
            out.flush();
            assertEquals("hhtc://{\"type\":1}://hhtc", frames.poll(5, TimeUnit.SECONDS));
            assertEquals("hhtc://{\"type\":2,\"data\":[]}://hhtc", frames.poll(5, TimeUnit.SECONDS));

            BlockingQueue<Boolean> sent = new LinkedBlockingQueue<>();
            String frame = "hhtc://{\"body\":{\"type\":0}}://hhtc";
            client.sendMsgToServer(frame, f -> sent.add(f.isSuccess()));
            assertTrue(sent.poll(5, TimeUnit.SECONDS));
            byte[] got = new byte[frame.length()];
            InputStream in = s.getInputStream();
            // read may return fewer bytes than asked, so this loops until the whole frame is in;
            // the frame is ASCII, so its char length equals its byte count.
            for (int n = 0; n < got.length; ) n += in.read(got, n, got.length - n);
            assertEquals(frame, new String(got, StandardCharsets.UTF_8));

            // the server drops the link: the client reports 0 and connects again by itself
            s.close();
            assertEquals(0, (int) status.poll(5, TimeUnit.SECONDS));
            // The client's reconnect shows up as a new accept on the same server socket.
            Socket s2 = server.accept();
            assertEquals(1, (int) status.poll(5, TimeUnit.SECONDS));

            // after disconnect() it stays away, and sending fails
            client.disconnect();
            assertEquals(0, (int) status.poll(5, TimeUnit.SECONDS));
            assertFalse(client.getConnectStatus());
            // -1 is end of stream, which shows that the client closed its side.
            assertEquals(-1, s2.getInputStream().read());
            // From here on, a SocketTimeoutException from accept is the passing result.
            server.setSoTimeout(4_000);
            try {
                server.accept();
                throw new AssertionError("reconnected after disconnect()");
            } catch (SocketTimeoutException expected) {
            }
            client.sendMsgToServer(frame, f -> sent.add(f.isSuccess()));
            // With no connection, the write future reports failure.
            assertFalse(sent.poll(5, TimeUnit.SECONDS));
        }
    }
}
