package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A flatbuffers table: buffer holds it, tablePosition is the position of the root table in it. */
public class FlatBufferTable {
    public final ByteBuffer buffer;
    public final int tablePosition;

    /** Reads the root table of the flatbuffer in buffer, from its position on. */
    public FlatBufferTable(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.tablePosition = buffer.getInt(buffer.position()) + buffer.position();
    }

    /** The offset of the field at vtableOffset from the table's start, or 0 where it is absent. */
    public final int fieldOffset(int vtableOffset) {
        int vtable = tablePosition - buffer.getInt(tablePosition);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
