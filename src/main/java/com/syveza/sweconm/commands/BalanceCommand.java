/*
 * Registers the "balance" subcommand with three branches: show your own balance, transfer to one
 * or more accounts with an optional memo, and list the top balances. Both transfer paths first
 * call deposit and withdraw with the flag set to get amounts for the checks, then call them again
 * with it cleared to move money. After moving money, each path notes both sides, calls onTransfer
 * and writes one log line through logTransfer.
 */
package com.syveza.sweconm.commands;

import com.syveza.sweconm.commands.arguments.AccountArgument;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.utils.StringUtils;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringUtil;

import org.apache.commons.lang3.tuple.Pair;

public class BalanceCommand {

    /**
     * Maximum number of rows in the list output; it is also passed into the list header text.
     */
    private static final int BALANCES_IN_LISTING = 5;

    public static void register(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext ignored) {
        root.then(Commands.literal("balance")
                .executes(ctx -> {

                    // Fails with a command syntax exception for sources that are not players,
                    // before any account lookup.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();

                    long balance = BalanceCommand.getPlayerAccount(player.serverLevel(), player.getUUID()).getBalance();

                    ctx.getSource().sendSuccess(() -> Component.translatable("command.sweconm.balance.display", getBalanceString(balance)).withStyle(ChatFormatting.GREEN), false);
                    return 1;
                })
                .then(Commands.literal("transfer").then(Commands.argument("player", AccountArgument.accounts())
                        .then(Commands.argument("amount", LongArgumentType.longArg(1))
                                .executes(ctx -> {

                                    // Without a memo, an empty string is passed, which every memo
                                    // check treats as absent.
                                    return accountTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), LongArgumentType.getLong(ctx, "amount"), "");
                                })
                                .then(Commands.argument("memo", StringArgumentType.greedyString())
                                        .executes(ctx -> {

                                            return accountTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), LongArgumentType.getLong(ctx, "amount"), StringArgumentType.getString(ctx, "memo"));
                                        })))))
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            Bank bank = BalanceCommand.getBank(ctx.getSource().getLevel());
                            Map<UUID, Long> balances = bank.calculateTotalBalances();

                            // Sorted by total, highest first; for example {A:50, B:200, C:10}
                            // gives B, A, C.
                            List<Pair<UUID, Long>> sortedBalances = balances.entrySet().stream()
                                    .sorted(Comparator.<Map.Entry<UUID, Long>>comparingLong(e -> e.getValue()).reversed())
                                    .map(Pair::of).toList();

                            MutableComponent print = Component.translatable("command.sweconm.balance.list", BALANCES_IN_LISTING);

                            // Prints fewer than five rows when fewer balances exist, and only the
                            // header when there are none.
                            int balancesCount = Math.min(sortedBalances.size(), BALANCES_IN_LISTING);
                            for (int i = 0; i < balancesCount; i++) {
                                var info = sortedBalances.get(i);
                                // The printed name comes from the bank's player account for that
                                // UUID.
                                String playerName = bank.getPlayerAccount(info.getKey()).getName().getString();
                                String balance = StringUtils.formatBalance(info.getValue());
                                print.append(Component.literal("\n" + playerName + " - " + balance));
                            }


                            ctx.getSource().sendSuccess(() -> print, false);
                            return 1;
                        })
                )
        );
    }



    /**
     * Multi-target transfer. Each taker is offered the same amount, so the giver pays roughly
     * amount times the number of takers that accept.
     */
    private static int accountTransfer(CommandSourceStack source, Set<Account> takers, long amount, String memo) throws CommandSyntaxException {
        Account giver = getAccountFromPlayer(source.getPlayerOrException());

        // Drops the giver from the set by identity, so including yourself as a target is ignored.
        // This changes the set passed in.
        takers.removeIf(account -> account == giver);
        if (takers.isEmpty()) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.no_targets").withStyle(ChatFormatting.RED));
            return 0;
        }

        // A single remaining target goes to the one-target overload, which has its own messages
        // and log line.
        if (takers.size() == 1) {
            return accountTransfer(source, takers.iterator().next(), amount, memo);
        }

        // Sum of what every taker would accept; for example, 100 offered to three takers where one
        // accepts only 40 gives 240.
        long totalDeposit = 0;
        for (Account taker : takers) {
            totalDeposit += taker.deposit(amount, true);
        }

        // Fails without moving anything if the giver cannot cover the whole sum.
        if (giver.withdraw(totalDeposit, true) < totalDeposit) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.insufficient_balance", totalDeposit, giver.getBalance()));
            return 0;
        }

        int totalTakers = 0;
        for (Account taker : takers) {
            // Asked again for each taker because accepted amounts can differ; takers that would
            // accept nothing are skipped and not counted.
            long toDeposit = taker.deposit(amount, true);

            if (toDeposit == 0) continue;

            // The taker is credited exactly what was withdrawn, so a short withdrawal is passed on
            // as a short deposit.
            long withdrawn = giver.withdraw(toDeposit, false);
            taker.deposit(withdrawn, false);
            totalTakers++;
            taker.note(Component.translatable("command.sweconm.balance.transfer.received", withdrawn, giver.getName()).withStyle(ChatFormatting.GREEN));
            if (!StringUtil.isNullOrEmpty(memo)) {
                taker.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
            }

            taker.onTransfer();
        }

        // The logged total is the earlier sum, not a sum of the actual withdrawals.
        logTransfer(source.getTextName(), giver.getName().getString(), totalTakers + " accounts", totalDeposit, memo);
        giver.onTransfer();
        giver.note(Component.translatable("command.sweconm.balance.transfer.given.many", totalDeposit, totalTakers).withStyle(ChatFormatting.GREEN));

        if (!StringUtil.isNullOrEmpty(memo)) {
            giver.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
        }

        // The number of takers credited becomes the command's result.
        return totalTakers;
    }


    /**
     * Single-target transfer: checks that the giver can cover what the taker would accept, then
     * moves that amount and notifies both sides.
     */
    private static int accountTransfer(CommandSourceStack source, Account taker, long amount, String memo) throws CommandSyntaxException {
        Account giver = getAccountFromPlayer(source.getPlayerOrException());

        // The taker may accept less than requested; only that amount is asked of the giver.
        long toDeposit = taker.deposit(amount, true);
        if (giver.withdraw(toDeposit, true) < toDeposit) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.insufficient_balance", toDeposit, giver.getBalance()));
            return 0;
        }

        // Send off money.
        long withdrawn = giver.withdraw(toDeposit, false);
        taker.deposit(withdrawn, false);

        giver.note(Component.translatable("command.sweconm.balance.transfer.given", withdrawn, taker.getName()).withStyle(ChatFormatting.GREEN));
        taker.note(Component.translatable("command.sweconm.balance.transfer.received", withdrawn, giver.getName()).withStyle(ChatFormatting.GREEN));

        if (!StringUtil.isNullOrEmpty(memo)) {
            giver.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
            taker.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
        }

        giver.onTransfer();
        taker.onTransfer();

        // Logs the amount actually withdrawn, not the amount requested.
        logTransfer(source.getTextName(), giver.getName().getString(), taker.getName().getString(), withdrawn, memo);
        return 1;
    }

    private static Account getAccountFromPlayer(ServerPlayer player) {
        return getBank(player.serverLevel()).getPlayerAccount(player.getUUID());
    }

    private static Bank getBank(ServerLevel level) {
        return IEconomy.get(level).getBank();
    }

    /**
     * Writes one line to the economy log under "Balance", with the memo appended in quotes only
     * when it is non-empty. For example: (Server) Transferred 50 from A to B with memo: "rent".
     */
    public static void logTransfer(String executor, String from, String to, long amount, String memo) {
        StringBuilder log = new StringBuilder(String.format("(%s) Transferred %s from %s to %s", executor, amount, from, to));
        if (!StringUtil.isNullOrEmpty(memo)) {
            log.append(String.format(" with memo: \"%s\"", memo));
        }

        EconomyLogger.log("Balance", log.toString());
    }

    /**
     * Looks up a player's account by UUID; the plain balance branch uses it.
     */
    public static PlayerAccount getPlayerAccount(ServerLevel level, UUID id) {
        return IEconomy.get(level).getBank().getPlayerAccount(id);
    }

    /**
     * Formats through StringUtils.formatBalance, the same formatter the list branch uses.
     */
    public static String getBalanceString(long balance) {
        return StringUtils.formatBalance(balance);
    }

}
