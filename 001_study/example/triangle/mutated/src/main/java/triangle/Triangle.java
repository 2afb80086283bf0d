// Start replaces this file with the current mutant of original/src/main/java/triangle/Triangle.java.
