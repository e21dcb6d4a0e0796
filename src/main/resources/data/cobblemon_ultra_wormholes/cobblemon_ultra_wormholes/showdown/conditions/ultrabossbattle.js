{
  name: 'ultrabossbattle',
  onDamagePriority: -101,
  onDamage: function (damage, target, source, effect) {
    var percent = damage * 100 / target.maxhp;
    this.addSplit(target.side.id, ['-ultrabossdamage', target, percent], ['-ultrabossdamage', target, percent]);
    if (damage >= target.hp) return target.hp - 1;
    return damage;
  }
}
