// Stand-in for Mojang's DataFixerUpper Codec: a two-way conversion between a value and its saved form.
package com.mojang.serialization;

import java.util.function.Function;

public record Codec<A>(Function<Object, A> decoder, Function<A, Object> encoder) {
    /**
     * A codec for S that goes through this one, converting with the two functions.
     */
    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(saved -> to.apply(decoder.apply(saved)), value -> encoder.apply(from.apply(value)));
    }
}
