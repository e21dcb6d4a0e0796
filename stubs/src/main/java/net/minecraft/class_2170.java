// Stand-in for Minecraft's CommandManager (Commands): builds Brigadier nodes for command sources.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public final class class_2170 {
    private class_2170() {
    }

    /** RegistrationEnvironment (Commands.CommandSelection); a stand-in server is always DEDICATED. */
    public enum class_5364 {
        field_25421
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
