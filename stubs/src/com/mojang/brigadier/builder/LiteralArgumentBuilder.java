// Stand-in for the host's class, written from the mod's calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public CommandNode<S> build() {
        // Unlike Brigadier, the node gets no redirect, redirect modifier or fork flag.
        CommandNode<S> node = new CommandNode<>(literal, null, command, requirement, null);
        for (CommandNode<S> c : arguments) node.addChild(c);
        return node;
    }
}
