/*
 * Defines two item capabilities that take no context, one exposing an IBalanceHolder and one an
 * IGiftbag, each keyed by an id from ModRef.res. An item answers a capability query only where a
 * provider has been registered for it.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;

import net.neoforged.neoforge.capabilities.ItemCapability;

/**
 * Class that holds the mod's item capabilities.
 */
public class CapabilitySetup {


    /**
     * SBTransactionPayload looks this capability up on the held deposit bag to apply a
     * transaction.
     */
    public static final ItemCapability<IBalanceHolder, Void> ITEM_BALANCE_HOLDER = ItemCapability.createVoid(
            ModRef.res("balance"), IBalanceHolder.class
    );

    public static final ItemCapability<IGiftbag, Void> ITEM_GIFTBAG = ItemCapability.createVoid(
            ModRef.res("giftbag"), IGiftbag.class
    );
}
