package org.calrania.major.mutation.operator;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.code.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Mutation provider over a tree of flatname parts (the root is ""). Each node may hold replacement
 * lists and enabled flags; a lookup answers from the deepest node on the scope's path that holds
 * an entry.
 */
public class TreeMutationProvider implements MutationProvider, Serializable {

	private static final long serialVersionUID = 1L;

	/** One part of a flatname, with the operators defined for that scope */
	public static class TreeNode implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;

		/**
		 * Sorted by part name, so toString and attribution visit children in a fixed order.
		 */
		private final Map<String, TreeNode> children = new TreeMap<String, TreeNode>();

		/**
		 * Per kind, maps a symbol name to its replacement set. A kind with no entries has no map
		 * at all.
		 */
		private final Map<MutationOperatorType, Map<String, Set<String>>> operators =
				new EnumMap<MutationOperatorType, Map<String, Set<String>>>(MutationOperatorType.class);

		/**
		 * An op missing here means this node makes no decision, and the lookup keeps the answer of
		 * a shallower node.
		 */
		private final Map<MutationOperator, Boolean> enabled =
				new EnumMap<MutationOperator, Boolean>(MutationOperator.class);

		public TreeNode(String name) {
			this.name = name;
		}

		/**
		 * Creates the per-kind map on first use. Lookups read operators directly, so they never
		 * add empty maps.
		 */
		private Map<String, Set<String>> getOperators(MutationOperatorType kind) {
			Map<String, Set<String>> map = operators.get(kind);
			if (map == null) {
				map = new TreeMap<String, Set<String>>();
				operators.put(kind, map);
			}
			return map;
		}

		/**
		 * Prints each node in brackets, then its +/- flags and replacements indented by two
		 * spaces, then its children two spaces deeper.
		 */
		private void toString(StringBuilder sb, String indent) {
			sb.append(indent).append('[').append(name).append("]\n");
			for (Map.Entry<MutationOperator, Boolean> e : enabled.entrySet()) {
				sb.append(indent).append("  ").append(e.getValue() ? "+" : "-").append(e.getKey()).append('\n');
			}
			for (Map.Entry<MutationOperatorType, Map<String, Set<String>>> kind : operators.entrySet()) {
				for (Map.Entry<String, Set<String>> e : kind.getValue().entrySet()) {
					sb.append(indent).append("  ").append(kind.getKey()).append(' ').append(e.getKey())
						.append(" -> ").append(e.getValue()).append('\n');
				}
			}
			for (TreeNode child : children.values()) {
				child.toString(sb, indent + "  ");
			}
		}
	}

	private final TreeNode root;

	public TreeMutationProvider(TreeNode root) {
		this.root = root;
	}

	public TreeNode getRootNode() {
		return root;
	}

	/** The nodes along the scope's path, root first, as far as they exist */
	private List<TreeNode> getPath(List<String> flatname) {
		// The path stops at the first missing part. With nodes root, a and B, the flatname [a, B,
		// mm] gives [root, a, B], so an unknown scope answers from its deepest existing ancestor.
		List<TreeNode> path = new ArrayList<TreeNode>();
		TreeNode node = root;
		path.add(node);
		// A null flatname means the root alone.
		if (flatname != null) {
			for (String part : flatname) {
				node = node.children.get(part);
				if (node == null) {
					break;
				}
				path.add(node);
			}
		}
		return path;
	}

	/** The node of the scope, created with its parents when missing */
	private TreeNode getNode(List<String> flatname) {
		// Only the setters create nodes, so lookups never grow the tree.
		TreeNode node = root;
		if (flatname != null) {
			for (String part : flatname) {
				TreeNode child = node.children.get(part);
				if (child == null) {
					child = new TreeNode(part);
					node.children.put(part, child);
				}
				node = child;
			}
		}
		return node;
	}

	/**
	 * Defines the replacements of sym for the scope; with replace false, ops are added to the set
	 * in force for that scope.
	 */
	public boolean setMutationOperators(List<String> flatname, MutationOperatorType kind, String sym,
			Collection<String> ops, boolean replace) {
		if (kind == null || sym == null || ops == null) {
			return false;
		}
		// Copying into a TreeSet leaves later changes to ops out of the node and keeps
		// replacements sorted, e.g. "[%(int,int), *(int,int), ...]".
		Set<String> set = new TreeSet<String>(ops);
		if (!replace) {
			// The inherited set is merged into this node's own entry. With {-} at the root,
			// appending {*} at a.C stores {*, -} at a.C.
			set.addAll(getMutationOperators(flatname, kind, sym));
		}
		getNode(flatname).getOperators(kind).put(sym, set);
		return true;
	}

	/**
	 * Enables or disables op for the scope (the parser passes disable = true for -OP).
	 */
	public boolean enableOperator(List<String> flatname, MutationOperator op, boolean disable) {
		if (op == null) {
			return false;
		}
		getNode(flatname).enabled.put(op, !disable);
		return true;
	}

	@Override
	public Collection<String> getMutationOperators(List<String> flatname, MutationOperatorType kind, String sym) {
		// Returned when no node on the path holds sym.
		Collection<String> result = Collections.emptySet();
		for (TreeNode node : getPath(flatname)) {
			Map<String, Set<String>> map = node.operators.get(kind);
			// containsKey lets an empty set stored deeper override a parent's list.
			if (map != null && map.containsKey(sym)) {
				// Nodes come root first, so the deepest entry wins.
				result = map.get(sym);
			}
		}
		return result;
	}

	@Override
	public boolean isOperatorEnabled(List<String> flatname, MutationOperator op) {
		// An operator that no node on the path mentions is disabled.
		boolean result = false;
		for (TreeNode node : getPath(flatname)) {
			Boolean flag = node.enabled.get(op);
			if (flag != null) {
				result = flag;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		root.toString(sb, "");
		return sb.toString();
	}

	/**
	 * Rewrites the BIN and UNR entries of node and its children from operator names to the typed
	 * signatures of javac's operator symbols, e.g. "+" to "+(int,int)" -> {"-(int,int)", ...}.
	 * @return false if a name is carried by no operator symbol of that arity
	 */
	public static boolean attributeNode(TreeNode node, Symtab syms) {
		Map<String, List<Symbol.OperatorSymbol>> byName = new TreeMap<String, List<Symbol.OperatorSymbol>>();
		for (Symbol s : syms.predefClass.members().getSymbols()) {
			if (s instanceof Symbol.OperatorSymbol) {
				// The key carries the arity, so unary "-/1" and binary "-/2" are kept apart.
				String key = s.name + "/" + s.type.getParameterTypes().size();
				List<Symbol.OperatorSymbol> list = byName.get(key);
				if (list == null) {
					list = new ArrayList<Symbol.OperatorSymbol>();
					byName.put(key, list);
				}
				list.add((Symbol.OperatorSymbol) s);
			}
		}
		return attributeNode(node, byName);
	}

	private static boolean attributeNode(TreeNode node, Map<String, List<Symbol.OperatorSymbol>> byName) {
		boolean ok = true;
		// Only BIN and UNR names are typed. Other kinds, such as DEL, keep the names given.
		for (MutationOperatorType kind : new MutationOperatorType[] {MutationOperatorType.BIN, MutationOperatorType.UNR}) {
			Map<String, Set<String>> map = node.operators.get(kind);
			if (map == null) {
				continue;
			}
			int arity = kind == MutationOperatorType.BIN ? 2 : 1;
			Map<String, Set<String>> typed = new TreeMap<String, Set<String>>();
			for (Map.Entry<String, Set<String>> e : map.entrySet()) {
				List<Symbol.OperatorSymbol> symbols = byName.get(e.getKey() + "/" + arity);
				// The entry is dropped from the typed map, the name is reported, and the result
				// becomes false.
				if (symbols == null) {
					System.err.println("No " + kind + " operator symbol for: " + e.getKey());
					ok = false;
					continue;
				}
				for (String repl : e.getValue()) {
					// An unknown replacement is reported, but the remaining replacements are still
					// typed.
					if (!byName.containsKey(repl + "/" + arity)) {
						System.err.println("No " + kind + " operator symbol for replacement: " + repl + " of " + e.getKey());
						ok = false;
					}
				}
				for (Symbol.OperatorSymbol sym : symbols) {
					Set<String> replacements = new TreeSet<String>();
					for (String repl : e.getValue()) {
						List<Symbol.OperatorSymbol> candidates = byName.get(repl + "/" + arity);
						if (candidates == null) {
							continue;
						}
						for (Symbol.OperatorSymbol cand : candidates) {
							// A candidate is kept only if it has the same parameter and return
							// types. LHS(int,int) returns int, so it is no replacement for
							// ==(int,int), which returns boolean.
							if (sameSignature(sym.type, cand.type)) {
								replacements.add(cand.toString());
							}
						}
					}
					typed.put(sym.toString(), replacements);
				}
			}
			// The map is replaced whole, so the untyped keys are gone. A second run would find no
			// symbol for keys like "+(int,int)", so a node must be attributed only once.
			node.operators.put(kind, typed);
		}
		for (TreeNode child : node.children.values()) {
			// &= does not short-circuit, so every child is visited and every error printed.
			ok &= attributeNode(child, byName);
		}
		return ok;
	}

	private static boolean sameSignature(Type a, Type b) {
		// Types are compared by their printed form.
		if (!a.getReturnType().toString().equals(b.getReturnType().toString())) {
			return false;
		}
		return a.getParameterTypes().toString().equals(b.getParameterTypes().toString());
	}
}
