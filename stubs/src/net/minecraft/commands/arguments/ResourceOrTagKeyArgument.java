// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands.arguments;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry id, or a #tag of that registry, as written in a command. */
public class ResourceOrTagKeyArgument<T> implements ArgumentType<ResourceOrTagKeyArgument.Result<T>> {
    private final ResourceKey<? extends Registry<T>> registry;

    private ResourceOrTagKeyArgument(ResourceKey<? extends Registry<T>> registry) {
        this.registry = registry;
    }

    public static <T> ResourceOrTagKeyArgument<T> resourceOrTagKey(ResourceKey<? extends Registry<T>> registry) {
        return new ResourceOrTagKeyArgument<>(registry);
    }

    @Override
    public Result<T> parse(StringReader reader) {
        String word = reader.readUnquotedString();
        if (word.startsWith("#")) {
            TagKey<T> tag = TagKey.create(registry, Identifier.parse(word.substring(1)));
            return new Result<>(Either.right(tag), word);
        }
        return new Result<>(Either.left(ResourceKey.create(registry, Identifier.parse(word))), word);
    }

    public static final class Result<T> {
        private final Either<ResourceKey<T>, TagKey<T>> value;
        private final String printable;

        Result(Either<ResourceKey<T>, TagKey<T>> value, String printable) {
            this.value = value;
            this.printable = printable;
        }

        public Either<ResourceKey<T>, TagKey<T>> unwrap() { return value; }

        /**
         * Gives the word as typed; the host prints the full id, with # for a tag.
         */
        public String asPrintable() { return printable; }
    }
}
