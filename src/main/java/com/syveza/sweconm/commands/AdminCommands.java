/*
 * Builds the "admin" branch of the mod's Brigadier command tree and carries out each of its
 * commands: managing the admin list, toggling state deputy mode, market bans, inspecting and
 * moving markets, admin money transfers, and vault access. Each handler takes the world's stored
 * data from the command source (AdminLevelData, MarketLevelData or the IEconomy bank), reads or
 * changes it, writes an audit line to EconomyLogger under "Admin", and replies to the source.
 * Permission checks live in the requires predicates set up in register, so most handlers do not
 * check admin status again. The public static methods apply the same rules for the admin panel and
 * for other commands.
 */
package com.syveza.sweconm.commands;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.commands.arguments.AccountArgument;
import com.syveza.sweconm.commands.arguments.SingleGameProfileArgument;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.economy.vaults.PlayerVaultData;
import com.syveza.sweconm.economy.vaults.VaultId;
import com.syveza.sweconm.economy.vaults.VaultInventory;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.menu.MarketMenu;
import com.syveza.sweconm.menu.VaultMenu;
import com.syveza.sweconm.network.CBAdminInfo;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.registry.TagSetup;
import com.syveza.sweconm.utils.InventoryHelper;
import com.syveza.sweconm.utils.PlayerUtils;
import com.syveza.sweconm.utils.StringUtils;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.Dynamic3CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringUtil;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Every member is static, and the only fields are shared Brigadier exception types, so handlers
 * keep no state between calls.
 */
public class AdminCommands {

    /**
     * Thrown by viewVault and removeVault when the player's vault data holds no vault under the
     * given UUID; the message shows that UUID.
     */
    private static final DynamicCommandExceptionType ERROR_INVALID_VAULT = new DynamicCommandExceptionType(id -> Component.translatable("command.sweconm.admin.vault.invalid_vault", id));

    /**
     * Used when exactly one profile is passed to "op add" and that profile is already an admin;
     * the multi-profile path below throws only when nothing was added.
     */
    private static final DynamicCommandExceptionType ERROR_ALREADY_ADMIN = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.add.already_admin", name));
    /**
     * Thrown by addAdmins when several profiles were given and every one of them was already an
     * admin, so the added count stayed at zero.
     */
    private static final SimpleCommandExceptionType ERROR_ALREADY_ADMIN_MULTIPLE = new SimpleCommandExceptionType(Component.translatable("command.sweconm.admin.add.multiple.already_admin"));
    /**
     * Single-profile counterpart for "op remove": thrown when that one profile is not in the admin
     * list.
     */
    private static final DynamicCommandExceptionType ERROR_NOT_ADMIN = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.remove.not_admin", name));
    /**
     * Thrown by removeAdmins when several profiles were given and none of them was an admin.
     */
    private static final SimpleCommandExceptionType ERROR_NOT_ADMIN_MULTIPLE = new SimpleCommandExceptionType(Component.translatable("command.sweconm.admin.remove.multiple.not_admin"));
    private static final DynamicCommandExceptionType ERROR_INVALID_PLAYER = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.balance.check.invalid_name", name));
    /**
     * Thrown by assignMarket and assignFromPanel when the item being checked does not carry the
     * TagSetup.MARKETS tag.
     */
    private static final SimpleCommandExceptionType ERROR_NOT_MARKET_ITEM = new SimpleCommandExceptionType(Component.translatable("command.sweconm.market.not_holding_market"));
    /**
     * The lambda takes (id, name, owner) but passes them to the translation as id, owner, name.
     * adminTransferMarketById calls it with the named source owner as "name" and the market's real
     * owner as "owner", so the message gets the market id, its actual owner, then the player the
     * admin claimed owned it.
     */
    private static final Dynamic3CommandExceptionType ERROR_NOT_OWNED_BY = new Dynamic3CommandExceptionType((id, name, owner) -> Component.translatable("command.sweconm.admin.transfer.not_owned", id, owner, name));
    /**
     * Thrown when a market id already has a record, both from the command path and from the panel;
     * the message gets the id and that record's current owner name.
     */
    private static final Dynamic2CommandExceptionType ERROR_MARKET_NUMBER_TAKEN = new Dynamic2CommandExceptionType((id, owner) -> Component.translatable("command.sweconm.admin.market.assign.taken", id, owner));


    /**
     * Thrown by getVaultId when the main-hand item has no VAULT_ID data component.
     */
    private static final SimpleCommandExceptionType ERROR_NOT_VALID_VAULT = new SimpleCommandExceptionType(Component.translatable("command.sweconm.admin.vault.not_valid_vault"));
    /**
     * Brigadier runs a node's requires predicate before its children, so a source must pass the
     * root gate isAdminOrConsoleOrSP and also any child gate. The market, balance and vault
     * branches also require isAdminOrConsole, which is stricter than the root. A single-player
     * source with permission level 4 that is not in the admin list can therefore open the panel
     * but cannot use those branches. A bare "admin" runs openPanel.
     */
    public static void register(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext buildContext) {
        // Argument types check ranges while the command is parsed: every market_id is integer(0),
        // so negative ids never reach a handler, and amount is longArg(1), so adminTransfer never
        // sees zero or a negative value. The "op" branch uses the same test as canManageAdmins,
        // plus a console branch for sources with no entity. "state_deputy" is shown only to
        // players for whom PlayerUtils.canBeDeputy holds. "market transfer" takes its market ids
        // as one greedy string that MarketCommands.getMarketIds splits later. "vault remove"
        // without "true" only prompts; adding "true" deletes.
        root.then(Commands.literal("admin").requires(AdminCommands::isAdminOrConsoleOrSP)
                .executes(AdminCommands::openPanel)
                .then(Commands.literal("state_deputy")
                        .requires(src -> src.getPlayer() != null && PlayerUtils.canBeDeputy(src.getPlayer()))
                        .executes(AdminCommands::toggleStateDeputy)
                )
                .then(Commands.literal("op")
                        .requires(src -> !ModRef.SWPM_LOADED && (src.getEntity() == null
                                || (src.getServer().isSingleplayer() && src.hasPermission(4))))
                        .then(Commands.literal("add")
                                .then(Commands.argument("players", GameProfileArgument.gameProfile()).executes(AdminCommands::addAdmins))
                        )
                        .then(Commands.literal("remove")
                                .then(Commands.argument("players", GameProfileArgument.gameProfile()).executes(AdminCommands::removeAdmins))
                        )
                        .then(Commands.literal("list").executes(AdminCommands::listAdmins))
                )
                .then(Commands.literal("market").requires(AdminCommands::isAdminOrConsole)
                        .then(Commands.literal("ban")
                                .then(Commands.literal("from_trust")
                                        .then(Commands.literal("add")
                                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                                        .executes(AdminCommands::banFromTrust)))
                                        .then(Commands.literal("remove")
                                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                                        .executes(AdminCommands::unbanFromTrust)))
                                        .then(Commands.literal("list")
                                                .executes(AdminCommands::listFromTrustBans)))
                                .then(Commands.literal("from_transfer")
                                        .then(Commands.literal("add")
                                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                                        .executes(AdminCommands::banFromTransfer)))
                                        .then(Commands.literal("remove")
                                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                                        .executes(AdminCommands::unbanFromTransfer)))
                                        .then(Commands.literal("list")
                                                .executes(AdminCommands::listFromTransferBans)))
                                .then(Commands.literal("from_all")
                                           .then(Commands.literal("add")
                                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                                        .executes(AdminCommands::banFromMarkets)))
                                        .then(Commands.literal("remove")
                                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                                        .executes(AdminCommands::unbanFromMarkets)))
                                        .then(Commands.literal("list")
                                                .executes(AdminCommands::listFromAllBans))))
                        .then(Commands.literal("check").then(Commands.argument("market_id", IntegerArgumentType.integer(0)).executes(AdminCommands::checkMarket))
                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile()).executes(AdminCommands::checkPlayerMarkets)))
                        .then(Commands.literal("transfer")
                                .then(Commands.argument("transfer_from", SingleGameProfileArgument.withState())
                                        .then(Commands.argument("transfer_to", SingleGameProfileArgument.withState())
                                                .then(Commands.literal("all")
                                                        .executes(AdminCommands::adminTransferAllMarkets))
                                                .then(Commands.argument("market_ids", StringArgumentType.greedyString())
                                                        .executes(AdminCommands::adminTransferMarketById)))))
                        .then(Commands.literal("view")
                                .then(Commands.argument("market_id", IntegerArgumentType.integer(0))
                                        .executes(AdminCommands::viewMarket)))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("market_id", IntegerArgumentType.integer(0))
                                        .executes(AdminCommands::removeMarket)))
                        .then(Commands.literal("assign")
                                        .then(Commands.argument("market_id", IntegerArgumentType.integer(0))
                                                .executes(AdminCommands::assignMarket)
                                                .then(Commands.argument("player", SingleGameProfileArgument.withState())
                                                        .executes(AdminCommands::assignMarketToPlayer)))))
                .then(Commands.literal("balance").requires(AdminCommands::isAdminOrConsole)
                        .then(Commands.literal("wallet")
                                .then(Commands.argument("account", AccountArgument.accounts())
                                        .executes(AdminCommands::viewWallet)))
                        .then(Commands.literal("transfer")
                                .then(Commands.argument("player", AccountArgument.accounts())
                                        .then(Commands.argument("target", AccountArgument.accounts())
                                                .then(Commands.argument("amount", LongArgumentType.longArg(1))
                                                        .executes(ctx -> adminTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), AccountArgument.getAccounts(ctx, "target"), LongArgumentType.getLong(ctx, "amount"), ""))
                                                        .then(Commands.argument("memo", StringArgumentType.greedyString())
                                                                .executes(ctx -> adminTransfer(ctx.getSource(), AccountArgument.getAccounts(ctx, "player"), AccountArgument.getAccounts(ctx, "target"), LongArgumentType.getLong(ctx, "amount"), StringArgumentType.getString(ctx, "memo"))))))))
                        .then(Commands.literal("check")
                                .then(Commands.argument("player", SingleGameProfileArgument.gameProfile())
                                        .executes(ctx -> {
                                            // Runs the inline "balance check": it resolves the
                                            // single profile, then gets that profile's
                                            // PlayerAccount from BalanceCommand.
                                            GameProfile profile = SingleGameProfileArgument.getGameProfile(ctx, "player");
                                            PlayerAccount account = BalanceCommand.getPlayerAccount(ctx.getSource().getLevel(), profile.getId());

                                            // Recomputes the inventory balance first, because both
                                            // the chat reply and the audit line below read
                                            // getInventoryBalance.
                                            account.calculateInventoryBalance();

                                            // Passing false to sendSuccess keeps the reply to the
                                            // sender and does not broadcast it to other operators.
                                            // Both amounts are formatted with
                                            // BalanceCommand.getBalanceString.
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.sweconm.balance.check.success", profile.getName(), BalanceCommand.getBalanceString(account.getBalance()), BalanceCommand.getBalanceString(account.getInventoryBalance())).withStyle(ChatFormatting.GREEN), false);
                                            // Uses the shared public helper, so balance checks
                                            // from any caller log in one format.
                                            AdminCommands.logBalanceCheck(ctx.getSource().getTextName(), account.getName().getString(), account.getBalance(), account.getInventoryBalance());

                                            return 1;
                                        }))))
                .then(Commands.literal("vault").requires(AdminCommands::isAdminOrConsole)
                        .then(Commands.literal("id")
                                .executes(AdminCommands::getVaultId))
                        .then(Commands.argument("player", AccountArgument.playerAccount())
                                .then(Commands.argument("vault", UuidArgument.uuid())
                                        .suggests((ctx, builder) -> AdminCommands.suggestVaultIds(AccountArgument.getPlayerAccount(ctx, "player").getId(), ctx, builder))
                                        .executes(ctx -> viewVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getId(), UuidArgument.getUuid(ctx, "vault")))
                                        .then(Commands.literal("view")
                                                .executes(ctx -> viewVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getId(), UuidArgument.getUuid(ctx, "vault"))))
                                        .then(Commands.literal("remove")
                                                .executes(ctx -> removeVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getId(), UuidArgument.getUuid(ctx, "vault"), false))
                                                .then(Commands.literal("true")
                                                        .executes(ctx -> removeVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getId(), UuidArgument.getUuid(ctx, "vault"), true))))))));


    }


    /**
     * Opens the AccountMenu for any account the argument names. This needs a player sender,
     * because the menu is opened on that player.
     */
    private static int viewWallet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // Checking isPlayer first means the console gets the mod's own ERROR_NOT_PLAYER message
        // rather than the generic exception from getPlayerOrException.
        if (!src.isPlayer()) {
            throw CommonResponses.ERROR_NOT_PLAYER.create();
        }
        ServerPlayer sender = src.getPlayerOrException();

        // The argument type is accounts(), but this reads it through getAccount, so the handler
        // works with one Account.
        Account account = AccountArgument.getAccount(ctx, "account");

        EconomyLogger.log("Admin", String.format("%s viewed wallet of %s", src.getTextName(), account.getName().getString()));
        // The buffer lambda adds the account UUID to the menu-open packet. The client-side menu
        // learns which account it shows only from that UUID.
        sender.openMenu(
                new SimpleMenuProvider(
                        (id, inv, player) ->
                                new AccountMenu(id, inv, account.getId()),
                        Component.translatable("container.sweconm.wallet", account.getName())),
                buf -> buf.writeUUID(account.getId()));
        // Once the menu is open, syncBank is called for the same account id. The menu itself
        // carries nothing but the UUID.
        IEconomy.get(sender.level()).getBank().syncBank(account.getId());

        return 1;
    }


    /**
     * Each ban error is declared next to the one handler that throws it.
     */
    private static final DynamicCommandExceptionType ERROR_TRUST_ALREADY_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.ban.trust.already_banned", name));

    /**
     * Adds the player to the trust ban set in MarketLevelData. A false return from banFromTrust is
     * reported as "already banned", so a repeated ban fails the command and is not logged. Passing
     * true to sendSuccess also broadcasts the success to operators.
     */
    private static int banFromTrust(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        GameProfile bannedPlayer = SingleGameProfileArgument.getGameProfile(ctx, "player");

        if (!MarketLevelData.get(src.getLevel()).banFromTrust(bannedPlayer.getId())) {
            throw ERROR_TRUST_ALREADY_BANNED.create(bannedPlayer.getName());
        }

        EconomyLogger.log("Admin", String.format("%s banned %s from being trusted", src.getTextName(), bannedPlayer.getName()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.trust", bannedPlayer.getName()), true);
        return 1;
    }

    private static final DynamicCommandExceptionType ERROR_TRUST_NOT_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.ban.trust.not_banned", name));

    /**
     * Reverse of banFromTrust: a false return from unbanFromTrust is reported as "not banned", and
     * nothing is logged in that case.
     */
    private static int unbanFromTrust(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        GameProfile bannedPlayer = SingleGameProfileArgument.getGameProfile(ctx, "player");

        if (!MarketLevelData.get(src.getLevel()).unbanFromTrust(bannedPlayer.getId())) {
            throw ERROR_TRUST_NOT_BANNED.create(bannedPlayer.getName());
        }

        EconomyLogger.log("Admin", String.format("%s unbanned %s from being trusted", src.getTextName(), bannedPlayer.getName()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.trust.unban", bannedPlayer.getName()), true);
        return 1;
    }

    /**
     * Lists the trust bans by name. Each UUID goes through the server's profile cache, and any
     * UUID with no cached profile is dropped without notice. The return value is the number of
     * names shown, not the number of bans. For example, 3 bans with one uncached profile list 2
     * names and return 2. If no UUID resolves, the non-empty message is still sent with an empty
     * name list, and the command returns 0.
     */
    private static int listFromTrustBans(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<UUID> bans = MarketLevelData.get(src.getLevel()).getAllTrustBans();

        if (bans.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.trust.list.empty"), false);
            return 0;
        }

        // Optional::isPresent removes the cache misses before op.get() runs, so no lookup can
        // throw.
        List<String> bannedNameList = bans.stream().map(id -> src.getServer().getProfileCache().get(id)).filter(Optional::isPresent).map(op -> op.get().getName()).toList();
        String joinedBannedNames = String.join(", ", bannedNameList);

        EconomyLogger.log("Admin", String.format("%s listed all banned players from trust: %s", src.getTextName(), bannedNameList));

        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.trust.list", joinedBannedNames), false);
        return bannedNameList.size();
    }

    /**
     * Same steps as listFromTrustBans, but reads the transfer ban list and uses the "transfers"
     * translation keys.
     */
    private static int listFromTransferBans(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<UUID> bans = MarketLevelData.get(src.getLevel()).getAllTransferBans();

        if (bans.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.transfers.list.empty"), false);
            return 0;
        }

        List<String> bannedNameList = bans.stream().map(id -> src.getServer().getProfileCache().get(id)).filter(Optional::isPresent).map(op -> op.get().getName()).toList();
        String joinedBannedNames = String.join(", ", bannedNameList);

        EconomyLogger.log("Admin", String.format("%s listed all banned players from transfer: %s", src.getTextName(), bannedNameList));

        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.transfers.list", joinedBannedNames), false);
        return bannedNameList.size();
    }

    /**
     * Same steps as the other two listers, applied to the full market ban list from
     * getAllMarketBans.
     */
    private static int listFromAllBans(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<UUID> bans = MarketLevelData.get(src.getLevel()).getAllMarketBans();

        if (bans.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.market.list.empty"), false);
            return 0;
        }

        List<String> bannedNameList = bans.stream().map(id -> src.getServer().getProfileCache().get(id)).filter(Optional::isPresent).map(op -> op.get().getName()).toList();
        String joinedBannedNames = String.join(", ", bannedNameList);

        EconomyLogger.log("Admin", String.format("%s listed all banned players from markets: %s", src.getTextName(), bannedNameList));

        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.market.list", joinedBannedNames), false);
        return bannedNameList.size();
    }

    private static final DynamicCommandExceptionType ERROR_TRANSFER_ALREADY_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.ban.transfer.already_banned", name));

    /**
     * Adds the player to the transfer ban set. A false return means the player was already listed;
     * it throws, and nothing is logged.
     */
    private static int banFromTransfer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        GameProfile bannedPlayer = SingleGameProfileArgument.getGameProfile(ctx, "player");

        if (!MarketLevelData.get(src.getLevel()).banFromTransfer(bannedPlayer.getId())) {
            throw ERROR_TRANSFER_ALREADY_BANNED.create(bannedPlayer.getName());
        }
        EconomyLogger.log("Admin", String.format("%s banned %s from market transfers", src.getTextName(), bannedPlayer.getName()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.transfers", bannedPlayer.getName()), true);
        return 1;
    }

    private static final DynamicCommandExceptionType ERROR_TRANSFER_NOT_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.ban.transfer.not_banned", name));

    /**
     * Removes a transfer ban. If unbanFromTransfer returns false, the command fails with
     * ERROR_TRANSFER_NOT_BANNED.
     */
    private static int unbanFromTransfer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        GameProfile bannedPlayer = SingleGameProfileArgument.getGameProfile(ctx, "player");

        if (!MarketLevelData.get(src.getLevel()).unbanFromTransfer(bannedPlayer.getId())) {
            throw ERROR_TRANSFER_NOT_BANNED.create(bannedPlayer.getName());
        }
        EconomyLogger.log("Admin", String.format("%s unbanned %s from market transfers", src.getTextName(), bannedPlayer.getName()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.transfers.unban", bannedPlayer.getName()), true);
        return 1;
    }

    private static final DynamicCommandExceptionType ERROR_MARKET_ALREADY_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.ban.market.already_banned", name));

    /**
     * Adds the full market ban through banFromMarkets. The duplicate and success handling is the
     * same as for the other bans.
     */
    private static int banFromMarkets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        GameProfile bannedPlayer = SingleGameProfileArgument.getGameProfile(ctx, "player");

        if (!MarketLevelData.get(src.getLevel()).banFromMarkets(bannedPlayer.getId())) {
            throw ERROR_MARKET_ALREADY_BANNED.create(bannedPlayer.getName());
        }
        EconomyLogger.log("Admin", String.format("%s banned %s from markets", src.getTextName(), bannedPlayer.getName()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.market", bannedPlayer.getName()), true);
        return 1;
    }

    private static final DynamicCommandExceptionType ERROR_MARKET_NOT_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.admin.ban.market.not_banned", name));

    /**
     * Lifts the full market ban. A false return from unbanFromMarkets throws
     * ERROR_MARKET_NOT_BANNED before anything is logged.
     */
    private static int unbanFromMarkets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        GameProfile bannedPlayer = SingleGameProfileArgument.getGameProfile(ctx, "player");

        if (!MarketLevelData.get(src.getLevel()).unbanFromMarkets(bannedPlayer.getId())) {
            throw ERROR_MARKET_NOT_BANNED.create(bannedPlayer.getName());
        }
        EconomyLogger.log("Admin", String.format("%s unbanned %s from markets", src.getTextName(), bannedPlayer.getName()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.ban.market.unban", bannedPlayer.getName()), true);
        return 1;
    }

    /**
     * Opens a market's menu for the admin by id, whether or not the market is placed in the world.
     * An unknown id throws ERROR_INVALID_MARKET_ID before anything is logged or opened.
     */
    private static int viewMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!src.isPlayer()) {
            throw CommonResponses.ERROR_NOT_PLAYER.create();
        }

        ServerPlayer sender = src.getPlayerOrException();
        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = MarketLevelData.get(src.getLevel()).get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        EconomyLogger.log("Admin", String.format("%s viewed market #%d of %s", src.getTextName(), marketId, market.ownerName().getString()));
        // The server menu and the packet both get the deputy flag from PlayerUtils.isDeputy on the
        // same sender, so both sides start with the same mode.
        sender.openMenu(
                new SimpleMenuProvider(
                        (id, inv, player) ->
                                new MarketMenu(id, inv, market, PlayerUtils.isDeputy(sender)),
                        MarketBlockEntity.DEFAULT_NAME),
                buf -> {
                    // The MarketData is encoded through its codec into NBT, using the sender's
                    // registry access, and the deputy boolean follows it. The reader has to
                    // consume them in that same order.
                    buf.writeWithCodec(NbtOps.INSTANCE, MarketData.codec(sender.registryAccess()), market);
                    buf.writeBoolean(PlayerUtils.isDeputy(sender));
                });

        return 1;
    }

    /**
     * Deletes a market record by id, but only when it has no world position. A placed market
     * throws MarketCommands.ERROR_MARKET_PLACED and stays.
     */
    private static int removeMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");

        MarketLevelData markets = MarketLevelData.get(src.getLevel());
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        if (market.marketPos().isPresent()) {
            throw MarketCommands.ERROR_MARKET_PLACED.create(marketId);
        }

        // The MarketData was fetched before removal, so the log line below can still read its
        // owner name.
        markets.removeMarket(marketId);
        EconomyLogger.log("Admin", String.format("%s removed market #%d of %s", src.getTextName(), marketId, market.ownerName().getString()));

        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.market.remove", marketId), true);
        return 1;
    }

    /**
     * Flips state deputy mode for the calling player only. toggleDeputy returns the new state:
     * true selects the "on" message and log, false selects "off".
     */
    private static int toggleStateDeputy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!src.isPlayer()) {
            throw CommonResponses.ERROR_NOT_PLAYER.create();
        }

        AdminLevelData adminData = AdminLevelData.get(src.getLevel());

        if (adminData.toggleDeputy(src.getPlayer().getUUID())) {
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.deputy.on"), false);
            // Unlike most handlers, the log line here uses the player's display name, not
            // getTextName.
            EconomyLogger.log("Admin", "%s has toggled state deputy on.".formatted(src.getPlayer().getDisplayName().getString()));

        } else {
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.deputy.off"), false);
            EconomyLogger.log("Admin", "%s has toggled state deputy off.".formatted(src.getPlayer().getDisplayName().getString()));
        }

        return 1;
    }

    /**
     * Turns every admin UUID into a name through the profile cache and drops any with no cached
     * profile. The result is 1 whether or not the list is empty.
     */
    private static int listAdmins(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        AdminLevelData adminData = AdminLevelData.get(src.getLevel());

        List<String> adminList = adminData.streamAdmins()
                .map(id -> Objects.requireNonNull(ctx.getSource().getServer().getProfileCache()).get(id))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(GameProfile::getName)
                .toList();

        // The component is built once and used twice: flattened with getString for the log, and
        // sent as is in the reply.
        MutableComponent adminListText = adminList.isEmpty()
                ? Component.translatable("command.sweconm.admin.list.no_admins")
                : Component.translatable("command.sweconm.admin.list", String.join(", ", adminList));

        EconomyLogger.log("Admin", String.format("%s has listed all admins: %s", src.getTextName(), adminListText.getString()));

        src.sendSuccess(() -> adminListText, false);
        return 1;
    }

    /**
     * Adds profiles to the admin list. With one profile, an existing admin is an error. With
     * several, existing admins are skipped and the command fails only if none were added. For
     * example, with A already an admin and B and C new, two are added and 2 is returned. The log
     * line names every profile given, including the skipped ones.
     */
    private static int addAdmins(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();


        AdminLevelData adminData = AdminLevelData.get(src.getLevel());

        Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(ctx, "players");

        if (profiles.size() == 1) {
            GameProfile profile = profiles.iterator().next();

            if (adminData.isAdmin(profile.getId())) {
                throw ERROR_ALREADY_ADMIN.create(profile.getName());
            }

            adminData.addAdmin(profile.getId());

            // sendCommands sends the command tree again, filtered by requires. An online player
            // who was just promoted sees the admin branch without reconnecting.
            ServerPlayer player = src.getServer().getPlayerList().getPlayer(profile.getId());
            if (player != null) {
                src.getServer().getCommands().sendCommands(player);
            }

            EconomyLogger.log("Admin", String.format("%s added %s as admin", src.getTextName(), profile.getName()));

            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.add",
                            profile.getName()),
                    true);

            return 1;
        }

        int added = 0;

        for (GameProfile profile : profiles) {
            if (!adminData.isAdmin(profile.getId())) {
                adminData.addAdmin(profile.getId());
                ServerPlayer player = src.getServer().getPlayerList().getPlayer(profile.getId());
                if (player != null) {
                    src.getServer().getCommands().sendCommands(player);
                }
                added++;
            }
        }

        if (added > 0) {
            // A copy that is effectively final, so the sendSuccess lambda can capture the count.
            int finalAdded = added;
            EconomyLogger.log("Admin", String.format("%s added [%s] as admins", src.getTextName(), String.join(", ", profiles.stream().map(GameProfile::getName).toList())));
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.add.multiple", finalAdded),
                    true);
        } else {
            throw ERROR_ALREADY_ADMIN_MULTIPLE.create();
        }


        return added;
    }



    /**
     * Mirrors addAdmins. With one profile, a non-admin is an error. With several, non-admins are
     * skipped and the command fails only when none were removed. Removed players who are online
     * get their command tree sent again, so the admin branch disappears for them.
     */
    private static int removeAdmins(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        AdminLevelData adminData = AdminLevelData.get(src.getLevel());

        Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(ctx, "players");

        if (profiles.size() == 1) {
            GameProfile profile = profiles.iterator().next();

            if (!adminData.isAdmin(profile.getId())) {
                throw ERROR_NOT_ADMIN.create(profile.getName());
            }

            adminData.removeAdmin(profile.getId());
            ServerPlayer player = src.getServer().getPlayerList().getPlayer(profile.getId());
            if (player != null) {
                src.getServer().getCommands().sendCommands(player);
            }
            EconomyLogger.log("Admin", String.format("%s removed %s from being an admin", src.getTextName(), profile.getName()));

            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.remove",
                            profile.getName()),
                    true);

            return 1;
        }

        int removed = 0;

        for (GameProfile profile : profiles) {
            if (adminData.isAdmin(profile.getId())) {
                adminData.removeAdmin(profile.getId());
                ServerPlayer player = src.getServer().getPlayerList().getPlayer(profile.getId());
                if (player != null) {
                    src.getServer().getCommands().sendCommands(player);
                }
                removed++;
            }
        }

        if (removed > 0) {
            int finalRemoved = removed;
            EconomyLogger.log("Admin", String.format("%s removed [%s] from being admins", src.getTextName(), String.join(", ", profiles.stream().map(GameProfile::getName).toList())));
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.remove.multiple", finalRemoved),
                    true);

        } else {
            throw ERROR_NOT_ADMIN_MULTIPLE.create();
        }


        return removed;
    }

    /**
     * Moves every market owned by transfer_from to transfer_to. Both arguments accept the State
     * account. Each side's name is the online player's display name, or the cached profile name
     * when the player is offline. MarketCommands.checkTransferCap runs on the whole list before
     * any market moves, so a cap failure throws with ownership unchanged. The command returns the
     * number of markets moved.
     */
    private static int adminTransferAllMarkets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        MarketLevelData markets = MarketLevelData.get(src.getLevel());

        GameProfile oldOwnerProfile = SingleGameProfileArgument.getGameProfile(ctx, "transfer_from");
        ServerPlayer oldOwnerPlayer = src.getServer().getPlayerList().getPlayer(oldOwnerProfile.getId());
        Component oldOwnerName = oldOwnerPlayer != null ? oldOwnerPlayer.getDisplayName() : Component.literal(oldOwnerProfile.getName());


        GameProfile newOwnerProfile = SingleGameProfileArgument.getGameProfile(ctx, "transfer_to");
        ServerPlayer newOwnerPlayer = src.getServer().getPlayerList().getPlayer(newOwnerProfile.getId());
        Component newOwnerName = newOwnerPlayer != null ? newOwnerPlayer.getDisplayName() : Component.literal(newOwnerProfile.getName());

        List<MarketData> playerMarkets = markets.getByOwner(oldOwnerProfile.getId());

        // This is the only gate before the loop; after it, every market in playerMarkets is moved.
        MarketCommands.checkTransferCap(markets, playerMarkets, newOwnerProfile.getId(), newOwnerName);

        for (MarketData market : playerMarkets) {
            markets.transferMarket(market, newOwnerProfile.getId(), newOwnerName);
        }

        EconomyLogger.log("Admin", String.format("%s transferred [%s] from %s to %s", src.getTextName(), String.join(", ", playerMarkets.stream().map(m -> String.valueOf(m.marketId())).toList()), oldOwnerName.getString(), newOwnerName.getString()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.transfer.all", oldOwnerName, newOwnerName), true);
        return playerMarkets.size();
    }

    /**
     * Moves the listed market ids from one owner to another. Every id is checked for existence and
     * for ownership by transfer_from before anything moves, so the first bad id throws and no
     * market is transferred. The cap check then sees the deduplicated queue. The log and the reply
     * echo the parsed ids exactly as given, including repeats, and the command returns 1 whatever
     * the count.
     */
    private static int adminTransferMarketById(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        MarketLevelData markets = MarketLevelData.get(src.getLevel());

        GameProfile oldOwnerProfile = SingleGameProfileArgument.getGameProfile(ctx, "transfer_from");
        ServerPlayer oldOwnerPlayer = src.getServer().getPlayerList().getPlayer(oldOwnerProfile.getId());
        Component oldOwnerName = oldOwnerPlayer != null ? oldOwnerPlayer.getDisplayName() : Component.literal(oldOwnerProfile.getName());


        GameProfile newOwnerProfile = SingleGameProfileArgument.getGameProfile(ctx, "transfer_to");
        ServerPlayer newOwnerPlayer = src.getServer().getPlayerList().getPlayer(newOwnerProfile.getId());
        Component newOwnerName = newOwnerPlayer != null ? newOwnerPlayer.getDisplayName() : Component.literal(newOwnerProfile.getName());

        List<Integer> marketIds = MarketCommands.getMarketIds(StringArgumentType.getString(ctx, "market_ids"));

        List<MarketData> toTransfer = new ArrayList<>();
        for (int marketId : marketIds) {
            MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

            // Compares the stored owner UUID with the named source's UUID. A market owned by
            // someone else aborts the whole batch.
            if (!market.ownerId().equals(oldOwnerProfile.getId())) {
                throw ERROR_NOT_OWNED_BY.create(marketId, oldOwnerName, market.ownerName());
            }

            // contains skips a market equal to one already queued, so an id given twice is counted
            // once by checkTransferCap and the loop.
            if (!toTransfer.contains(market)) {
                toTransfer.add(market);
            }
        }

        MarketCommands.checkTransferCap(markets, toTransfer, newOwnerProfile.getId(), newOwnerName);

        for (MarketData market : toTransfer) {
            markets.transferMarket(market, newOwnerProfile.getId(), newOwnerName);
        }

        EconomyLogger.log("Admin", String.format("%s transferred [%s] from %s to %s", src.getTextName(), String.join(", ", marketIds.stream().map(String::valueOf).toList()), oldOwnerName.getString(), newOwnerName.getString()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.transfer", String.join(", ", marketIds.stream().map(i -> "#" + i).toList()), oldOwnerName, newOwnerName), true);

        return 1;
    }

    /**
     * Reports one market's owner, id, trade, price and stock count. The stock count comes from
     * InventoryHelper.countItemsInInventory over the market's stock. The reply is broadcast to
     * operators.
     */
    private static int checkMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        MarketLevelData markets = MarketLevelData.get(src.getLevel());

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        MutableComponent response = Component.translatable("command.sweconm.admin.market.check", market.ownerName(), market.marketId(), market.trade(), market.price(), InventoryHelper.countItemsInInventory(market.stock()));
        EconomyLogger.log("Admin", String.format("%s checked #%s of %s: %s", src.getTextName(), marketId, market.ownerName().getString(), response.getString()));
        src.sendSuccess(() -> response, true);

        return 1;
    }

    /**
     * Lists every market of one owner, joined with " | ". A placed market adds " @ " and
     * StringUtils.posStr of its block position; an unplaced one shows only "#id". For example,
     * markets 4 (placed) and 7 (unplaced) give "#4 @ " plus the position, then " | #7".
     */
    private static int checkPlayerMarkets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        MarketLevelData markets = MarketLevelData.get(src.getLevel());
        GameProfile profile = SingleGameProfileArgument.getGameProfile(ctx, "player");

        List<MarketData> playerMarkets = markets.getByOwner(profile.getId());

        MutableComponent response = playerMarkets.isEmpty()
            ? Component.translatable("command.sweconm.admin.market.check.player.no_markets", profile.getName())
            : Component.translatable("command.sweconm.admin.market.check.player", profile.getName(),
                String.join(" | ", playerMarkets.stream().map(market -> {
                    String marketId = "#" + market.marketId();
                    if (market.marketPos().isPresent()) {
                        return marketId + " @ " + StringUtils.posStr(market.marketPos().get().pos());
                    }
                    return marketId;
                }).toList()));

        EconomyLogger.log("Admin", String.format("%s checked markets of %s: %s", src.getTextName(), profile.getName(), response.getString()));
        src.sendSuccess(() -> response, true);

        return 1;
    }

    /**
     * Ties a market id to a market item held by the calling admin. The main hand is checked first
     * and the off hand only if the main-hand item lacks the MARKETS tag.
     */
    private static int assignMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!src.isPlayer()) {
            throw CommonResponses.ERROR_NOT_PLAYER.create();
        }

        ServerPlayer player = src.getPlayer();
        // isPlayer passed above, so getPlayer is expected to be non-null here.
        assert player != null;
        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");

        ItemStack marketItem = player.getMainHandItem();
        if (!marketItem.is(TagSetup.MARKETS)) marketItem = player.getOffhandItem();
        if (!marketItem.is(TagSetup.MARKETS)) {
            throw ERROR_NOT_MARKET_ITEM.create();
        }

        Optional<MarketData> existing = MarketLevelData.get(src.getLevel()).get(marketId);

        // If a record exists, freeIfBlockMissing runs on it first, and then the full market data
        // is written onto the item.
        if (existing.isPresent()) {
            MarketCommands.freeIfBlockMissing(src, existing.get());
            MarketCommands.setMarketItemData(marketItem, existing.get());
        } else {
            // With no record, the item gets only a MarketId in its block entity data. Placing the
            // item hands that data to the MARKET_BLOCK block entity; no MarketData record is made
            // here.
            CompoundTag tag = new CompoundTag();
            tag.putInt("MarketId", marketId);
            BlockItem.setBlockEntityData(marketItem, BlockEntitySetup.MARKET_BLOCK.get(), tag);
        }

        EconomyLogger.log("Admin", String.format("%s assigned a #%s to a market item", src.getTextName(), marketId));
        src.sendSuccess(() -> Component.translatable("command.sweconm.market.reassign", marketId), true);

        return 1;
    }

    /**
     * Creates an unplaced market record with the given id for a player or the State, without
     * touching any item. The id must be free, or ERROR_MARKET_NUMBER_TAKEN is thrown.
     */
    private static int assignMarketToPlayer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        MarketLevelData markets = MarketLevelData.get(src.getLevel());

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        Optional<MarketData> existing = markets.get(marketId);
        if (existing.isPresent()) {
            throw ERROR_MARKET_NUMBER_TAKEN.create(marketId, existing.get().ownerName());
        }

        GameProfile profile = SingleGameProfileArgument.getGameProfile(ctx, "player");
        ServerPlayer player = src.getServer().getPlayerList().getPlayer(profile.getId());
        // Naming order: the State UUID gets StateAccount.NAME, an online player gets their name,
        // and anyone else gets the cached profile name.
        Component ownerName = StateAccount.STATE_ID.equals(profile.getId())
                ? StateAccount.NAME
                : player != null ? player.getName() : Component.literal(profile.getName());

        markets.createUnplacedMarket(profile.getId(), ownerName, marketId);
        EconomyLogger.log("Admin", String.format("%s assigned market #%s to %s", src.getTextName(), marketId, ownerName.getString()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.market.assign.player", marketId, ownerName, marketId), true);
        // Only an online recipient is told directly; offline owners get no message.
        if (player != null) {
            player.sendSystemMessage(Component.translatable("command.sweconm.admin.market.assign.player.received", marketId, marketId));
        }

        return 1;
    }

    /**
     * Shows the UUID of the vault item in the main hand; the off hand is not checked. The reply is
     * copy-on-click text, sent only to the caller.
     */
    private static int getVaultId(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!src.isPlayer()) {
            throw CommonResponses.ERROR_NOT_PLAYER.create();
        }
        ServerPlayer player = src.getPlayer();

        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!held.has(DataComponentSetup.VAULT_ID)) {
            throw ERROR_NOT_VALID_VAULT.create();
        }

        Component idText = ComponentUtils.copyOnClickText(held.get(DataComponentSetup.VAULT_ID).vaultId().toString());
        EconomyLogger.log("Admin", String.format("%s retrieved a vault id: %s", src.getTextName(), idText.getString()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.vault.vault_id", idText), false);

        return 1;
    }

    /**
     * Opens one of a player's vaults as a live VaultMenu for the admin. The container's predicate
     * accepts any player, and its change callback is the vault store's onVaultChanged, so edits
     * made in the menu go through the same change handling. Unlike the wallet and market menus, no
     * extra data is written to the open packet.
     */
    private static int viewVault(CommandSourceStack src, UUID playerId, UUID vaultId) throws CommandSyntaxException {
        if (!src.isPlayer()) {
            throw CommonResponses.ERROR_NOT_PLAYER.create();
        }

        PlayerVaultData vaultData = IEconomy.get(src.getLevel()).getBank().vaults().getPlayerVaultData(playerId);

        // A null result means the given UUID names no vault of this player, and
        // ERROR_INVALID_VAULT is thrown.
        VaultInventory vault = vaultData.getVault(vaultId);
        ServerPlayer srcPlayer = src.getPlayer();

        String playerName = IEconomy.get(src.getLevel()).getBank().getProfile(playerId).get().getName();

        if (vault == null) {
            throw ERROR_INVALID_VAULT.create(vaultId);
        }
        EconomyLogger.log("Admin", String.format("%s viewed vault of %s", src.getTextName(), playerName));
        srcPlayer.openMenu(new SimpleMenuProvider((id, inv, player) -> new VaultMenu(id, inv, new VaultMenu.VaultContainer(vault, p -> true, IEconomy.get(src.getLevel()).getBank().vaults()::onVaultChanged)), Component.translatable("container.sweconm.admin.vault.name", playerName)));

        return 1;
    }

    /**
     * Deleting a vault takes two steps. Without doRemove, it only checks that the vault exists and
     * sends a prompt. With doRemove, it deletes through removeVault. If removeVault returns false,
     * the method falls through and sends the prompt again.
     */
    private static int removeVault(CommandSourceStack src, UUID playerId, UUID vaultId, boolean doRemove) throws CommandSyntaxException {
        PlayerVaultData vaultData = IEconomy.get(src.getLevel()).getBank().vaults().getPlayerVaultData(playerId);

        String playerName = IEconomy.get(src.getLevel()).getBank().getProfile(playerId).get().getName();


        if (vaultData.getVault(vaultId) == null) {
            throw ERROR_INVALID_VAULT.create(vaultId);
        }

        if (doRemove && vaultData.removeVault(vaultId)) {
            src.sendSuccess(() -> Component.translatable("command.sweconm.admin.vault.remove.success", playerName).withStyle(ChatFormatting.GREEN), true);
            EconomyLogger.log("Admin", String.format("%s removed vault of %s", src.getTextName(), playerName));
            return 1;
        }

        // The click runs the same command with "remove true" added, using the player name as the
        // account argument and the vault UUID.
        Component clickableComponent = ComponentUtils.wrapInSquareBrackets(Component.translatable("command.sweconm.admin.vault.remove.click_here")).withStyle(style -> style.withColor(ChatFormatting.GREEN).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, String.format("/sweconm admin vault %s %s remove true", playerName, vaultId))).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("command.sweconm.admin.vault.remove.tooltip"))));

        // The prompt is also broadcast to operators, and the attempt is logged even though nothing
        // was deleted yet.
        src.sendSuccess(() -> Component.translatable("command.sweconm.admin.vault.remove.prompt", clickableComponent).withStyle(ChatFormatting.GOLD), true);
        EconomyLogger.log("Admin", String.format("%s tried to remove vault of %s", src.getTextName(), playerName));
        return 1;
    }

    /**
     * Suggests the player's vault keys as UUID strings, with the same text as the tooltip.
     * register passes in the UUID of the already parsed "player" argument.
     */
    private static CompletableFuture<Suggestions> suggestVaultIds(UUID playerId, CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        CommandSourceStack src = ctx.getSource();
        PlayerVaultData vaultData = IEconomy.get(src.getLevel()).getBank().vaults().getPlayerVaultData(playerId);

        return SharedSuggestionProvider.suggest(vaultData.vaultKeys(), builder, UUID::toString, id -> new LiteralMessage(id.toString()));
    }

    /**
     * Chooses the transfer shape from the set sizes. Either side empty, or both sides larger than
     * one, fails with a message and returns 0 instead of throwing. One giver goes to
     * single-to-single or single-to-many. Otherwise there are several givers and exactly one
     * taker, and the call falls through to many-to-single. For example, givers {A} with takers {B,
     * C} goes to single-to-many, and givers {A, B} with taker {C} goes to many-to-single.
     */
    private static int adminTransfer(CommandSourceStack source, Set<Account> givers, Set<Account> takers, long amount, String memo) throws CommandSyntaxException {
        if (givers.isEmpty() || takers.isEmpty()) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.no_targets").withStyle(ChatFormatting.RED));
            return 0;
        }

        if (givers.size() > 1 && takers.size() > 1) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.too_many_targets"));
            return 0;
        } else if (givers.size() == 1) {
            Account giver = givers.iterator().next();
            if (takers.size() == 1) {
                return adminTransferSingleToSingle(source, giver, takers.iterator().next(), amount, memo);
            } else {
                return adminTransferSingleToMany(source, giver, takers, amount, memo);
            }
        }

        return adminTransferManyToSingle(source, givers, takers.iterator().next(), amount, memo);
    }

    /**
     * Moves money between two accounts in dry-run, then commit, order. A true second argument runs
     * the dry runs and false commits. The taker's dry-run deposit caps the amount first, then the
     * giver must be able to cover that capped amount. For example, with 500 asked and a dry-run
     * deposit of 300, the giver needs 300, and only 300 moves. The real withdrawal comes before
     * the real deposit, and the deposit gets exactly what was withdrawn.
     */
    private static int adminTransferSingleToSingle(CommandSourceStack source, Account giver, Account taker, long amount, String memo) throws CommandSyntaxException {
        long toDeposit = taker.deposit(amount, true);
        if (giver.withdraw(toDeposit, true) < toDeposit) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.insufficient_balance", toDeposit, giver.getBalance()));
            return 0;
        }
        long withdrawn = giver.withdraw(toDeposit, false);
        taker.deposit(withdrawn, false);

        // Notes on both accounts record the amount that actually moved, and the memo is added only
        // when it is non-empty.
        giver.note(Component.translatable("command.sweconm.balance.transfer.admin.out", withdrawn).withStyle(ChatFormatting.RED));
        taker.note(Component.translatable("command.sweconm.balance.transfer.admin.in", withdrawn).withStyle(ChatFormatting.GREEN));
        if (!StringUtil.isNullOrEmpty(memo)) {
            giver.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
            taker.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
        }

        giver.onTransfer();
        taker.onTransfer();

        source.sendSuccess(() -> Component.translatable("command.sweconm.balance.transfer.admin.success", withdrawn, giver.getName(), taker.getName()).withStyle(ChatFormatting.GREEN), true);
        BalanceCommand.logTransfer(source.getTextName(), giver.getName().getString(), taker.getName().getString(), withdrawn, memo);

        return 1;
    }

    /**
     * Pays one giver out to many takers. The giver is first removed from the takers by identity;
     * this changes the set passed in. Dry-run deposits are summed, and the giver must cover the
     * whole total before any money moves. For example, with amount 100 and takers able to take
     * 100, 40 and 0, the total is 140. The giver needs 140, the third taker is skipped, and the
     * command returns 2.
     */
    private static int adminTransferSingleToMany(CommandSourceStack source, Account giver, Set<Account> takers, long amount, String memo) {
        takers.removeIf(account -> account == giver); // Remove self from takers
        if (takers.isEmpty()) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.no_targets").withStyle(ChatFormatting.RED));
            return 0;
        }

        long totalDeposit = 0;
        for (Account taker : takers) {
            totalDeposit += taker.deposit(amount, true);
        }

        if (totalDeposit == 0) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.no_funds"));
            return 0;
        }

        // Simulate withdraw
        if (giver.withdraw(totalDeposit, true) < totalDeposit) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.insufficient_balance", totalDeposit, giver.getBalance()));
            return 0;
        }

        int totalTakers = 0;
        for (Account taker : takers) {
            // Each taker's dry-run deposit is computed again here, since the committed amounts
            // follow it, not the totals checked above.
            long toDeposit = taker.deposit(amount, true);
            if (toDeposit == 0) continue;

            long withdrawn = giver.withdraw(toDeposit, false);
            taker.deposit(withdrawn, false);

            totalTakers++;

            taker.note(Component.translatable("command.sweconm.balance.transfer.admin.in", withdrawn).withStyle(ChatFormatting.GREEN));
            if (!StringUtil.isNullOrEmpty(memo)) {
                taker.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
            }
            taker.onTransfer();
        }

        // The giver gets one note for the whole pre-checked total, while each taker's note holds
        // the amount that taker received.
        giver.note(Component.translatable("command.sweconm.balance.transfer.admin.out", totalDeposit).withStyle(ChatFormatting.RED));

        if (!StringUtil.isNullOrEmpty(memo)) {
            giver.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
        }
        giver.onTransfer();

        long finalTotalDeposit = totalDeposit;
        int finalTotalTakers = totalTakers;
        source.sendSuccess(() -> Component.translatable("command.sweconm.balance.transfer.admin.one_to_many.success", finalTotalDeposit, giver.getName().getString(), finalTotalTakers).withStyle(ChatFormatting.GREEN), true);
        BalanceCommand.logTransfer(source.getTextName(), giver.getName().getString(), totalTakers + " accounts", totalDeposit, memo);
        return totalTakers;
    }

    /**
     * Collects money from many givers into one taker. The taker is first removed from the givers
     * by identity. Each giver's dry-run withdrawal is capped at amount, and the sum must fit in a
     * dry-run deposit to the taker. For example, with amount 100 and givers holding 250, 60 and 0,
     * the sum is 160. The taker must have room for 160, two givers pay 100 and 60, and the command
     * returns 2.
     */
    private static int adminTransferManyToSingle(CommandSourceStack source, Set<Account> givers, Account taker, long amount, String memo) {
        givers.removeIf(account -> account == taker); // Remove self from givers
        if (givers.isEmpty()) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.no_targets").withStyle(ChatFormatting.RED));
            return 0;
        }

        long totalWithdrawn = 0;
        for (Account giver : givers) {
            totalWithdrawn += giver.withdraw(amount, true);
        }

        if (totalWithdrawn == 0) {
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.no_funds"));
            return 0;
        }

        // Simulate deposit
        if (taker.deposit(totalWithdrawn, true) < totalWithdrawn) {
            // The room shown to the admin is computed as getMaxBalance minus getBalance of the
            // taker.
            source.sendFailure(Component.translatable("command.sweconm.balance.transfer.insufficient_space", totalWithdrawn, taker.getMaxBalance() - taker.getBalance()));
            return 0;
        }

        int totalGivers = 0;

        for (Account giver : givers) {
            long toWithdraw = giver.withdraw(amount, true);
            if (toWithdraw == 0) continue;

            // The order is the reverse of single-to-many: the deposit is committed first, and only
            // the amount actually deposited is withdrawn from this giver.
            long deposited = taker.deposit(toWithdraw, false);
            giver.withdraw(deposited, false);

            totalGivers++;

            giver.note(Component.translatable("command.sweconm.balance.transfer.admin.out", deposited).withStyle(ChatFormatting.RED));
            if (!StringUtil.isNullOrEmpty(memo)) {
                giver.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
            }
            giver.onTransfer();
        }
        taker.note(Component.translatable("command.sweconm.balance.transfer.admin.in", totalWithdrawn).withStyle(ChatFormatting.GREEN));
        if (!StringUtil.isNullOrEmpty(memo)) {
            taker.note(Component.translatable("command.sweconm.balance.transfer.memo", memo).withStyle(ChatFormatting.GRAY));
        }
        taker.onTransfer();

        long finalTotalWithdrawn = totalWithdrawn;
        int finalTotalGivers = totalGivers;
        source.sendSuccess(() -> Component.translatable("command.sweconm.balance.transfer.admin.many_to_one.success", finalTotalWithdrawn, finalTotalGivers, taker.getName().getString()).withStyle(ChatFormatting.GREEN), true);
        BalanceCommand.logTransfer(source.getTextName(), totalGivers + " accounts", taker.getName().getString(), totalWithdrawn, memo);
        return totalGivers;
    }

    /**
     * Public, so the inline "balance check" here and other callers write balance audits in one
     * format.
     */
    public static void logBalanceCheck(String executor, String player, long accountBalance, long inventoryBalance) {
        EconomyLogger.log("Admin", String.format("(%s) Balance Check of %s - Account: %s, Inventory: %s", executor, player, accountBalance, inventoryBalance));
    }

    /**
     * Sends the panel packet to the caller. getPlayerOrException makes a console call fail with
     * the generic not-a-player error.
     */
    private static int openPanel(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Tab -1 is none the panel shows, so it opens on the first tab the player may see.
        PacketDistributor.sendToPlayer(player, CBAdminInfo.of(player, true, -1));
        return 1;
    }

    /** Whether {@code player} counts as an admin for the admin panel. */
    public static boolean isPanelAdmin(ServerPlayer player) {
        // Uses the same admin-list check that isAdminOrConsole applies to player sources.
        return PlayerUtils.isAdmin(player);
    }

    /**
     * Whether {@code player} may manage admins from the panel: only in
     * single-player with permission level 4, and never with SWPM loaded.
     */
    public static boolean canManageAdmins(ServerPlayer player) {
        // The same rule as the requires on the "op" branch, without its console branch, since a
        // ServerPlayer always has an entity.
        return !ModRef.SWPM_LOADED && player.server.isSingleplayer() && player.hasPermissions(4);
    }

    /**
     * Assigns a market from the admin panel. Throws a {@link
     * CommandSyntaxException} so the caller can show the failure reason.
     *
     * @param owner the profile to assign the market to, or {@code null} to only
     *              tie the market id to the given item
     */
    public static void assignFromPanel(ServerPlayer admin, int marketId,
                                       @Nullable GameProfile owner,
                                       ItemStack marketItem) throws CommandSyntaxException {
        // The tag is checked before any market data is read, so a wrong item fails with no side
        // effects.
        if (!marketItem.is(TagSetup.MARKETS)) {
            throw ERROR_NOT_MARKET_ITEM.create();
        }
        MarketLevelData markets = MarketLevelData.get(admin.level());
        Optional<MarketData> existing = markets.get(marketId);
        String adminName = admin.getDisplayName().getString();

        // With an owner, this works like assignMarketToPlayer: a taken id throws. It also writes
        // the newly created market onto the item through setMarketItemData. No success message is
        // sent here, so any reply is up to the caller.
        if (owner != null) {
            if (existing.isPresent()) {
                throw ERROR_MARKET_NUMBER_TAKEN.create(marketId, existing.get().ownerName());
            }
            ServerPlayer ownerPlayer = admin.server.getPlayerList().getPlayer(owner.getId());
            Component ownerName = StateAccount.STATE_ID.equals(owner.getId())
                    ? StateAccount.NAME
                    : ownerPlayer != null ? ownerPlayer.getName() : Component.literal(owner.getName());

            MarketData market = markets.createUnplacedMarket(owner.getId(), ownerName, marketId);
            MarketCommands.setMarketItemData(marketItem, market);

            EconomyLogger.log("Admin", String.format("%s assigned market #%s to %s", adminName, marketId, ownerName.getString()));
            // The owner is notified only when online and not the admin who made the assignment.
            if (ownerPlayer != null && ownerPlayer != admin) {
                ownerPlayer.sendSystemMessage(Component.translatable("command.sweconm.admin.market.assign.panel.received", marketId));
            }
        } else {
            // Without an owner, this works like assignMarket. The freeIfBlockMissing overload here
            // takes the server and the admin's name, since there is no command source.
            if (existing.isPresent()) {
                MarketCommands.freeIfBlockMissing(admin.server, adminName, existing.get());
                MarketCommands.setMarketItemData(marketItem, existing.get());
            } else {
                CompoundTag tag = new CompoundTag();
                tag.putInt("MarketId", marketId);
                BlockItem.setBlockEntityData(marketItem, BlockEntitySetup.MARKET_BLOCK.get(), tag);
            }
            EconomyLogger.log("Admin", String.format("%s assigned a #%s to a market item", adminName, marketId));
        }
    }

    /**
     * Passes sources with no entity, such as the console or command blocks, and players in the
     * admin list. A non-player entity source, as from "/execute as" a mob, has an entity but no
     * player, so it fails both tests.
     */
    private static boolean isAdminOrConsole(CommandSourceStack src) {
        return (src.getEntity() == null || (src.getPlayer() != null && PlayerUtils.isAdmin(src.getPlayer())));
    }

    /**
     * Gate for the admin root: admins, the console, or a single-player source
     * with permission level 4.
     */
    private static boolean isAdminOrConsoleOrSP(CommandSourceStack src) {
        // Adds the single-player case on top of isAdminOrConsole: a local world's op with
        // permission level 4 passes even if not in the admin list.
        return isAdminOrConsole(src) || (src.getServer().isSingleplayer() && src.hasPermission(4));
    }
}
