// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A list that refuses nulls; a sized list is filled with (and cleared back to) a default. */
public class NonNullList<T> extends AbstractList<T> {
    private final List<T> delegate;
    private final T defaultValue;

    protected NonNullList(List<T> delegate, T defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] filled = new Object[size];
        Arrays.fill(filled, defaultValue);
        @SuppressWarnings("unchecked")
        List<E> list = (List<E>) Arrays.asList(filled);
        return new NonNullList<>(list, defaultValue);
    }

    @Override
    public T get(int index) {
        return delegate.get(index);
    }

    @Override
    public T set(int index, T value) {
        Objects.requireNonNull(value);
        return delegate.set(index, value);
    }

    @Override
    public void add(int index, T value) {
        Objects.requireNonNull(value);
        delegate.add(index, value);
    }

    @Override
    public T remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            delegate.clear();
        } else {
            for (int i = 0; i < size(); i++) set(i, defaultValue);
        }
    }
}
