package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A flatbuffers table: j is the buffer, g the position of the root table in it. */
public class zx {
    public final ByteBuffer j;
    public final int g;

    /** Reads the root table of the flatbuffer in buffer, from its position on. */
    public zx(ByteBuffer buffer) {
        this.j = buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.g = buffer.getInt(buffer.position()) + buffer.position();
    }

    /** The offset of the field at vtableOffset from the table's start, or 0 where it is absent. */
    public final int a(int vtableOffset) {
        int vtable = g - j.getInt(g);
        return vtableOffset < j.getShort(vtable) ? j.getShort(vtable + vtableOffset) : 0;
    }
}
