// Stand-in for snappydb's DB: a key-value store kept in files, one file a key in the store's folder,
// objects written with Kryo as snappydb writes them. Its members are the ones the app calls.
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class DB {
    private final File folder;
    private final Kryo kryo = new Kryo();
    private boolean open = true;

    DB(File folder) {
        this.folder = folder;
    }

    public void put(String key, Object value) throws SnappydbException {
        File file = file(key);
        try (Output out = new Output(new FileOutputStream(file))) {
            kryo.writeObject(out, value);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("cannot write " + key, e);
        }
    }

    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        File file = file(key);
        if (!file.isFile()) {
            throw new SnappydbException("no key " + key);
        }
        try (Input in = new Input(new FileInputStream(file))) {
            return kryo.readObject(in, className);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("cannot read " + key, e);
        }
    }

    public boolean exists(String key) throws SnappydbException {
        return file(key).isFile();
    }

    public void del(String key) throws SnappydbException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("cannot delete " + key);
        }
    }

    public void close() throws SnappydbException {
        // This only marks the store closed so that later calls throw; the files stay as they are.
        // The library's close shuts its native LevelDB.
        open = false;
    }

    private File file(String key) throws SnappydbException {
        if (!open) {
            throw new SnappydbException("database closed");
        }
        try {
            return new File(folder, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            throw new SnappydbException("bad key " + key, e);
        }
    }
}
