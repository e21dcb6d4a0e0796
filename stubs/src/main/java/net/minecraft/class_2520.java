// Stand-in for Minecraft's NbtElement (Tag): a typed value that copies itself and writes its bytes.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();

    void write(DataOutput out) throws IOException;
}
