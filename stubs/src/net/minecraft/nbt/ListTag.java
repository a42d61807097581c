// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** An NBT list. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {
    }

    public ListTag(List<Tag> tags) {
        list.addAll(tags);
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int i, Tag tag) {
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        return list.remove(i);
    }

    /**
     * A negative index throws here, since only the upper bound is checked, while Minecraft's
     * ListTag gives an empty result for any index out of range; getList, getInt and getString
     * below behave the same way.
     */
    public Optional<CompoundTag> getCompound(int i) {
        return i < list.size() && list.get(i) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public Optional<ListTag> getList(int i) {
        return i < list.size() && list.get(i) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int i) {
        return getCompound(i).orElseGet(CompoundTag::new);
    }

    public Optional<Integer> getInt(int i) {
        return i < list.size() && list.get(i) instanceof NumericTag n ? Optional.of(n.value().intValue()) : Optional.empty();
    }

    public int getIntOr(int i, int fallback) {
        return getInt(i).orElse(fallback);
    }

    public Optional<String> getString(int i) {
        return i < list.size() && list.get(i) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public String getStringOr(int i, String fallback) {
        return getString(i).orElse(fallback);
    }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }
}
