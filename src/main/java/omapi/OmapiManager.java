package omapi;

import android.content.Context;
import android.se.omapi.Channel;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import app.access.ChannelException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The OMAPI connection and the logical channels opened through it, each with its session, by id. */
public final class OmapiManager {
    public final AtomicInteger nextChannelId = new AtomicInteger(1);
    public final ConcurrentHashMap<Integer, Channel> channels = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final Context context;
    private SEService service;

    public OmapiManager(Context context) {
        this.context = context;
    }

    /**
     * The connected SE service, bound on first use. The connection is announced on the main thread,
     * so this waits (at most 5 s) off the main thread.
     */
    public synchronized SEService service() throws ChannelException, InterruptedException {
        if (service != null && service.isConnected()) {
            return service;
        }
        CountDownLatch connected = new CountDownLatch(1);
        SEService created = new SEService(context, Runnable::run, connected::countDown);
        if (!connected.await(5, TimeUnit.SECONDS)) {
            created.shutdown();
            throw new ChannelException("UNSUPPORTED", "The secure element service did not connect");
        }
        service = created;
        return created;
    }

    /** Closes the channel and its session; an unknown id is ignored. */
    public void close(int id) {
        Channel channel = channels.remove(id);
        if (channel != null) {
            channel.close();
        }
        Session session = sessions.remove(id);
        if (session != null) {
            session.close();
        }
    }
}
