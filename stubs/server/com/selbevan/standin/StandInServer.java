// Stand-in for the app's servers (not served here): the REST server of BuildConfig.BASE_URL and the
// socket.io server of BuildConfig.SOCKET_URL, both on one loopback port of this machine.
package com.selbevan.standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.ResourceLeakDetector;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Runs the stand-in servers on a free loopback port: socket.io (netty-socketio, Engine.IO v3)
 * under /socket.io/, and the REST routes of {@link RestRoutes} on every other path. A socket
 * client joins with the query "userid"; when a record of "alerts" or "messages" is added, or one
 * of "videoLobby" changes, the user named in its "userId" gets the event "alert", "message" or
 * "videoLobby" ({@link LiveHelpRoutes#lobbyEvent}). Point the app at it with the system property
 * connect.server = {@link #baseUrl()}.
 */
public class StandInServer {

    /** The seed data, relative to the project directory. */
    public static final String SEED = "stubs/server/seed.json";

    private static final Gson TO_MAP = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Records records;
    private final SocketIOServer io;
    private final int port;

    private StandInServer(Records records, int port) {
        this.records = records;
        this.port = port;
        RestRoutes routes = new RestRoutes(records);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true);
        // The pipeline below replaces netty-socketio's default one, whose timer is then never used
        // nor released; netty's leak report of it is only noise here.
        ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.DISABLED);
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "rest", new RestHandler(routes));
            }
        });
        io.addConnectListener(client -> {
            String userId = client.getHandshakeData().getSingleUrlParam("userid");
            if (userId != null && !userId.isEmpty()) {
                client.joinRoom(userId);
            }
        });
        records.addListener(this::emit);
    }

    /** Starts the servers with the seed data of the project directory. */
    public static StandInServer start() throws IOException {
        return start(Paths.get(SEED));
    }

    public static StandInServer start(Path seed) throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        StandInServer server = new StandInServer(Records.load(seed), port);
        server.io.start();
        return server;
    }

    /** The REST base URL; the socket URL is the same host and port. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public Records records() {
        return records;
    }

    public void stop() {
        io.stop();
    }

    /** Whether a socket client of the user has joined (so it hears the user's events). */
    public boolean joined(String userId) {
        return !io.getRoomOperations(userId).getClients().isEmpty();
    }

    /** Sends the socket event for a changed record to the user it names, if any. */
    private void emit(String collection, String change, JsonObject record) {
        String userId = Records.text(record, "userId");
        if (userId == null) {
            return;
        }
        if (collection.equals("alerts") && change.equals("add")) {
            io.getRoomOperations(userId).sendEvent("alert", TO_MAP.fromJson(record, Map.class));
        } else if (collection.equals("messages") && change.equals("add")) {
            io.getRoomOperations(userId).sendEvent("message", TO_MAP.fromJson(record, Map.class));
        } else if (collection.equals("videoLobby")) {
            io.getRoomOperations(userId).sendEvent("videoLobby", TO_MAP.fromJson(LiveHelpRoutes.lobbyEvent(change, record), Map.class));
        }
    }

    /** Answers the HTTP requests that are not socket.io's with the REST routes. */
    private static final class RestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        private final RestRoutes routes;

        RestHandler(RestRoutes routes) {
            this.routes = routes;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            RestRoutes.Reply reply = routes.handle(request.method().name(), uri.path(), uri.parameters(),
                    request.headers().get(RestRoutes.SESSION_HEADER), request.content().toString(StandardCharsets.UTF_8));
            byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(body));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /** Runs the stand-ins until the process is stopped; prints the base URL to use. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("connect.server=" + server.baseUrl());
        Thread.currentThread().join();
    }
}
