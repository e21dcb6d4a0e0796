// Stand-in for Cobblemon's MoveSet: up to four moves in order.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoveSet {
    public static final int MOVE_COUNT = 4;

    private final List<Move> moves = new ArrayList<>();

    public void clear() {
        moves.clear();
    }

    /** Adds the move in the next free slot; false when all four slots are taken. */
    public boolean add(Move move) {
        if (moves.size() >= MOVE_COUNT) return false;
        return moves.add(move);
    }

    public List<Move> getMoves() {
        return Collections.unmodifiableList(moves);
    }
}
