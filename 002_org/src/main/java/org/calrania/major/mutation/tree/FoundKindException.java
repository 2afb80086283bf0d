/*
 * Unchecked signal that stops a tree scan once a node with the searched tag appears.
 */
package org.calrania.major.mutation.tree;

final class FoundKindException extends RuntimeException {
	public static final long serialVersionUID = 1L;
}
