// Stand-in for DataFixerUpper's Applicative (com.mojang.datafixers.kinds.Applicative): written from the mod's call sites.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    <A> App<F, A> point(A a);

    <T, R> App<F, R> map(Function<? super T, ? extends R> func, App<F, T> ts);

    <A, R> App<F, R> ap(App<F, Function<A, R>> func, App<F, A> arg);

    interface Mu extends K1 {
    }
}
