// Stand-in for Cobblemon's GraalShowdownService: each openConnection makes a fresh JS context whose receiveConditionData keeps condition sources by id.
package com.cobblemon.mod.common.battles.runner.graal;

import com.cobblemon.mod.common.battles.runner.ShowdownService;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class GraalShowdownService implements ShowdownService {
    private volatile Context context;

    /** A fresh context: conditions handed to an earlier one are gone. */
    @Override
    public void openConnection() {
        context = new Context();
    }

    /** The open context, or null before openConnection. */
    public Context getContext() { return context; }

    /** The JS context: its "js" bindings, and the condition sources Showdown received. */
    public static class Context {
        private final Map<String, String> conditions = Collections.synchronizedMap(new LinkedHashMap<>());
        private final Bindings bindings = new Bindings();

        public Context() {
            bindings.members.put("receiveConditionData", new Value(null, args -> {
                if (args.length < 2) throw new IllegalArgumentException("receiveConditionData(name, source) needs 2 arguments");
                conditions.put(String.valueOf(args[0]), String.valueOf(args[1]));
                return null;
            }));
        }

        public Bindings getBindings(String language) {
            if (!"js".equals(language)) throw new IllegalArgumentException("No language " + language);
            return bindings;
        }

        /** Condition id to the source Showdown received for it. */
        public Map<String, String> getConditions() {
            synchronized (conditions) {
                return Map.copyOf(conditions);
            }
        }
    }

    /** The global scope of the JS context. */
    public static class Bindings {
        private final Map<String, Value> members = new HashMap<>();

        /** The member, or null when the scope has no such name. */
        public Value getMember(String name) {
            return members.get(name);
        }
    }

    /** A JS value: a plain value (null for undefined) or a function that can be executed. */
    public static class Value {
        private final Object value;
        private final Function<Object[], Object> function;

        public Value(Object value, Function<Object[], Object> function) {
            this.value = value;
            this.function = function;
        }

        public boolean isNull() { return value == null && function == null; }

        public Value execute(Object... arguments) {
            if (function == null) throw new UnsupportedOperationException("Value is not executable");
            return new Value(function.apply(arguments), null);
        }
    }
}
