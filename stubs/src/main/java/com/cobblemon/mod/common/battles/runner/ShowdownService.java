// Stand-in for Cobblemon's ShowdownService: the connection to the Showdown battle simulator.
package com.cobblemon.mod.common.battles.runner;

public interface ShowdownService {
    void openConnection();
}
