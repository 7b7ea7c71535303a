/*
 * Turns the single item in the executing player's main hand into a giftbag with a given name. The
 * name is either a text component or a plain greedy string; with no argument, the command only
 * shows help and fails. makeGiftbag checks the stack with whyNotWrappable, asks the stack's
 * giftbag capability to make the gift, and logs the creator and the name. Errors come back as red
 * text components, and null means success.
 */
package com.syveza.sweconm.commands;

import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ComponentArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class GiftbagCommand {

    public static void register(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext buildContext) {
        root.then(Commands.literal("giftbag")
                .executes(ctx -> {
                    ctx.getSource().sendFailure(Component.translatable("command.sweconm.giftbag.help"));
                    // Returning 0 marks the bare command as unsuccessful after the help text is
                    // shown.
                    return 0;
                })
                .then(Commands.argument("format", ComponentArgument.textComponent(buildContext))
                    .executes(ctx -> makeGiftbag(ctx, ComponentArgument.getComponent(ctx, "format")))
                )
                .then(Commands.argument("name", StringArgumentType.greedyString())
                    .executes(ctx -> makeGiftbag(ctx, Component.literal(StringArgumentType.getString(ctx, "name"))))
                )
        );
    }

    /**
     * Returns 1 on success, or 0 after sending the reason as a failure message.
     */
    public static int makeGiftbag(CommandContext<CommandSourceStack> ctx, Component name) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();

        var error = makeGiftbag(player, player.getMainHandItem(), name);
        if (error != null) {
            ctx.getSource().sendFailure(error);
            return 0;
        }

        // Reads the main-hand item again after wrapping to build the success message.
        ctx.getSource().sendSuccess(() -> Component.translatable("command.sweconm.giftbag.success", player.getMainHandItem().getHoverName()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Works on the given stack through its giftbag capability, so it can be used without a command
     * context.
     */
    public static Component makeGiftbag(ServerPlayer player, ItemStack stack, Component name) {
        var error = whyNotWrappable(stack);
        if (error != null) return error;

        // whyNotWrappable has already rejected a null capability, so giftbag is non-null here.
        IGiftbag giftbag = stack.getCapability(CapabilitySetup.ITEM_GIFTBAG);
        giftbag.makeGift(name);

        EconomyLogger.log("Giftbag", String.format("%s has created a giftbag: %s", player.getDisplayName().getString(), name.getString()));
        return null;
    }

    /**
     * The checks run in order and the first failing one decides the message: empty stack, more
     * than one item, no giftbag capability, already a gift, then cannot convert.
     */
    public static Component whyNotWrappable(ItemStack stack) {
        if (stack.isEmpty()) {
            return Component.translatable("command.sweconm.giftbag.no_item").withStyle(ChatFormatting.RED);
        }
        // Only a stack of exactly one item can be wrapped.
        if (stack.getCount() > 1) {
            return Component.translatable("command.sweconm.giftbag.too_many_items").withStyle(ChatFormatting.RED);
        }

        IGiftbag giftbag = stack.getCapability(CapabilitySetup.ITEM_GIFTBAG);
        if (giftbag == null) {
            return Component.translatable("command.sweconm.giftbag.invalid_item").withStyle(ChatFormatting.RED);
        } else if (giftbag.isGift()) {
            return Component.translatable("command.sweconm.giftbag.already_giftbag").withStyle(ChatFormatting.RED);
        } else if (!giftbag.canConvert()) {
            return Component.translatable("command.sweconm.giftbag.cannot_convert").withStyle(ChatFormatting.RED);
        }

        return null;
    }

}
