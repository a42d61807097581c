/*
 * Turns the running-tick count, the settings and the ledger into the Almanac's page strings. With
 * eclipses disabled it returns one fixed page. Otherwise it returns four: the sky now (a current
 * eclipse, a warning, or clear), a forecast of the next green, blue and double eclipse, the
 * ledger's latest five entries newest first, and a closing note. Forecast and sky-now durations
 * are differences from run passed to EclipseSchedule.aboutTime, while ledger starts use an
 * hours-and-minutes clock.
 */
package com.soldelio.jrhfantasy.eclipse;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of the Almanac, built from the running-time, the settings and the
 * ledger. Times are described as "about so long" rather than as a countdown.
 */
public final class AlmanacText {

	private AlmanacText() {
	}

	/** The next eclipse of each kind (green, blue, double) from {@code run}, in that order. */
	public static List<EclipseSchedule.Eclipse> nextThree(long run, EclipseSettings s) {
		return List.of(
				EclipseSchedule.nextOfKind(run, EclipseSchedule.Kind.GREEN, s),
				EclipseSchedule.nextOfKind(run, EclipseSchedule.Kind.BLUE, s),
				EclipseSchedule.nextOfKind(run, EclipseSchedule.Kind.DOUBLE, s));
	}

	private static String cap(String w) {
		// Needs a non-empty word, because charAt(0) throws on an empty string.
		return Character.toUpperCase(w.charAt(0)) + w.substring(1);
	}

	/** Running-time as an hours-and-minutes clock for the ledger (20 ticks/s). */
	private static String clockOf(long ticks) {
		// 1,200 ticks make one minute; for example, 90,000 ticks give 75 minutes, shown as "1h
		// 15m".
		long minutes = ticks / 1_200L;
		return (minutes / 60) + "h " + (minutes % 60) + "m";
	}

	public static List<String> pages(long run, List<EclipseClock.LedgerEntry> ledger, EclipseSettings s,
			boolean inFantasy) {
		List<String> pages = new ArrayList<>();
		if (!s.enabled()) {
			pages.add("THE ALMANAC\n\nThe columns are ruled and empty.\n\nThis world keeps no eclipse reckoning: "
					+ "the sky over Fantasy runs by its old moons alone.");
			return pages;
		}

		// A current eclipse is checked first; only when there is none does the warning state pick
		// the next eclipse for its kind and lead time.
		EclipseSchedule.Eclipse cur = EclipseSchedule.current(run, s);
		EclipseSchedule.State st = EclipseSchedule.state(run, s);
		String now;
		if (cur != null) {
			now = "A " + cur.kind().word() + " eclipse is upon the sky. It passes in "
					+ EclipseSchedule.aboutTime(cur.end() - run) + ".";
		} else if (st == EclipseSchedule.State.WARNING) {
			EclipseSchedule.Eclipse nx = EclipseSchedule.next(run, s);
			now = "The sky darkens at the edge: a " + nx.kind().word() + " eclipse begins in "
					+ EclipseSchedule.aboutTime(nx.start() - run) + ".";
		} else {
			now = "The sky is clear of eclipses.";
		}
		StringBuilder p1 = new StringBuilder("THE ALMANAC\n\nThe sky now:\n").append(now);
		if (!inFantasy) {
			p1.append("\n\nYou read this far from Fantasy. Its eclipses are seen only there, but the count is kept "
					+ "all the same.");
		}
		pages.add(p1.toString());

		StringBuilder p2 = new StringBuilder("FORECAST\n");
		// Each line measures from that eclipse's start, so all three read as time until it begins.
		for (EclipseSchedule.Eclipse e : nextThree(run, s)) {
			p2.append('\n').append(cap(e.kind().word())).append(": in ")
					.append(EclipseSchedule.aboutTime(e.start() - run)).append('\n');
		}
		// Closes the sentence begun by each "in about …" line.
		p2.append("\nof this world's running time.");
		pages.add(p2.toString());

		StringBuilder p3 = new StringBuilder("LEDGER\n");
		if (ledger.isEmpty()) {
			p3.append("\nNo eclipse yet entered.");
		} else {
			// Keep at most the last five entries, then walk them backwards so the newest prints
			// first; with eight entries, indices 3 to 7 are shown, starting at 7.
			List<EclipseClock.LedgerEntry> recent = ledger.subList(Math.max(0, ledger.size() - 5), ledger.size());
			for (int i = recent.size() - 1; i >= 0; i--) {
				EclipseClock.LedgerEntry e = recent.get(i);
				// The entry's kind is already a word string, and its start is the running tick at
				// which that eclipse began.
				p3.append('\n').append(cap(e.kind())).append(", at ").append(clockOf(e.start()));
			}
			p3.append("\n\nTimes are of running.");
		}
		pages.add(p3.toString());

		pages.add("A NOTE ON THE COUNT\n\nThis book counts only the time the world has truly run. While the world "
				+ "is closed the count stands still, and sleep or a turned clock does not move it. So say \"about\": "
				+ "the sky keeps its own hours.");
		return pages;
	}
}
