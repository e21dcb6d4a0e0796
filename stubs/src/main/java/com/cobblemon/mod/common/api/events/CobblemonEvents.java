// Stand-in for Cobblemon's CobblemonEvents: the observables the mod subscribes to, their event types, and cancelling.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

public final class CobblemonEvents {
    /** A ball thrown by a player hit a Pokémon entity; cancelling stops the capture. */
    public static final EventObservable<ThrownPokeballHitEvent> THROWN_POKEBALL_HIT = new EventObservable<>();
    /** A held item is about to be swapped; cancelling keeps the current item. */
    public static final EventObservable<HeldItemEvent.Pre> HELD_ITEM_PRE = new EventObservable<>();
    /** An entity is about to drop its death loot; cancelling drops nothing. */
    public static final EventObservable<LootDroppedEvent> LOOT_DROPPED = new EventObservable<>();
    /** A Pokémon's health reached 0. */
    public static final EventObservable<PokemonFaintedEvent> POKEMON_FAINTED = new EventObservable<>();

    private CobblemonEvents() {
    }

    /** Handlers kept with their priority; post calls them highest priority first, in subscription order within one priority. */
    public static final class EventObservable<T> {
        private record Handler<T>(Priority priority, Function1<T, Unit> handler) {
        }

        private final List<Handler<T>> handlers = new CopyOnWriteArrayList<>();

        public Runnable subscribe(Priority priority, Function1<T, Unit> handler) {
            Handler<T> entry = new Handler<>(priority, handler);
            List<Handler<T>> sorted = new ArrayList<>(handlers);
            sorted.add(entry);
            sorted.sort(Comparator.comparing(Handler::priority));
            handlers.clear();
            handlers.addAll(sorted);
            return () -> handlers.remove(entry);
        }

        public T post(T event) {
            for (Handler<T> entry : handlers) entry.handler().invoke(event);
            return event;
        }

        public int handlerCount() {
            return handlers.size();
        }
    }

    /** Base of the events a handler may cancel. */
    public abstract static class Cancelable {
        private boolean canceled;

        public void cancel() { canceled = true; }
        public boolean isCanceled() { return canceled; }
    }

    public static final class ThrownPokeballHitEvent extends Cancelable {
        private final PokeBall pokeBall;
        private final PokemonEntity pokemon;

        public ThrownPokeballHitEvent(PokeBall pokeBall, PokemonEntity pokemon) {
            this.pokeBall = pokeBall;
            this.pokemon = pokemon;
        }

        public PokeBall getPokeBall() { return pokeBall; }
        public PokemonEntity getPokemon() { return pokemon; }
    }

    public static final class HeldItemEvent {
        private HeldItemEvent() {
        }

        /** receiving: the item the Pokémon would get; returning: the item it would give back. */
        public static final class Pre extends Cancelable {
            private final Pokemon pokemon;
            private final class_1799 receiving;
            private final class_1799 returning;

            public Pre(Pokemon pokemon, class_1799 receiving, class_1799 returning) {
                this.pokemon = pokemon;
                this.receiving = receiving;
                this.returning = returning;
            }

            public Pokemon getPokemon() { return pokemon; }
            public class_1799 getReceiving() { return receiving; }
            public class_1799 getReturning() { return returning; }
        }
    }

    public static final class LootDroppedEvent extends Cancelable {
        private final class_1309 entity;
        private final List<class_1799> drops;

        public LootDroppedEvent(class_1309 entity, List<class_1799> drops) {
            this.entity = entity;
            this.drops = drops;
        }

        public class_1309 getEntity() { return entity; }
    }

    public static final class PokemonFaintedEvent {
        private final Pokemon pokemon;

        public PokemonFaintedEvent(Pokemon pokemon) {
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() { return pokemon; }
    }
}
