package com.dorridex.fifteenpuzzle.util;

import java.util.Comparator;
import java.util.Vector;

/**
 * A priority queue kept as a binary heap: remove gives the least element by
 * the comparator.
 */
public class ManualPQ
{
	/** The heap: the children of element i stand at 2i+1 and 2i+2 */
	private Vector heap = new Vector();
	/** Orders the elements */
	private Comparator comp;

	/**
	 * This is the constructor
	 * @param comp	Comparator that orders the elements
	 */
	public ManualPQ(Comparator comp) {
		this.comp = comp;
	}

	/**
	 * Adds an element to the queue
	 * @param o		Element to add
	 */
	public void add(Object o) {
		int i = heap.size();
		heap.addElement(o);
		// Move it up while it is less than its parent
		while (i > 0) {
			int parent = (i-1)/2;
			if (comp.compare(o, heap.elementAt(parent)) >= 0)
				break;
			heap.setElementAt(heap.elementAt(parent), i);
			i = parent;
		}
		heap.setElementAt(o, i);
	}

	/**
	 * Removes the least element from the queue
	 * @return	The least element
	 */
	public Object remove() {
		Object least = heap.elementAt(0);
		Object last = heap.remove(heap.size()-1);
		int size = heap.size();
		if (size > 0) {
			// Move the last element down from the top while a child is less
			int i = 0;
			while (2*i+1 < size) {
				int child = 2*i+1;
				if (child+1 < size && comp.compare(heap.elementAt(child+1), heap.elementAt(child)) < 0)
					child++;
				if (comp.compare(heap.elementAt(child), last) >= 0)
					break;
				heap.setElementAt(heap.elementAt(child), i);
				i = child;
			}
			heap.setElementAt(last, i);
		}
		return least;
	}

	/**
	 * @return	True if the queue holds no element
	 */
	public boolean isEmpty() {
		return heap.isEmpty();
	}
}
