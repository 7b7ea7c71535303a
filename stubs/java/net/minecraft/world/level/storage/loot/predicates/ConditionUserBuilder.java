// Stand-in for Minecraft's ConditionUserBuilder (net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder).
package net.minecraft.world.level.storage.loot.predicates;

public interface ConditionUserBuilder<T extends ConditionUserBuilder<T>> {
    T when(LootItemCondition.Builder condition);

    T unwrap();
}
