package org.calrania.major.mutation.tree;

import com.sun.source.tree.BinaryTree;
import com.sun.source.tree.CompoundAssignmentTree;
import com.sun.source.tree.ExpressionTree;
import com.sun.source.tree.IdentifierTree;
import com.sun.source.tree.LiteralTree;
import com.sun.source.tree.MemberSelectTree;
import com.sun.source.tree.ParenthesizedTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.Tree.Kind;
import com.sun.source.tree.UnaryTree;
import com.sun.source.util.TreePath;
import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.ClassSymbol;
import com.sun.tools.javac.code.Symbol.VarSymbol;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.Types;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCAssign;
import com.sun.tools.javac.tree.JCTree.JCAssignOp;
import com.sun.tools.javac.tree.JCTree.JCBinary;
import com.sun.tools.javac.tree.JCTree.JCBlock;
import com.sun.tools.javac.tree.JCTree.JCCase;
import com.sun.tools.javac.tree.JCTree.JCCatch;
import com.sun.tools.javac.tree.JCTree.JCExpression;
import com.sun.tools.javac.tree.JCTree.JCFieldAccess;
import com.sun.tools.javac.tree.JCTree.JCIdent;
import com.sun.tools.javac.tree.JCTree.JCIf;
import com.sun.tools.javac.tree.JCTree.JCLiteral;
import com.sun.tools.javac.tree.JCTree.JCMethodDecl;
import com.sun.tools.javac.tree.JCTree.JCParens;
import com.sun.tools.javac.tree.JCTree.JCStatement;
import com.sun.tools.javac.tree.JCTree.JCSwitch;
import com.sun.tools.javac.tree.JCTree.JCTry;
import com.sun.tools.javac.tree.JCTree.JCUnary;
import com.sun.tools.javac.tree.JCTree.JCVariableDecl;
import com.sun.tools.javac.tree.TreeScanner;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Name;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.calrania.major.mutation.comp.ConstFoldWrapper;

/**
 * Static helpers over javac trees; nodes are matched by source position and tag rather than by
 * object identity.
 */
public final class TreeUtils {
	/**
	 * Returns the nearest ancestor that is not a parenthesis, or null when p or its parent is
	 * null.
	 */
	public static Tree getParentNodeSkipParens(TreePath p) {
		if (p == null) {
			return null;
		}
		p = p.getParentPath();
		if (p == null) {
			return null;
		}
		// No null check on the parent here: a parenthesized node always has an enclosing node, so
		// the loop stops before the root.
		while (p.getLeaf().getKind() == Kind.PARENTHESIZED) {
			p = p.getParentPath();
		}
		return p.getLeaf();
	}
	
	public static ExpressionTree getExprSkipParens(ExpressionTree expr) {
		if (expr == null) {
			return null;
		}
		while (expr.getKind() == Kind.PARENTHESIZED) {
			expr = ((ParenthesizedTree)expr).getExpression();
		}
		return expr;
	}

	
	/**
	 * The search starts at the parent, so a path whose leaf is itself a method yields the
	 * enclosing method, or null when there is none.
	 */
	public static JCMethodDecl getParentMethod(TreePath p) {
		if (p == null) {
			return null;
		}
		p = p.getParentPath();
		while (p != null && p.getLeaf().getKind() != Kind.METHOD) {
			p = p.getParentPath();
		}
		return p == null ? null : (JCMethodDecl)p.getLeaf();
	}

	/**
	 * Packs start position into the high 32 bits, tag ordinal shifted by 25, and pos into the low
	 * bits, combined with XOR. The ordinal and pos fields can overlap, so distinct nodes may
	 * collide; the tag is compared again in isSameNode.
	 */
	public static long getTreePosHash(JCTree tree) {
		return ((long)tree.getStartPosition()) << 32 ^ tree.getTag().ordinal() << 25 ^ tree.pos;
	}
	
	/**
	 * Two nodes match if they share a tag and position hash, so a copy of a node matches its
	 * original; null never matches.
	 */
	public static boolean isSameNode(JCTree node1, JCTree node2) {
		if (node1 == null || node2 == null) {
			return false;
		}
		return node1.getTag() == node2.getTag() && TreeUtils.getTreePosHash(node1) == TreeUtils.getTreePosHash(node2);
	}
	
	public static boolean isSameNode(Tree node1, Tree node2) {
		if (!(node1 instanceof JCTree && node2 instanceof JCTree)) {
			return false;
		}
		return isSameNode((JCTree)node1, (JCTree)node2);
	}

	
	/**
	 * Null, an empty statement, and blocks made only of empty statements (at any nesting depth)
	 * all count as empty.
	 */
	public static boolean isEmpty(JCStatement stmt) {
		if (stmt == null) {
			return true;
		}
		
		switch (stmt.getKind()) {
		case EMPTY_STATEMENT:
			return true;
		case BLOCK:
			for (JCStatement s : ((JCBlock) stmt).stats) {
				if (!isEmpty(s)) {
					return false;
				}
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Only one block level is searched; a nested block is returned as it is, not unwrapped.
	 */
	public static JCStatement getFirstNonEmptyStatement(JCStatement stmt) {
		if (stmt == null) {
			return null;
		}
		
		switch (stmt.getKind()) {
		case EMPTY_STATEMENT:
			return null;
		case BLOCK:
			for (JCStatement s : ((JCBlock) stmt).stats) {
				if (!isEmpty(s)) {
					return s;
				}
			}
			return null;
		default:
			return stmt;
		}
	}	

	public static boolean isLoopTree(Tree tree) {
		if (tree == null) {
			return false;
		}
	
		switch (tree.getKind()) {
		case FOR_LOOP:
		case ENHANCED_FOR_LOOP:
		case WHILE_LOOP:
		case DO_WHILE_LOOP:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * The root leaf is never tested, because the loop stops when no parent is left; the start leaf
	 * itself is tested.
	 */
	public static boolean hasLoopTree(TreePath path) {
		if (path == null) {
			return false;
		}
		
		TreePath currentPath = path;
		while (currentPath.getParentPath() != null) {
			if (isLoopTree(currentPath.getLeaf())) {
				return true;
			}
			currentPath = currentPath.getParentPath();
		}
		
		return false;
	}
	
	/**
	 * Collects the statements that may run last. An if contributes both branches, and an empty
	 * else adds nothing. A try with a finally contributes only the finally; otherwise it
	 * contributes the body and every catch.
	 */
	public static List<JCStatement> getLastNonEmptyStatements(JCStatement tree) {
		if (tree == null) {
			return List.nil();
		}
		
		switch (tree.getKind()) {
		case BLOCK:
			List<JCStatement> stmts = ((JCBlock)tree).getStatements();
			for (int i = stmts.size()-1; i >= 0; i--) {
				JCStatement stmt = stmts.get(i);
				if (!isEmpty(stmt)) {
					return getLastNonEmptyStatements(stmt);
				}
			}
			return List.nil();
		case SWITCH:
			// Assumes the switch has at least one case and the last case has statements; last() on
			// an empty list returns null, which yields nil.
			return getLastNonEmptyStatements(((JCSwitch)tree).cases.last());
		case CASE:
			return getLastNonEmptyStatements(((JCCase)tree).getStatements().last());
		case IF:
			return getLastNonEmptyStatements(((JCIf)tree).thenpart)
					.appendList(getLastNonEmptyStatements(((JCIf) tree).elsepart));
		case TRY:
			if (((JCTry)tree).finalizer != null) {
				return getLastNonEmptyStatements(((JCTry)tree).finalizer);
			}
			else {
				List<JCStatement> tryStmts = getLastNonEmptyStatements(((JCTry)tree).body);
				for (JCCatch c : ((JCTry)tree).getCatches()) {
					tryStmts = tryStmts.appendList(getLastNonEmptyStatements(c.body));
				}
				return tryStmts;
			}
		default:
			return List.of(tree);
		}
	}
	
	/**
	 * Only plain identifier targets are matched by symbol identity; field accesses, array elements
	 * and compound assignments are not. The scan stops early by throwing.
	 */
	public static boolean hasAssignmentToSym(JCStatement stmt, final Symbol... syms) {
		try {
			stmt.accept(new TreeScanner() {
				public void visitAssign(JCAssign tree) {
					if (tree.lhs.getKind() == Kind.IDENTIFIER) {
						JCIdent lhs = (JCIdent) tree.lhs;
						for (Symbol sym : syms) {
							if (lhs.sym == sym) {
								throw new FoundAssignmentException();
							}
						}
						
					}
					super.visitAssign(tree);
				}
			});
		}
		catch (FoundAssignmentException exc) {
			return true;
		}
		return false;
	}
	
	public static boolean containsTreeTag(final JCTree.Tag targetTag, JCTree tree) {
		try {
			new TreeScanner() {
				// Overrides scan rather than a visit method so that every node kind is checked,
				// including the root.
				public void scan(JCTree tree) {
					if (tree != null && tree.getTag() == targetTag) {
						throw new FoundKindException();
					}
					super.scan(tree);
				}
			}.scan(tree);
		}
		catch (FoundKindException exc) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns the path from the matching node up to the unit, node first, or nil if it is not
	 * found. The thrown result carries the list as it is at that moment, stack-like.
	 */
	public static List<JCTree> getPath(final JCTree node, JCTree unit) {
		try {
			class PathFinder extends TreeScanner {
				List<JCTree> path = List.nil();

				public void scan(JCTree tree) {
					if (tree != null) {
						path = path.prepend(tree);
						
						if (TreeUtils.isSameNode(tree, node)) {
							throw new PathResult(path);
						}
						
						super.scan(tree);

						// Pops the node after its subtree is done, so the list holds only the
						// current ancestors.
						path = path.tail;
					}					
				}
			}
			
			new PathFinder().scan(unit);
		}
		catch (PathResult result) {
			return result.path;
		}
		return List.nil();
	}
	
	/**
	 * Checks if the given tree has the constant value true, or is a comparison
	 * via != between a constant value and a null literal.
	 * 
	 * @param tree	The expression to be checked
	 * @return true only if the tree is constantly true
	 */
	public static boolean isConstTrue(JCExpression tree) {
		if (tree == null) {
			return false;
		}
		// Assumes tree.type is set, meaning attribution has run; a null type would throw here.
		if (tree.type.isTrue()) {
			return true;
		}
		
		ExpressionTree expr = getExprSkipParens(tree);
				
		if (expr.getKind() != Kind.NOT_EQUAL_TO) {
			return false;
		}
		
		JCBinary binOp = (JCBinary) expr;
		
		// A constant compared with null can never be equal, so != is always true.
		if (binOp.lhs.type.constValue() != null && binOp.rhs.getKind() == Kind.NULL_LITERAL ||
				binOp.lhs.getKind() == Kind.NULL_LITERAL && binOp.rhs.type.constValue() != null) {
			return true;
		}		
		
		return false;
	}
	

	/**
	 * Checks if the given tree has the constant value false, or is a comparison
	 * via == between a constant value and a null literal.
	 * 
	 * @param tree	The expression to be checked
	 * @return true only if the tree is constantly false
	 */
	public static boolean isConstFalse(JCExpression tree) {
		if (tree == null) {
			return false;
		}
		if (tree.type.isFalse()) {
			return true;
		}
		
		ExpressionTree expr = getExprSkipParens(tree);
						
		if (expr.getKind() != Kind.EQUAL_TO) {
			return false;
		}
		
		JCBinary binOp = (JCBinary) expr;
		
		// A constant compared with null can never be equal, so == is always false.
		if (binOp.lhs.type.constValue() != null && binOp.rhs.getKind() == Kind.NULL_LITERAL ||
				binOp.lhs.getKind() == Kind.NULL_LITERAL && binOp.rhs.type.constValue() != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Evaluate constant values of a critical (parent) path, using the given
	 * type in place of the original node.
	 */
	public static Type constFoldTree(final Context ctx, JCTree orig, JCTree parent, Type mutType) {
		// Folds the parent expression bottom-up, with mutType standing in for orig's type. Node
		// kinds without an override fall back to the default scan result.
		return new com.sun.source.util.TreeScanner<Type, Type>() {
			
			Tree targetTree;
			
			public Type fold(Tree orig, Tree parent, Type targetType) {
				this.targetTree = orig;
				return this.scan(parent, targetType);
			}
			
			@Override
			public Type scan(Tree node, Type targetType) {
				// Identity is by position hash, so orig may be a detached copy of the node inside
				// parent.
				if (TreeUtils.isSameNode(node, targetTree)) {
					return targetType;
				}
				return super.scan(node, targetType);
			}
			
			@Override
			public Type visitIdentifier(IdentifierTree node, Type type) {
				return ((JCIdent)node).type;
			}
			
			@Override
			public Type visitCompoundAssignment(CompoundAssignmentTree node, Type type) {
				return ((JCAssignOp)node).type;
			}
			
			@Override
			public Type visitMemberSelect(MemberSelectTree node, Type type) {
				return ((JCFieldAccess)node).type;
			}
			
			@Override
			public Type visitLiteral(LiteralTree node, Type type) {
				return ((JCLiteral) node).type;
			}
			
			@Override 
			public Type visitUnary(UnaryTree node, Type type) {
				Type expr = scan(node.getExpression(), type);
				return ConstFoldWrapper.fold1(ctx,  ((JCUnary)node).operator.opcode, expr);
			}
			
			@Override
			public Type visitBinary(BinaryTree node, Type type) {
				// Both operands are folded before the operator; the fold2 result for non-constant
				// operands is decided by ConstFoldWrapper.
				Type lhs = scan(node.getLeftOperand(), type);
				Type rhs = scan(node.getRightOperand(), type);
				return ConstFoldWrapper.fold2(ctx, ((JCBinary)node).operator.opcode, lhs, rhs);
			}			
		}.fold(orig, parent, mutType);
	}
	
	/**
	 * Collects the names of all enum constants of the given expression's type.
	 * 
	 * In case the given expression is not an enum type, an empty set will be returned.
	 * 
	 * @param enumExpr An expression of an enumeration type
	 * @return A set of the enum constant names
	 */
	public static Set<Name> getAllEnumFields(JCExpression enumExpr, Types types) {
		// Enum constants are the fields with the ENUM flag whose type equals the enum type; other
		// fields of the enum, even static ones of its own type, are skipped.
		if (!enumExpr.type.tsym.isEnum()) {
			return Collections.emptySet();
		}
		
		// get all enumerable elements in that context
		Set<Name> result = new HashSet<Name>();
		for (Symbol s : ((ClassSymbol) enumExpr.type.tsym).getEnclosedElements()) {
			if (s instanceof VarSymbol && (s.flags() & Flags.ENUM) != 0 && types.isSameType(s.type, enumExpr.type)) {
				result.add(s.name);
			}
		}

		return result;
	}	
	
	/**
	 * Checks whether a given variable is effectively final and has a constant (compile-time) 
	 * initialization.
	 * 
	 * @param tree A variable declaration (tree) for checking
	 * @return True iff the declaration is effectively final and has a constant initializer
	 */
	public static boolean isEffectivelyFinalWithConstInit(JCVariableDecl tree) {
		// Requires a constant initializer, so for example int x = 3 qualifies but int x = f() does
		// not.
		return tree != null && tree.sym != null && (tree.sym.flags_field & Flags.EFFECTIVELY_FINAL) != 0 
				&& tree.init != null && tree.init.type != null && tree.init.type.constValue() != null;
	}

	/**
	 * Returns the type of the expression if it has a constant value, the symbol type
	 * for identifiers, the result for the inner expression of parentheses, and null otherwise.
	 * 
	 * @param expr A valid JCExpression
	 * @return The constant type, or null
	 */
	public static Type getConstType(JCExpression expr) {
		if (expr == null) {
			return null;
		}
		else if (expr.type.constValue() != null) {
			return expr.type;
		}
	
		switch(expr.getKind()) {
		case IDENTIFIER:
			// Returns the declared symbol type even when it has no constant value, so the caller
			// must check constValue itself.
			return ((JCIdent)expr).sym.type;
		case PARENTHESIZED:
			return getConstType(((JCParens)expr).expr);
		}
		
		return null;
	}
}
