/*
 * Registers the transfer subcommand and moves balance between accounts for it. A player can send
 * an amount to one or more accounts, and a nested admin branch moves funds from one set of
 * accounts to another. Every path first simulates the deposits and withdrawals and stops with an
 * error message if the totals don't fit. It then performs the moves for real, adds notes to the
 * affected accounts, calls onTransfer on them and writes one line through logTransfer. The int
 * returned to the command is the number of accounts that gave or received funds, or 0 on failure.
 */
package com.syveza.sweconm.commands;

import com.syveza.sweconm.commands.arguments.AccountArgument;
import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.logging.TransactionLogger;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringUtil;

public class TransferCommand {

	/**
	 * Builds /transfer <player> <amount> [memo] for player sends and /transfer <player> <target>
	 * <amount> [memo] for admin moves. In the admin form, <player> supplies the giving accounts.
	 * Both amount arguments reject values below 1, and the no-memo forms pass an empty string as
	 * the memo.
	 */
	public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
		root.then(Commands.m_82127_("transfer")

				// Transfer from player
				.then(Commands.m_82129_("player", AccountArgument.accounts())
						.then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
							.executes((ctx) -> playerTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), LongArgumentType.getLong(ctx, "amount"), "")
						)
						.then(Commands.m_82129_("memo", StringArgumentType.greedyString())
								.executes((ctx) -> playerTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), LongArgumentType.getLong(ctx, "amount"), StringArgumentType.getString(ctx, "memo"))))
				)

				// Admin transfer
				.then(Commands.m_82129_("target", AccountArgument.accounts())
						.requires(src -> src.m_6761_(4))
						.then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
								.executes((ctx -> adminTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), AccountArgument.getAccounts(ctx, "target"), LongArgumentType.getLong(ctx, "amount"), "")))
								.then(Commands.m_82129_("memo", StringArgumentType.greedyString())
										.executes(ctx -> adminTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), AccountArgument.getAccounts(ctx, "target"), LongArgumentType.getLong(ctx, "amount"), StringArgumentType.getString(ctx, "memo")))))

				)));  // end root.then
	}

	/**
	 * Dispatches by set sizes to one-to-one, one-to-many or many-to-one. Many-to-many is refused
	 * because no branch handles it.
	 */
	private static int adminTransfer(CommandSourceStack source, Set<Account> givers,
	                                 Set<Account> takers, long amount, String memo) throws CommandSyntaxException {

		if (givers.isEmpty() || takers.isEmpty()) {
			source.m_81352_(new TranslatableComponent("command.transfer.no_targets").m_130940_(ChatFormatting.RED));
			return 0;
		}

		if (givers.size() > 1 && takers.size() > 1) {
			source.m_81352_(new TranslatableComponent("command.transfer.too_many_targets"));
			return 0;
		}

		if (givers.size() == 1) {
			Account giver = givers.iterator().next();
			if (takers.size() == 1) {
				return adminTransferSingleToSingle(source, giver, takers.iterator().next(), amount, memo);
			} else {
				return adminTransferSingleToMany(source, giver, takers, amount, memo);
			}
		} else {
			return adminTransferManyToSingle(source, givers, takers.iterator().next(), amount, memo);
		}
	}

	private static int adminTransferSingleToSingle(CommandSourceStack source, Account giver,  Account taker, long amount, String memo) throws CommandSyntaxException {

		// Simulate
		long toDeposit = taker.deposit(amount, true);
		// The simulated deposit caps the amount at what the taker can accept, and the giver is
		// then checked for that capped value. For example, amount 100 with taker room 60 gives
		// toDeposit 60, and a giver whose simulated withdraw yields only 50 fails the check with
		// no balance changed.
		long canAfford = giver.withdraw(toDeposit, true);

		if (canAfford < toDeposit) {
			source.m_81352_(new TranslatableComponent("command.transfer.insufficient_balance", toDeposit, giver.getBalance()));
			return 0;
		}

		// Withdraw for real first, then deposit only what was actually withdrawn, so the taker
		// never gains more than the giver lost.
		long withdrawn = giver.withdraw(toDeposit, false);
		taker.deposit(withdrawn, false);
		giver.note(new TranslatableComponent("command.transfer.admin.out", withdrawn).m_130940_(ChatFormatting.RED));
		taker.note(new TranslatableComponent("command.transfer.admin.in", withdrawn).m_130940_(ChatFormatting.GREEN));

		if (!StringUtil.m_14408_(memo)) {
			giver.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
			taker.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
		}

		giver.onTransfer();
		taker.onTransfer();

		source.m_81354_(new TranslatableComponent("command.transfer.admin.success", withdrawn, giver.getName(), taker.getName()).m_130940_(ChatFormatting.GREEN), true);
		logTransfer(source.m_81368_(), giver.getName().getString(), taker.getName().getString(), withdrawn, memo);
		return 1;
	}

	private static int adminTransferSingleToMany(CommandSourceStack source, Account giver, Set<Account> takers, long amount, String memo) {

		// Drops the giver from the takers by identity; this mutates the set returned by
		// AccountArgument.getAccounts.
		takers.removeIf((account) -> account == giver);

		if (takers.isEmpty()) {
			source.m_81352_(new TranslatableComponent("command.transfer.no_targets").m_130940_(ChatFormatting.RED));
			return 0;
		}
		long totalDeposit = 0;
		// Sums what each taker could accept. Amount 100 with takers able to take 100, 30 and 0
		// gives a total of 130.
		for (Account taker : takers) {
			totalDeposit += taker.deposit(amount, true);
		}

		// Zero means no taker can accept anything, so nothing is moved, noted or logged.
		if (totalDeposit == 0) {
			source.m_81352_(new TranslatableComponent("command.transfer.no_funds"));
			return 0;
		}

		long canAfford = giver.withdraw(totalDeposit, true);

		if (canAfford < totalDeposit) {
			source.m_81352_(new TranslatableComponent("command.transfer.insufficient_balance", totalDeposit, giver.getBalance()));
			return 0;
		}

		int totalTakers = 0;
		for (Account taker : takers) {
			// Each taker's capacity is simulated again because the first loop kept only the total.
			// Takers that can accept nothing are skipped and not counted, so the example above
			// moves 130 to 2 accounts.
			long toDeposit = taker.deposit(amount, true);
			if (toDeposit == 0) continue;
			long withdrawn = giver.withdraw(toDeposit, false);
			taker.deposit(withdrawn, false);
			totalTakers++;

			taker.note(new TranslatableComponent("command.transfer.admin.in", withdrawn).m_130940_(ChatFormatting.GREEN));
			if (!StringUtil.m_14408_(memo)) {
				taker.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
			}
			taker.onTransfer();
		}

		// The giver gets a single summary note carrying totalDeposit rather than one note per
		// taker.
		giver.note(new TranslatableComponent("command.transfer.admin.out", totalDeposit).m_130940_(ChatFormatting.RED));
		if (!StringUtil.m_14408_(memo)) {
			giver.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
		}
		giver.onTransfer();

		source.m_81354_(new TranslatableComponent("command.transfer.admin.one_to_many.success", totalDeposit, giver.getName().getString(), totalTakers).m_130940_(ChatFormatting.GREEN), true);
		logTransfer(source.m_81368_(), giver.getName().getString(), totalTakers + " accounts", totalDeposit, memo);
		// The command result is the count of takers that actually received funds.
		return totalTakers;
	}

	private static int adminTransferManyToSingle(CommandSourceStack source, Set<Account> givers, Account taker, long amount, String memo) {

		// Removes the taker from the givers by identity, mutating the parsed set.
		givers.removeIf((account) -> account == taker);

		if (givers.isEmpty()) {
			source.m_81352_(new TranslatableComponent("command.transfer.no_targets").m_130940_(ChatFormatting.RED));
			return 0;
		}

		long totalWithdrawn = 0;

		// Sums what each giver can pay of amount. Amount 100 from givers able to pay 100 and 40
		// gives a total of 140.
		for (Account giver : givers) {
			totalWithdrawn += giver.withdraw(amount, true);
		}

		if (totalWithdrawn == 0) {
			source.m_81352_(new TranslatableComponent("command.transfer.no_funds"));
			return 0;
		}

		long canAfford = taker.deposit(totalWithdrawn, true);

		if (canAfford < totalWithdrawn) {
			// The reported free space is the taker's max balance minus its current balance.
			source.m_81352_(new TranslatableComponent("command.transfer.insufficient_space", totalWithdrawn, taker.getMaxBalance() - taker.getBalance()));
			return 0;
		}

		int totalGivers = 0;
		for (Account giver : givers) {
			// The order is the reverse of the one-to-many path: the taker's real deposit comes
			// first, and each giver pays only what was deposited. Givers that can pay nothing are
			// skipped and not counted.
			long toWithdraw = giver.withdraw(amount, true);
			if (toWithdraw == 0) continue;
			long deposited = taker.deposit(toWithdraw, false);
			giver.withdraw(deposited, false);
			totalGivers++;

			giver.note(new TranslatableComponent("command.transfer.admin.out", deposited).m_130940_(ChatFormatting.RED));
			if (!StringUtil.m_14408_(memo)) {
				giver.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
			}
			giver.onTransfer();
		}

		// The taker gets one summary note carrying totalWithdrawn.
		taker.note(new TranslatableComponent("command.transfer.admin.in", totalWithdrawn).m_130940_(ChatFormatting.GREEN));
		if (!StringUtil.m_14408_(memo)) {
			taker.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
		}
		taker.onTransfer();

		source.m_81354_(new TranslatableComponent("command.transfer.admin.many_to_one.success", totalWithdrawn, totalGivers, taker.getName().getString()).m_130940_(ChatFormatting.GREEN), true);
		logTransfer(source.m_81368_(), totalGivers + " accounts", taker.getName().getString(), totalWithdrawn, memo);
		return totalGivers;
	}

	/**
	 * Sends from the executing player's own account. The sender is removed from the takers first,
	 * and a single remaining taker is passed to the one-to-one overload, which writes a given note
	 * naming the taker.
	 */
	private static int playerTransfer(CommandSourceStack source, Set<Account> takers, long amount, String memo) throws CommandSyntaxException {
		Account giver = getAccountFromPlayer(source.m_81375_());

		takers.removeIf((account) -> account == giver);

		if (takers.isEmpty()) {
			source.m_81352_(new TranslatableComponent("command.transfer.no_targets").m_130940_(ChatFormatting.RED));
			return 0;
		}

		if (takers.size() == 1) {
			return playerTransfer(source, takers.iterator().next(), amount, memo);
		}


		// This is the same simulate-total-then-check pattern as the admin one-to-many path, with
		// the executing player as the giver.
		long totalDeposit = 0;
		for (Account taker : takers) {
			totalDeposit += taker.deposit(amount, true);
		}

		long canAfford = giver.withdraw(totalDeposit, true);

		if (canAfford < totalDeposit) {
			source.m_81352_(new TranslatableComponent("command.transfer.insufficient_balance", totalDeposit, giver.getBalance()));
			return 0;
		}

		int totalTakers = 0;
		for (Account taker : takers) {
			long toDeposit = taker.deposit(amount, true);
			if (toDeposit == 0) continue;
			long withdrawn = giver.withdraw(toDeposit, false);
			taker.deposit(withdrawn, false);
			totalTakers++;

			// Each taker's note names the sending player and the amount that player actually paid
			// to it.
			taker.note(new TranslatableComponent("command.transfer.received", withdrawn, giver.getName()).m_130940_(ChatFormatting.GREEN));
			if (!StringUtil.m_14408_(memo)) {
				taker.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
			}
			taker.onTransfer();
		}


		// The log line records the simulated total and the count of takers that received funds.
		logTransfer(source.m_81368_(), giver.getName().getString(), totalTakers + " accounts", totalDeposit, memo);

		giver.onTransfer();
		// The sender gets one note with the total and the number of takers.
		giver.note(new TranslatableComponent("command.transfer.given.many", totalDeposit, totalTakers).m_130940_(ChatFormatting.GREEN));
		if (!StringUtil.m_14408_(memo)) {
			giver.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
		}
		return totalTakers;
	}

	/**
	 * One-to-one player send. The capping, the withdraw-then-deposit order and the result of 1
	 * match the admin one-to-one path, but the notes name the other party instead of marking an
	 * admin move.
	 */
	private static int playerTransfer(CommandSourceStack source, Account taker, long amount, String memo) throws CommandSyntaxException {

		Account giver = getAccountFromPlayer(source.m_81375_());

		long toDeposit = taker.deposit(amount, true);

		long canAfford = giver.withdraw(toDeposit, true);

		if (canAfford < toDeposit) {
			source.m_81352_(new TranslatableComponent("command.transfer.insufficient_balance", toDeposit, giver.getBalance()));
			return 0;
		}

		long withdrawn = giver.withdraw(toDeposit, false);
		taker.deposit(withdrawn, false);

		giver.note(new TranslatableComponent("command.transfer.given", withdrawn, taker.getName()).m_130940_(ChatFormatting.GREEN));

		taker.note(new TranslatableComponent("command.transfer.received", withdrawn, giver.getName()).m_130940_(ChatFormatting.GREEN));
		if (!StringUtil.m_14408_(memo)) {
			giver.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
			taker.note(new TranslatableComponent("command.transfer.memo", memo).m_130940_(ChatFormatting.GRAY));
		}
		giver.onTransfer();
		taker.onTransfer();
		logTransfer(source.m_81368_(), giver.getName().getString(), taker.getName().getString(), withdrawn, memo);
		return 1;
	}

	/**
	 * Get this player's account.
	 */
	private static Account getAccountFromPlayer(ServerPlayer player) {
		// Looks the account up in the bank of the player's level, keyed by the value from
		// m_142081_.
		return getBank(player.m_183503_()).getAccount(player.m_142081_());
	}

	/**
	 * Gets the Bank associated with the given level.
	 */
	private static Bank getBank(ServerLevel world) {
		return SWEconMSavedData.get(world).getBank();
	}

	private static void logTransfer(String executor, String from, String to, long amount, String memo) {
		// For example, executor "Server", from "A", to "3 accounts", amount 250 and memo "rent"
		// give (Server) Transferred 250 from A to 3 accounts with memo: "rent".
		StringBuilder log = new StringBuilder(String.format("(%s) Transferred %s from %s to %s", executor, amount, from, to));
		// The memo suffix is added only when the m_14408_ check on memo fails; the no-memo command
		// branches pass an empty string.
		if (!StringUtil.m_14408_(memo)) {
			log.append(String.format(" with memo: \"%s\"", memo));
		}
		TransactionLogger.log(log.toString());
	}

}
