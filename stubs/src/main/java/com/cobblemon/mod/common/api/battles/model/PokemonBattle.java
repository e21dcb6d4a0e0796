// Stand-in for Cobblemon's PokemonBattle: two sides, a dispatch queue run on the server tick, sided packet delivery, recorded Showdown actions, flee check and end.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.dispatch.DispatchResult;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import net.minecraft.class_3222;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;
    private final BattleSide side1;
    private final BattleSide side2;
    private final List<String> showdownActions = new CopyOnWriteArrayList<>();
    private final Queue<Function0<DispatchResult>> dispatches = new ConcurrentLinkedQueue<>();
    private int ticksToWait;
    private volatile boolean ended;

    /** Gives side 1's actors the Showdown ids p1, p3, ... and side 2's p2, p4, ..., each with its first Pokémon active. */
    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.format = format;
        this.side1 = side1;
        this.side2 = side2;
        BattleSide[] sides = {side1, side2};
        for (int s = 0; s < 2; s++) {
            sides[s].setBattle(this);
            BattleActor[] actors = sides[s].getActors();
            for (int a = 0; a < actors.length; a++) {
                BattleActor actor = actors[a];
                actor.setShowdownId("p" + (s + 1 + 2 * a));
                actor.setBattle(this);
                actor.getActivePokemon().clear();
                for (int slot = 0; slot < format.activeSlotsPerActor() && slot < actor.getPokemonList().size(); slot++) {
                    actor.getActivePokemon().add(new ActiveBattlePokemon(actor, slot, actor.getPokemonList().get(slot)));
                }
            }
        }
    }

    public UUID getBattleId() { return battleId; }
    public BattleFormat getFormat() { return format; }
    public BattleSide getSide2() { return side2; }
    public boolean getEnded() { return ended; }

    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>();
        Collections.addAll(actors, side1.getActors());
        Collections.addAll(actors, side2.getActors());
        return actors;
    }

    /** The actor with this Showdown id (e.g. "p2"), or null. */
    public BattleActor getActor(String showdownId) {
        for (BattleActor actor : getActors()) {
            if (actor.getShowdownId().equals(showdownId)) return actor;
        }
        return null;
    }

    public BattleSide getSide(BattleActor actor) {
        for (BattleActor member : side1.getActors()) {
            if (member == actor) return side1;
        }
        return side2;
    }

    /** "p2a" gives the actor p2 and its active slot a; an unknown actor or slot is an error. */
    public Pair<BattleActor, ActiveBattlePokemon> getActorAndActiveSlotFromPNX(String pnx) {
        BattleActor actor = pnx.length() >= 3 ? getActor(pnx.substring(0, 2)) : null;
        int slot = pnx.length() >= 3 ? pnx.charAt(2) - 'a' : -1;
        if (actor == null || slot < 0 || slot >= actor.getActivePokemon().size()) {
            throw new IllegalArgumentException("No active slot " + pnx + " in battle " + battleId);
        }
        return new Pair<>(actor, actor.getActivePokemon().get(slot));
    }

    /** The ally packet goes to the players of the source's side, the opponent packet to the other side's players; the stand-in's battles have no spectators. */
    public void sendSidedUpdate(BattleActor source, NetworkPacket<?> allyPacket, NetworkPacket<?> opponentPacket, boolean toSpectators) {
        BattleSide allySide = getSide(source);
        BattleSide opponentSide = allySide == side1 ? side2 : side1;
        for (BattleActor actor : allySide.getActors()) actor.sendUpdate(allyPacket);
        for (BattleActor actor : opponentSide.getActors()) actor.sendUpdate(opponentPacket);
    }

    /** Records the messages sent to Showdown for this battle, in order. */
    public void writeShowdownAction(String... messages) {
        Collections.addAll(showdownActions, messages);
    }

    public List<String> getShowdownActions() { return Collections.unmodifiableList(showdownActions); }

    /** Queues a step; steps run in order on the server tick, a step's result may make the queue wait. */
    public void dispatch(Function0<DispatchResult> step) {
        dispatches.add(step);
    }

    /** One server tick: run queued steps until one asks to wait. */
    public void tick() {
        if (ticksToWait > 0) {
            ticksToWait--;
            return;
        }
        Function0<DispatchResult> step;
        while (ticksToWait == 0 && (step = dispatches.poll()) != null) {
            ticksToWait = step.invoke().getTicksToWait();
        }
    }

    /** Ends the battle when every player is farther than a wild actor's flee distance from that wild Pokémon's entity. */
    public void checkFlee() {
        if (ended) return;
        for (BattleActor actor : getActors()) {
            if (!(actor instanceof PokemonBattleActor wild) || wild.getEntity() == null) continue;
            PokemonEntity entity = wild.getEntity();
            double limit = (double) wild.getFleeDistance() * wild.getFleeDistance();
            boolean anyoneNear = false;
            for (BattleActor other : getActors()) {
                for (UUID playerUUID : other.getPlayerUUIDs()) {
                    class_3222 player = Cobblemon.INSTANCE.getPlayer(playerUUID);
                    if (player != null && player.method_37908() == entity.method_37908()
                            && player.method_19538().method_1025(entity.method_19538()) <= limit) {
                        anyoneNear = true;
                    }
                }
            }
            if (!anyoneNear) {
                end();
                return;
            }
        }
    }

    /** Ends once: leaves the registry, frees the battle's entities and runs each Pokémon's post-battle operation. */
    public void end() {
        if (ended) return;
        ended = true;
        BattleRegistry.INSTANCE.closeBattle(this);
        for (BattleActor actor : getActors()) {
            for (BattlePokemon pokemon : actor.getPokemonList()) {
                PokemonEntity entity = pokemon.getEntity();
                if (entity == null) continue;
                if (battleId.equals(entity.getBattleId())) entity.setBattleId(null);
                pokemon.getPostBattleEntityOperation().invoke(entity);
            }
        }
    }
}
