/*
 * Decides whether a market block may be placed. It runs the same checks on both sides, reading
 * market data from the client cache on the client and from level data on the server. Placement is
 * refused for banned players and for a stack whose stored id and token resolve to a market that
 * already has a position. On the server only, it is also refused when one more market would pass
 * the owner's cap, unless the placer is a deputy. Player messages are sent only from the server.
 */
package com.syveza.sweconm.item;

import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.client.economy.ClientData;
import com.syveza.sweconm.commands.MarketCommands;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.utils.PlayerUtils;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class MarketBlockItem extends BlockItem {
	public MarketBlockItem(Block pBlock, Properties pProperties) {
		super(pBlock, pProperties);
	}

	@Override
	protected boolean placeBlock(BlockPlaceContext ctx, BlockState state) {
		Player player = ctx.getPlayer();
		// Placement without a player is refused outright.
		if (player == null) return false;

		boolean clientSide = ctx.getLevel().isClientSide();
		MarketLevelData marketData = clientSide ? ClientData.get().getMarketData() : MarketLevelData.get(ctx.getLevel());

		// Without market data none of the checks can run, so placement goes ahead unchecked.
		if (marketData == null) {
			return super.placeBlock(ctx, state);
		}

		if (marketData.isBannedFromMarkets(player.getUUID())) {
			return false;
		}

		// A stack without block entity data gives an empty tag, which yields marketId -1 and a
		// null token.
		CompoundTag tag = ctx.getItemInHand().getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
		int marketId = tag.contains(MarketBlockEntity.MARKET_ID_TAG) ? tag.getInt(MarketBlockEntity.MARKET_ID_TAG) : -1;
		UUID token = tag.hasUUID(MarketBlockEntity.MARKET_TOKEN_TAG) ? tag.getUUID(MarketBlockEntity.MARKET_TOKEN_TAG) : null;

		// Refuse a market that is already placed, and on the server refuse placement up front
		// when the owner's market cap would be exceeded.
		Optional<MarketData> existing = marketData.resolve(marketId, token);

		// Refusal needs both a resolved market and a recorded position for it; an unresolved or
		// unplaced market passes this check.
		if (existing.map(MarketData::marketPos).map(o -> o.isPresent()).orElse(false)) {
			if (!clientSide) {
				player.displayClientMessage(MarketCommands.MARKET_PLACED_TEXT.apply(marketId), false);
			}
			return false;
		}

		if (!clientSide) {
			boolean isDeputy = PlayerUtils.isDeputy(player);
			// A new market counts against the placing player's cap, and an existing unplaced one
			// counts against its recorded owner.
			UUID ownerId = existing.map(MarketData::ownerId).orElse(player.getUUID());

			// The 1 asks whether one additional market would go over the cap; deputies skip this
			// check entirely.
			if (!isDeputy && marketData.wouldExceedCap(ownerId, 1)) {
				player.displayClientMessage(Component.translatable("block.sweconm.market_block.max_markets", ModConfigs.marketCap.get()), false);
				return false;
			}

			if (isDeputy) {
				// true sends the message to the action bar instead of the chat.
				player.displayClientMessage(Component.translatable("block.sweconm.market_block.placed_state_market"), true);
			}
		}

		return super.placeBlock(ctx, state);
	}
}
