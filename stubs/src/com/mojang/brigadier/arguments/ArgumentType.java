// Stand-in for the host's class, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one argument of a command. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
