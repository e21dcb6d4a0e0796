'use strict';
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const { Battle, Dex } = require('pokemon-showdown');

const file = path.join(__dirname, '../../main/resources/data/cobblemon_ultra_wormholes/cobblemon_ultra_wormholes/showdown/conditions/ultrabossbattle.js');
/* Flattened as the Java side does, evaluated as Cobblemon's receiveConditionData does. */
const source = fs.readFileSync(file, 'utf8').replace(/\n/g, ' ').replace(/\r/g, '');
Dex.data.Conditions.ultrabossbattle = eval('(' + source + ')');

test('ultrabossbattle reports each hit as a split percent and keeps its holder alive', () => {
  const battle = new Battle({ formatid: 'gen9customgame', seed: [1, 2, 3, 4] });
  battle.setPlayer('p1', { name: 'A', team: [{ species: 'Gengar', ability: 'Cursed Body', moves: ['nightshade'], level: 100 }] });
  battle.setPlayer('p2', { name: 'B', team: [{ species: 'Magikarp', ability: 'Swift Swim', moves: ['splash'], level: 5 }] });
  battle.makeChoices('team 1', 'team 1');
  const foe = battle.sides[1].pokemon[0];
  assert.ok(foe.addVolatile('ultrabossbattle'));

  /* Night Shade deals exactly the user's level (100), far more than the foe's max HP. */
  const expected = 100 * 100 / foe.maxhp;
  assert.ok(expected > 100);
  for (let turn = 0; turn < 2; turn++) {
    const start = battle.log.length;
    battle.makeChoices('move 1', 'move 1');
    const log = battle.log.slice(start);
    const i = log.indexOf('|split|p2');
    assert.notStrictEqual(i, -1, log.join('\n'));
    const line = `|-ultrabossdamage|p2a: Magikarp|${expected}`;
    assert.strictEqual(log[i + 1], line);
    assert.strictEqual(log[i + 2], line);
    assert.strictEqual(parseFloat(log[i + 2].split('|')[3].split(' ')[0]), expected);
    assert.strictEqual(foe.hp, 1);
    assert.ok(!foe.fainted);
    assert.ok(!battle.ended);
  }
});
