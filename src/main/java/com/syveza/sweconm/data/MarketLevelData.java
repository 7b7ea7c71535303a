/*
 * Keeps every market of the world in one saved-data object keyed by market id, along with three
 * UUID ban lists, and persists them through a registry-aware codec. Changes go through
 * onMarketChanged or onBansChanged, which mark the data dirty for saving and record what changed.
 * flushSync later turns those records into sync packets for all players, while sendFullSync sends
 * the complete state to one player. Each market reports its own edits through a save listener
 * attached when it is added or loaded, and applySync replays received packets into a local
 * instance on the receiving side.
 */
package com.syveza.sweconm.data;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.network.CBMarketSync;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Level-wide saved data holding every {@link MarketData} in the level together with the
 * trust, transfer and market ban lists, and syncing changes to clients.
 */
public class MarketLevelData extends SavedData {

    /**
     * Markets are written as a plain list in HashMap iteration order and rebuilt through
     * loadStatic, which reattaches the save listeners. Neither currentId nor the pending sync
     * state is stored, so currentId starts at 0 after loading.
     */
    private static final Function<HolderLookup.Provider, Codec<MarketLevelData>> CODEC = (registries) -> RecordCodecBuilder
            .create((inst) -> inst.group(
                            MarketData.codec(registries).listOf().fieldOf("markets")
                                    .forGetter((data) -> data.markets.values()
                                            .stream().toList()),
                            UUIDUtil.CODEC.listOf().fieldOf("trust_bans").forGetter((data) -> data.trustBans),
                            UUIDUtil.CODEC.listOf().fieldOf("transfer_bans").forGetter((data) -> data.transferBans),
                            UUIDUtil.CODEC.listOf().fieldOf("market_bans").forGetter((data) -> data.marketBans))
                    .apply(inst, (markets, trustBans, transferBans, marketBans) -> MarketLevelData.loadStatic(registries, markets, trustBans, transferBans, marketBans)));

    public static Codec<MarketLevelData> codec(HolderLookup.Provider registries) {
        return CODEC.apply(registries);
    }

    /**
     * Always reads from the overworld's data storage under one fixed key, so every server
     * dimension shares the same instance; any non-server level gets null.
     */
    public static MarketLevelData get(Level level) {
        if(level instanceof ServerLevel) {
            ServerLevel serverLevel = level.getServer().overworld();

            return serverLevel.getDataStorage()
                    .computeIfAbsent(new Factory<>(() -> new MarketLevelData(level.registryAccess()), MarketLevelData::load), "sweconm_markets");
        } else return null;
    }

    private final HolderLookup.Provider registries;
    /**
     * Search hint for nextFreeId: the lowest id that might be free.
     */
    private int currentId;
    private final HashMap<Integer, MarketData> markets = new HashMap<>();
    private final List<UUID> trustBans = new ArrayList<>();
    private final List<UUID> transferBans = new ArrayList<>();
    private final List<UUID> marketBans = new ArrayList<>();

    /**
     * Insertion order is kept and duplicates collapse, so a market edited many times between
     * flushes is encoded only once.
     */
    private final Set<Integer> pendingSync = new LinkedHashSet<>();
    private boolean bansChanged;


    public MarketLevelData(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /**
     * A negative marketId means the next free id is picked. A non-negative id is used as given,
     * and HashMap.put then replaces any market already stored under it.
     */
    public MarketData createMarket(Player player, int marketId) {
        if(marketId < 0) {
            marketId = nextFreeId();
        }
        MarketData marketData = new MarketData(player.getUUID(), player.getName(), marketId);

        this.addMarket(marketData);

        EconomyLogger.log("Market", String.format("%s (%s) has created a new market #%s", player.getDisplayName().getString(), player.getStringUUID(), marketId));

        return marketData;
    }

    /**
     * The market is owned by the state account and has infinite stock; the player is used only for
     * the log line.
     */
    public MarketData createStateMarket(Player player, int marketId) {
        if(marketId < 0) {
            marketId = nextFreeId();
        }
        MarketData marketData = new MarketData(StateAccount.STATE_ID, StateAccount.NAME, marketId);
        marketData.setInfiniteStock(true);

        this.addMarket(marketData);

        EconomyLogger.log("Market", String.format("%s (%s) has created a new market #%s", player.getDisplayName().getString(), player.getStringUUID(), marketId));

        return marketData;
    }

    /**
     * The caller must supply the id here, and nothing is logged; a state-owned market still gets
     * infinite stock.
     */
    public MarketData createUnplacedMarket(UUID ownerId, Component ownerName, int marketId) {
        MarketData marketData = new MarketData(ownerId, ownerName, marketId);

        if(StateAccount.STATE_ID.equals(ownerId)) {
            marketData.setInfiniteStock(true);
        }

        this.addMarket(marketData);

        return marketData;
    }

    /**
     * The listener is attached before the market is stored so later edits reach onMarketChanged;
     * the direct call queues the new market for the next sync and marks the data dirty.
     */
    private void addMarket(MarketData market) {
        market.setSaveListener(() -> this.onMarketChanged(market.marketId()));
        this.markets.put(market.marketId(), market);
        this.onMarketChanged(market.marketId());
    }

    /**
     * Makes no call to onMarketChanged itself, so the change is only saved and synced if setOwner
     * reports it through the market's save listener.
     */
    public void transferMarket(MarketData market, UUID newOwnerId, Component newOwnerName) {
        market.setOwner(newOwnerId, newOwnerName);
    }

    /**
     * Scans upward from currentId. With ids 0, 1 and 3 taken and currentId 0, it returns 2 and
     * leaves currentId at 2. The id is not reserved, so two calls without an add return the same
     * value.
     */
    public int nextFreeId() {
        while(this.markets.containsKey(currentId)) {
            currentId++;
        }
        return currentId;
    }

    public Optional<MarketData> get(int marketId) {
        return Optional.ofNullable(this.markets.get(marketId));
    }

    /**
     * Empty if the id is unknown or the market rejects the token.
     */
    public Optional<MarketData> resolve(int marketId, @Nullable UUID token) {
        return this.get(marketId).filter((market) -> market.matchesToken(token));
    }

    /**
     * Sorted by ascending id in a new list; the owner queries below return HashMap order.
     */
    public List<MarketData> all() {
        return this.markets.values().stream().sorted(Comparator.comparingInt(MarketData::marketId)).toList();
    }

    public List<MarketData> getByOwner(UUID ownerId) {
        return this.markets.values().stream().filter((data) -> data.ownerId().equals(ownerId)).toList();
    }

    /**
     * A market counts as placed when it has a position.
     */
    public List<MarketData> getPlacedByOwner(UUID ownerId) {
        return this.markets.values().stream().filter((data) -> data.ownerId().equals(ownerId) && data.marketPos().isPresent()).toList();
    }

    /**
     * Only placed markets count, and the state account is exempt. With a cap of 5 and 4 placed,
     * additional 2 gives 6 > 5 (true), while additional 1 gives 5 (false).
     */
    public boolean wouldExceedCap(UUID ownerId, int additional) {
        if(StateAccount.STATE_ID.equals(ownerId)) return false;
        return this.getPlacedByOwner(ownerId).size() + additional > ModConfigs.marketCap.get();
    }

    /**
     * Lowering currentId lets the freed id be reused: with currentId 7, removing 3 makes the next
     * search start at 3. The id stays queued, and flushSync sends it as a removal because the
     * lookup then finds nothing.
     */
    public void removeMarket(int marketId) {
        this.markets.remove(marketId);
        if(marketId < currentId) {
            currentId = marketId;
        }
        this.onMarketChanged(marketId);
    }

    public boolean isBannedFromMarkets(UUID playerId) {
        return this.marketBans.contains(playerId);
    }

    /**
     * Returns false with no change if the player is already banned. A market ban also strips the
     * player's trusted status from every market.
     */
    public boolean banFromMarkets(UUID playerId) {
        if(this.marketBans.contains(playerId)) return false;
        this.marketBans.add(playerId);
        this.markets.values().forEach((market) -> {
            market.removeTrusted(playerId);
        });
        this.onBansChanged();
        return true;
    }

    public boolean unbanFromMarkets(UUID playerId) {
        if(!this.marketBans.contains(playerId)) return false;
        this.marketBans.remove(playerId);
        this.onBansChanged();
        return true;
    }

    public boolean isBannedFromTransfer(UUID playerId) {
        // A market ban implies a transfer ban.
        return this.transferBans.contains(playerId) || this.marketBans.contains(playerId);
    }

    public boolean banFromTransfer(UUID playerId) {
        if(this.transferBans.contains(playerId)) return false;
        this.transferBans.add(playerId);
        this.onBansChanged();
        return true;
    }

    public boolean unbanFromTransfer(UUID playerId) {
        if(!this.transferBans.contains(playerId)) return false;
        this.transferBans.remove(playerId);
        this.onBansChanged();
        return true;
    }

    public boolean isBannedFromTrust(UUID playerId) {
        // A market ban implies a trust ban.
        return this.trustBans.contains(playerId) || this.marketBans.contains(playerId);
    }

    /**
     * Like a market ban, this removes trust from every market, whereas a transfer ban leaves
     * markets untouched.
     */
    public boolean banFromTrust(UUID playerId) {
        if(this.trustBans.contains(playerId)) return false;
        this.trustBans.add(playerId);
        this.markets.values().forEach((market) -> {
            market.removeTrusted(playerId);
        });
        this.onBansChanged();
        return true;
    }

    public boolean unbanFromTrust(UUID playerId) {
        if(!this.trustBans.contains(playerId)) return false;
        this.trustBans.remove(playerId);
        this.onBansChanged();
        return true;
    }

    protected void onMarketChanged(int marketId) {
        this.setDirty();
        this.pendingSync.add(marketId);
    }

    protected void onBansChanged() {
        this.setDirty();
        this.bansChanged = true;
    }

    /**
     * Does nothing when nothing is pending. Queued ids that are no longer stored become removals,
     * and the rest are sent as full encodings. A market that fails to encode is logged and left
     * out, yet it is still cleared from the queue. Ban lists are sent whole, and only when they
     * changed.
     */
    public void flushSync() {
        if(this.pendingSync.isEmpty() && !this.bansChanged) {
            return;
        }

        List<CompoundTag> updates = new ArrayList<>();
        List<Integer> removals = new ArrayList<>();

        for(int marketId : this.pendingSync) {
            MarketData market = this.markets.get(marketId);
            if(market == null) {
                removals.add(marketId);
                continue;
            }

            this.encodeMarket(market).ifPresent(updates::add);
        }

        CBMarketSync.Bans bans = this.bansChanged ? this.createBans() : null;
        // The pending state is cleared before sending, so changes made after this point wait for
        // the next flush.
        this.pendingSync.clear();
        this.bansChanged = false;

        // split may yield several packets, and each one goes to every player.
        for(CBMarketSync packet : CBMarketSync.split(false, updates, removals, bans)) {
            PacketDistributor.sendToAllPlayers(packet);
        }
    }

    /**
     * Reset is true, so the receiver clears its markets first. Bans are always included, and the
     * pending queue is left as it is.
     */
    public void sendFullSync(ServerPlayer player) {
        List<CompoundTag> updates = new ArrayList<>();
        for(MarketData market : this.markets.values()) {
            this.encodeMarket(market).ifPresent(updates::add);
        }

        for(CBMarketSync packet : CBMarketSync.split(true, updates, List.of(), this.createBans())) {
            PacketDistributor.sendToPlayer(player, packet);
        }
    }

    /**
     * resultOrPartial logs the error and still returns a partial result if there is one; the cast
     * assumes the market codec encodes to a compound tag.
     */
    private Optional<CompoundTag> encodeMarket(MarketData market) {
        return MarketData.codec(this.registries).encodeStart(NbtOps.INSTANCE, market)
                .resultOrPartial((error) -> ModRef.LOGGER.error("Failed to encode market #{} for syncing: {}", market.marketId(), error))
                .map((tag) -> (CompoundTag) tag);
    }

    private CBMarketSync.Bans createBans() {
        return new CBMarketSync.Bans(List.copyOf(this.trustBans), List.copyOf(this.transferBans), List.copyOf(this.marketBans));
    }

    /**
     * Clearing, then removals, then updates: an id that is both removed and updated in one packet
     * ends up present. Decoded markets get no save listener here.
     */
    public void applySync(CBMarketSync sync) {
        if(sync.reset()) {
            this.markets.clear();
        }

        for(int marketId : sync.removals()) {
            this.markets.remove(marketId);
        }

        for(CompoundTag tag : sync.updates()) {
            MarketData.codec(this.registries).parse(NbtOps.INSTANCE, tag)
                    .resultOrPartial((error) -> ModRef.LOGGER.error("Failed to decode synced market: {}", error))
                    .ifPresent((market) -> {
                        this.markets.put(market.marketId(), market);
                    });
        }

        // Present bans replace all three lists wholesale.
        sync.bans().ifPresent((bans) -> {
            this.trustBans.clear();
            this.trustBans.addAll(bans.trust());
            this.transferBans.clear();
            this.transferBans.addAll(bans.transfer());
            this.marketBans.clear();
            this.marketBans.addAll(bans.market());
        });
    }
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {

        // Encoding errors are logged; with no result at all, an empty tag is saved.
        return codec(registries).encode(this, NbtOps.INSTANCE, tag).resultOrPartial(ModRef.LOGGER::error).map(e -> (CompoundTag) e).orElse(new CompoundTag());
    }

    public static MarketLevelData load(CompoundTag tag, HolderLookup.Provider registries) {
        // Throws if decoding yields no result, not even a partial one.
        return codec(registries).decode(NbtOps.INSTANCE, tag).resultOrPartial(ModRef.LOGGER::error).orElseThrow().getFirst();
    }

    /**
     * Listeners are reattached but onMarketChanged is not called, so loading neither marks the
     * data dirty nor queues a sync. If the list repeats an id, the later market wins.
     */
    private static MarketLevelData loadStatic(HolderLookup.Provider registries, List<MarketData> markets, List<UUID> trustBans, List<UUID> transferBans, List<UUID> marketBans) {
        MarketLevelData data = new MarketLevelData(registries);

        markets.forEach((market) -> {
            market.setSaveListener(() -> data.onMarketChanged(market.marketId()));
            data.markets.put(market.marketId(), market);
        });

        data.trustBans.addAll(trustBans);
        data.transferBans.addAll(transferBans);
        data.marketBans.addAll(marketBans);

        return data;
    }

    /**
     * Read-only views that reflect later changes to the underlying lists.
     */
    public List<UUID> getAllTrustBans() {
        return Collections.unmodifiableList(this.trustBans);
    }

    public List<UUID> getAllTransferBans() {
        return Collections.unmodifiableList(this.transferBans);
    }

    public List<UUID> getAllMarketBans() {
        return Collections.unmodifiableList(this.marketBans);
    }
}
