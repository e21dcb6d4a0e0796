// Stand-in for Cobblemon's DispatchResult top-level values: GO (run the next step now) and a wait of some ticks.
package com.cobblemon.mod.common.battles.dispatch;

public final class DispatchResultKt {
    private static final DispatchResult GO = new DispatchResult(0);

    private DispatchResultKt() {
    }

    public static DispatchResult getGO() { return GO; }
}
