// Stand-in for the Paper server API.
package org.bukkit.persistence;

/**
 * Unlike Paper's interface, this only wraps a class.
 */
public final class PersistentDataType<T> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<byte[]> BYTE_ARRAY = new PersistentDataType<>(byte[].class);

    final Class<T> type;

    private PersistentDataType(Class<T> type) { this.type = type; }
}
