/*
 * Keeps one TCP connection to the chat server for the whole app, cuts the incoming bytes into
 * frames and reconnects after an unexpected loss. connect creates a one-thread event loop and
 * calls doConnect. A failed connect or channelInactive calls reconnect, which schedules another
 * doConnect on the same loop after RECONNECT_DELAY. Each attempt stays tied to the group that was
 * current when it began, and disconnect clears group, so late events from an old loop are dropped.
 * Sends go out on the live channel, or fail at once with ClosedChannelException when there is
 * none.
 */
package com.obvolio.company.project.tcp.netty;

import java.nio.channels.ClosedChannelException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * TCP长连接（单例）
 * 收到的数据按包尾 "://hhtc" 拆成整包（包头、包尾保留）交给 NettyListener.onMessageResponse，ByteBuf 由接收方释放；
 * 连接意外断开后隔 RECONNECT_DELAY 毫秒自动重连，主动 disconnect() 后不再重连
 */
public class NettyClient {

    private static final NettyClient nettyClient = new NettyClient();
    /**
     * 包尾标记
     */
    private static final byte[] PACKAGE_END = "://hhtc".getBytes(StandardCharsets.UTF_8);
    /**
     * Largest frame is 8 * 1024 * 1024 = 8388608 bytes. A longer run of bytes without PACKAGE_END
     * makes the decoder throw, and exceptionCaught then closes the channel, which leads to a
     * reconnect.
     */
    private static final int MAX_FRAME_LENGTH = 8 * 1024 * 1024;
    private static final long RECONNECT_DELAY = 3000;

    /**
     * Marks the current session: handlers and scheduled retries compare the loop they captured
     * against it, and disconnect sets it to null.
     */
    private volatile EventLoopGroup group;
    private NettyListener listener;
    /**
     * Set only in channelActive and cleared on close or disconnect. sendMsgToServer reads it once
     * into a local, so a clear that happens at the same time cannot slip in between the null check
     * and the write.
     */
    private volatile Channel channel;
    private String host;
    private int port;
    /**
     * 是否已连接
     */
    private volatile boolean isConnect = false;
    /**
     * connect() 之后、disconnect() 之前为 true：已连接、正在连接或等待重连
     */
    private volatile boolean isRunning = false;

    public static NettyClient getInstance() {
        return nettyClient;
    }

    /**
     * 已在连接状态（已连接、正在连接或等待重连）时不再重复连接
     */
    public synchronized void connect(String host, int port) {
        // While a session is running, a second call is ignored even if it passes another host or
        // port; it takes effect only after disconnect.
        if (isRunning) {
            return;
        }
        this.host = host;
        this.port = port;
        isRunning = true;
        // A single thread is enough for one channel; the true flag makes it a daemon thread, so it
        // does not keep the process alive.
        group = new NioEventLoopGroup(1, new DefaultThreadFactory("netty-client", true));
        doConnect(group);
    }

    private void doConnect(EventLoopGroup loop) {
        new Bootstrap().group(loop)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, false, Unpooled.wrappedBuffer(PACKAGE_END)),
                                new ClientHandler(loop));
                    }
                })
                .connect(host, port)
                .addListener((ChannelFutureListener) future -> {
                    // Only failure is handled here. Success is reported from channelActive, which
                    // also stores the channel.
                    if (!future.isSuccess()) {
                        notifyStatus(NettyListener.STATUS_CONNECT_ERROR);
                        reconnect(loop);
                    }
                });
    }

    /**
     * 意外断开或连接失败后延时重连；disconnect() 后不再重连
     */
    private synchronized void reconnect(EventLoopGroup loop) {
        // loop == group rejects retries coming from a session that disconnect has ended or that a
        // new connect has replaced.
        if (isRunning && loop == group) {
            loop.schedule(() -> {
                synchronized (NettyClient.this) {
                    // Checked again when the timer fires, because disconnect or a successful
                    // connection may have happened during the 3000 ms wait.
                    if (isRunning && loop == group && !isConnect) {
                        doConnect(loop);
                    }
                }
            }, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 主动断开，不再重连
     */
    public synchronized void disconnect() {
        isRunning = false;
        isConnect = false;
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (group != null) {
            // Zero quiet period and a one-second timeout, so the shutdown does not wait for the
            // loop to go idle.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            group = null;
        }
    }

    /**
     * 发送数据（UTF-8），结果通过 listener 回调；未连接时回调失败
     */
    public void sendMsgToServer(String data, ChannelFutureListener listener) {
        Channel ch = channel;
        if (ch == null) {
            // With no channel, a failed future from a throwaway EmbeddedChannel still delivers the
            // result to listener, so callers handle both outcomes in one callback.
            new EmbeddedChannel().newFailedFuture(new ClosedChannelException()).addListener(listener);
        } else {
            // copiedBuffer encodes the string into a new buffer, and Netty releases that buffer
            // after the write.
            ch.writeAndFlush(Unpooled.copiedBuffer(data, StandardCharsets.UTF_8)).addListener(listener);
        }
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    /**
     * 是否处于连接状态（已连接、正在连接或等待重连），退出登录时据此断开
     */
    public boolean isConnecting() {
        return isRunning;
    }

    public void setListener(NettyListener listener) {
        this.listener = listener;
    }

    private void notifyStatus(int statusCode) {
        if (listener != null) {
            listener.onServiceStatusConnectChanged(statusCode);
        }
    }

    /**
     * 只处理本次连接（loop 为当前的 group）的事件，disconnect() 之后旧连接的事件不再影响新连接
     */
    private class ClientHandler extends ChannelInboundHandlerAdapter {
        private final EventLoopGroup loop;

        ClientHandler(EventLoopGroup loop) {
            this.loop = loop;
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            // A connection that completes after disconnect or after a newer connect belongs to an
            // old loop; it is closed without touching the shared fields.
            if (loop != group) {
                ctx.close();
                return;
            }
            channel = ctx.channel();
            isConnect = true;
            notifyStatus(NettyListener.STATUS_CONNECT_SUCCESS);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // After disconnect, group is null, so this check passes. The listener still gets
            // STATUS_CONNECT_CLOSED, and reconnect then does nothing because isRunning is false.
            // Events from a session that has been replaced by a different group are dropped here.
            if (group != null && loop != group) {
                return;
            }
            if (channel == ctx.channel()) {
                channel = null;
            }
            isConnect = false;
            notifyStatus(NettyListener.STATUS_CONNECT_CLOSED);
            reconnect(loop);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            // The listener takes over the ByteBuf frame and must release it; when no listener is
            // set, the frame is released here so it is not left unreleased.
            if (listener != null) {
                listener.onMessageResponse(msg);
            } else {
                ReferenceCountUtil.release(msg);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Closing the channel fires channelInactive, which runs the usual reconnect path.
            ctx.close();
        }
    }
}
