package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Fabric API's {@code Event<T>}: an ordered, phased listener registry. Listeners register either in
 * the default phase or a named phase, phases themselves can be ordered against one another with
 * {@link #addPhaseOrdering}, and {@link #listeners()} hands back the flattened ordered listener list
 * to invoke. The caller decides what "firing" means by iterating the listeners (e.g. {@code for (var l :
 * event.listeners()) l.onFoo(...)}).
 */
public final class Event<T> {

	/** The phase every listener belongs to unless registered into a named phase. */
	public static final Identifier DEFAULT_PHASE =
		Identifier.fromNamespaceAndPath("fabric", "default");

	/**
	 * Iteration here is first-seen order, which decides the order between phases that have no
	 * ordering constraint.
	 */
	private final Map<Identifier, List<T>> byPhase = new LinkedHashMap<>();
	/**
	 * Keyed by phase; each value is the set of phases that must run before it.
	 */
	private final Map<Identifier, Set<Identifier>> after = new LinkedHashMap<>();
	/**
	 * Replaced with a new immutable list on each change; volatile so readers see the newest list
	 * without locking.
	 */
	private volatile List<T> sorted = List.of();

	public Event() {
		// The default phase always exists so ordering constraints anchored to it resolve cleanly.
		byPhase.put(DEFAULT_PHASE, new ArrayList<>());
	}

	public synchronized void register(T listener) {
		register(DEFAULT_PHASE, listener);
	}

	public synchronized void register(Identifier phase, T listener) {
		byPhase.computeIfAbsent(phase, k -> new ArrayList<>()).add(listener);
		// Rebuilt on every change so that listeners() stays a plain field read.
		rebuild();
	}

	/**
	 * firstPhase's listeners run before secondPhase's. For example, addPhaseOrdering(early,
	 * DEFAULT_PHASE) with byPhase order [default, early] yields [early, default].
	 */
	public synchronized void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase) {
		if (firstPhase.equals(secondPhase)) {
			throw new IllegalArgumentException("Tried to add a phase that depends on itself.");
		}

		byPhase.computeIfAbsent(firstPhase, k -> new ArrayList<>());
		byPhase.computeIfAbsent(secondPhase, k -> new ArrayList<>());

		after.computeIfAbsent(secondPhase, k -> new LinkedHashSet<>()).add(firstPhase);
		rebuild();
	}

	/** The ordered listener list; safe to iterate without synchronization. */
	public List<T> listeners() {
		return sorted;
	}

	private void rebuild() {
		// Topologically order the phases so every phase appears after the phases ordered before it
		// with addPhaseOrdering, then concatenate their listener lists in that order.
		List<Identifier> order = new ArrayList<>();
		Set<Identifier> done = new LinkedHashSet<>();
		Set<Identifier> visiting = new LinkedHashSet<>();
		for (Identifier p : byPhase.keySet()) visit(p, order, done, visiting);

		List<T> out = new ArrayList<>();
		for (Identifier p : order) out.addAll(byPhase.get(p));
		sorted = List.copyOf(out);
	}

	private void visit(Identifier p, List<Identifier> order, Set<Identifier> done, Set<Identifier> visiting) {
		if (done.contains(p)) return;
		// A phase reached again while its predecessors are still being visited means a cycle, such
		// as A before B and B before A.
		if (!visiting.add(p)) throw new IllegalStateException("phase ordering cycle at " + p);
		// Predecessors are emitted first, so each phase lands after every phase ordered before it.
		for (Identifier before : after.getOrDefault(p, Set.of())) visit(before, order, done, visiting);
		visiting.remove(p);
		done.add(p);
		order.add(p);
	}
}
