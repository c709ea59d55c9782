/*
 * Adds 5000 seeded random integers, many of them repeated since they range over 0 to 999, and
 * checks that removal never yields a smaller one after a larger.
 */
package com.dorridex.fifteenpuzzle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;
import java.util.Random;

import org.junit.Test;

public class ManualPQTest {
	@Test
	public void removesItemsInComparatorOrder() {
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Integer)o1).compareTo((Integer)o2);
			}
		};
		ManualPQ queue = new ManualPQ(comp);
		Random rnd = new Random(7);
		for (int i = 0; i < 5000; i++)
			queue.add(Integer.valueOf(rnd.nextInt(1000)));
		int last = -1;
		for (int i = 0; i < 5000; i++) {
			int next = ((Integer)queue.remove()).intValue();
			assertTrue(next >= last);
			last = next;
		}
		assertTrue(queue.isEmpty());
		// A drained queue still takes and returns a new element.
		queue.add(Integer.valueOf(3));
		assertEquals(3, ((Integer)queue.remove()).intValue());
	}
}
