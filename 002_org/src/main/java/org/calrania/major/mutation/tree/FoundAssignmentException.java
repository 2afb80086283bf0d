/*
 * Unchecked signal thrown to stop a tree scan at the first matching assignment.
 */
package org.calrania.major.mutation.tree;

final class FoundAssignmentException extends RuntimeException {
	public static final long serialVersionUID = 1L;
}
