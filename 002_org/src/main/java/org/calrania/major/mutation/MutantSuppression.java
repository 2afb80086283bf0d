package org.calrania.major.mutation;

/**
 * Marks mutants that should be suppressed.
 */
public @interface MutantSuppression {}
