// Stand-in for Minecraft's NbtList (ListTag): a list of tags.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public String method_10608(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2519 s ? s.method_10714() : "";
    }

    public byte elementType() {
        return isEmpty() ? 0 : get(0).method_10711();
    }

    @Override public byte method_10711() { return 9; }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 element : this) copy.add(element.method_10707());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (class_2520 element : this) element.write(out);
    }
}
