// Stand-in for DataFixerUpper's Products (com.mojang.datafixers.Products): written from the mod's call sites.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function11;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * DataFixerUpper has P1 to P16, each with more methods; here only P2, P4, P5 and P11 exist, each
 * with one apply.
 */
public interface Products {
    final class P2<F extends K1, T1, T2> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;

        public P2(App<F, T1> t1, App<F, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            Function<T1, Function<T2, R>> curried = a1 -> a2 -> function.apply(a1, a2);
            App<F, Function<T2, R>> step1 = instance.map(curried, t1);
            return instance.ap(step1, t2);
        }
    }

    final class P4<F extends K1, T1, T2, T3, T4> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;

        public P4(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function4<T1, T2, T3, T4, R> function) {
            Function<T1, Function<T2, Function<T3, Function<T4, R>>>> curried = a1 -> a2 -> a3 -> a4 -> function.apply(a1, a2, a3, a4);
            App<F, Function<T2, Function<T3, Function<T4, R>>>> step1 = instance.map(curried, t1);
            App<F, Function<T3, Function<T4, R>>> step2 = instance.ap(step1, t2);
            App<F, Function<T4, R>> step3 = instance.ap(step2, t3);
            return instance.ap(step3, t4);
        }
    }

    final class P5<F extends K1, T1, T2, T3, T4, T5> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;
        private final App<F, T5> t5;

        public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, R>>>>> curried = a1 -> a2 -> a3 -> a4 -> a5 -> function.apply(a1, a2, a3, a4, a5);
            App<F, Function<T2, Function<T3, Function<T4, Function<T5, R>>>>> step1 = instance.map(curried, t1);
            App<F, Function<T3, Function<T4, Function<T5, R>>>> step2 = instance.ap(step1, t2);
            App<F, Function<T4, Function<T5, R>>> step3 = instance.ap(step2, t3);
            App<F, Function<T5, R>> step4 = instance.ap(step3, t4);
            return instance.ap(step4, t5);
        }
    }

    final class P11<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;
        private final App<F, T5> t5;
        private final App<F, T6> t6;
        private final App<F, T7> t7;
        private final App<F, T8> t8;
        private final App<F, T9> t9;
        private final App<F, T10> t10;
        private final App<F, T11> t11;

        public P11(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, Function<T6, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>>>>>>> curried = a1 -> a2 -> a3 -> a4 -> a5 -> a6 -> a7 -> a8 -> a9 -> a10 -> a11 -> function.apply(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
            App<F, Function<T2, Function<T3, Function<T4, Function<T5, Function<T6, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>>>>>>> step1 = instance.map(curried, t1);
            App<F, Function<T3, Function<T4, Function<T5, Function<T6, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>>>>>> step2 = instance.ap(step1, t2);
            App<F, Function<T4, Function<T5, Function<T6, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>>>>> step3 = instance.ap(step2, t3);
            App<F, Function<T5, Function<T6, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>>>> step4 = instance.ap(step3, t4);
            App<F, Function<T6, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>>> step5 = instance.ap(step4, t5);
            App<F, Function<T7, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>>> step6 = instance.ap(step5, t6);
            App<F, Function<T8, Function<T9, Function<T10, Function<T11, R>>>>> step7 = instance.ap(step6, t7);
            App<F, Function<T9, Function<T10, Function<T11, R>>>> step8 = instance.ap(step7, t8);
            App<F, Function<T10, Function<T11, R>>> step9 = instance.ap(step8, t9);
            App<F, Function<T11, R>> step10 = instance.ap(step9, t10);
            return instance.ap(step10, t11);
        }
    }
}
