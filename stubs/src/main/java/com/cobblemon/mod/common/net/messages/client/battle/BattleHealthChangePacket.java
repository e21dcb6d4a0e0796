// Stand-in for Cobblemon's BattleHealthChangePacket: tells a client the new health (absolute or ratio) of the Pokémon in a PNX slot.
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import net.minecraft.class_2540;

public class BattleHealthChangePacket implements NetworkPacket<BattleHealthChangePacket> {
    private final String pnx;
    private final float newHealth;
    private final Float newMaxHealth;

    public BattleHealthChangePacket(String pnx, float newHealth, Float newMaxHealth) {
        this.pnx = pnx;
        this.newHealth = newHealth;
        this.newMaxHealth = newMaxHealth;
    }

    public String getPnx() { return pnx; }
    public float getNewHealth() { return newHealth; }

    @Override
    public void encode(class_2540 buffer) {
        buffer.method_10814(pnx);
        buffer.method_53002(Float.floatToIntBits(newHealth));
        buffer.method_52964(newMaxHealth != null);
        if (newMaxHealth != null) buffer.method_53002(Float.floatToIntBits(newMaxHealth));
    }

    @Override
    public String toString() {
        return "BattleHealthChangePacket[" + pnx + ", " + newHealth + ", " + newMaxHealth + "]";
    }
}
