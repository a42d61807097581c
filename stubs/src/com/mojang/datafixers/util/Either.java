// Stand-in for the host's class, written from the mod's calls.
package com.mojang.datafixers.util;

public class Either<T, U> {
}
