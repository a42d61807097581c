// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands.arguments;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry entry, or a #tag of entries, as written in a command; it matches holders by id or tag. */
public class ResourceOrTagArgument<T> implements ArgumentType<ResourceOrTagArgument.Result<T>> {
    private final ResourceKey<? extends Registry<T>> registry;

    private ResourceOrTagArgument(ResourceKey<? extends Registry<T>> registry) {
        this.registry = registry;
    }

    /**
     * Ignores the build context, which the host uses to look up the registry.
     */
    public static <T> ResourceOrTagArgument<T> resourceOrTag(net.minecraft.commands.CommandBuildContext context,
                                                             ResourceKey<? extends Registry<T>> registry) {
        return new ResourceOrTagArgument<>(registry);
    }

    @Override
    public Result<T> parse(StringReader reader) {
        // Unknown ids and tags parse here and print as typed; the host rejects them and prints the
        // full id.
        String word = reader.readUnquotedString();
        if (word.startsWith("#")) {
            TagKey<T> tag = TagKey.create(registry, Identifier.parse(word.substring(1)));
            return new Result<>(word, h -> h.is(tag));
        }
        ResourceKey<T> key = ResourceKey.create(registry, Identifier.parse(word));
        return new Result<>(word, h -> h.is(key));
    }

    public static final class Result<T> implements Predicate<Holder<T>> {
        private final String printable;
        private final Predicate<Holder<T>> test;

        Result(String printable, Predicate<Holder<T>> test) {
            this.printable = printable;
            this.test = test;
        }

        @Override
        public boolean test(Holder<T> holder) { return test.test(holder); }

        public String asPrintable() { return printable; }
    }
}
