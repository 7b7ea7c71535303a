// Stand-in for DataFixerUpper's DataResult (com.mojang.serialization.DataResult): written from the mod's call sites.
package com.mojang.serialization;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Results here carry no Lifecycle, unlike DataFixerUpper's, so nothing in this stub can mark a
 * value as experimental or deprecated.
 */
public interface DataResult<R> extends App<DataResult.Mu, R> {
    final class Mu implements K1 {
    }

    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new Error<>(message, Optional.ofNullable(partialResult));
    }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> resultOrPartial();

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function);

    DataResult<R> mapError(UnaryOperator<String> function);

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return resultOrPartial();
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        Optional<Error<R>> error = error();
        if (error.isPresent()) {
            throw exceptionSupplier.apply(error.get().message());
        }
        return result().orElseThrow();
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> function, DataResult<R2> second) {
        if (isSuccess() && second.isSuccess()) {
            return success(function.apply(result().get(), second.result().get()));
        }
        java.util.List<String> messages = new java.util.ArrayList<>();
        error().ifPresent(e -> messages.add(e.message()));
        second.error().ifPresent(e -> messages.add(e.message()));
        String joined = String.join("; ", messages);
        Optional<R> partial = resultOrPartial();
        Optional<R2> partial2 = second.resultOrPartial();
        return partial.isPresent() && partial2.isPresent()
                ? error(() -> joined, function.apply(partial.get(), partial2.get())) : error(() -> joined);
    }

    /**
     * Success keeps the record's own toString and prints as Success[value=...], while
     * DataFixerUpper's prints DataResult.Success[...].
     */
    record Success<R>(R value) implements DataResult<R> {
        @Override
        public Optional<R> result() {
            return Optional.of(value);
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        @Override
        public Optional<R> resultOrPartial() {
            return Optional.of(value);
        }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Success<>(function.apply(value));
        }

        @Override
        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            return function.apply(value);
        }

        @Override
        public DataResult<R> mapError(UnaryOperator<String> function) {
            return this;
        }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public Optional<R> result() {
            return Optional.empty();
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        @Override
        public Optional<R> resultOrPartial() {
            return partialValue;
        }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        @Override
        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            if (partialValue.isEmpty()) {
                return new Error<>(messageSupplier, Optional.empty());
            }
            DataResult<R2> second = function.apply(partialValue.get());
            Optional<Error<R2>> secondError = second.error();
            return new Error<>(secondError.isPresent() ? () -> message() + "; " + secondError.get().message() : messageSupplier,
                    second.resultOrPartial());
        }

        @Override
        public DataResult<R> mapError(UnaryOperator<String> function) {
            return new Error<>(() -> function.apply(message()), partialValue);
        }

        @Override
        public String toString() {
            // Unlike DataFixerUpper's Error, this text leaves out any partial value and shows only
            // the message.
            return "DataResult.Error['" + message() + "']";
        }
    }
}
