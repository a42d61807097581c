// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public class IdentifierArgument implements ArgumentType<Identifier> {
    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads one unquoted word and then parses it, unlike the host, which reads by the id's own
        // character rules.
        String s = reader.readUnquotedString();
        Identifier id = Identifier.tryParse(s);
        if (id == null) throw new CommandSyntaxException("Invalid ID '" + s + "'", reader.getString(), start);
        return id;
    }
}
