/*
 * Decides whether a generated mutant should be suppressed because it behaves like the original
 * program or is otherwise redundant, and writes one log line for each such decision. Each check
 * reads the attributed javac tree of the mutated construct, and sometimes its enclosing path or a
 * copy of the enclosing tree, and returns the enableSuppression setting when a pattern matches.
 * With suppression turned off, a match is still logged but the mutant is kept. Binary-operator
 * checks compare javac tags looked up by operator name in opcodeMap. The cacheRange methods record
 * the values that simple comparisons admit, and shouldSuppressMutuallyExclusive reads them later
 * for the operands of && and ||, so operands must be cached before their parent is checked.
 */
package org.calrania.major.mutation;

import com.sun.source.tree.LineMap;
import com.sun.source.tree.Tree;
import com.sun.source.tree.Tree.Kind;
import com.sun.source.util.TreePath;
import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.MethodSymbol;
import com.sun.tools.javac.code.Symbol.TypeSymbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.Type.MethodType;
import com.sun.tools.javac.code.TypeTag;
import com.sun.tools.javac.code.Types;
import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCAssign;
import com.sun.tools.javac.tree.JCTree.JCAssignOp;
import com.sun.tools.javac.tree.JCTree.JCBinary;
import com.sun.tools.javac.tree.JCTree.JCBlock;
import com.sun.tools.javac.tree.JCTree.JCBreak;
import com.sun.tools.javac.tree.JCTree.JCCase;
import com.sun.tools.javac.tree.JCTree.JCCompilationUnit;
import com.sun.tools.javac.tree.JCTree.JCContinue;
import com.sun.tools.javac.tree.JCTree.JCDoWhileLoop;
import com.sun.tools.javac.tree.JCTree.JCEnhancedForLoop;
import com.sun.tools.javac.tree.JCTree.JCExpression;
import com.sun.tools.javac.tree.JCTree.JCExpressionStatement;
import com.sun.tools.javac.tree.JCTree.JCFieldAccess;
import com.sun.tools.javac.tree.JCTree.JCForLoop;
import com.sun.tools.javac.tree.JCTree.JCIdent;
import com.sun.tools.javac.tree.JCTree.JCIf;
import com.sun.tools.javac.tree.JCTree.JCLabeledStatement;
import com.sun.tools.javac.tree.JCTree.JCLiteral;
import com.sun.tools.javac.tree.JCTree.JCMethodDecl;
import com.sun.tools.javac.tree.JCTree.JCMethodInvocation;
import com.sun.tools.javac.tree.JCTree.JCParens;
import com.sun.tools.javac.tree.JCTree.JCReturn;
import com.sun.tools.javac.tree.JCTree.JCStatement;
import com.sun.tools.javac.tree.JCTree.JCSwitch;
import com.sun.tools.javac.tree.JCTree.JCUnary;
import com.sun.tools.javac.tree.JCTree.JCVariableDecl;
import com.sun.tools.javac.tree.JCTree.JCWhileLoop;
import com.sun.tools.javac.tree.JCTree.Tag;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Name;
import com.sun.tools.javac.util.Names;
import com.sun.tools.javac.util.Pair;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.ElementKind;
import javax.lang.model.type.TypeKind;

import com.google.common.collect.Range;
import com.google.common.collect.RangeSet;
import org.calrania.major.mutation.TreeUtil.DoubleRange;
import org.calrania.major.mutation.TreeUtil.LongRange;
import org.calrania.major.mutation.TreeUtil.StringRange;
import org.calrania.major.mutation.comp.ValidMutationFlow;
import org.calrania.major.mutation.operator.MutationProvider.MutationOperator;
import org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType;
import org.calrania.major.mutation.tree.AttrTreeCopier;
import org.calrania.major.mutation.tree.TreeUtils;

/**
 * One instance is bound to a single compilation unit: the toplevel tree, attribution environment
 * and line map given to the constructor are used for every check and log line.
 */
public class Suppression {

    // Settings
    private boolean enableSuppression;
    /**
     * Outer key is the operator category and inner key is the operator's name. The pair's second
     * element is the javac Tag that the checks compare. A mutant name missing from the BIN map,
     * such as a TRUE or FALSE replacement of a whole condition, means the mutant is not an
     * operator swap.
     */
    private Map<MutationOperatorType, Map<String, Pair<MutationOperator, Tag>>> opcodeMap;

    // Tree helpers
    private Types types;
    /**
     * Used only by isDummyInit, to clone the enclosing tree before an initializer is removed, so
     * the tree being mutated is left as it is.
     */
    private AttrTreeCopier<JCTree> copy;
    /**
     * Removes the initializer inside that clone in isDummyInit.
     */
    private Replacer replacer;
    /**
     * Re-targeted to the toplevel unit in isDummyInit before the flow check runs.
     */
    private TreeMaker make;
    /**
     * Passed to flow checking and to constant folding of a parent expression in
     * isConstFoldEquivalent.
     */
    private Context context;
    /**
     * Duplicated onto the cloned tree in isDummyInit, so the flow check sees the version without
     * the initializer.
     */
    private Env<AttrContext> env;
    private JCCompilationUnit toplevel;
    /**
     * Converts a tree's character position into the source line number written to the log.
     */
    private LineMap lineMap;
    /**
     * Supplies the equals name used to build symEquals and to match method names in
     * isEqualsMethod.
     */
    private Names names;
    /**
     * Supplies the Object, boolean and method-class types used to build the symbol for
     * equals(Object).
     */
    private Symtab tab;

    // Equals method
    private Symbol symEquals;

    // Dead code
    private boolean isDeadCode = false;

    // Others
    private FileWriter suppressionLog;

    /**
     * Maps the position hash of a condition tree to the set of values its identifier may hold when
     * the condition is true. It is filled by cacheRange and by shouldSuppressMutuallyExclusive for
     * combined && and || conditions.
     */
    private Map<Long, TreeUtil.Range> rangeCache = new HashMap<Long, TreeUtil.Range>(300);
    private Map<Long, RangeSet<Double>> rangeCacheDouble = new HashMap<Long, RangeSet<Double>>(300);

    /**
     * Only stores its arguments and builds symEquals, so each instance depends on the caller's
     * settings, javac helpers and open log writer.
     */
    public Suppression(boolean enableSuppression,
            Map<MutationOperatorType, Map<String, Pair<MutationOperator, Tag>>> opcodeMap,
            Types types, AttrTreeCopier<JCTree> copy, Replacer replacer, TreeMaker make, Names names, Symtab tab,
            Context context, Env<AttrContext> env, JCCompilationUnit toplevel, LineMap lineMap,
            FileWriter suppressionLog) {
        this.enableSuppression = enableSuppression;
        this.opcodeMap = opcodeMap;

        this.types = types;
        this.copy = copy;
        this.replacer = replacer;
        this.make = make;
        this.names = names;
        this.tab = tab;
        this.context = context;
        this.env = env;
        this.toplevel = toplevel;
        this.lineMap = lineMap;

        this.suppressionLog = suppressionLog;

        // Builds a symbol with the signature public boolean equals(Object), owned by Object's type
        // symbol and throwing nothing, so that isEqualsMethod can ask javac whether a declared
        // method overrides it.
        symEquals = new MethodSymbol(Flags.PUBLIC, names.equals, new MethodType(List.<Type>of(tab.objectType), tab.booleanType,
                List.<Type>nil(), tab.methodClass),
                tab.objectType.tsym);
    }

    /**
     * Each constant carries a readable label, and logSuppression writes that label next to the
     * constant's name.
     */
    public enum SuppressionType {
        SIZE_LENGTH("Size/length check"),
        LOOP_BOUNDS("Loop bounds check"),
        LITERAL_SAME_VALUE("Literal same value"),
        IDENT_SAME_VALUE("Identifier same value"),
        CONST_FOLD_EXPR("Const fold expression"),
        CONST_FOLD_PROP("Const fold propagation"),
        USELESS_BREAK("Useless break"),
        USELESS_RETURN("Useless return"),
        USELESS_NULLCHECK("Useless nullcheck"),
        USELESS_CONTINUE("Useless continue"),
        IDENTITY_ELEMENT("Identity element in alg. group"),
        SPECIAL_VALUE_MOD_SHIFT("Special value (mod/shift)"),
        BOUNDS_MAX_MIN("Bounds check MAX or MIN value"),
        EQUALS_COND("Equals ref. equality check condition"),
        EQUALS_RETURN("Equals ref. equality check return"),
        DEADCODE_USELESS_DEFAULT("Dead code: unreachable default (exhaustive enum)"),
        DEADCODE_IF_TRUE_FALSE("Dead code: if true/false"),
        DEADCODE_AFTER_IF_TRUE_FALSE("Dead code: code after if true/false"),
        DEADCODE_LOOP_CONDITION("Dead code: do loop condition"),
        IDENTICAL_BRANCHES_EMPTY("Identical branches: empty then/else branches"),
        DUMMY_INIT("Dummy init"),
        MUTUALLY_EXCLUSIVE("Mutually exclusive"),
        USELESS_ASSIGN("Useless assignment");

        /**
         * Written as the mutation text when a suppression covers every mutant of a node rather
         * than one operator.
         */
        public static final String ANY = "ANY";
        private String type;

        private SuppressionType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * While set, logSuppression writes nothing, but every check still returns enableSuppression as
     * usual.
     */
    protected void setDeadCode(boolean flag) {
        isDeadCode = flag;
    }

    /**
     * For a call to String's own equals with a compile-time constant on one side and a plain
     * identifier on the other, records the single string the identifier must hold when the call is
     * true. For example, s.equals("a") and "a".equals(s) both give {s: "a"}. Calls that are not
     * member selects are ignored.
     */
    protected void cacheRange(JCMethodInvocation tree) {
        if (tree == null || tree.meth.getKind() != Kind.MEMBER_SELECT) {
            return;
        }

        JCFieldAccess select = (JCFieldAccess) tree.meth;
        Symbol sym = select.sym;
        String symSimpleName = sym.getSimpleName().toString();
        String symOwnerName = sym.owner.flatName().toString();

        // Comparing the owner's flat name restricts this to java.lang.String's equals, so equals
        // methods declared on other types are not treated as string equality.
        if ("equals".equals(symSimpleName) && "java.lang.String".equals(symOwnerName)) {
            Object recVal = select.selected.type.constValue();
            Object argVal = tree.args.head.type.constValue();
            StringRange r = null;

            // A constant argument is tried first, and a constant receiver only when that fails.
            // When neither side is a bare identifier, nothing is cached.
            if (argVal != null && select.selected.getKind() == Kind.IDENTIFIER) {
                r = new StringRange(((JCIdent) select.selected).sym, argVal.toString());
                rangeCache.put(TreeUtils.getTreePosHash(tree), r);
            } else if (recVal != null && tree.args.head.getKind() == Kind.IDENTIFIER) {
                r = new StringRange(((JCIdent) tree.args.head).sym, recVal.toString());
                rangeCache.put(TreeUtils.getTreePosHash(tree), r);
            }
        }
    }

    /**
     * Records the values that make a comparison of the form ident op constant true, keyed by the
     * tree's position hash. The left side must be a bare identifier. The right side must be a
     * constant unless the left side has a class type, where enum constants and class literals are
     * handled instead. A constant on the left, as in 5 < x, is never cached.
     */
    protected void cacheRange(JCBinary tree) {
        if (tree == null || tree.lhs.getKind() != Kind.IDENTIFIER || (tree.rhs.type.constValue() == null && tree.lhs.type.getTag() != TypeTag.CLASS)) {
            return;
        }

        // Only equality and relational tags produce a range; any other operator falls through to
        // the empty default and caches nothing.
        switch (tree.getTag()) {
        case EQ:
        case NE:
        case GT:
        case GE:
        case LT:
        case LE:
            Symbol identSym = ((JCIdent) tree.lhs).sym;
            Object val = tree.rhs.type.constValue();
            TreeUtil.Range range;

            // Byte, char, int and long values all share one LongRange representation; other
            // primitive kinds such as short or boolean return without caching.
            switch (tree.lhs.type.getTag()) {
            case BYTE:
            case CHAR:
            case INT:
            case LONG:
                // Worked values for a constant of 5: x == 5 gives [5, 5], x != 5 gives [MIN, 4]
                // plus [6, MAX], x > 5 gives [6, MAX], x >= 5 gives [5, MAX], x < 5 gives [MIN,
                // 4], and x <= 5 gives [MIN, 5].
                long longVal = ((Number) val).longValue();
                switch (tree.getTag()) {
                case EQ:
                    range = new LongRange(identSym, longVal, longVal);
                    break;
                case NE:
                    range = new LongRange(identSym, Long.MIN_VALUE, longVal - 1)
                        .addRange(longVal + 1, Long.MAX_VALUE);
                    break;
                case GT:
                    range = new LongRange(identSym, longVal + 1, Long.MAX_VALUE);
                    break;
                case GE:
                    range = new LongRange(identSym, longVal, Long.MAX_VALUE);
                    break;
                case LT:
                    range = new LongRange(identSym, Long.MIN_VALUE, longVal - 1);
                    break;
                case LE:
                    range = new LongRange(identSym, Long.MIN_VALUE, longVal);
                    break;
                default:
                    return;
                }
                break;
            case FLOAT:
            case DOUBLE:
                // Floating ranges use Guava open and closed ends bounded by plus and minus
                // Double.MAX_VALUE. For example, d < 2.5 gives [-MAX, 2.5) and d != 2.5 gives
                // [-MAX, 2.5) plus (2.5, MAX], so infinities and NaN fall in no range.
                double doubleVal = ((Number) val).doubleValue();
                DoubleRange doubleRange = new DoubleRange(identSym);
                switch (tree.getTag()) {
                case EQ: // ==
                    doubleRange.add(Range.closed(doubleVal, doubleVal));
                    break;
                case NE: // !=
                    doubleRange.add(Range.closedOpen(-1 * Double.MAX_VALUE, doubleVal));
                    doubleRange.add(Range.openClosed(doubleVal, Double.MAX_VALUE));
                    break;
                case GT: // >
                    doubleRange.add(Range.openClosed(doubleVal, Double.MAX_VALUE));
                    break;
                case GE: // >=
                    doubleRange.add(Range.closed(doubleVal, Double.MAX_VALUE));
                    break;
                case LT: // <
                    doubleRange.add(Range.closedOpen(-1 * Double.MAX_VALUE, doubleVal));
                    break;
                case LE: // <=
                    doubleRange.add(Range.closed(-1 * Double.MAX_VALUE, doubleVal));
                    break;
                default:
                    return;
                }
                range = doubleRange;
                break;
            // The constant side must be a field access, such as an enum constant Color.RED or a
            // class literal Foo.class; anything else caches nothing.
            case CLASS:
                if (tree.rhs.getKind() != Kind.MEMBER_SELECT) {
                    return;
                }

                // An enum equality records the one constant name. Otherwise every other constant
                // is recorded, so for enum {A, B, C}, e != B gives {A, C}. A class literal is
                // recorded only for ==, since the classes that != admits can't be listed.
                if (tree.lhs.type.tsym.isEnum()) {
                    String valString = ((JCFieldAccess) tree.rhs).sym.toString();
                    StringRange r = null;
                    if (tree.getTag() == Tag.EQ) {
                        r = new StringRange(((JCIdent) tree.lhs).sym, valString);
                    } else {
                        for (Name n : TreeUtils.getAllEnumFields(tree.rhs, types)) {
                            if (n.toString().equals(valString)) {
                                continue;
                            }
                            if (r == null) {
                                r = new StringRange(((JCIdent) tree.lhs).sym, n.toString());
                            } else {
                                r.addRange(n.toString());
                            }
                        }
                    }
                    rangeCache.put(TreeUtils.getTreePosHash(tree), r);
                } else if (tree.getTag() == Tag.EQ && "class".equals(((JCFieldAccess) tree.rhs).sym.toString())) {
                    // A class literal is selected through a member named class; the value stored
                    // is the literal's type printed as a string, for example the name of Foo.
                    String valString = ((JCFieldAccess) tree.rhs).sym.type.toString();
                    StringRange r = new StringRange(((JCIdent) tree.lhs).sym, valString);
                    rangeCache.put(TreeUtils.getTreePosHash(tree), r);
                }
                // Both class-type branches store their own result or none, so this returns instead
                // of reaching the shared numeric put below.
                return;
            default:
                return;
            }
            // Shared store for the integral and floating cases, keyed like every other cache entry
            // by the comparison tree's position hash.
            rangeCache.put(TreeUtils.getTreePosHash(tree), range);
            break;
        default:
        }
    }

    /**
     * Checks whether swapping origTree's operator for mutantOp, or replacing the whole condition
     * with TRUE or FALSE, leaves the result unchanged. Operator swaps are matched by tag pairs and
     * constant operands; whole-condition replacements are matched against constant conditions or
     * the reference check of an equals method. A match is logged and answers enableSuppression,
     * and everything else answers false.
     */
    protected boolean shouldSuppressBinaryMutation(JCBinary origTree, Symbol mutantOp, boolean suppressInEquals, String flatname, int mutantNo) {
        // The original operator is looked up by its symbol's name, so it must be present in the
        // BIN map for this method to work.
        Tag origTag = opcodeMap.get(MutationOperatorType.BIN).get(origTree.getOperator().name.toString()).snd;

        // A mutant name outside the BIN map means the whole condition is replaced rather than its
        // operator.
        if (opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()) == null) {
            // A condition that already folds to true or false is unchanged by replacing it with
            // that same value.
            if (TreeUtils.isConstTrue(origTree) && "TRUE".equals(mutantOp.name.toString())) {
                logSuppression(SuppressionType.USELESS_NULLCHECK, origTree, mutantOp.toString(), flatname, mutantNo);
                return enableSuppression;
            } else if (TreeUtils.isConstFalse(origTree) && "FALSE".equals(mutantOp.name.toString())) {
                logSuppression(SuppressionType.USELESS_NULLCHECK, origTree, mutantOp.toString(), flatname, mutantNo);
                return enableSuppression;
            } else if (suppressInEquals && origTag == Tag.EQ) {
                // Applies only when the caller reports that the code lies in an equals method and
                // the original operator is ==; only the false replacement is suppressed here.
                if ("FALSE".equals(mutantOp.name.toString())) { // == -> false
                    logSuppression(SuppressionType.EQUALS_COND, origTree, mutantOp.toString(), flatname, mutantNo);
                    return enableSuppression;
                }
            }
            return false;
        }

        boolean suppress = false;
        // Identity element is the default label; only the two bounds cases below switch it to
        // BOUNDS_MAX_MIN.
        SuppressionType suppressionType = SuppressionType.IDENTITY_ELEMENT;
        Tag mutantTag = opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()).snd;
        if ((origTag == Tag.PLUS && mutantTag == Tag.MINUS) ||
                (origTag == Tag.MINUS && mutantTag == Tag.PLUS)) {
            // x + 0 equals x - 0. Only an Integer constant matches, so 0L or 0.0 on the right does
            // not trigger this case.
            suppress = Integer.valueOf(0).equals(origTree.rhs.type.constValue());
        } else if ((origTag == Tag.MUL && mutantTag == Tag.DIV) ||
                (origTag == Tag.DIV && mutantTag == Tag.MUL)) {
            // x * 1 equals x / 1, again only for an Integer constant 1.
            suppress = Integer.valueOf(1).equals(origTree.rhs.type.constValue());
        } else if ((origTag == Tag.SR && mutantTag == Tag.USR) ||
                (origTag == Tag.USR && mutantTag == Tag.SR)) {
            // Signed and unsigned right shifts agree on a positive value, for example 8 >> 1 and 8
            // >>> 1 are both 4. The left operand must be a constant above zero.
            Object lhs = origTree.lhs.type.constValue();
            suppress = lhs != null && ((Number) lhs).longValue() > 0;
        } else if ((origTag == Tag.EQ && mutantTag == Tag.GE) ||
                (origTag == Tag.GE && mutantTag == Tag.EQ)) {
            // No int exceeds Integer.MAX_VALUE, so x == MAX and x >= MAX are true for the same x;
            // the long case uses Long.MAX_VALUE the same way.
            Object rhs = origTree.rhs.type.constValue();
            switch (origTree.rhs.type.getTag()) {
            case INT:
                suppress = rhs != null && ((Number) rhs).intValue() == Integer.MAX_VALUE;
                suppressionType = SuppressionType.BOUNDS_MAX_MIN;
                break;
            case LONG:
                suppress = rhs != null && ((Number) rhs).longValue() == Long.MAX_VALUE;
                suppressionType = SuppressionType.BOUNDS_MAX_MIN;
                break;
            default:
            }
        } else if ((origTag == Tag.EQ && mutantTag == Tag.LE) ||
                (origTag == Tag.LE && mutantTag == Tag.EQ)) {
            // Mirror of the case above: nothing lies below the minimum, so x == MIN and x <= MIN
            // agree.
            Object rhs = origTree.rhs.type.constValue();
            switch (origTree.rhs.type.getTag()) {
            case INT:
                suppress = rhs != null && ((Number) rhs).intValue() == Integer.MIN_VALUE;
                suppressionType = SuppressionType.BOUNDS_MAX_MIN;
                break;
            case LONG:
                suppress = rhs != null && ((Number) rhs).longValue() == Long.MIN_VALUE;
                suppressionType = SuppressionType.BOUNDS_MAX_MIN;
                break;
            default:
            }
        }

        // Every positive match above ends here, so the log line is written once with the label
        // chosen for its case.
        if (suppress) {
            logSuppression(suppressionType, origTree, mutantOp.toString(), flatname, mutantNo);
            return enableSuppression;
        }
        return false;
    }

    /**
     * Suppresses operator swaps on size-like values that can't go below a known floor. A length or
     * size is never negative, so > 0 matches != 0 and <= 0 matches == 0. indexOf never goes below
     * -1, so > -1 matches != -1. Only the four tag pairs below are considered, and the constant
     * must be an Integer.
     */
    protected boolean shouldSuppressSizeCheckMutation(JCBinary tree, Symbol mutantOp, String flatname, int mutantNo) {
        if (opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()) == null) {
            return false;
        }

        Tag origTag = opcodeMap.get(MutationOperatorType.BIN).get(tree.getOperator().name.toString()).snd;
        Tag mutantTag = opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()).snd;

        if ((origTag == Tag.GT && mutantTag == Tag.NE) ||
                (origTag == Tag.NE && mutantTag == Tag.GT) ||
                (origTag == Tag.LE && mutantTag == Tag.EQ) ||
                (origTag == Tag.EQ && mutantTag == Tag.LE)) {
            // The constant is read from the right operand's type, so a comparison written with the
            // constant on the left never matches.
            Object constVal = tree.rhs.type.constValue();

            if (!(constVal instanceof Integer)) {
                return false;
            }

            int val = (int) constVal;

            // SELECT covers array.length; APPLY covers calls such as s.length(), sb.indexOf(x) or
            // list.size().
            switch (tree.lhs.getTag()) {
            case SELECT:
                JCFieldAccess select = (JCFieldAccess) tree.lhs;
                // The array must be named by a plain identifier and compared against 0.
                if (select.selected.getKind() == Kind.IDENTIFIER && select.selected.type.getKind() == TypeKind.ARRAY &&
                        "length".equals(select.sym.getSimpleName().toString()) && val == 0) {
                    logSuppression(SuppressionType.SIZE_LENGTH, tree, mutantOp.toString(), flatname, mutantNo);
                    return enableSuppression;
                }
                break;
            case APPLY:
                JCMethodInvocation meth = (JCMethodInvocation) tree.lhs;
                if (meth.meth.getKind() != Kind.MEMBER_SELECT) {
                    return false;
                }
                // The called method is identified by simple name and owner's flat name, so only
                // the listed owners count for indexOf and length.
                Symbol sym = ((JCFieldAccess) meth.meth).sym;
                String symSimpleName = sym.getSimpleName().toString();
                String symOwnerName = sym.owner.flatName().toString();
                if (("indexOf".equals(symSimpleName) || "lastIndexOf".equals(symSimpleName)) &&
                        ("java.lang.String".equals(symOwnerName) || "java.lang.StringBuilder".equals(symOwnerName)) && val == -1) {
                    logSuppression(SuppressionType.SIZE_LENGTH, tree, mutantOp.toString(), flatname, mutantNo);
                    return enableSuppression;
                } else if ("length".equals(symSimpleName) && ("java.lang.String".equals(symOwnerName) ||
                        "java.lang.CharSequence".equals(symOwnerName) || "java.lang.AbstractStringBuilder".equals(symOwnerName) ||
                        "java.lang.StringBuffer".equals(symOwnerName)) && val == 0) {
                    logSuppression(SuppressionType.SIZE_LENGTH, tree, mutantOp.toString(), flatname, mutantNo);
                    return enableSuppression;
                } else if ("size".equals(symSimpleName) && !sym.type.isParameterized() && val == 0) {
                    // size() is accepted on any owner, as long as the method symbol's type is not
                    // parameterized and the constant is 0.
                    logSuppression(SuppressionType.SIZE_LENGTH, tree, mutantOp.toString(), flatname, mutantNo);
                    return enableSuppression;
                }
                break;
            default:
            }
        }
        return false;
    }

    /**
     * Suppresses i < n changed to i != n in a counting loop of the form for (int i = 0; i < n;
     * i++), where i rises by exactly one from zero. Then both conditions first fail at i == n,
     * provided n is a non-negative constant or an unchanged array length or collection size. Any
     * other operator pair or loop shape answers false.
     */
    protected boolean shouldSuppressBoundaryCheckMutation(JCBinary cond, Symbol mutantOp, JCTree treeCopy, String flatname, int mutantNo) {
        if (opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()) == null) {
            return false;
        }

        Tag origTag = opcodeMap.get(MutationOperatorType.BIN).get(cond.getOperator().name.toString()).snd;
        Tag mutantTag = opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()).snd;

        if (origTag == Tag.LT && mutantTag == Tag.NE) {
            // Element 1 of the path from cond is its direct parent, so the condition must sit
            // directly in the for statement's condition slot.
            JCTree parentTree = TreeUtils.getPath(cond, treeCopy).get(1);
            if (parentTree.getKind() != Kind.FOR_LOOP) {
                return false;
            }

            JCForLoop parent = (JCForLoop) parentTree;
            List<JCStatement> inits = parent.getInitializer();
            // Exactly one initializer, a variable declaration whose initial value is the int
            // constant 0.
            if (inits.size() != 1 || inits.get(0).getKind() != Kind.VARIABLE) {
                return false;
            }

            JCVariableDecl indexVar = (JCVariableDecl) inits.get(0);
            if (!Integer.valueOf(0).equals(indexVar.init.type.constValue())) {
                return false;
            }

            List<JCExpressionStatement> updates = parent.getUpdate();
            if (updates.size() != 1) {
                return false;
            }

            JCExpression update = updates.get(0).getExpression();
            // The single update must be ++i or i++ on that same variable; i += 1 or a decrement
            // does not qualify.
            if ((update.getKind() != Kind.PREFIX_INCREMENT && update.getKind() != Kind.POSTFIX_INCREMENT) ||
                    (((JCUnary) update).arg.getKind() != Kind.IDENTIFIER ||
                            ((JCIdent) ((JCUnary) update).arg).sym != indexVar.sym)) {
                return false;
            }

            // The condition's left side must be the loop variable itself, so a reversed form such
            // as n > i never matches.
            if (cond.lhs.getKind() != Kind.IDENTIFIER || ((JCIdent) cond.lhs).sym != indexVar.sym) {
                return false;
            }

            Object val = cond.rhs.type.constValue();
            // With the index starting at 0 and stepping by exactly one, a non-negative constant
            // bound is hit exactly, unless the body assigns the index. For a bound of 10 both
            // i < 10 and i != 10 stop at i == 10. A negative constant is excluded because i != -1
            // would not stop there.
            if (val instanceof Number && ((Number) val).doubleValue() >= 0 && !TreeUtils.hasAssignmentToSym(parent.body, indexVar.sym)) {
                logSuppression(SuppressionType.LOOP_BOUNDS, parent, mutantOp.toString(), flatname, mutantNo);
                return enableSuppression;
            }

            // For a non-constant bound, the right side must be arr.length or c.size() with arr or
            // c a plain identifier, and that identifier's symbol is also checked for assignment in
            // the body.
            JCIdent boundsVar;
            switch (cond.rhs.getTag()) {
            case SELECT:
                JCFieldAccess select = (JCFieldAccess) cond.rhs;
                if (select.selected.getKind() == Kind.IDENTIFIER && select.selected.type.getKind() == TypeKind.ARRAY &&
                        "length".equals(select.sym.getSimpleName().toString())) {
                    boundsVar = (JCIdent) select.selected;
                } else {
                    return false;
                }
                break;
            case APPLY:
                JCMethodInvocation meth = (JCMethodInvocation) cond.rhs;

                if (meth.meth.getKind() == Kind.MEMBER_SELECT && ((JCFieldAccess) meth.meth).selected.getKind() == Kind.IDENTIFIER
                        && "size".equals(((JCFieldAccess) meth.meth).sym.getSimpleName().toString())) {
                    boundsVar = (JCIdent) ((JCFieldAccess) meth.meth).selected;
                } else {
                    return false;
                }
                break;
            default:
                return false;
            }

            // Neither the index nor the bound variable may be assigned in the body, which keeps i
            // stepping through every value up to the bound.
            if (!TreeUtils.hasAssignmentToSym(parent.body, indexVar.sym, boundsVar.sym)) {
                logSuppression(SuppressionType.LOOP_BOUNDS, parent, mutantOp.toString(), flatname, mutantNo);
                return enableSuppression;
            }
        }

        return false;
    }

    /**
     * For a || b changed to a != b, or a && b changed to a == b, uses cached value ranges of both
     * operands to decide equivalence. || and != differ only when both sides are true, so disjoint
     * ranges make them agree: x == 1 || x == 2 gives {1} and {2}. && and == differ only when both
     * are false, so a union covering every long makes them agree: x > 0 && x < 10 gives [1, MAX]
     * and [MIN, 9].
     */
    protected boolean shouldSuppressMutuallyExclusive(JCBinary origTree, Symbol mutantOp, String flatname, int mutantNo) {

        if (opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()) == null) {
            return false;
        }
        Tag origTag = opcodeMap.get(MutationOperatorType.BIN).get(origTree.getOperator().name.toString()).snd;
        Tag mutantTag = opcodeMap.get(MutationOperatorType.BIN).get(mutantOp.name.toString()).snd;
        // The combined range for this node is stored only on this branch, that is, only when a
        // mutant of one of these two pairs is checked.
        if ((origTag == Tag.OR && mutantTag == Tag.NE) || (origTag == Tag.AND && mutantTag == Tag.EQ)) {
            // Get cached ranges for LHS and RHS of original sub-tree.
            TreeUtil.Range lhsRange = rangeCache.get(TreeUtils.getTreePosHash((JCExpression) TreeUtils.getExprSkipParens(origTree.lhs)));
            // Parentheses are skipped because cacheRange keys each entry by the comparison node
            // itself, not by any enclosing parentheses.
            TreeUtil.Range rhsRange = rangeCache.get(TreeUtils.getTreePosHash((JCExpression) TreeUtils.getExprSkipParens(origTree.rhs)));
            // An operand that was never cached, such as a method call or a comparison with the
            // constant on the left, ends the check.
            if (lhsRange == null || rhsRange == null) {
                return false;
            }
            if (!lhsRange.isCompatible(rhsRange)) {
                return false;
            }
            // Booleans answer false here, so the log line below is written only when suppression
            // actually applies.
            boolean suppress = false;
            // The union is stored for || and the intersection for &&, so an enclosing condition
            // such as (x == 1 || x == 2) || x == 3 can use the combined range in turn.
            if (origTag == Tag.OR) {
                suppress = !lhsRange.intersectsWith(rhsRange);
                TreeUtil.Range r = lhsRange.copy().addRange(rhsRange);
                rangeCache.put(TreeUtils.getTreePosHash(origTree), r);
            } else {
                // a && b and a == b differ where both are false, so they agree only when the two
                // ranges together hold every value. Doubles may be NaN, which no range holds.
                TreeUtil.Range union = lhsRange.copy().addRange(rhsRange);
                // Only long ranges can be full; a double union never is, since NaN lies in no
                // range, and string ranges never qualify either.
                suppress = union instanceof TreeUtil.LongRange && ((TreeUtil.LongRange) union).isFull();
                TreeUtil.Range r = lhsRange.copy().intersect(rhsRange);
                rangeCache.put(TreeUtils.getTreePosHash(origTree), r);
            }
            if (suppress) {
                logSuppression(SuppressionType.MUTUALLY_EXCLUSIVE, origTree, mutantOp.toString(), flatname, mutantNo);
            }
            return enableSuppression && suppress;
        }
        return false;
    }

    /**
     * Suppresses every mutant inside the default branch of a switch on an enum when the default
     * can't run. Each enum constant must have its own case, and the case just before default must
     * end only in breaks. Only a default case, with no expression, can qualify.
     */
    protected boolean shouldSuppressCaseMutation(JCCase tree, TreePath treePath, String flatname, int mutantNo) {
        if (tree.getExpression() != null) {
            return false;
        }

        // The parent is found with parentheses skipped and must be a switch whose selector has an
        // enum type.
        Tree parent = TreeUtils.getParentNodeSkipParens(treePath);
        JCSwitch zwitch;
        if (parent.getKind() != Kind.SWITCH || (zwitch = (JCSwitch) parent).selector.type.tsym.isEnum() == false) {
            return false;
        }
        boolean suppressMutantsInDefault = true;
        // The constants are removed from this set as case labels are seen; any left at the end are
        // uncovered constants.
        Set<Name> enumFields = TreeUtils.getAllEnumFields(zwitch.selector, types);
        // The loop stops at the first case that disqualifies the switch, clearing the flag first.
        for (int i = 0; i < zwitch.cases.size(); i++) {
            JCCase caze = zwitch.cases.get(i);
            if (caze.getExpression() == null) {
                // A default in first position has no preceding case to check, so only the enum
                // coverage test applies to it.
                if (i > 0) {
                    // If the previous case has no statements, it falls into default, which
                    // therefore can run.
                    List<JCStatement> stmts = TreeUtils.getLastNonEmptyStatements(zwitch.cases.get(i - 1));
                    if (stmts.size() == 0) {
                        suppressMutantsInDefault = false;
                        break;
                    }
                    for (JCStatement stmt : stmts) {
                        if (stmt.getKind() == Kind.BREAK) {
                            continue;
                        }
                        suppressMutantsInDefault = false;
                        break;
                    }
                }
            } else {
                // A label that is not a plain identifier, or a name that remove does not find,
                // such as a repeated constant, disqualifies the switch.
                if (caze.getExpression().getKind() != Kind.IDENTIFIER || enumFields.remove(((JCIdent) caze.getExpression()).name) == false) {
                    suppressMutantsInDefault = false;
                    break;
                }
            }
        }
        // For enum {A, B} with case A, case B and default, the set ends empty and the default is
        // reported as dead.
        if (suppressMutantsInDefault && enumFields.isEmpty()) {
            logSuppression(SuppressionType.DEADCODE_USELESS_DEFAULT, tree, SuppressionType.ANY, flatname, mutantNo);
            return enableSuppression;
        }
        return false;
    }

    /**
     * Suppresses negating a literal that is the right operand of %, %=, >> or >>=. A remainder
     * takes the dividend's sign, so 7 % 3 and 7 % -3 are both 1. An int shift uses only the low
     * five bits of its distance, so -16 & 31 is 16 and >> 16 equals >> -16. A long shift uses the
     * low six bits, so -32 & 63 is 32.
     */
    protected boolean shouldSuppressLiteralNegation(JCLiteral tree, TreePath treePath, String flatname, int mutantNo) {
        Tree parent = TreeUtils.getParentNodeSkipParens(treePath);
        TypeKind type = null;

        // Any other parent, including a literal on the left of the operator, returns false.
        switch (parent.getKind()) {
        case REMAINDER:
            if (TreeUtils.isSameNode(TreeUtils.getExprSkipParens(((JCBinary) parent).rhs), tree)) {
                logSuppression(SuppressionType.SPECIAL_VALUE_MOD_SHIFT, tree, "NEG", flatname, mutantNo);
                return enableSuppression;
            }
            return false;
        case REMAINDER_ASSIGNMENT:
            if (TreeUtils.isSameNode(TreeUtils.getExprSkipParens(((JCAssignOp) parent).rhs), tree)) {
                logSuppression(SuppressionType.SPECIAL_VALUE_MOD_SHIFT, tree, "NEG", flatname, mutantNo);
                return enableSuppression;
            }
            return false;
        case RIGHT_SHIFT:
            if (!TreeUtils.isSameNode(TreeUtils.getExprSkipParens(((JCBinary) parent).rhs), tree)) {
                return false;
            }
            type = ((JCBinary) parent).type.getKind();
            break;
        case RIGHT_SHIFT_ASSIGNMENT:
            if (!TreeUtils.isSameNode(TreeUtils.getExprSkipParens(((JCAssignOp) parent).rhs), tree)) {
                return false;
            }
            type = ((JCAssignOp) parent).type.getKind();
            break;
        default:
            return false;
        }

        // type is the shift expression's result type, so an int value shifted by a long distance
        // still uses the int rule.
        boolean suppress = false;
        // Only int and long shift results are checked; any other kind leaves suppress false.
        switch (type) {
        case INT:
            long val = ((Number) tree.type.constValue()).longValue();
            suppress = val == 16 || val == -16;
            break;
        case LONG:
            val = ((Number) tree.type.constValue()).longValue();
            suppress = val == 32 || val == -32;
            break;
        default:
        }

        if (suppress) {
            logSuppression(SuppressionType.SPECIAL_VALUE_MOD_SHIFT, tree, "NEG", flatname, mutantNo);
        }
        return enableSuppression && suppress;
    }

    /**
     * Suppresses mutants of the condition of a do-while whose condition is constant false. The
     * body then runs once, and when every last statement is a return, the condition is never
     * evaluated. The test rejects a body containing continue, since continue jumps to the
     * condition. An empty list of last statements passes the return test.
     */
    protected boolean shouldSuppressDoLoopMutation(JCDoWhileLoop tree, String flatname, int mutantNo) {
        if (tree.cond.type.isFalse() && !TreeUtils.containsTreeTag(Tag.CONTINUE, tree.body)) {
            List<JCStatement> stmts = TreeUtils.getLastNonEmptyStatements(tree.body);
            for (JCStatement stmt : stmts) {
                if (stmt.getKind() != Kind.RETURN) {
                    return false;
                }
            }
            logSuppression(SuppressionType.DEADCODE_LOOP_CONDITION, tree, SuppressionType.ANY, flatname, mutantNo);
            return enableSuppression;
        }
        return false;
    }

    /**
     * Suppresses deleting an unlabeled break that ends a switch case when falling through would do
     * nothing. The cases after it must hold only empty statements up to the next break or the end
     * of the switch. For example, case A: f(); break; case B: break; loses nothing when the first
     * break is removed. A labeled break always answers false.
     */
    protected boolean shouldSuppressBreakDeletion(JCBreak tree, TreePath treePath, String flatname, int mutantNo) {
        if (tree.getLabel() != null) {
            return false;
        }

        // The loop skips the break itself plus enclosing parentheses and blocks, so case A: { f();
        // break; } still reaches the case.
        TreePath path = treePath;
        // Walk up past the break itself and any enclosing parentheses or blocks.
        while (path.getLeaf() == tree || path.getLeaf() instanceof JCParens || path.getLeaf() instanceof JCBlock) {
            path = path.getParentPath();
        }

        // A break directly inside a loop, or nested in an if within a case, stops at that
        // statement rather than at a case, so it is never suppressed.
        switch (path.getLeaf().getKind()) {
        case CASE: {
            Tree caze = path.getLeaf();
            Tree parent = path.getParentPath().getLeaf();
            if (parent.getKind() != Kind.SWITCH) { // Defensive
                return false;
            }

            // The case's parent must be a switch; anything else returns false before the scan
            // begins.
            JCSwitch zwitch = (JCSwitch) parent;
            com.sun.tools.javac.util.List<JCCase> cases = zwitch.cases;
            int numCases = cases.length();
            int index = cases.indexOf(caze);
            // Scanning starts at the case after the one holding the break. A break found first
            // proves the fall-through is harmless, and any non-empty statement found first returns
            // false.
            for (int i = index + 1; i < numCases; i++) {
                JCCase c = cases.get(i);
                for (JCStatement stmt : c.stats) {
                    switch (stmt.getKind()) {
                    case BREAK:
                        logSTDSuppression(SuppressionType.USELESS_BREAK, tree, flatname, mutantNo);
                        return enableSuppression;
                    default:
                        if (TreeUtils.isEmpty(stmt)) {
                            continue;
                        }
                        return false;
                    }
                }
            }
            // Reaching the end of the switch with only empty statements is the same as breaking
            // out of it.
            logSTDSuppression(SuppressionType.USELESS_BREAK, tree, flatname, mutantNo);
            return enableSuppression;
        }
        default:
        }
        return false;
    }

    /**
     * Suppresses deleting a continue that is one of the last statements of its nearest enclosing
     * loop's body, since control goes to the next iteration at that point either way. A labeled
     * continue must name that nearest loop.
     */
    protected boolean shouldSuppressContinueDeletion(JCContinue tree, TreePath treePath, String flatname, int mutantNo) {
        TreePath path = treePath;

        // The walk stops at the first loop tree above the continue, or at the root if none is
        // found.
        while (!TreeUtils.isLoopTree(path.getLeaf()) && path.getParentPath() != null) {
            path = path.getParentPath();
        }
        Tree loop = path.getLeaf();
        Tree loopParent = path.getParentPath().getLeaf();
        // A label applies only when the loop is the direct child of a labeled statement.
        Name loopLabel = loopParent.getKind() == Kind.LABELED_STATEMENT ? ((JCLabeledStatement) loopParent).getLabel() : null;

        JCStatement body;
        switch (loop.getKind()) {
        case FOR_LOOP:
            body = ((JCForLoop) loop).getStatement();
            break;
        case ENHANCED_FOR_LOOP:
            body = ((JCEnhancedForLoop) loop).getStatement();
            break;
        case DO_WHILE_LOOP:
            body = ((JCDoWhileLoop) loop).getStatement();
            break;
        case WHILE_LOOP:
            body = ((JCWhileLoop) loop).getStatement();
            break;
        default:
            throw new IllegalArgumentException("Continue statement is not a child of a loop tree: " + loop);
        }

        // A labeled continue that targets an outer loop changes which loop advances, so it is not
        // suppressed.
        if (tree.label != null && tree.label != loopLabel) {
            return false;
        }

        // The continue must be the very node that getLastNonEmptyStatements reports as last in the
        // body, not just an equal copy.
        List<JCStatement> lastStmts = TreeUtils.getLastNonEmptyStatements(body);
        for (JCStatement stmt : lastStmts) {
            if (TreeUtils.isSameNode(tree, stmt)) {
                logSTDSuppression(SuppressionType.USELESS_CONTINUE, tree, flatname, mutantNo);
                return enableSuppression;
            }
        }
        return false;
    }

    /**
     * Suppresses deleting a return in two cases: a return of a constant-true expression inside an
     * equals method, when the caller flags one, and a bare return that is among the last
     * statements of its method and lies in no loop, where falling off the end also returns.
     */
    protected boolean shouldSuppressReturnDeletion(JCReturn tree, boolean suppressInEquals, TreePath treePath, String flatname, int mutantNo) {
        // The equals case accepts any return whose expression type folds to true, wherever it
        // appears in the method.
        if (suppressInEquals && tree.getExpression() != null && tree.getExpression().type.isTrue()) {
            logSTDSuppression(SuppressionType.EQUALS_RETURN, tree, flatname, mutantNo);
            return enableSuppression;
        }

        // Past this point only bare return statements are considered; any other return with a
        // value answers false.
        if (tree.getExpression() != null) {
            return false;
        }

        // Inside a loop, deleting the return would keep iterating, so the method's last position
        // alone does not prove equivalence.
        if (TreeUtils.hasLoopTree(treePath)) {
            // Only returns outside of loops are considered.
            return false;
        }

        // The enclosing method supplies the body whose last statements are checked.
        JCMethodDecl method = TreeUtils.getParentMethod(treePath);

        // A return with no enclosing method is treated as a caller error rather than a negative
        // answer.
        if (method == null) {
            throw new IllegalArgumentException("Return statement not part of a method!");
        }

        List<JCStatement> lastStmts = TreeUtils.getLastNonEmptyStatements(method.getBody());
        for (JCStatement stmt : lastStmts) {
            if (TreeUtils.isSameNode(tree, stmt)) {
                logSTDSuppression(SuppressionType.USELESS_RETURN, tree, flatname, mutantNo);
                return enableSuppression;
            }
        }
        return false;
    }

    /**
     * Suppresses deleting an assignment or compound assignment to a local variable when it is
     * among the last statements of the enclosing method, since no later statement can read the
     * value. Code with no enclosing method, such as an initializer block, answers false.
     */
    protected boolean shouldSuppressAssignDeletion(JCExpressionStatement tree, TreePath treePath, String flatname, int mutantNo) {
        // The enclosing method supplies the body whose last statements are checked below.
        JCMethodDecl method = TreeUtils.getParentMethod(treePath);

        if (method == null) {
            return false;
        }

        // Only = and op= forms count; increments and other expression statements return false.
        JCExpression lhs;
        if (tree.expr instanceof JCAssignOp) {
            lhs = ((JCAssignOp) tree.expr).lhs;
        } else if (tree.expr instanceof JCAssign) {
            lhs = ((JCAssign) tree.expr).lhs;
        } else {
            return false;
        }

        // Deleting the assignment would also delete the calls on its right side.
        if (lhs.getKind() != Kind.IDENTIFIER || ((JCIdent) lhs).sym.getKind() != ElementKind.LOCAL_VARIABLE
                || TreeUtils.containsTreeTag(Tag.APPLY, tree.expr) || TreeUtils.containsTreeTag(Tag.NEWCLASS, tree.expr)) {
            // Field, array element and parameter targets also end here, since only a local
            // variable is checked.
            return false;
        }

        // The statement must be the very node that getLastNonEmptyStatements reports for the
        // method body.
        List<JCStatement> lastStmts = TreeUtils.getLastNonEmptyStatements(method.getBody());
        for (JCStatement stmt : lastStmts) {
            if (TreeUtils.isSameNode(tree, stmt)) {
                logSTDSuppression(SuppressionType.USELESS_ASSIGN, tree, flatname, mutantNo);
                return enableSuppression;
            }
        }
        return false;
    }

    /**
     * firstStmt is assigned inside the third condition and read by the later ones, so the order of
     * the && operands matters. It is the then part's single non-empty statement, since first and
     * last must be the same node. The pattern also needs the if to be the method's first non-empty
     * statement.
     */
    protected boolean isEqualsShortCutPattern(JCIf tree, TreePath treePath) {
        // Matches a leading "if (a == b) return true;" without else branch as the
        // first statement of the enclosing method.
        JCStatement firstStmt;
        return tree.elsepart == null && TreeUtils.isSameNode(tree, TreeUtils.getFirstNonEmptyStatement(TreeUtils.getParentMethod(treePath).getBody()))
                && TreeUtils.isSameNode(firstStmt = TreeUtils.getFirstNonEmptyStatement(tree.thenpart),
                        TreeUtils.getLastNonEmptyStatements(tree.thenpart).head) && firstStmt != null && firstStmt.getKind() == Kind.RETURN
                && TreeUtils.isConstTrue(((JCReturn) firstStmt).expr)
                && TreeUtils.getExprSkipParens(tree.cond).getKind() == Kind.EQUAL_TO;
    }

    /**
     * Suppresses a mutant whose constant value folds to the same result as the original. First the
     * values are compared directly. Otherwise the method walks up from orig through ancestors that
     * still have constant values and refolds the outermost of them with the mutant's value. For
     * example, mutating 2 to 3 in 2 * 0 gives 0 both times and is reported as CONST_FOLD_PROP.
     */
    @SuppressWarnings("unchecked")
    protected boolean isConstFoldEquivalent(JCTree orig, JCTree mutant, JCTree treeCopy, String flatname, int mutantNo, boolean checkExpr) {
        // Both sides need a compile-time constant; anything computed at run time answers false.
        if (orig.type.constValue() == null || mutant.type.constValue() == null) {
            return false;
        }
        // Direct equality answers enableSuppression even when checkExpr is false; only the log
        // line depends on checkExpr.
        if (mutant.type.constValue().equals(orig.type.constValue())) {
            if (checkExpr) {
                logSuppression(SuppressionType.CONST_FOLD_EXPR, orig, mutant.toString(), flatname, mutantNo);
            }
            return enableSuppression;
        }

        // Path element 0 is orig itself, which has a constant, so the walk below always advances
        // at least once.
        List<JCTree> path = TreeUtils.getPath(orig, treeCopy);
        int parentIndex = 0;
        // Stops at the first node on the way up that has no type or no constant value.
        while (true) {
            JCTree current = path.get(parentIndex);
            if (current.type == null || current.type.constValue() == null) {
                break;
            }
            parentIndex++;
        }
        // The node just below that stopping point is the outermost constant-valued ancestor; it is
        // orig itself when orig's direct parent is not constant.
        JCTree parent = path.get(parentIndex - 1);

        // Refolds that ancestor as if orig had the mutant's type; a null result means folding was
        // not possible.
        Type parentMutType = TreeUtils.constFoldTree(context, orig, parent, mutant.type);
        if (parentMutType == null) {
            return false;
        }

        // Matching folded values mean no code outside the constant expression can observe the
        // change.
        if (parentMutType.constValue().equals(parent.type.constValue())) {
            logSuppression(SuppressionType.CONST_FOLD_PROP, parent, mutant.toString(), flatname, mutantNo);
            return enableSuppression;
        }

        return false;
    }

    /**
     * Compares a mutant literal value with the original literal's value: both null is equal,
     * exactly one null is unequal, and otherwise equals decides, so Integer 1 and Long 1 differ.
     * It writes no log line and returns true or false directly rather than the enableSuppression
     * setting.
     */
    protected boolean isLiteralValueEqual(Object mutantVal, JCLiteral tree, String flatname, int mutantNo) {
        // The exclusive or is true when exactly one side is null, which also keeps the equals call
        // below from running on null.
        if (mutantVal == null ^ tree.value == null) {
            return false;
        }
        if (mutantVal != tree.value && !mutantVal.equals(tree.value)) {
            return false;
        }
        return true;
    }

    /**
     * Suppresses a mutant expression whose constant value equals the original's.
     */
    protected boolean isConstValueEqual(JCExpression mutant, JCExpression origClone, String flatname, int mutantNo, boolean alreadySuppressed) {
        if (mutant.type.constValue() != null && mutant.type.constValue().equals(origClone.type.constValue())) {
            // alreadySuppressed skips only the log line, so a mutant already recorded under
            // another reason is not logged twice; the return value is unchanged.
            if (!alreadySuppressed) {
                logSuppression(SuppressionType.IDENT_SAME_VALUE, origClone, "" + mutant.type.constValue(), flatname, mutantNo);
            }
            return enableSuppression;
        }
        return false;
    }

    /**
     * Treats a local variable's initializer as a dummy when the enclosing code still passes flow
     * checking with the initializer removed. Only locals that have an initializer are tested, and
     * the answer is true or false directly, with no log line and no use of the enableSuppression
     * setting.
     */
    protected boolean isDummyInit(JCVariableDecl tree, JCTree treeCopy, String flatname, int mutantNo) {
        if (tree.sym.getKind() != ElementKind.LOCAL_VARIABLE) {
            return false;
        }

        if (tree.init == null) {
            return false;
        }

        // The initializer is removed from a copy, so treeCopy itself is not altered by this test.
        JCTree cloneTree = copy.copy(treeCopy);

        replacer.replaceTree(cloneTree, tree.init, (JCExpression) null);

        TreeMaker localMake = make.forToplevel(toplevel);
        // The duplicated environment is pointed at the clone, so the flow check analyses the
        // version without the initializer.
        Env<AttrContext> envClone = env.dup(cloneTree);

        // Zero reported flow violations means the clone is still valid without the initializer.
        if (ValidMutationFlow.checkFlowViolations(context, envClone, localMake, -1) == 0) {
            return true;
        }

        return false;
    }

    protected boolean isEqualsMethod(JCMethodDecl tree) {
        // Requires a method named equals, declared in a type whose element kind is CLASS, that
        // javac judges to override Object.equals(Object); the final true argument asks javac to
        // check the return type as well.
        return tree.sym.owner.getKind() == ElementKind.CLASS && tree.sym.name == names.equals && tree.sym.overrides(symEquals, (TypeSymbol) tree.sym.owner, types, true);
    }

    protected boolean isEmptyIf(JCIf tree, String flatname, int mutantNo) {
        // With both branches empty, whichever branch the condition selects does nothing, so
        // mutants covering the whole if are suppressed.
        if (TreeUtils.isEmpty(tree.thenpart) && TreeUtils.isEmpty(tree.elsepart)) {
            logSuppression(SuppressionType.IDENTICAL_BRANCHES_EMPTY, tree, SuppressionType.ANY, flatname, mutantNo);
            return enableSuppression;
        }
        return false;
    }

    /**
     * Suppresses mutants of code after an if whose given branch ends in returns only, as used for
     * a constant true or false condition. Every last statement reported for stmt must be a return,
     * and the list must not be empty.
     */
    protected boolean isDeadCodeAfterIf(JCIf tree, JCStatement stmt, TreePath treePath, String flatname, int mutantNo) {

        List<JCStatement> stmts = TreeUtils.getLastNonEmptyStatements(stmt);
        if (stmts.size() == 0) {
            return false;
        }
        for (JCStatement s : stmts) {
            if (s.getTag() != Tag.RETURN) {
                return false;
            }
        }
        // Any try statement in the method disables this, since catch or finally blocks can change
        // where control goes after a return.
        if (TreeUtils.containsTreeTag(Tag.TRY, TreeUtils.getParentMethod(treePath))) {
            return false;
        }

        logSuppression(SuppressionType.DEADCODE_AFTER_IF_TRUE_FALSE, tree, SuppressionType.ANY, flatname, mutantNo);
        return enableSuppression;
    }

    /**
     * Writes one pipe-separated line per suppression: mutantNo + 1, the word SUPPRESSION, the
     * constant's name, its label, the prettified flat name, source line, start position and
     * mutation text. For example, mutantNo 4 for a deleted break writes
     * 5|SUPPRESSION|USELESS_BREAK|Useless break|...|Deletion.
     */
    protected void logSuppression(SuppressionType suppressionType, JCTree origTree, String mutation, String flatname, int mutantNo) {
        // Nothing is written while the dead-code flag is set.
        if (isDeadCode) {
            return;
        }

        long line = lineMap.getLineNumber(origTree.pos);
        try {
            suppressionLog.write(++mutantNo + "|SUPPRESSION|" + suppressionType.toString() + "|" + suppressionType.getType()
                    + "|" + TreeUtil.prettifyFlatname(flatname) + "|" + line + "|" + origTree.getStartPosition() + "|" + mutation + "\n");
            // Each line is flushed at once, so the log holds every entry written so far even if
            // the process stops early.
            suppressionLog.flush();
        } catch (IOException e) {
            // A write failure is rethrown unchecked, since this method's signature declares no
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletion mutants have no replacement operator, so the fixed text Deletion is written as the
     * mutation.
     */
    protected void logSTDSuppression(SuppressionType suppressionType, JCTree origTree, String flatname, int mutantNo) {
        logSuppression(suppressionType, origTree, "Deletion", flatname, mutantNo);
    }

}
