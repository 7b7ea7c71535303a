/*
 * Provides the in-game "market" subcommands that let players manage trusted players, transfer
 * ownership, locate placed markets and rebind a market to a held market item. The register method
 * attaches each subcommand to a caller-supplied root node, and each executor reads its arguments,
 * loads MarketLevelData for the source's level and checks permissions before it changes anything.
 * Every executor rejects non-player sources first. The public helpers for freeing markets whose
 * block is gone, writing market data onto items, checking the transfer cap and parsing id lists
 * are shared by these executors and can also be called from outside this class.
 */
package com.syveza.sweconm.commands;

import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.commands.arguments.SingleGameProfileArgument;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.network.CBHighlightBlock;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.TagSetup;
import com.syveza.sweconm.utils.StringUtils;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

public class MarketCommands {

    /**
     * Builds the message for a market that is still placed, with a green bracketed link. Hovering
     * shows "/sweconm market locate <id>", and clicking only puts that command into the chat box
     * without running it. The id is inserted with %s, so any object is accepted and rendered
     * through its string form.
     */
    public static final Function<Object, Component> MARKET_PLACED_TEXT = id -> {
        var cmd = "/sweconm market locate %s".formatted(id);
        return Component.translatable("command.sweconm.market.exists",
                ComponentUtils.wrapInSquareBrackets(Component.translatable("command.sweconm.market.exists.locate")
                        .withStyle(s -> s.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(cmd)))
                                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, cmd))))
                        .withStyle(s -> s.withColor(ChatFormatting.GREEN)));
    };
    private static final DynamicCommandExceptionType ERROR_TRUST_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.market.trust.banned", name));
    private static final DynamicCommandExceptionType ERROR_NEVER_JOINED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.market.trust.never_joined", name));
    private static final DynamicCommandExceptionType ERROR_INVALID_ACCESS = new DynamicCommandExceptionType(id -> Component.translatable("command.sweconm.market.no_access", id));
    private static final DynamicCommandExceptionType ERROR_MARKET_NOT_PLACED = new DynamicCommandExceptionType(id -> Component.translatable("command.sweconm.market.not_placed", id));
    /**
     * Reuses MARKET_PLACED_TEXT so that this error, thrown by freeIfBlockMissing, carries the
     * clickable locate link.
     */
    public static final DynamicCommandExceptionType ERROR_MARKET_PLACED = new DynamicCommandExceptionType(MARKET_PLACED_TEXT::apply);
    public static final DynamicCommandExceptionType ERROR_PLAYER_TRANSFER_BANNED = new DynamicCommandExceptionType(name -> Component.translatable("command.sweconm.market.transfer.banned", name));
    /**
     * Takes two arguments, the new owner's name and the configured market cap, in that order.
     */
    public static final Dynamic2CommandExceptionType ERROR_TRANSFER_OVER_CAP = new Dynamic2CommandExceptionType((name, cap) -> Component.translatable("command.sweconm.market.transfer.over_cap", name, cap));
    private static final SimpleCommandExceptionType ERROR_NOT_MARKET_ITEM = new SimpleCommandExceptionType(Component.translatable("command.sweconm.market.not_holding_market"));
    private static final SimpleCommandExceptionType ERROR_TOO_MANY_TRUSTEES = new SimpleCommandExceptionType(Component.translatable("command.sweconm.market.too_many_trustees"));

    /**
     * Every market_id argument uses integer(0), so negative ids are rejected by the parser before
     * any executor runs. Under "trust remove <player>" and "transfer <target>", a literal "all"
     * sits beside an argument. Brigadier prefers a matching literal child over an argument, so
     * "all" selects the bulk variants instead of being parsed as an id. The market_ids argument is
     * a greedy string, so it takes the rest of the input and hands it to getMarketIds.
     */
    public static void register(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext buildContext) {
        root.then(literal("market")
                .then(literal("trust")
                        .then(literal("list")
                                .then(
                                        argument("market_id", IntegerArgumentType.integer(0))
                                                .executes(MarketCommands::listMarketTrusts)
                                )
                        )
                        .then(literal("add")
                                .then(
                                        argument("player", SingleGameProfileArgument.gameProfile())
                                                .then(
                                                        argument("market_id", IntegerArgumentType.integer(0))
                                                                .executes(MarketCommands::addTrustedPlayerToMarket)
                                                )
                                )
                        )
                        .then(literal("remove")
                                .then(
                                        argument("player", SingleGameProfileArgument.gameProfile())
                                                .then(
                                                        argument("market_id", IntegerArgumentType.integer(0))
                                                                .executes(MarketCommands::removeTrustedPlayerFromMarket)
                                                )
                                                .then(literal("all")
                                                        .executes(MarketCommands::removeTrustedPlayerFromAllMarkets)
                                                )

                                )
                        )
                )
                .then(literal("transfer")
                        .then(
                                argument("transfer_to", SingleGameProfileArgument.withState())
                                        .then(literal("all")
                                                .executes(MarketCommands::transferAllMarkets))
                                        .then(
                                                argument("market_ids", StringArgumentType.greedyString())
                                                        .executes(MarketCommands::transferMarketsByIds)
                                        )
                        )
                )
                .then(literal("locate")
                        .then(
                                argument("market_id", IntegerArgumentType.integer(0))
                                        .executes(MarketCommands::locateMarket)
                        )
                )
                .then(literal("reassign")
                        .then(
                                argument("market_id", IntegerArgumentType.integer(0))
                                        .executes(MarketCommands::reassignMarket)
                        )
                )
        );
    }

    /**
     * Uses the source's text name as the "freed by" label in the log.
     */
    public static void freeIfBlockMissing(CommandSourceStack src, MarketData market) throws CommandSyntaxException {
        freeIfBlockMissing(src.getServer(), src.getTextName(), market);
    }

    /**
     * Has three outcomes. An unplaced market returns with no effect. A market whose block still
     * exists throws ERROR_MARKET_PLACED. Otherwise the market is detached through onBroken and the
     * event is logged. Callers that need the market free, such as reassign, call this first and
     * rely on the exception to abort.
     */
    public static void freeIfBlockMissing(MinecraftServer server, String freedBy, MarketData market) throws CommandSyntaxException {
        var placedAt = market.marketPos();
        if (placedAt.isEmpty()) return; // Already freed

        var pos = placedAt.get();
        // isBlockMissing decides this, so an unloaded dimension or a block entity bound to another
        // market also counts as missing.
        if (!isBlockMissing(server, market)) {
            throw ERROR_MARKET_PLACED.create(market.marketId());
        }

        // The position was captured above because marketPos is read before onBroken, so the log
        // line can still report where the block was.
        market.onBroken(); // It's freed
        EconomyLogger.log("Market", String.format("%s freed #%s, whose block at %s (%s) no longer exists",
                freedBy, market.marketId(), pos.dimension().location(), StringUtils.posStr(pos.pos())));
    }

    /**
     * Returns true only for a placed market whose recorded spot fails the check below. For
     * example, a market recorded at a position now holding a different block, or a
     * MarketBlockEntity whose getMarket returns another MarketData object, yields true.
     */
    public static boolean isBlockMissing(MinecraftServer server, MarketData market) {
        var placedAt = market.marketPos();
        if (placedAt.isEmpty()) return false; // Not placed, so there is no block to check

        var pos = placedAt.get();
        // getLevel returns null when the server has no level for that dimension, and the condition
        // below then treats the block as missing.
        var level = server.getLevel(pos.dimension());
        // Uses == rather than equals, so the block entity must hold this exact MarketData
        // instance.
        return !(level != null && level.getBlockEntity(pos.pos()) instanceof MarketBlockEntity marketBlock && marketBlock.getMarket() == market);
    }

    /**
     * Builds a new tag holding only the market id and its token. It attaches the tag as block
     * entity data of the MARKET_BLOCK type on the stack, which binds the item to this market.
     */
    public static void setMarketItemData(ItemStack marketItem, MarketData market) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("MarketId", market.marketId());
        tag.putUUID("MarketToken", market.token());
        BlockItem.setBlockEntityData(marketItem, BlockEntitySetup.MARKET_BLOCK.get(), tag);
    }

    /**
     * Counts only markets that would change owner and are currently placed. Example: transferring
     * three markets where one already belongs to the new owner and another is unplaced gives a
     * count of 1, and wouldExceedCap is then asked about adding 1. A count of 0 skips the cap
     * check entirely. The error reports the configured cap, not the new owner's current total.
     */
    public static void checkTransferCap(MarketLevelData markets, List<MarketData> toTransfer, UUID newOwnerId, Component newOwnerName) throws CommandSyntaxException {
        int placed = (int) toTransfer.stream().filter(market -> !market.ownerId().equals(newOwnerId)) // Filter out markets that are already owned
                .filter(market -> market.marketPos().isPresent()).count();
        if (placed > 0 && markets.wouldExceedCap(newOwnerId, placed)) {
            throw ERROR_TRANSFER_OVER_CAP.create(newOwnerName, ModConfigs.marketCap.get());
        }
    }

    /**
     * Requires admin rights on the market. On success it returns 1 and broadcasts the success
     * message to operators, since the second sendSuccess argument is true.
     */
    private static int reassignMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var markets = MarketLevelData.get(src.getLevel());
        ServerPlayer player = src.getPlayer();
        // isPlayer was checked above, so a player is expected here.
        assert player != null;

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        if (!market.canAdmin(player)) {
            throw ERROR_INVALID_ACCESS.create(marketId);
        }

        // Prefers the main hand when it holds a tagged market item and otherwise falls back to the
        // off hand without checking it. reassign then rejects the stack if it is not a market item
        // either.
        ItemStack marketItem = player.getMainHandItem();
        if (!marketItem.is(TagSetup.MARKETS)) {
            marketItem = player.getOffhandItem();
        }

        // Any exception from reassign stops the command before the success message is sent.
        reassign(player, market, marketItem);
        src.sendSuccess(() -> Component.translatable("command.sweconm.market.reassign", marketId), true);

        return 1;
    }

    /**
     * Frees the market first and checks the item afterwards. A market whose block is gone is
     * therefore freed even if the held stack is then rejected. A market whose block still exists
     * throws before the item is touched.
     */
    public static void reassign(ServerPlayer player, MarketData market, ItemStack marketItem) throws CommandSyntaxException {
        MarketCommands.freeIfBlockMissing(player.server, player.getDisplayName().getString(), market);
        if (!marketItem.is(TagSetup.MARKETS)) {
            throw ERROR_NOT_MARKET_ITEM.create();
        }

        MarketCommands.setMarketItemData(marketItem, market);
        EconomyLogger.log("Market", String.format("%s reassigned #%s", player.getDisplayName().getString(), market.marketId()));
    }

    /**
     * Needs admin rights and a placed market. It logs the lookup, sends the locate message and
     * sends a CBHighlightBlock packet for the position to the requesting player only.
     */
    private static int locateMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var markets = MarketLevelData.get(src.getLevel());
        ServerPlayer player = src.getPlayer();

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        if (!market.canAdmin(player)) {
            throw ERROR_INVALID_ACCESS.create(marketId);
        }

        // Unplaced markets have no position, so this raises ERROR_MARKET_NOT_PLACED.
        var pos = market.marketPos().orElseThrow(() -> ERROR_MARKET_NOT_PLACED.create(marketId));
        EconomyLogger.log("Market", String.format("%s located #%s at %s", player.getDisplayName().getString(), marketId, pos));
        src.sendSuccess(() -> locateMessage(marketId, pos), true);
        PacketDistributor.sendToPlayer(player, new CBHighlightBlock(pos));

        return 1;
    }

    /**
     * Produces green bracketed coordinates that copy "x y z" to the clipboard when clicked. For
     * example, a block at (10, 64, -5) copies "10 64 -5". The dimension's display name comes from
     * StringUtils. The method is public, so other callers can build the same message.
     */
    public static Component locateMessage(int marketId, GlobalPos pos) {
        var block = pos.pos();

        Component coordinates = ComponentUtils.wrapInSquareBrackets(
                Component.translatable("chat.coordinates", block.getX(), block.getY(), block.getZ()))
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD,
                                block.getX() + " " + block.getY() + " " + block.getZ()))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.translatable("chat.copy.click"))));
        return Component.translatable("command.sweconm.market.locate", marketId, coordinates, StringUtils.dimensionName(pos.dimension()));
    }

    /**
     * Checks canManage rather than the canAdmin used by the other per-market commands. It returns
     * the number of trusted ids, or 0 when there are none.
     */
    private static int listMarketTrusts(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        MarketLevelData markets = MarketLevelData.get(src.getLevel());
        // Unlike the other executors, this uses getPlayerOrException, which throws instead of
        // returning null.
        ServerPlayer player = src.getPlayerOrException();

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        if (!market.canManage(player)) {
            throw ERROR_INVALID_ACCESS.create(marketId);
        }

        List<UUID> trustedPlayers = market.getAllTrusted();
        if (trustedPlayers.isEmpty()) {
            EconomyLogger.log("Market", String.format("%s listed trusted players for #%s", player.getDisplayName().getString(), marketId));
            src.sendSuccess(() -> Component.translatable("command.sweconm.market.list.no_trustees", marketId), false);
            return 0;
        }

        // Ids with no entry in the server's profile cache are silently dropped from the names.
        // With three trusted ids and one not cached, only two names are shown but the command
        // still returns 3.
        String trustedPlayersString = String.join(", ", trustedPlayers.stream()
                .map(id -> src.getServer().getProfileCache().get(id)).filter(Optional::isPresent).map(Optional::get)
                .map(GameProfile::getName).toList());

        src.sendSuccess(() -> Component.translatable("command.sweconm.market.list", marketId, trustedPlayersString), false);

        return trustedPlayers.size();
    }

    /**
     * Checks run in a fixed order. The target must have a bank account, which serves as the "has
     * joined" test, and must not be banned from trust, both before the market id is looked up.
     * After that come admin rights and the trustee cap. Returns 1 when added and 0 when already
     * trusted.
     */
    private static int addTrustedPlayerToMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var markets = MarketLevelData.get(src.getLevel());
        ServerPlayer player = src.getPlayer();
        var targetProfile = SingleGameProfileArgument.getGameProfile(ctx, "player");

        var economy = IEconomy.get(src.getLevel());
        if (!economy.getBank().hasAccount(targetProfile.getId())) {
            throw ERROR_NEVER_JOINED.create(targetProfile.getName());
        }

        if (markets.isBannedFromTrust(targetProfile.getId())) {
            throw ERROR_TRUST_BANNED.create(targetProfile.getName());
        }

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        if (!market.canAdmin(player)) {
            throw ERROR_INVALID_ACCESS.create(marketId);
        }

        // The limit is inclusive. With a cap of 5 and 5 trustees, any add is refused. Because this
        // runs before addTrusted, re-adding an existing trustee at the cap reports too many
        // trustees rather than already trusted.
        if (market.getAllTrusted().size() >= ModConfigs.trusteeCap.get()) {
            throw ERROR_TOO_MANY_TRUSTEES.create();
        }

        // addTrusted returns false for a player who is already trusted, which leads to the failure
        // message below and no log entry.
        if (market.addTrusted(targetProfile.getId())) {
            EconomyLogger.log("Market", String.format("%s trusted %s to [%s]", player.getDisplayName().getString(), targetProfile.getName(), marketId));
            src.sendSuccess(() -> Component.translatable("command.sweconm.market.trust", targetProfile.getName()), true);
            return 1;
        }

        src.sendFailure(Component.translatable("command.sweconm.market.trust.already_trusted", targetProfile.getName()));
        return 0;
    }

    /**
     * Unlike adding, this skips the bank account and trust ban checks, so any resolvable profile
     * can be removed. Returns 1 if the player was trusted and 0 otherwise.
     */
    private static int removeTrustedPlayerFromMarket(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var markets = MarketLevelData.get(src.getLevel());
        ServerPlayer player = src.getPlayer();
        var targetProfile = SingleGameProfileArgument.getGameProfile(ctx, "player");

        int marketId = IntegerArgumentType.getInteger(ctx, "market_id");
        MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

        if (!market.canAdmin(player)) {
            throw ERROR_INVALID_ACCESS.create(marketId);
        }

        if (market.removeTrusted(targetProfile.getId())) {
            EconomyLogger.log("Market", String.format("%s untrusted %s to [%s]", player.getDisplayName().getString(), targetProfile.getName(), marketId));
            src.sendSuccess(() -> Component.translatable("command.sweconm.market.trust.remove", targetProfile.getName()), true);
            return 1;
        }

        src.sendFailure(Component.translatable("command.sweconm.market.trust.remove.already_not_trusted", targetProfile.getName()));
        return 0;
    }

    /**
     * Acts only on markets the sender owns, so no per-market permission check is made. The return
     * value is the number of owned markets, whether or not the target was trusted on any of them.
     * The success message is sent even when the sender owns none.
     */
    private static int removeTrustedPlayerFromAllMarkets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var markets = MarketLevelData.get(src.getLevel());
        ServerPlayer player = src.getPlayer();
        var targetProfile = SingleGameProfileArgument.getGameProfile(ctx, "player");

        List<MarketData> playerMarkets = markets.getByOwner(player.getUUID());
        for (MarketData market : playerMarkets) {
            market.removeTrusted(targetProfile.getId());
        }

        src.sendSuccess(() -> Component.translatable("command.sweconm.market.trust.remove.all", targetProfile.getName()), true);
        return playerMarkets.size();
    }

    /**
     * Validates everything before changing anything. Both sender and target must be free of
     * transfer bans, and the cap check covers the whole batch. A failure therefore leaves every
     * market with its current owner. With no owned markets the cap check passes and the command
     * reports success with a result of 0.
     */
    private static int transferAllMarkets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var sender = src.getPlayer();

        var markets = MarketLevelData.get(src.getLevel());
        if (markets.isBannedFromTransfer(sender.getUUID())) {
            throw ERROR_PLAYER_TRANSFER_BANNED.create(sender.getDisplayName());
        }

        var transferTarget = SingleGameProfileArgument.getGameProfile(ctx, "transfer_to");

        var transferTargetPlayer = src.getServer().getPlayerList().getPlayer(transferTarget.getId());
        // Uses the live display name when the target is online and falls back to the profile's
        // plain name otherwise. The same component is used in errors, transfer records and
        // messages.
        Component newOwnerName = transferTargetPlayer != null ? transferTargetPlayer.getDisplayName() : Component.literal(transferTarget.getName());
        if (markets.isBannedFromTransfer(transferTarget.getId())) {
            throw ERROR_PLAYER_TRANSFER_BANNED.create(newOwnerName);
        }

        List<MarketData> playerMarkets = markets.getByOwner(sender.getUUID());
        // Runs once for the whole list, so the cap is applied to the batch rather than to each
        // market as it moves.
        checkTransferCap(markets, playerMarkets, transferTarget.getId(), newOwnerName);

        for (MarketData market : playerMarkets) {
            markets.transferMarket(market, transferTarget.getId(), newOwnerName);
        }

        EconomyLogger.log("Market", String.format("Transferred [%s] to %s",
                String.join(", ", playerMarkets.stream().map(MarketData::marketId).map(String::valueOf).toList()), newOwnerName.getString()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.market.transfer.all", newOwnerName.getString()), true);

        return playerMarkets.size();
    }

    /**
     * Requires the sender to be the recorded owner of every listed market, a stricter test than
     * canAdmin. All ids are resolved and checked before any transfer, so one unknown or foreign id
     * aborts the whole command with nothing moved. The target, if online, receives a notice.
     */
    private static int transferMarketsByIds(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var src = ctx.getSource();
        if (!src.isPlayer()) throw CommonResponses.ERROR_NOT_PLAYER.create();

        var markets = MarketLevelData.get(src.getLevel());
        if (markets.isBannedFromTransfer(src.getPlayer().getUUID())) {
            throw ERROR_PLAYER_TRANSFER_BANNED.create(src.getPlayer().getName());
        }

        var transferTarget = SingleGameProfileArgument.getGameProfile(ctx, "transfer_to");
        var transferTargetPlayer = src.getServer().getPlayerList().getPlayer(transferTarget.getId());
        Component newOwnerName = transferTargetPlayer != null ? transferTargetPlayer.getDisplayName() : Component.literal(transferTarget.getName());
        if (markets.isBannedFromTransfer(transferTarget.getId())) {
            throw ERROR_PLAYER_TRANSFER_BANNED.create(newOwnerName);
        }

        List<Integer> marketIds = getMarketIds(StringArgumentType.getString(ctx, "market_ids"));

        List<MarketData> toTransfer = new ArrayList<>();

        // Each id, including repeats, is looked up and ownership-checked in input order, so the
        // first failing id determines the error.
        for (int marketId : marketIds) {
            MarketData market = markets.get(marketId).orElseThrow(() -> CommonResponses.ERROR_INVALID_MARKET_ID.create(marketId));

            if (!market.ownerId().equals(src.getPlayer().getUUID())) {
                throw ERROR_INVALID_ACCESS.create(marketId);
            }

            // Duplicate ids collapse here, so "4, 4 9" transfers two markets. The log, the
            // messages and the return value, 3 in that example, still use the raw id list.
            if (!toTransfer.contains(market)) {
                toTransfer.add(market);
            }
        }

        // Cap counting uses the de-duplicated list, so a repeated id is not counted twice against
        // the cap.
        checkTransferCap(markets, toTransfer, transferTarget.getId(), newOwnerName);
        for (MarketData market : toTransfer) {
            markets.transferMarket(market, transferTarget.getId(), newOwnerName);
        }

        String marketList = String.join(", ", marketIds.stream().map(i -> "#" + i).toList());
        EconomyLogger.log("Market", String.format("Transferred [%s] to %s", marketList, newOwnerName.getString()));
        src.sendSuccess(() -> Component.translatable("command.sweconm.market.transfer", marketList, newOwnerName), true);

        // Only an online target gets the direct notice. An offline target learns of the transfer
        // only through whatever MarketLevelData records.
        if (transferTargetPlayer != null) {
            transferTargetPlayer.sendSystemMessage(Component.translatable("command.sweconm.market.transfer.received", marketList));
        }

        return marketIds.size();
    }

    // Ids may be separated by commas and/or whitespace
    public static List<Integer> getMarketIds(String idsListString) throws CommandSyntaxException {
        // Commas with any surrounding whitespace, and runs of whitespace, all become single spaces
        // before splitting. Example: " 3, 7  12" gives [3, 7, 12]. A leading comma leaves an
        // empty token, and it or a non-number fails as an invalid integer; duplicates are kept.
        try {
            return Arrays.stream(idsListString.trim()
                    .replaceAll("(\\s*,\\s*)|\\s+"," ").split(" "))
                    .map(Integer::parseInt).toList();
        } catch (NumberFormatException e) {
            // Reports the whole input string in the standard Brigadier invalid-integer error
            // rather than the single token that failed. Text that trims to nothing also ends here,
            // because splitting "" yields one empty token.
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidInt().create(idsListString);
        }
    }


}
