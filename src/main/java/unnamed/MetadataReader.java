/*
 * Plain holder of a buffer and three offsets; nothing here reads them.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Where the emoji metadata table of a font lies in its buffer.
 */
public final class MetadataReader {

    public ByteBuffer buffer;
    public int tableOffset;
    public int vtableOffset;
    public int vtableLength;
}
