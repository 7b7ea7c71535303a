/*
 * Shared Brigadier error types for commands: a fixed not-a-player error, and two errors whose
 * translated messages include the bad name or market id passed when the exception is created.
 */
package com.syveza.sweconm.commands;

import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;

public class CommonResponses {

    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(Component.translatable("command.sweconm.generic.not_player"));
    public static final DynamicCommandExceptionType ERROR_INVALID_PLAYER = new DynamicCommandExceptionType((id) -> Component.translatable("command.sweconm.generic.invalid_name", id));
    public static final DynamicCommandExceptionType ERROR_INVALID_MARKET_ID = new DynamicCommandExceptionType((id) -> Component.translatable("command.sweconm.market.invalid_market", id));
}
