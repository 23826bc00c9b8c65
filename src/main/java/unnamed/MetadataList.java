package unnamed;

import java.nio.ByteBuffer;

/** The emoji metadata list, the root table of a flatbuffer; the version is its field at vtable offset 4. */
public final class MetadataList extends FlatBufferTable {
    public MetadataList(ByteBuffer buffer) {
        super(buffer);
    }
}
