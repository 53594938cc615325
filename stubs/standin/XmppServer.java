package standin;

import android.content.Context;
import android.preference.PreferenceManager;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.DiscussionHistory;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Role;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.stanzas.History;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.storage.RoomStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xml.fragment.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's chat server (not the real service): Apache Vysper with its MUC extension
 * on 127.0.0.1, a free port. Its accounts are the {@link Store}'s users (the node is the uid, the
 * password the user's api_key, as the app's ConnectionRegistry logs in); its rooms on the
 * "conference" service are the store's groups (the group id, as the group JSON names them).
 * The app learns the port through its own setting, the default preference "xmpp_port".
 * A member entering a room gets the room's history as the app reads it: one delayed message whose
 * body is the JSON array of the messages the room kept (see {@link RoomHistory}).
 */
public final class XmppServer {

    public static final String ROOM_SERVICE = "conference";

    private final XMPPServer server;
    private final Conference conference = new Conference("chat rooms");
    private final String domain;
    private final int port;

    private XmppServer(Store store, String domain) throws Exception {
        this.domain = domain;
        OpenStorageProviderRegistry providers = new OpenStorageProviderRegistry();
        providers.add(new Accounts(store));
        providers.add(new MemoryRosterManager());
        providers.add(new Rooms());
        server = new XMPPServer(domain);
        server.setStorageProviderRegistry(providers);
        // Vysper builds its TLS context at start; the app never asks for TLS, so the key store is empty.
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        keys.load(null, null);
        ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
        keys.store(keyBytes, "standin".toCharArray());
        server.setTLSCertificateInfo(new ByteArrayInputStream(keyBytes.toByteArray()), "standin");
        LoopbackEndpoint endpoint = new LoopbackEndpoint();
        server.addEndpoint(endpoint);
        server.start();
        port = endpoint.acceptor.getLocalAddress().getPort();
        // The app's connection asks for no TLS (ConnectionConfiguration.SecurityMode.disabled).
        server.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
        server.addModule(new MUCModule(ROOM_SERVICE, conference));
        synchronized (store) {
            for (Store.Group g : store.groups.values()) room(g);
        }
    }

    /** Starts the server for the chat domain (the api host, as the app's ChatHelper derives it). */
    public static XmppServer start(Store store, String domain) throws Exception {
        return new XmppServer(store, domain);
    }

    public int port() {
        return port;
    }

    /** The room of a group, made when it is not there yet. */
    public void room(Store.Group g) {
        conference.findOrCreateRoom(EntityImpl.parseUnchecked(g.id + "@" + ROOM_SERVICE + "." + domain), g.name,
                RoomType.Persistent, RoomType.Public, RoomType.Open, RoomType.NonAnonymous);
    }

    /**
     * Tells a member that a group took them in, as the app hears an accepted join: a system message of the group's room
     * sent to each of the member's connections (the app then reloads its rooms). A member not connected misses it.
     */
    public void joined(Store.Group g, Store.User u) {
        Entity member = EntityImpl.parseUnchecked(u.uid + "@" + domain);
        Entity room = EntityImpl.parseUnchecked(g.id + "@" + ROOM_SERVICE + "." + domain);
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("id", "join_" + g.id + "_" + u.uid + "_" + System.currentTimeMillis());
        body.addProperty("type", "system");
        body.addProperty("content", "你已加入" + g.name);
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);
        ServerRuntimeContext context = server.getServerRuntimeContext();
        for (String resource : context.getResourceRegistry().getBoundResources(member, true)) {
            Entity to = new EntityImpl(member, resource);
            try {
                context.getStanzaRelay().relay(to, StanzaBuilder.createMessageStanza(room, to, MessageStanzaType.GROUPCHAT, null,
                        body.toString()).build(), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            } catch (DeliveryException e) {
                // a connection that just closed: the member reloads the rooms on the next start
            }
        }
    }

    /** The bodies of the messages the server keeps for a room on the "conference" service (its discussion history), oldest first. */
    public List<String> roomMessages(String roomName) {
        List<String> bodies = new ArrayList<String>();
        Room room = conference.findRoom(EntityImpl.parseUnchecked(roomName + "@" + ROOM_SERVICE + "." + domain));
        if (room == null) return bodies;
        Occupant reader = new Occupant(EntityImpl.parseUnchecked("history@" + domain), "history", room, Role.Visitor);
        for (Stanza s : ((RoomHistory) room.getHistory()).kept(reader)) {
            for (XMLElement body : s.getInnerElementsNamed("body")) bodies.add(body.getInnerText().getText());
        }
        return bodies;
    }

    public void stop() {
        server.stop();
    }

    /** Writes the app's setting that names the chat server's port, before the Application reads it. */
    public static void writeSetting(Context context, int port) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("xmpp_port", port).commit();
    }

    /**
     * Vysper's TCP endpoint on 127.0.0.1 (a free port). Vysper offers sign-in only on an encrypted
     * stream; the app connects without TLS (ConnectionConfiguration.SecurityMode.disabled), so on this
     * loopback endpoint a new session counts as encrypted from the start.
     */
    private static final class LoopbackEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        NioSocketAcceptor acceptor;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            chain.addLast("loopback", new IoFilterAdapter() {
                @Override
                public void sessionCreated(NextFilter next, IoSession session) throws Exception {
                    next.sessionCreated(session);
                    ((SessionStateHolder) session.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                            .setState(SessionState.ENCRYPTED);
                }
            });
            acceptor.setFilterChainBuilder(chain);
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }

    /** The conference's rooms, in memory, each keeping its history as a {@link RoomHistory}. */
    private static final class Rooms implements RoomStorageProvider {
        private final Map<Entity, Room> rooms = new ConcurrentHashMap<Entity, Room>();

        @Override
        public void initialize() {
            // in memory: nothing to load
        }

        @Override
        public Room createRoom(final Entity jid, String name, RoomType... types) {
            Room room = new Room(jid, name, types) {
                private final RoomHistory history = new RoomHistory(jid);

                @Override
                public DiscussionHistory getHistory() {
                    return history;
                }
            };
            rooms.put(jid, room);
            return room;
        }

        @Override
        public Collection<Room> getAllRooms() {
            return rooms.values();
        }

        @Override
        public boolean roomExists(Entity jid) {
            return rooms.containsKey(jid);
        }

        @Override
        public Room findRoom(Entity jid) {
            return rooms.get(jid);
        }

        @Override
        public void deleteRoom(Entity jid) {
            rooms.remove(jid);
        }
    }

    /**
     * A room's discussion history, handed to an entering member as the app's ChatMessageSaver.saveHistoryMessages reads
     * it: one groupchat message from the room, delayed, whose body is the JSON array of the kept messages' bodies, each
     * naming its sender ("name", the sender's nick in the room) where the body does not already.
     */
    private static final class RoomHistory extends DiscussionHistory {
        private final Entity room;

        RoomHistory(Entity room) {
            this.room = room;
        }

        /** The kept messages, one stanza each, as the receiver would get them. */
        List<Stanza> kept(Occupant receiver) {
            return super.createStanzas(receiver, true, null);
        }

        @Override
        public List<Stanza> createStanzas(Occupant receiver, boolean includeJid, History history) {
            List<Stanza> kept = super.createStanzas(receiver, includeJid, history);
            com.google.gson.JsonArray bodies = new com.google.gson.JsonArray();
            List<Stanza> others = new ArrayList<Stanza>();
            Stanza last = null;
            for (Stanza s : kept) {
                List<XMLElement> body = s.getInnerElementsNamed("body");
                if (body.isEmpty()) {
                    others.add(s);
                    continue;
                }
                com.google.gson.JsonElement message;
                try {
                    message = new com.google.gson.JsonParser().parse(body.get(0).getInnerText().getText());
                } catch (com.google.gson.JsonParseException e) {
                    message = new com.google.gson.JsonPrimitive(body.get(0).getInnerText().getText());
                }
                if (message.isJsonObject() && !message.getAsJsonObject().has("name") && s.getFrom().getResource() != null) {
                    message.getAsJsonObject().addProperty("name", s.getFrom().getResource());
                }
                bodies.add(message);
                last = s;
            }
            if (last == null) return kept;
            StanzaBuilder one = StanzaBuilder.createMessageStanza(room, receiver.getJid(), MessageStanzaType.GROUPCHAT, null,
                    bodies.toString());
            for (XMLElement delay : last.getInnerElementsNamed("delay")) one.addPreparedElement(delay);
            others.add(0, one.build());
            return others;
        }
    }

    /** The store's users as chat accounts: node = uid, password = api_key. */
    private static final class Accounts implements UserAuthorization, AccountManagement {
        private final Store store;

        Accounts(Store store) {
            this.store = store;
        }

        private Store.User user(String node) {
            synchronized (store) {
                return node == null ? null : store.users.get(node);
            }
        }

        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return verifyCredentials(jid.getNode(), password, credentials);
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            String node = username.contains("@") ? username.substring(0, username.indexOf('@')) : username;
            Store.User u = user(node);
            return u != null && u.apiKey.equals(password);
        }

        @Override
        public boolean verifyAccountExists(Entity jid) {
            return user(jid.getNode()) != null;
        }

        @Override
        public void addUser(Entity jid, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are the store's users");
        }

        @Override
        public void changePassword(Entity jid, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are the store's users");
        }
    }
}
