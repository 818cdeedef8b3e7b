// Stand-in for com.macromedia.fcs.client.SharedObject (the media server's Java client, served by
// no registry). The remote shared object is kept in this JVM: objects of the same name and URI
// share one property map, and setting a property tells the sinks of every connected copy.
package com.macromedia.fcs.client;

import com.macromedia.fcs.common.OnSyncHandler;
import com.macromedia.fcs.common.SyncInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedObject {

    /** Persistence flag: the object lives on the server only. */
    public static final int ON_SERVER_ONLY = 1;

    private static final Map<String, Space> SPACES = new HashMap<String, Space>();

    private static class Space {
        final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<String, Object>());
        final List<SharedObject> members = Collections.synchronizedList(new ArrayList<SharedObject>());
    }

    private final Space space;
    private final List<OnSyncHandler> sinks = Collections.synchronizedList(new ArrayList<OnSyncHandler>());
    private NetConnection connection;

    private SharedObject(Space space) {
        this.space = space;
    }

    public static SharedObject getRemote(String name, String uri, int persistence) {
        String key = uri + "/" + name;
        Space s;
        synchronized (SPACES) {
            s = SPACES.get(key);
            if (s == null) {
                s = new Space();
                SPACES.put(key, s);
            }
        }
        return new SharedObject(s);
    }

    public void registerSink(OnSyncHandler sink) {
        sinks.add(sink);
    }

    public void unregisterSink(OnSyncHandler sink) {
        sinks.remove(sink);
    }

    public void connect(NetConnection nc) {
        if (nc == null || !nc.isConnected())
            throw new IllegalStateException("not connected");
        connection = nc;
        space.members.add(this);
    }

    public Object getProperty(String name) {
        return space.properties.get(name);
    }

    public void setProperty(String name, Object value) {
        Object old = value == null ? space.properties.remove(name) : space.properties.put(name, value);
        List<SyncInfo> changes = new ArrayList<SyncInfo>();
        changes.add(new SyncInfo(value == null ? "delete" : "change", name, old));
        List<SharedObject> members;
        synchronized (space.members) {
            members = new ArrayList<SharedObject>(space.members);
        }
        for (SharedObject so : members) {
            if (so.connection == null || !so.connection.isConnected())
                continue;
            List<OnSyncHandler> s;
            synchronized (so.sinks) {
                s = new ArrayList<OnSyncHandler>(so.sinks);
            }
            for (OnSyncHandler h : s)
                h.onSync(changes);
        }
    }

    public void close() {
        space.members.remove(this);
        connection = null;
    }
}
