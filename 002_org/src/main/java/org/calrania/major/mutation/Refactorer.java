/*
 * Rewrites an attributed javac class tree in two ways. distributeMutants handles methods whose
 * mutant range is at least MUTANT_THRESHOLD wide: it clones them into a no-mutant copy, a coverage
 * copy and one copy per MUTANTS_PER_METHOD slice, then replaces the original body with an if-chain
 * on the symIdent field that calls the matching clone. splitLargeStaticDecls moves large static
 * field initializers into generated private static init methods, which are called from a static
 * block placed where the field was. Every new tree is built with TreeMaker, and its types, symbols
 * and operators are set by hand. Every new method or field symbol is entered into the owning
 * ClassSymbol's members. The operator symbols looked up in the constructor are shared by all
 * generated conditions, so initSymbols must run before any condition is built.
 */
package org.calrania.major.mutation;

import com.sun.source.tree.Tree;
import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.ClassSymbol;
import com.sun.tools.javac.code.Symbol.MethodSymbol;
import com.sun.tools.javac.code.Symbol.OperatorSymbol;
import com.sun.tools.javac.code.Symbol.VarSymbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.Type.ArrayType;
import com.sun.tools.javac.code.Type.ClassType;
import com.sun.tools.javac.code.Type.MethodType;
import com.sun.tools.javac.code.Type.WildcardType;
import com.sun.tools.javac.jvm.ByteCodes;
import com.sun.tools.javac.jvm.Target;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCArrayAccess;
import com.sun.tools.javac.tree.JCTree.JCArrayTypeTree;
import com.sun.tools.javac.tree.JCTree.JCAssign;
import com.sun.tools.javac.tree.JCTree.JCBinary;
import com.sun.tools.javac.tree.JCTree.JCBlock;
import com.sun.tools.javac.tree.JCTree.JCClassDecl;
import com.sun.tools.javac.tree.JCTree.JCExpression;
import com.sun.tools.javac.tree.JCTree.JCExpressionStatement;
import com.sun.tools.javac.tree.JCTree.JCMethodDecl;
import com.sun.tools.javac.tree.JCTree.JCMethodInvocation;
import com.sun.tools.javac.tree.JCTree.JCModifiers;
import com.sun.tools.javac.tree.JCTree.JCNewArray;
import com.sun.tools.javac.tree.JCTree.JCNewClass;
import com.sun.tools.javac.tree.JCTree.JCPolyExpression.PolyKind;
import com.sun.tools.javac.tree.JCTree.JCPrimitiveTypeTree;
import com.sun.tools.javac.tree.JCTree.JCStatement;
import com.sun.tools.javac.tree.JCTree.JCTypeApply;
import com.sun.tools.javac.tree.JCTree.JCVariableDecl;
import com.sun.tools.javac.tree.JCTree.TypeBoundKind;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Name;
import com.sun.tools.javac.util.Names;
import com.sun.tools.javac.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.lang.model.type.TypeKind;

import org.calrania.major.logging.LogUtil;
import org.calrania.major.mutation.tree.AttrTreeCopier;
import org.calrania.major.mutation.tree.MutantFilter;

public class Refactorer {

	/** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(Refactorer.class.getName());
    /**
     * Runs once when the class loads, so every instance logs through a logger already set up by
     * LogUtil.
     */
    static
    {
      LogUtil.initLogger(LOGGER);
    }
    
    // Set thresholds for variable distribution and method splitting
    public static final int DEFAULT_MUTANT_THRESHOLD = 1000;
    public static final int DEFAULT_MUTANTS_PER_METHOD = 250;
    public static final int DEFAULT_MAX_TOTAL_ELEMS = 1000;
    public static final int DEFAULT_MAX_INDIVIDUAL_ELEMS = 50;
    /**
     * These mutable copies of the defaults are read each time the refactoring methods run, so
     * changing them affects every later call on every instance.
     */
    public static int MUTANT_THRESHOLD = Refactorer.DEFAULT_MUTANT_THRESHOLD;
    public static int MUTANTS_PER_METHOD = Refactorer.DEFAULT_MUTANTS_PER_METHOD;
    public static int MAX_TOTAL_ELEMS = Refactorer.DEFAULT_MAX_TOTAL_ELEMS;
    public static int MAX_INDIVIDUAL_ELEMS = Refactorer.DEFAULT_MAX_INDIVIDUAL_ELEMS;

    // Context and shared state for tree modifications
    private Context context;
    /**
     * These are per-context compiler singletons taken from the Context in the constructor and
     * shared by all the tree-building helpers.
     */
    private TreeMaker make;
    /**
     * Copies an attributed method tree; cloneMethod uses it to make the per-range method variants.
     */
    private AttrTreeCopier<JCTree> copier;
    /**
     * Built from the same three symbols as this class; it prunes mutants out of each cloned
     * method.
     */
    private MutantFilter filter;
    private Symtab tab;
    private Names names;
    private Target target;

    // Symbols for mutant tracking
    private Symbol.TypeSymbol symIdentClass;
    /**
     * symIdent is the static field tested by generated conditions, and symIdentClass is the type
     * used to qualify that access.
     */
    private Symbol symIdent;
    /**
     * Only passed on to the MutantFilter; the generated conditions never read it.
     */
    private Symbol symCover;

    // Operator symbols for mutant condition methods
    private Symbol.OperatorSymbol symEQ;
    /**
     * These are filled by initSymbols and attached directly to generated binary trees, so those
     * comparisons carry a resolved operator.
     */
    private Symbol.OperatorSymbol symAND;
    private Symbol.OperatorSymbol symLT;
    private Symbol.OperatorSymbol symGE;


    /** Constructor */
    public Refactorer(Context context, Symbol.TypeSymbol symIdentClass, Symbol symIdent, Symbol symCover) {
        this.context = context;
        // Each instance(context) call returns the singleton registered for that compiler context.
        this.make = TreeMaker.instance(context);
        this.copier = new AttrTreeCopier<JCTree>(context);
        this.filter = new MutantFilter(symIdentClass, symIdent, symCover);
        this.tab = Symtab.instance(context);
        this.names = Names.instance(context);
        this.target = Target.instance(context);
        this.symIdentClass = symIdentClass;
        this.symIdent = symIdent;
        this.symCover = symCover;
        // Must run before mNoEqualCond or mNoRangeCond build any condition, because they read the
        // operator fields it fills.
        initSymbols();
    }

    // Look up the int comparison and boolean and operator symbols
    private void initSymbols() {
        // Scans the operators javac predeclares, picking them by bytecode opcode; the
        // contains(intType) check keeps only a comparison whose type mentions int. A later match
        // overwrites an earlier one.
        for (Symbol s : tab.predefClass.members().getSymbols()) {
            if (!(s instanceof OperatorSymbol)) continue;
            OperatorSymbol sym = (OperatorSymbol) s;
            if (sym.opcode == ByteCodes.if_icmpeq && sym.type.contains(tab.intType)) symEQ = sym;
            else if (sym.opcode == ByteCodes.bool_and) symAND = sym;
            else if (sym.opcode == ByteCodes.if_icmplt && sym.type.contains(tab.intType)) symLT = sym;
            else if (sym.opcode == ByteCodes.if_icmpge && sym.type.contains(tab.intType)) symGE = sym;
        }
    }


    /**
     * Split methods with too many mutants into copies that each keep only a
     * range of mutants, and dispatch to them from the original method.
     */
    public void distributeMutants(JCClassDecl tree, Map<JCMethodDecl, Pair<Integer, Integer>> mutantRanges) {
        // Collects methods whose range width upper - lower is at least MUTANT_THRESHOLD. With the
        // default 1000, the range (100, 1100) qualifies and (100, 1099) does not.
        Set<JCMethodDecl> bigMethods = new HashSet<JCMethodDecl>();
        // Find possibly large methods to be refactored
        for (JCMethodDecl method : mutantRanges.keySet()) {
            int lower = mutantRanges.get(method).fst;
            int upper = mutantRanges.get(method).snd;
            if (upper - lower >= MUTANT_THRESHOLD) {
                bigMethods.add(method);
            }
        }
        if (!bigMethods.isEmpty()) {
            // tree.defs is an immutable javac List, so the edits go into a mutable LinkedList that
            // is written back to tree.defs at the end.
            List<JCTree> defList = new LinkedList<JCTree>(tree.defs);
            // Find huge methods and divide up mutants
            for (JCMethodDecl method : bigMethods) {
                int lower = mutantRanges.get(method).fst;
                int upper = mutantRanges.get(method).snd;
                // Each call finds its method by indexOf in the edited list, so clones already
                // inserted for other methods do not throw off where the new clones go.
                distributeMutantRefactor(defList, method, lower, upper);
                LOGGER.info("Refactored method " + method.name.toString());
            }
            tree.defs = com.sun.tools.javac.util.List.from(defList);
        }
    }


    /** Refactor a method with too many mutants into smaller methods with fewer mutants. */
    private void distributeMutantRefactor(List<JCTree> defList, JCMethodDecl orig, int lower, int upper) {
        Name name;
        JCMethodDecl method;
        JCExpression inv;
        int l, u;

        // Clones are inserted right after the original method, in the order noMutants, coverage,
        // then the range methods.
        int index = defList.indexOf(orig);
        // Decides whether each dispatch case calls the clone as a statement or returns its result.
        boolean isVoid = orig.restype.type.getKind() == TypeKind.VOID;
        // Generate noMutants case (all mutants removed)
        name = generateName(orig.name, "noMutants");
        // The noMutants clone is filtered with the empty range [0, 0).
        method = cloneMethod(orig, name);
        filter.filterMutantRange(method, 0, 0);
        defList.add(index + 1, method);
        // The call forwards the parameters of the clone, in declaration order, as arguments.
        inv = invokeWithArgs(method);
        JCBlock noneCase;
        if (isVoid) {
            JCStatement stmt = make.Exec(inv).setPos(method.pos);
            noneCase = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(stmt)).setPos(method.pos);
        }
        else {
            JCStatement stmt = make.Return(inv).setPos(method.pos);
            noneCase = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(stmt)).setPos(method.pos);
        }

        // Generate coverageOnly case
        name = generateName(orig.name, "coverage");
        method = cloneMethod(orig, name);
        // The coverage clone is filtered differently from the range clones, by MutantFilter's
        // coverage-only pass.
        filter.filterCoverageOnly(method);
        defList.add(index + 2, method);
        inv = invokeWithArgs(method);
        JCBlock coverCase;
        if (isVoid) {
            JCStatement stmt = make.Exec(inv).setPos(method.pos);
            coverCase = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(stmt)).setPos(method.pos);
        }
        else {
            JCStatement stmt = make.Return(inv).setPos(method.pos);
            coverCase = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(stmt)).setPos(method.pos);
        }
        // Generate coverageOnly condition
        JCExpression cond = mNoEqualCond(0, method.pos);
        // Seeds the if-chain. Each range case built below wraps the current chain as its else
        // branch.
        JCStatement currentIf = make.If(cond, coverCase, noneCase).setPos(method.pos);
        // Generate standard range methods
        for (int i = 0; upper - (lower + i * MUTANTS_PER_METHOD) > 0; i++) {
            l = lower + i * MUTANTS_PER_METHOD;
            // Caps the last slice at upper. With lower 100 and upper 1000, the last slice is
            // [850,1000) instead of [850,1100).
            u = Math.min(l + MUTANTS_PER_METHOD, upper);
            // The name uses u-1 as an inclusive bound, so the slice [100,350) is named mut100_349.
            name = generateName(orig.name, "mut" + l + "_" + (u-1));
            method = cloneMethod(orig, name);
            filter.filterMutantRange(method, l, u);
            defList.add(index + 3 + i, method);
            inv = invokeWithArgs(method);
            JCBlock currCase;
            if (isVoid) {
                JCStatement stmt = make.Exec(inv).setPos(method.pos);
                currCase = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(stmt)).setPos(method.pos);
            }
            else {
                JCStatement stmt = make.Return(inv).setPos(method.pos);
                currCase = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(stmt)).setPos(method.pos);
            }
            cond = mNoRangeCond(l, u, method.pos);
            // Because each new case becomes the outer if, the last slice is tested first. The
            // slices do not overlap, so the test order does not change which clone runs.
            currentIf = make.If(cond, currCase, currentIf).setPos(method.pos);
        }
        // Set body of original method to call generated methods
        orig.body = (JCBlock) make.Block(0, com.sun.tools.javac.util.List.<JCStatement>of(currentIf)).setPos(orig.body.pos);
    }


    // Returns a Major mutant filter selector of the form (Major.mNo == val)
    private JCExpression mNoEqualCond(int val, int pos) {
        // Generate mNo access
        JCExpression ident = make.Select(make.Ident(this.symIdentClass).setPos(pos), this.symIdent).setType(this.symIdent.type).setPos(pos);
        // Generate equality statement to check mNo is the generated value
        JCBinary stmt = (JCBinary) make.Binary(JCTree.Tag.EQ, ident, make.Literal(Integer.valueOf(val))).setType(this.tab.booleanType).setPos(pos);
        // make.Binary leaves the operator unset, so the int equality symbol found by initSymbols
        // is attached here.
        stmt.operator = this.symEQ;
        // The parenthesized wrapper copies the comparison's boolean type and position, so the
        // condition is fully typed.
        return make.Parens(stmt).setType(stmt.type).setPos(stmt.pos);
    }
        
    
    // Returns a Major mutant filter selector of the form ((Major.mNo >= mLower) && (Major.mNo < mUpper))
    private JCExpression mNoRangeCond(int mLower, int mUpper, int pos) {
      // Generate mNo access
      JCExpression ident = make.Select(make.Ident(this.symIdentClass).setPos(pos), this.symIdent).setType(this.symIdent.type).setPos(pos);
      // Generate equality statement to check mNo is between the range
      JCBinary ge = (JCBinary) make.Binary(JCTree.Tag.GE, ident, make.Literal(Integer.valueOf(mLower))).setType(this.tab.booleanType).setPos(pos);
      // For mNoRangeCond(100, 350) the result is (mNo >= 100 && mNo < 350), which is true for
      // identifiers 100 to 349 only.
      ge.operator = this.symGE;
      // Generate mNo access
      ident = make.Select(make.Ident(this.symIdentClass).setPos(pos), this.symIdent).setType(this.symIdent.type).setPos(pos);
      // Generate less than comparison
      JCBinary lt = (JCBinary) make.Binary(JCTree.Tag.LT, ident, make.Literal(Integer.valueOf(mUpper))).setType(this.tab.booleanType).setPos(pos);
      lt.operator = this.symLT;
      // Generate and statement to check both conditions
      JCBinary and = (JCBinary) make.Binary(JCTree.Tag.AND, ge, lt).setType(this.tab.booleanType).setPos(pos);
      and.operator = this.symAND;
      return make.Parens(and).setType(and.type).setPos(and.pos);
    }
        

    /**
     * Move large static initializers into generated static init methods once the class
     * holds at least MAX_TOTAL_ELEMS elements. Huge array initializers are assigned
     * element by element, huge method or constructor calls get their arguments moved
     * into generated fields first; both are split over several methods.
     */ 
    public void splitLargeStaticDecls(JCClassDecl tree) {
        // count sums the elements of every initialized static field, including fields too small to
        // be refactored themselves.
        int count = 0;
        List<JCVariableDecl> bigDecls = new LinkedList<JCVariableDecl>();
        Set<JCVariableDecl> hugeDecls = new HashSet<JCVariableDecl>();
        // Find static variables with enough elements to reach the limit
        for (JCTree def : tree.defs) {
            if (def.getKind() == Tree.Kind.VARIABLE) {
                JCVariableDecl decl = (JCVariableDecl) def;
                // Only static fields with an initializer are counted; instance fields and
                // uninitialized statics are never touched.
                if (((decl.mods.flags & Flags.STATIC) > 0) && (decl.init != null)) {
                    int numElems = getNumElems(decl.init);
                    count += numElems;               
                    // With the defaults 50 and 1000, a field of 60 elements takes the simple
                    // refactor, a field of 1200 elements is split, and a field of 40 elements
                    // stays inline.
                    if (numElems >= MAX_INDIVIDUAL_ELEMS) {
                        bigDecls.add(decl);
                        if (numElems >= MAX_TOTAL_ELEMS) hugeDecls.add(decl);
                    }
                }
            }
        }
        // Perform a crude check to see if splitting is necessary
        if (count >= MAX_TOTAL_ELEMS) {
            List<JCTree> defList = new LinkedList<JCTree>(tree.defs);
            // Divide up declarations
            for (JCVariableDecl decl : bigDecls) {
                if (!hugeDecls.contains(decl)) {
                    simpleVarRefactor(defList, decl);
                }
                else if (decl.init.getKind() == Tree.Kind.NEW_ARRAY) {
                    splitArrayVarRefactor(defList, decl);
                }
                else {
                    // Any other expression counts as one element, so with a MAX_TOTAL_ELEMS above
                    // 1 only invocations, object creations and array creations can be huge; the
                    // first two reach this branch.
                    splitArgVarRefactor(defList, decl);
                }
                LOGGER.info("Refactored variable declaration " + decl.name.toString());
            }
            tree.defs = com.sun.tools.javac.util.List.from(defList);
        }
    }


    /** Move a large initializer into an init() method called from a static block. */
    private void simpleVarRefactor(List<JCTree> defList, JCVariableDecl orig) {
        int index = defList.indexOf(orig);
        JCExpression init = orig.init;
        // Removes the initializer and clears HASINIT on the symbol, so the symbol agrees with a
        // declaration that has no initializer.
        orig.init = null;
        orig.sym.flags_field = orig.sym.flags_field & ~Flags.HASINIT;

        // Generate init method
        JCExpression lhs = make.Ident(orig.sym).setPos(init.pos);
        JCExpression rhs = init;
        // A bare {…} array initializer is legal only in a declaration. Filling in the declared
        // element type turns it into new T[]{…}, which can stand on the right of an assignment.
        if (init.getKind() == Tree.Kind.NEW_ARRAY) ((JCNewArray) init).elemtype = ((JCArrayTypeTree) orig.vartype).elemtype;
        JCAssign assign = (JCAssign) make.Assign(lhs, rhs).setType(lhs.type).setPos(init.pos);
        JCExpressionStatement expStmt = (JCExpressionStatement) make.Exec(assign).setPos(assign.pos);
        Name name = generateName(orig.name, "init");
        // The result is a private static void method with no parameters whose only statement is
        // field = old initializer.
        JCMethodDecl initMethod = newMethod(orig.sym.owner, name, voidTree(expStmt.pos), com.sun.tools.javac.util.List.<JCStatement>of(expStmt), expStmt.pos);
        // Both inserts use index + 1, so the static block inserted next lands before the init
        // method, right after the field.
        defList.add(index + 1, initMethod);

        // Replace old declaration with static block
        JCStatement invoke = invoke(initMethod);
        JCBlock staticBlock = (JCBlock) make.Block(Flags.STATIC, com.sun.tools.javac.util.List.<JCStatement>of(invoke)).setPos(initMethod.pos);
        // Static initializers run in textual order, so a block placed right after the field
        // assigns the field at the same point its initializer used to run.
        defList.add(index + 1, staticBlock);
    }


    /** Split large array declarations into static method assignments. */
    private void splitArrayVarRefactor(List<JCTree> defList, JCVariableDecl orig) {
        // Replace new array with empty array
        int index = defList.indexOf(orig);
        JCNewArray origArray = (JCNewArray) orig.init;
        // The field keeps an empty array of the original length. For example, 1200 elements give
        // new T[1200], filled in later by the init methods.
        com.sun.tools.javac.util.List<JCExpression> dims = com.sun.tools.javac.util.List.<JCExpression>of(make.Literal(Integer.valueOf(origArray.elems.size())).setPos(origArray.pos));
        JCNewArray newArray = (JCNewArray) make.NewArray(((JCArrayTypeTree) orig.vartype).elemtype, dims, null).setType(origArray.type).setPos(origArray.pos);
        orig.init = newArray;

        // Generate element assignments
        List<JCStatement> stmts = generateIndexedAssigns(orig, origArray.elems);

        // Partition statements into methods
        int[] numElems = origArray.elems.stream().mapToInt(this::getNumElems).toArray();
        List<JCMethodDecl> methods = partitionStatements(orig, stmts, numElems);
        // The methods go right after the field, then the static block is inserted at the same
        // index, ending up between the field and the methods.
        defList.addAll(index + 1, methods);
        // Replace old declaration with static block
        JCBlock staticBlock = invokeAll(methods);
        defList.add(index + 1, staticBlock);
    }


    /** Split large declarations by moving arguments to generated fields set up in init methods. */
    private void splitArgVarRefactor(List<JCTree> defList, JCVariableDecl orig) {
        com.sun.tools.javac.util.List<JCExpression> args;
        com.sun.tools.javac.util.List<Type> argtypes;
        Type varargElem;

        // Retrieve arg expression list from method/new
        switch (orig.init.getKind()) {
            case METHOD_INVOCATION: {
                JCMethodInvocation inv = (JCMethodInvocation) orig.init;
                args = inv.args;
                // The formal argument types come from the resolved method type, not from the
                // argument expressions; for new, the constructor type is used instead.
                argtypes = ((Type.MethodType) inv.meth.type).argtypes;
                // varargsElement is non-null only when the call was resolved as a variable-arity
                // call.
                varargElem = inv.varargsElement;
                splitArgVarRefactorAux(defList, orig, args, argtypes, varargElem);
                break;
            }
            case NEW_CLASS: {
                JCNewClass nc = (JCNewClass) orig.init;
                args = nc.args;
                argtypes = ((Type.MethodType) nc.constructorType).argtypes;
                varargElem = nc.varargsElement;
                splitArgVarRefactorAux(defList, orig, args, argtypes, varargElem);
                break;
            }
            default: throw new IllegalStateException("Refactor attempted on unexpected tree type");
        }
    }

    private void splitArgVarRefactorAux(List<JCTree> defList, JCVariableDecl orig, com.sun.tools.javac.util.List<JCExpression> args, com.sun.tools.javac.util.List<Type> argtypes, Type varargElem) {
        JCExpression lhs;
        JCExpression rhs;
        int pos;
        Name name;
        JCArrayAccess access;
        JCAssign assign;
        JCExpressionStatement expStmt;

        // Like simpleVarRefactor, this clears the initializer and HASINIT; the old expression is
        // kept and rebuilt later into the last init method.
        int index = defList.indexOf(orig);
        JCExpression oldInit = orig.init;
        orig.init = null;
        orig.sym.flags_field = orig.sym.flags_field & ~Flags.HASINIT;

        com.sun.tools.javac.util.List<JCVariableDecl> argDecls = com.sun.tools.javac.util.List.nil();
        // Generate argument decls
        int nonVarArgs = (varargElem == null) ? argtypes.size() : argtypes.size() - 1;
        // Creates one uninitialized private static field per fixed argument, typed from the formal
        // parameter and named arg1, arg2 and so on.
        for (int i = 0; i < nonVarArgs; i++) {
            pos = args.get(i).pos;
            Type arg = argtypes.get(i);
            JCExpression argTree = treeFromType(arg, pos);
            name = generateName(orig.name, "arg" + (i+1));
            JCVariableDecl param = newVarDecl(orig.sym.owner, name, argTree, null, pos);
            argDecls = argDecls.append(param);
        }
        if (varargElem != null) {
            // Generate varargs array
            pos = args.get(nonVarArgs).pos;
            Type.ArrayType arg = (Type.ArrayType) argtypes.last();
            JCArrayTypeTree argTree = (JCArrayTypeTree) treeFromType(arg, pos);
            name = generateName(orig.name, "arg" + (nonVarArgs+1));
            // The array length is the number of trailing arguments; in the example above, new
            // String[5].
            com.sun.tools.javac.util.List<JCExpression> dims = com.sun.tools.javac.util.List.<JCExpression>of(make.Literal(Integer.valueOf(args.size() - nonVarArgs)).setPos(pos));
            // Generic array creation such as new List<String>[n] is not allowed, so the raw
            // element type is used while the field keeps the full declared type.
            JCExpression elemTypeTree = arraySafeTypeTree(argTree.elemtype);
            JCNewArray init = (JCNewArray) make.NewArray(elemTypeTree, dims, null).setType(arg).setPos(pos);
            JCVariableDecl varargs = newVarDecl(orig.sym.owner, name, argTree, init, pos);
            argDecls = argDecls.append(varargs);
        }

        // The generated fields sit right after the original field, before the static block and
        // methods inserted below.
        defList.addAll(index + 1, argDecls);

        // Generate arg init() statements
        List<JCStatement> stmts;
        if (varargElem == null) {
            stmts = generateAssigns(argDecls, args);
        }
        else {
            stmts = generateAssigns(argDecls.take(nonVarArgs), args.take(nonVarArgs));
            // Trailing arguments go into the varargs array at indices 0, 1 and so on. Together
            // with the fixed assigns, this gives one statement per argument in argument order,
            // matching numElems.
            stmts.addAll(generateIndexedAssigns(argDecls.last(), args.subList(nonVarArgs, args.size())));
        }

        // Partition into methods
        int [] numElems = args.stream().mapToInt(this::getNumElems).toArray();
        List<JCMethodDecl> methods = partitionStatements(orig, stmts, numElems);

        // Create new array of arg references
        com.sun.tools.javac.util.List<JCExpression> newArgs = com.sun.tools.javac.util.List.nil();
        if (varargElem != null) {
            // Add varargs elems to new array
            JCVariableDecl arrayDecl = argDecls.last();
            Type elemtype = ((ArrayType) arrayDecl.type).elemtype;
            int varargElems = args.size() - nonVarArgs;
            // The list is built backwards with prepend, so the final argument order is the fixed
            // fields followed by array[0], array[1] and so on, matching the original argument
            // order.
            for (int i = varargElems - 1; i >= 0; i--) {
                pos = args.get(i + nonVarArgs).pos;
                JCExpression ident = make.Ident(arrayDecl.sym).setPos(pos);
                // Each trailing argument becomes an element read from the generated array, so the
                // call still passes the elements individually.
                access = (JCArrayAccess) make.Indexed(ident, make.Literal(Integer.valueOf(i)).setPos(pos)).setType(elemtype).setPos(pos);
                newArgs = newArgs.prepend(access);
            }
        }
        for (int i = nonVarArgs - 1; i >= 0; i--) {
            JCVariableDecl varDecl = argDecls.get(i);
            pos = args.get(i).pos;
            JCExpression ident = make.Ident(argDecls.get(i).sym).setType(varDecl.type).setPos(pos);
            newArgs = newArgs.prepend(ident);
        }
        // Replace old expression with references to new ones
        setArgs(oldInit, newArgs);
        // Generate init method that uses generated variables
        lhs = make.Ident(orig.sym).setPos(oldInit.pos);
        rhs = oldInit;
        assign = (JCAssign) make.Assign(lhs, rhs).setType(lhs.type).setPos(oldInit.pos);
        expStmt = (JCExpressionStatement) make.Exec(assign).setPos(assign.pos);
        // This method is numbered after the partitioned init1..initK methods and is added last, so
        // the call runs only after every argument field is filled.
        name = generateName(orig.name, "init" + (methods.size() + 1));
        JCMethodDecl initMethod = newMethod(orig.sym.owner, name, voidTree(oldInit.pos), com.sun.tools.javac.util.List.<JCStatement>of(expStmt), oldInit.pos);
        methods.add(initMethod);
        // Add methods to class body, add a static block to call them
        defList.addAll(index + argDecls.size() + 1, methods);
        JCBlock staticBlock = invokeAll(methods);
        // Static initializers run in textual order, so placing the block after the argument fields
        // creates the varargs array before the indexed assignments write into it.
        defList.add(index + argDecls.size() + 1, staticBlock);
    }
    

    /** Get estimate of number of elements generated by expression. */
    private int getNumElems(JCExpression exp) {
        // Counts leaf values recursively through call arguments, constructor arguments and array
        // elements; any other expression counts as 1. For example, new Foo(1, new int[]{2,3},
        // bar(4,5)) counts 1+2+2 = 5.
        switch (exp.getKind()) {
            case METHOD_INVOCATION: {
                JCMethodInvocation inv = (JCMethodInvocation) exp;
                return inv.args.stream().mapToInt(elem -> getNumElems(elem)).sum();
            }
            case NEW_CLASS: {
                JCNewClass nc = (JCNewClass) exp;
                return nc.args.stream().mapToInt(elem -> getNumElems(elem)).sum();
            }
            case NEW_ARRAY: {
                JCNewArray arr = (JCNewArray) exp;
                // A dimension-only array such as new int[10] has no element list and counts as 0,
                // and a call with no arguments also counts as 0.
                if (arr.elems != null) return arr.elems.stream().mapToInt(elem -> getNumElems(elem)).sum();
                else return 0;
            }
            default: return 1;
        }
    }


    /** Generate appropriately-formatted name. */
    private Name generateName(Name baseName, String service) {
        // The base name is wrapped in the target's synthetic name character; with '$', foo and
        // noMutants give $foo$noMutants.
        return names.fromString(target.syntheticNameChar() + baseName.toString() + target.syntheticNameChar() + service);
    }


    /** Copy a method and enter it into the class. */
    private JCMethodDecl cloneMethod(JCMethodDecl orig, Name name) {
      // The copy is an attributed deep copy of the whole method tree; only its name and symbol are
      // replaced.
      JCMethodDecl method = copier.copy(orig);
      Symbol owner = orig.sym.owner;
      method.name = name;
      // The clone's symbol keeps the original's flags, type and owner, so each clone has the same
      // signature and access as the original.
      method.sym = new MethodSymbol(orig.sym.flags(), name, orig.type, owner);
      ((ClassSymbol) owner).members_field.enter(method.sym);
      return method;
    }


    /**
     * Generate a new method using a list of statements,
     * return new method. Must be added into tree.
     */
    private JCMethodDecl newMethod(Symbol owner, Name name, JCExpression restype, com.sun.tools.javac.util.List<JCStatement> stmts, int pos) {
        // The method type has no parameters and no thrown types, and its result type is taken from
        // restype.type.
        Type methodType = new MethodType(com.sun.tools.javac.util.List.nil(), restype.type, com.sun.tools.javac.util.List.nil(), tab.methodClass);
        // Every generated init method is private static and is called only from the generated
        // static blocks in this class.
        long flags = Flags.PRIVATE | Flags.STATIC;
        JCModifiers mods = (JCModifiers) make.Modifiers(flags).setPos(pos);
        JCBlock body = (JCBlock) make.Block(0, stmts).setPos(pos);
        JCMethodDecl method = (JCMethodDecl) make.MethodDef(mods, name, restype, com.sun.tools.javac.util.List.nil(), com.sun.tools.javac.util.List.nil(), com.sun.tools.javac.util.List.nil(), body, null).setType(methodType).setPos(pos);
        method.sym = new MethodSymbol(flags, name, methodType, owner);
        ((ClassSymbol) owner).members_field.enter(method.sym);
        return method;
    }

  
    /** Generate a new variable declaration. */
    private JCVariableDecl newVarDecl(Symbol owner, Name name, JCExpression vartype, JCExpression init, int pos) {
        long flags = Flags.PRIVATE | Flags.STATIC;
        JCModifiers mods = (JCModifiers) make.Modifiers(flags).setPos(pos);
        JCVariableDecl decl = (JCVariableDecl) make.VarDef(mods, name, vartype, init).setType(vartype.type).setPos(pos);
        // Mark as having an initializer if one is given
        int initFlag = (init == null) ? 0 : Flags.HASINIT;
        decl.sym = new VarSymbol(flags | initFlag, name, vartype.type, owner);
        ((ClassSymbol) owner).members_field.enter(decl.sym);
        return decl;
    }
    

    /** Get void type expression. */
    private JCPrimitiveTypeTree voidTree(int pos) {
        return (JCPrimitiveTypeTree) make.TypeIdent(tab.voidType.getTag()).setType(tab.voidType).setPos(pos);
    }

    
    /** Generate assignment statements for list of vars and values. */
    private List<JCStatement> generateAssigns(com.sun.tools.javac.util.List<JCVariableDecl> decls, List<JCExpression> vals) {
        // Declarations and values are paired by index, so vals must hold at least decls.size()
        // entries.
        List<JCStatement> result = new ArrayList<JCStatement>(decls.size());
        for (int i = 0; i < decls.size(); i++) {
            Symbol varSym = decls.get(i).sym;
            JCExpression val = vals.get(i);
            JCExpression lhs = make.Ident(varSym).setPos(val.pos);
            JCAssign assign = (JCAssign) make.Assign(lhs, val).setType(lhs.type).setPos(val.pos);
            JCExpressionStatement stmt = (JCExpressionStatement) make.Exec(assign).setPos(val.pos);
            result.add(stmt);
        }
        return result;
    }

    /** Generate indexed assignment statements for list of values. */
    private List<JCStatement> generateIndexedAssigns(JCVariableDecl decl, List<JCExpression> vals) {
        JCExpression val, lhs, ident;
        List<JCStatement> result = new ArrayList<JCStatement>(vals.size());
        // decl must have an array type; value i is assigned to element i of that array.
        Type elemtype = ((ArrayType) decl.type).elemtype;
        for (int i = 0; i < vals.size(); i++) {
            val = vals.get(i);
            ident = make.Ident(decl.sym).setPos(val.pos);
            lhs = (JCArrayAccess) make.Indexed(ident, make.Literal(Integer.valueOf(i)).setPos(val.pos)).setType(elemtype).setPos(val.pos);
            JCAssign assign = (JCAssign) make.Assign(lhs, val).setType(lhs.type).setPos(val.pos);
            JCExpressionStatement stmt = (JCExpressionStatement) make.Exec(assign).setPos(val.pos);
            result.add(stmt);
        }
        return result;
    }

    /** Partition statements into methods. */
    private List<JCMethodDecl> partitionStatements(JCVariableDecl orig, List<JCStatement> stmts, int[] numElems) {
        int end; 
        int begin = 0;
        int methodNum = 1;
        int elems, pos;
        JCMethodDecl method;
        Name name;
        List<JCMethodDecl> methods = new ArrayList<JCMethodDecl>(stmts.size());
        // Packs consecutive statements greedily into methods; numElems[k] is the weight of
        // statement k.
        while (begin < stmts.size()) {
            end = begin + 1;
            elems = numElems[begin];
            // The next statement is added only while the total stays strictly below
            // MAX_TOTAL_ELEMS, and the first one is always taken. With weights 600, 300, 200,
            // 1500, 10 and a limit of 1000, this gives [600,300], [200], [1500] and [10] as init1
            // to init4.
            while (end < stmts.size() && elems + numElems[end] < MAX_TOTAL_ELEMS) {
                elems += numElems[end];
                end++;
            }
            pos = stmts.get(begin).pos;
            name = generateName(orig.name, "init" + methodNum);
            method = newMethod(orig.sym.owner, name, voidTree(pos), com.sun.tools.javac.util.List.from(stmts.subList(begin, end)), pos);
            methods.add(method);
            methodNum++;
            begin = end;
        }
        return methods;
    }


    /** Invoke method. */
    private JCStatement invoke(JCMethodDecl method) {
        // Builds a no-argument call through the method's symbol; unlike invokeWithArgs, it sets no
        // type on the call.
        JCMethodInvocation inv = (JCMethodInvocation) make.App(make.Ident(method.sym).setPos(method.pos)).setPos(method.pos);
        inv.polyKind = PolyKind.STANDALONE;
        return make.Exec(inv).setPos(inv.pos);
    }

    
    /** Invoke method with args. */
    private JCExpression invokeWithArgs(JCMethodDecl method) {
        // Forwards the target method's own parameter symbols as arguments, in declaration order.
        com.sun.tools.javac.util.List<JCExpression> args = com.sun.tools.javac.util.List.nil();
        for (JCVariableDecl param : method.params) {
            args = args.append(make.Ident(param.sym).setPos(param.pos));
        }
        JCMethodInvocation inv = (JCMethodInvocation) make.App(make.Ident(method.sym).setPos(method.pos), args).setType(method.restype.type).setPos(method.pos);
        inv.polyKind = PolyKind.STANDALONE;
        return inv;
    }
    

    /** Invoke generated methods. */
    private JCBlock invokeAll(List<JCMethodDecl> methods) {
        com.sun.tools.javac.util.List<JCStatement> methodCalls = com.sun.tools.javac.util.List.nil();
        for (JCMethodDecl method : methods) {
            JCStatement stmt = invoke(method);
            methodCalls = methodCalls.append(stmt);
        }
        // The block takes the position of the first method, so methods must not be empty; the
        // calls run in list order.
        return (JCBlock) make.Block(Flags.STATIC, methodCalls).setPos(methods.get(0).pos);
    }


    /** Transform a Type into a JCTree type expression. */
    private JCExpression treeFromType(Type arg, int pos) {
        // Rebuilds a source type tree recursively from a resolved type, so generated fields can be
        // declared with it.
        if (arg.getKind().isPrimitive()) {
            return make.TypeIdent(arg.getTag()).setType(arg).setPos(pos);
        }
        else {
            switch (arg.getKind()) {
                case ARRAY: {
                    ArrayType array = (ArrayType) arg;
                    return make.TypeArray(treeFromType(array.elemtype, pos)).setType(arg).setPos(pos);
                }
                case DECLARED: {
                    ClassType cls = (ClassType) arg;
                    // QualIdent produces a qualified name for the class symbol.
                    JCExpression clsTree = make.QualIdent(cls.tsym).setPos(pos);
                    // typarams_field holds only the type's own arguments. A size mismatch with
                    // allparams_field means an enclosing type also has arguments, and that case is
                    // rejected.
                    com.sun.tools.javac.util.List<Type> targs = cls.typarams_field;
                    if (targs.isEmpty()) return clsTree;
                    else {
                        if (cls.typarams_field.size() != cls.allparams_field.size()) {
                            throw new IllegalArgumentException("Error: Refactor unavailable for method arg types");
                        }
                        com.sun.tools.javac.util.List<JCExpression> convertedParams = com.sun.tools.javac.util.List.nil();
                        for (Type targ : cls.typarams_field) {
                            convertedParams = convertedParams.append(treeFromType(targ, pos));
                        }
                        // For example, Map<String, List<Integer>> becomes TypeApply(Map, [String,
                        // TypeApply(List, [Integer])]).
                        return make.TypeApply(clsTree, convertedParams).setType(arg).setPos(pos);
                    }
                }
                case WILDCARD: {
                    WildcardType wc = (WildcardType) arg;
                    TypeBoundKind wctk = (TypeBoundKind) make.TypeBoundKind(wc.kind).setPos(pos);
                    return make.Wildcard(wctk, treeFromType(wc.type, pos)).setType(arg).setPos(pos);
                }
                // Type variables and every kind not handled above raise an exception instead of
                // producing a tree.
                default: throw new IllegalArgumentException("Error: Refactor unavailable for method arg types");
            }
        }
    }
        

    /** Strip type arguments from a type expression so it can be used to create an array. */
    private JCExpression arraySafeTypeTree(JCExpression type) {
        // Only the outermost type arguments are dropped: List<String> becomes List, while other
        // trees are returned unchanged.
        if (type.getKind() == Tree.Kind.PARAMETERIZED_TYPE) return ((JCTypeApply) type).clazz;
        else return type;
    }


    /** Set args of function call or object creation. */
    private void setArgs(JCExpression exp, com.sun.tools.javac.util.List<JCExpression> newArgs) {
        // The argument list is replaced by assignment, which is how splitArgVarRefactorAux rewires
        // the original expression to its generated fields.
        switch (exp.getKind()) {
            case METHOD_INVOCATION:
                ((JCMethodInvocation) exp).args = newArgs; 
                break;
            case NEW_CLASS:
                ((JCNewClass) exp).args = newArgs;
                break;
            default: throw new IllegalStateException("setArgs applied to an expression without args during refactor");
        }
    }
}
