/*
 * A network message naming a bank action with its arguments as an untyped array. Each Type carries
 * its id plus lambdas that write and read its own arguments. The codec writes the id as a VarInt
 * and then lets the type encode the rest. Reading mirrors this in the same order.
 */
package com.syveza.sweconm.economy;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record Transaction(Transaction.Type type, Object... data) {
    public static final StreamCodec<FriendlyByteBuf, Transaction> STREAM_CODEC = StreamCodec.of(Transaction::writeToBuf, Transaction::fromBuf);

    public static void writeToBuf(FriendlyByteBuf buf, Transaction transaction) {
        // Order must match fromBuf: id first, then the type's fields.
        buf.writeVarInt(transaction.type.id);
        transaction.type.writeDataToBuf(buf, transaction.data);
    }


    public static Transaction fromBuf(FriendlyByteBuf buf) {
        // An unknown id maps to NONE, which reads nothing further.
        Type type = Type.fromId(buf.readVarInt());
        Object[] data = type.readDataFromBuf(buf);
        return new Transaction(type, data);
    }

    public enum Type {
        NONE(0, (buf, data) -> { }, buf -> new Object[] {}),
        /**
         * Expects a Denomination at data[0] and an Integer at data[1]; other types fail the casts
         * when encoding.
         */
        DEPOSIT(1, (buf, data) -> {
            buf.writeVarInt(((Denomination) data[0]).id);
            buf.writeVarInt((int) data[1]);
        }, buf -> new Object[] { Denomination.fromId(buf.readVarInt()), buf.readVarInt()}),
        WITHDRAW(2, (buf, data) -> {
            buf.writeVarInt(((Denomination) data[0]).id);
            buf.writeVarInt((int) data[1]);
        }, buf -> new Object[] { Denomination.fromId(buf.readVarInt()), buf.readVarInt()}),

        /**
         * No arguments, so only the id is written.
         */
        DEPOSIT_ALL(3, (buf, data) -> { }, buf -> new Object[] { }),
        WITHDRAW_ALL(4, (buf, data) -> { }, buf -> new Object[] { });


        private final int id;
        private final BiConsumer<FriendlyByteBuf, Object[]> encoder;
        private final Function<FriendlyByteBuf, Object[]> decoder;

        Type(int id, BiConsumer<FriendlyByteBuf, Object[]> encoder, Function<FriendlyByteBuf, Object[]> decoder) {
            this.id = id;
            this.encoder = encoder;
            this.decoder = decoder;
        }


        static Type fromId(int id) {
            for (Type type : Type.values()) {
                if (type.id == id) return type;
            }
            return NONE;
        }

        public void writeDataToBuf(FriendlyByteBuf buf, Object... data) {
            this.encoder.accept(buf, data);
        }

        public Object[] readDataFromBuf(FriendlyByteBuf buf) {
            return this.decoder.apply(buf);
        }
    }


}
