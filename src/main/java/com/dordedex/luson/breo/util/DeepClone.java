/*
 * Copies an object graph by writing it into an in-memory byte buffer and reading it back, so the
 * result is a fresh graph built from those bytes.
 */
package com.dordedex.luson.breo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies through Java serialization, so everything reachable from the object must be
 * Serializable.
 */
public class DeepClone {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T object) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing the writer flushes every byte into the buffer before it is read.
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            // A field that can't be serialized fails earlier, in writeObject, with an IOException.
            // The reader is closed even when reading throws.
            return (T) in.readObject();
        } finally {
            in.close();
        }
    }
}
