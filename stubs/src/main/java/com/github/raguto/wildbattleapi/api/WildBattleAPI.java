// Stand-in for the Wild Battle API: providers registered by id and priority, asked highest first when a wild battle starts.
package com.github.raguto.wildbattleapi.api;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WildBattleAPI {
    /** A registered provider. */
    public record Registration(String id, int priority, WildAIProvider provider) {
    }

    private static final List<Registration> PROVIDERS = new CopyOnWriteArrayList<>();
    private static final Map<UUID, String> ANSWERED_BY = new ConcurrentHashMap<>();

    private WildBattleAPI() {
    }

    /** Registers the provider; one with the same id is replaced. */
    public static synchronized void registerProvider(String id, int priority, WildAIProvider provider) {
        List<Registration> updated = new ArrayList<>(PROVIDERS);
        updated.removeIf(registration -> registration.id().equals(id));
        updated.add(new Registration(id, priority, provider));
        updated.sort(Comparator.comparingInt(Registration::priority).reversed());
        PROVIDERS.clear();
        PROVIDERS.addAll(updated);
    }

    /** Registered providers, highest priority first. */
    public static List<Registration> getProviders() {
        return List.copyOf(PROVIDERS);
    }

    /**
     * Asks the providers, highest priority first, for the wild actor's AI; the first non-null answer becomes the
     * actor's AI and its provider id is remembered for the battle. Null when none answers (the actor keeps its AI).
     */
    public static BattleAI chooseAI(PokemonBattle battle, PokemonBattleActor actor) {
        WildBattleContext context = new WildBattleContext(battle, actor);
        for (Registration registration : PROVIDERS) {
            BattleAI ai = registration.provider().provide(context);
            if (ai != null) {
                actor.setBattleAI(ai);
                ANSWERED_BY.put(battle.getBattleId(), registration.id());
                return ai;
            }
        }
        return null;
    }

    /** The id of the provider whose AI the battle's wild actor got, or null when none answered. */
    public static String getAnsweringProvider(UUID battleId) {
        return ANSWERED_BY.get(battleId);
    }
}
