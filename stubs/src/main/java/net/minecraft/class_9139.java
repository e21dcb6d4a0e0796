// Stand-in for Minecraft's PacketCodec (StreamCodec): writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.Function;

import com.mojang.datafixers.util.Function3;

/**
 * Unlike Minecraft's PacketCodec, this does not extend the decoder and encoder interfaces, so a
 * codec cannot stand in for either one.
 */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }
            @Override public void encode(B buf, V value) { encoder.encode(value, buf); }
        };
    }

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> get1, Function<T1, C> ctor) {
        return new class_9139<>() {
            @Override public C decode(B buf) { return ctor.apply(codec1.decode(buf)); }
            @Override public void encode(B buf, C value) { codec1.encode(buf, get1.apply(value)); }
        };
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> get1,
                                                           class_9139<? super B, T2> codec2, Function<C, T2> get2,
                                                           class_9139<? super B, T3> codec3, Function<C, T3> get3,
                                                           Function3<T1, T2, T3, C> ctor) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                T1 v1 = codec1.decode(buf);
                T2 v2 = codec2.decode(buf);
                return ctor.apply(v1, v2, codec3.decode(buf));
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, get1.apply(value));
                codec2.encode(buf, get2.apply(value));
                codec3.encode(buf, get3.apply(value));
            }
        };
    }
}
