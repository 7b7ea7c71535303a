/*
 * Binds a placed market block to one market record in the level's market data, identified by an
 * integer id plus a token. On placement, initialize either adopts the record that the stored id
 * and token resolve to or creates a new one, which is a state market when the owner is a deputy,
 * and then stamps this position on it. onLoad relinks a resolved market that has no position yet.
 * getMarket, which the menu is built from, accepts a record only while it is placed at this exact
 * position, whereas shouldDropNumberedItem also accepts an unplaced record. The id, token and
 * custom name are saved to NBT, and the same tag is pushed to clients on every setChanged.
 */
package com.syveza.sweconm.block.entity;

import com.syveza.sweconm.client.economy.ClientData;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.menu.MarketMenu;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.utils.PlayerUtils;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MarketBlockEntity extends BlockEntity implements MenuProvider, Nameable {

    public static final Component DEFAULT_NAME = Component.translatable("container.sweconm.market.title");
    public static final String MARKET_ID_TAG = "MarketId";
    public static final String MARKET_TOKEN_TAG = "MarketToken";

    /**
     * -1 marks an unnumbered block: saveAdditional does not write it, loadAdditional restores -1
     * when the tag is absent, and getMarket and shouldDropNumberedItem treat any negative id as no
     * market.
     */
    private int marketId = -1;

    /**
     * Passed to resolve together with marketId, so the id alone does not pick the record; null
     * before initialize or when the saved tag holds no UUID.
     */
    @Nullable
    private UUID marketToken;

    /**
     * Null means no custom name, and getName then falls back to DEFAULT_NAME.
     */
    private Component name;

    public MarketBlockEntity(BlockEntityType<?> pType, BlockPos pWorldPosition, BlockState pBlockState) {
        super(pType, pWorldPosition, pBlockState);
    }

    public MarketBlockEntity(BlockPos pWorldPosition, BlockState pBlockState) {
        this(BlockEntitySetup.MARKET_BLOCK.get(), pWorldPosition, pBlockState);
    }

    /**
     * Adopt the market matching the stored id and token so the block binds to it, or create a new one
     * for {@code owner}. Persists the chosen id/token and stamps this position as the market's placement.
     */
    public void initialize(ServerLevel level, BlockPos pos, Player owner) {
        MarketLevelData marketLevelData = MarketLevelData.get(level);
        if (marketLevelData == null) {
            return;
        }
        // Example: the block holds id 7, but its token does not match market 7, so resolve is
        // empty while get(7) is present; the id becomes -1 and the new market does not take over
        // number 7. If get(7) is also empty, 7 is passed on so the new market keeps that number.
        int existingId = this.marketId;
        Optional<MarketData> existing = marketLevelData.resolve(existingId, this.marketToken);
        if (existing.isEmpty() && marketLevelData.get(existingId).isPresent()) {
            // The id belongs to a different market: treat as unnumbered instead of binding to it.
            existingId = -1;
        }
        // The lambda below needs an effectively final copy of the possibly reset id.
        int finalExistingId = existingId;
        MarketData market = existing.orElseGet(() ->
                PlayerUtils.isDeputy(owner)
                        ? marketLevelData.createStateMarket(owner, finalExistingId)
                        : marketLevelData.createMarket(owner, finalExistingId));

        this.marketId = market.marketId();
        this.marketToken = market.token();
        // Stamp its placement.
        market.onPlaced(owner, GlobalPos.of(level.dimension(), pos));
        // Through the override below, this also sends a block update, so clients learn the new id
        // and token.
        this.setChanged();
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Runs only on the server and only for numbered blocks; a market that already has a
        // position is left alone here.
        if (level instanceof ServerLevel serverLevel && this.marketId >= 0) {
            MarketLevelData marketLevelData = MarketLevelData.get(serverLevel);
            if (marketLevelData != null) {
                // Relink placement if the stored market resolves and has no position yet.
                marketLevelData.resolve(this.marketId, this.marketToken)
                        .filter(market -> market.marketPos().isEmpty())
                        .ifPresent(market -> market.relink(this.globalPos()));
            }
        }
    }

    /**
     * True only when getMarket finds a market that is placed at this block.
     */
    public boolean isValidMarket() {
        return this.getMarket() != null;
    }

    @Nullable
    public MarketData getMarket() {
        if (this.level == null || this.marketId < 0) {
            return null;
        }

        MarketLevelData marketLevelData = MarketLevelData.get(this.level);
        if (marketLevelData == null) {
            // When the level yields no market data, the client's synced copy is tried instead; if
            // both are null, the block has no market.
            marketLevelData = ClientData.get().getMarketData();
            if (marketLevelData == null) {
                return null;
            }
        }

        // A block owns the market only while that market is linked to this very position; a
        // market stamped elsewhere (or unlinked) is not ours.
        GlobalPos here = this.globalPos();
        return marketLevelData.resolve(this.marketId, this.marketToken)
                .filter(market -> market.isPlacedAt(here))
                .orElse(null);
    }

    /**
     * Whether breaking this block should drop the numbered market item (and keep the market) rather
     * than the default blank loot. Like {@link #getMarket()}, but also accepts a market that has no
     * placement yet.
     */
    public boolean shouldDropNumberedItem() {
        if (this.level == null || this.marketId < 0) {
            return false;
        }

        MarketLevelData marketLevelData = MarketLevelData.get(this.level);
        if (marketLevelData == null) {
            return false;
        }

        GlobalPos here = this.globalPos();
        // Example: a resolved market with no position yet, or one placed at this block, gives
        // true; one placed at another position gives false.
        return marketLevelData.resolve(this.marketId, this.marketToken)
                .filter(market -> market.marketPos().isEmpty() || market.isPlacedAt(here))
                .isPresent();
    }

    public int getMarketId() {
        return this.marketId;
    }

    /**
     * Dereferences level, so callers check that level is not null first.
     */
    private GlobalPos globalPos() {
        return GlobalPos.of(this.level.dimension(), this.getBlockPos());
    }

    @Override
    protected void saveAdditional(CompoundTag pTag, HolderLookup.Provider pRegistries) {
        super.saveAdditional(pTag, pRegistries);

        // -1 is left unwritten so that loading falls back to the same default.
        if (this.marketId != -1) {
            pTag.putInt(MARKET_ID_TAG, this.marketId);
        }
        if (this.marketToken != null) {
            pTag.putUUID(MARKET_TOKEN_TAG, this.marketToken);
        }
        if (this.name != null) {
            pTag.putString("CustomName", Component.Serializer.toJson(this.name, pRegistries));
        }

    }

    @Override
    public void loadAdditional(CompoundTag pTag, HolderLookup.Provider pRegistries) {
        super.loadAdditional(pTag, pRegistries);
        // Missing tags reset the fields to -1 and null instead of keeping earlier values.
        this.marketId = pTag.contains(MARKET_ID_TAG) ? pTag.getInt(MARKET_ID_TAG) : -1;
        this.marketToken = pTag.hasUUID(MARKET_TOKEN_TAG) ? pTag.getUUID(MARKET_TOKEN_TAG) : null;

        // A CustomName stored as another type than a string is ignored and any earlier name is
        // kept.
        if (pTag.contains("CustomName", Tag.TAG_STRING)) {
            this.name = parseCustomNameSafe(pTag.getString("CustomName"), pRegistries);
        }
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag, which is the same data that is saved.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag data = new CompoundTag();
        // Reuses the save format so clients receive the id, token and custom name that getMarket
        // and getName need.
        this.saveAdditional(data, registries);
        return data;
    }

    @Override
    public void setChanged() {
        super.setChanged();

        if (this.getLevel() != null) {
            // Every setChanged pushes the block entity to clients, using the same state as both
            // the old and the new state.
            this.getLevel().sendBlockUpdated(this.getBlockPos(), this.getBlockState(), this.getBlockState(), 0);
        }
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
        MarketData market = this.getMarket();
        // No menu opens when no market is placed here; deputies get the menu's deputy mode.
        return market == null ? null : new MarketMenu(pContainerId, pPlayerInventory, market, PlayerUtils.isDeputy(pPlayer));
    }

    public void setCustomName(Component pName) {
        this.name = pName;
    }

    @Override
    public Component getName() {
        return this.name != null ? this.name : DEFAULT_NAME;
    }

    @Override
    public Component getDisplayName() {
        return this.getName();
    }

    @Nullable
    @Override
    public Component getCustomName() {
        return this.name;
    }
}
