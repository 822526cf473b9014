// Stand-in for Brigadier's ArgumentType: parses one argument; throws when the input doesn't fit.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

public interface ArgumentType<T> {
    T parse(StringReader reader);
}
