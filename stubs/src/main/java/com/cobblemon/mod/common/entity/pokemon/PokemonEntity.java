// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, its health mirroring the Pokémon's, its battle id, owner, AI step, interaction and death drops.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1408;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class PokemonEntity extends class_1308 {
    public static final class_2960 DEFAULT_BATTLE_THEME = class_2960.method_60655("cobblemon", "battle.pvw.default");

    private final PokemonServerDelegate delegate = new PokemonServerDelegate();
    private final Random random = new Random();
    private Pokemon pokemon;
    private UUID battleId;
    private boolean battleClone;
    private class_2960 battleTheme = DEFAULT_BATTLE_THEME;
    private boolean fainted;

    public PokemonEntity(class_1937 world, Pokemon pokemon, class_1299<PokemonEntity> type) {
        super(type, world);
        this.delegate.entity = this;
        setPokemon(pokemon);
    }

    public Pokemon getPokemon() { return pokemon; }

    public void setPokemon(Pokemon pokemon) {
        if (this.pokemon != null && this.pokemon.getEntity() == this) this.pokemon.setEntity(null);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public PokemonServerDelegate getDelegate() { return delegate; }
    public UUID getBattleId() { return battleId; }
    public void setBattleId(UUID battleId) { this.battleId = battleId; }
    public boolean isBattleClone() { return battleClone; }
    public class_2960 getBattleTheme() { return battleTheme; }
    public void setBattleTheme(class_2960 battleTheme) { this.battleTheme = battleTheme; }
    public class_1408 getNavigation() { return method_5942(); }

    public boolean isBattling() { return battleId != null; }

    /** Busy while battling. */
    public boolean isBusy() { return isBattling(); }

    /** A player may battle a wild, standing, unbattling Pokémon when not already in a battle. */
    public boolean canBattle(class_1657 player) {
        if (isBattling() || isBusy() || battleClone || method_31481() || method_29504() || !pokemon.isWild()) return false;
        return !(player instanceof class_3222 serverPlayer) || BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) == null;
    }

    /** The owner's UUID: the player whose storage holds the Pokémon; null when wild. */
    public UUID method_6139() { return pokemon.getOwnerUUID(); }

    /** The owner entity when it is in this entity's world. */
    public class_1309 method_35057() {
        UUID owner = method_6139();
        if (owner == null || method_37908() == null) return null;
        for (class_1297 entity : method_37908().method_27909()) {
            if (entity instanceof class_1309 living && owner.equals(entity.method_5667())) return living;
        }
        return null;
    }

    @Override
    public float method_6032() {
        return pokemon == null ? super.method_6032() : pokemon.getCurrentHealth();
    }

    /** Moves by the horizontal motion (slowed by friction); a fainted Pokémon out of battle dies if wild (dropping loot) or is recalled if owned. */
    @Override
    public void method_5773() {
        super.method_5773();
        class_243 motion = method_18798();
        if (motion.field_1352 != 0.0 || motion.field_1350 != 0.0) {
            method_5814(method_23317() + motion.field_1352, method_23318(), method_23321() + motion.field_1350);
            method_18800(motion.field_1352 * 0.6, motion.field_1351, motion.field_1350 * 0.6);
        }
        if (!method_37908().field_9236 && !fainted && pokemon.isFainted() && !isBattling()) {
            fainted = true;
            if (pokemon.isWild()) method_6078(new class_1282("fainted"));
            method_31472();
        }
    }

    /** One AI step: a wild Pokémon out of battle wanders, taking a small random step every 40 steps. */
    @Override
    protected void method_5958() {
        super.method_5958();
        if (pokemon.isWild() && !isBattling() && getAiSteps() % 40 == 0) {
            double angle = random.nextDouble() * Math.PI * 2;
            method_18800(Math.cos(angle) * 0.2, method_18798().field_1351, Math.sin(angle) * 0.2);
        }
    }

    /** Death loot: the Pokémon's drops go through the server delegate, then the vanilla loot. */
    @Override
    protected void method_16080(class_3218 world, class_1282 source) {
        delegate.doDeathDrops();
        super.method_16080(world, source);
    }

    /** The owner interacting with their own Pokémon is handled; anyone else gets the default. */
    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (player.method_5667().equals(method_6139())) return class_1269.field_5812;
        return super.method_5992(player, hand);
    }

    /** Removed from the world, the entity no longer stands for its Pokémon. */
    @Override
    public void method_31472() {
        super.method_31472();
        if (pokemon.getEntity() == this) pokemon.setEntity(null);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // The stand-in keeps the entity's state in plain fields, so there is no synced data to define.
    }
}
