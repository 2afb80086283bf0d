package org.calrania.major.mutation;

import com.sun.source.tree.ExpressionStatementTree;
import com.sun.source.tree.ForLoopTree;
import com.sun.source.tree.LineMap;
import com.sun.source.tree.Tree;
import com.sun.source.util.TreePath;
import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Kinds;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.TypeTag;
import com.sun.tools.javac.code.Types;
import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.jvm.ByteCodes;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.*;
import com.sun.tools.javac.tree.TreeInfo;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.tree.TreeScanner;
import com.sun.tools.javac.tree.TreeTranslator;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Names;
import com.sun.tools.javac.util.Options;
import com.sun.tools.javac.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.calrania.major.logging.LogUtil;
import org.calrania.major.mutation.comp.ConstFoldWrapper;
import org.calrania.major.mutation.comp.ValidMutationFlow;
import org.calrania.major.mutation.context.NodeContext;
import org.calrania.major.mutation.context.NodeContextVisitor;
import org.calrania.major.mutation.operator.MutationProvider;
import org.calrania.major.mutation.operator.MutationProvider.LIT_TYPE;
import org.calrania.major.mutation.tree.AttrTreeCopier;
import org.calrania.major.mutation.tree.TreeUtils;

/**
 * Mutates a program's AST
 */
public class Mutator extends TreeTranslator {

    private static final Logger LOGGER = Logger.getLogger(Mutator.class.getName());
    static {
        LogUtil.initLogger(LOGGER, Level.FINEST);
    }
    
    /**
     * These public static settings are read either by the constructor (log file names and
     * EXPORT_CONTEXT) or during translation, so they must be assigned before instance() builds a
     * Mutator if they are to affect the files it opens.
     */
    public static String MUTANTS_LOG = "mutants.log";
    public static String SUPPRESSION_LOG = "suppression.log";
    public static boolean EXPORT_MUTANTS = false;
    public static String EXPORT_MUTANTS_DIR = "mutants";
    public static boolean EXPORT_CONTEXT = false;
    public static String EXPORT_CONTEXT_FILE = "mutants.context";
	/**
	 * When true, every binary and unary candidate is flow-checked, not only the suspicious ones,
	 * and a candidate is dropped when the check sets bit 2 of its result as well as when it sets
	 * bit 1.
	 */
	public static boolean STRICT_FLOW = false;
	/**
	 * Both refactor flags are read after a class's members are translated: the first runs
	 * Refactorer.splitLargeStaticDecls on the class, and the second runs distributeMutants with
	 * the per-method mutant ranges.
	 */
	public static boolean ENABLE_DECL_REFACTOR = false;
	public static boolean ENABLE_METHOD_REFACTOR = false;
	/**
	 * Several visitors log a suppression and act on it (skip the mutant or the subtree) only when
	 * this is true; the flag is also handed to each Suppression object.
	 */
	public static boolean ENABLE_SUPPRESSION = true;
    /**
     * Swaps the TRUE and FALSE labels written to the log for the two mutants of a simple if
     * condition; the mutants themselves are the same either way.
     */
    public static boolean LOG_COMPATIBLE = false;

    /**
     * Cached by instance() and replaced whenever a different Context is passed.
     */
    private static Mutator instance = null;
    
    /**
     * Environment of the class being mutated, set by mutateTree; flow checks duplicate it with a
     * mutated copy of the tree.
     */
    private Env<AttrContext> env;
    
    /**
     * Names used in generated code: the class IDENT_PACKAGE_NAME.IDENT_CLASS_NAME, its int
     * selector field IDENT_NAME and its (int,int) boolean method COVER_NAME. They are read once
     * when this class loads, so the system properties must be set before then.
     */
    private static final String IDENT_PACKAGE_NAME = System.getProperty("major.driver.package", "major.mutation");
    private static final String IDENT_CLASS_NAME   = System.getProperty("major.driver.class", "Config");
    private static final String IDENT_NAME         = System.getProperty("major.driver.identifier", "__M_NO");
    private static final String COVER_NAME         = System.getProperty("major.driver.covered", "COVERED");
	
	/**
	 * Returns the cached Mutator, building a new one on the first call or when c differs from the
	 * cached instance's Context; provider is only used in that case. A new instance reopens the
	 * log files, and FileWriter truncates them, so earlier entries in them are lost.
	 */
	public static Mutator instance (Context c, MutationProvider provider) {
        if (instance == null) {
            instance = new Mutator(c, provider);
        } else if (c != instance.context){
            instance = new Mutator(c, provider);
        }
        return instance;
	}
	
	/* counts number of mutants produced */
	private int mutCounter = 0;

	/* symbols needed for conditional mutants */
	private Symbol.TypeSymbol symIdentClass;
	/**
	 * Synthetic symbols made in the constructor rather than looked up; they are attached directly
	 * to the generated select and call trees, so those trees need no further attribution.
	 */
	private Symbol symIdent;
	private Symbol symCover;
	
	private Context context;
	private Symtab tab;
	private Types types;
	private TreeMaker make;
	/**
	 * Copies keep types and symbols, since code such as replaceTreeWithDefault reads clone.type
	 * and clones are inserted into the attributed tree as they are.
	 */
	private AttrTreeCopier<JCTree> copy;
	private Names names;
	private LineMap lineMap;
	/**
	 * Puts a mutant into a copied tree in place of the unmutated node so the copy can be
	 * flow-checked.
	 */
	private Replacer replacer;
    private Refactorer refactor;
	/**
	 * Created anew for each tree in mutateTree and set to null afterwards; the visitors ask it
	 * whether to drop a candidate, and it logs its reasons.
	 */
	private Suppression suppression;
	/**
	 * Used both to read the source and to write exported mutant files, so both use the same
	 * charset.
	 */
	private Charset encoding = Charset.defaultCharset();
	/**
	 * Unmutated copy of the current class, taken after the constant pre-pass; flow checks,
	 * suppression checks and the log's namespace paths all work on it while the live tree is being
	 * rewritten. It is null outside mutateTree.
	 */
	private JCTree treeCopy;
	private MutationProvider mutationProvider;
		
	/**
	 * Keyed by UNR or BIN; each inner map goes from the provider's operator name to its mutation
	 * operator group and the tree tag a mutant with that operator gets.
	 */
	private Map<MutationProvider.MutationOperatorType, Map<String,Pair<MutationProvider.MutationOperator,Tag>>> opcodeMap
	  = new TreeMap<>();
	/**
	 * Maps the toString of every predefined OperatorSymbol to the symbol; the names the provider
	 * returns are looked up here to get the replacement operator.
	 */
	private Map<String,Symbol.OperatorSymbol> opNameMap = new TreeMap<>();	
			
	/* Operator symbols for conditional mutants */
	private Symbol.OperatorSymbol
			symEQ, symNE, symAND, symLT, symGT, symOR, symNOT;
	
	// map from tree tag and position hash of AST node to end position
	// map serves as cache and thus to avoid unnecessary expensive calculations
	// (see JCTree.getEndPosition())
	private Map<JCTree.Tag,Map<Long,Integer>> endPositions = new HashMap<>(60);

    // cache for simple boolean expressions, e.g. "if(a){...}" has simple boolean expr "a"
    private Map<Long,Boolean> boolExprSimplicityCache;

	// current enclosing class
    private JCClassDecl classDef;
	private String currentFlatname;

	// mutants logging file
	private java.io.FileWriter mutantsLog;
	/**
	 * Only opened when EXPORT_CONTEXT is set; exportContext returns early otherwise.
	 */
	private java.io.FileWriter mutantsContext;
	/**
	 * Unlike the mutants log, failing to open this file aborts construction.
	 */
	private java.io.FileWriter suppressionLog;

    // current compilation unit
	private JCCompilationUnit toplevel;
	// current class declaration
	private JCClassDecl classDeclTree;
	// current path to node
	private TreePath treePath;

    /* actual modes */
	private boolean mutate = true;
	/**
	 * True while visiting a method that Suppression identifies as equals; visitMethodDef resets it
	 * to false afterwards rather than restoring the previous value.
	 */
	private boolean isEqualsMethod = false;
	/**
	 * True only while visiting the if that matches the equals shortcut pattern; return and binary
	 * suppression checks receive it.
	 */
	private boolean suppressInEquals = false;
	
	/** Private constructor. */
	private Mutator(Context c, MutationProvider provider) {
		// Collects the compiler services for c, builds the synthetic selector symbols, opens the
		// log files and fills the operator tables. Failing to open the mutants log or the context
		// file is only reported, while failing to open the suppression log throws.
		this.context = c;
        mutationProvider = provider;
		this.tab = Symtab.instance(c);
		// Runs before initOperatorSymbols, whose scan of the predefined class members fills
		// opNameMap.
		SymtabUtil.updateSymtabForMutation(c);
		this.types = Types.instance(c);
		this.make = TreeMaker.instance(c);
		this.copy = new AttrTreeCopier<JCTree>(c);
		this.names = Names.instance(c);
		this.replacer = new Replacer(c);
		Options opts = Options.instance(c);
		// The compiler's -encoding option, when given, replaces the platform default charset.
		if (opts.get("-encoding") != null) {
			encoding = Charset.forName(opts.get("-encoding"));
		}
		
		// The package symbol is given no owner; only its name is needed to form the qualified
		// select.
		symIdentClass = new Symbol.ClassSymbol(
				Flags.PUBLIC,
				names.fromString(IDENT_CLASS_NAME),
				new Symbol.PackageSymbol(names.fromString(IDENT_PACKAGE_NAME),null)
		);
		// Public static int field with HASINIT: the mutant selector compared against a number in
		// every generated condition.
		symIdent = new Symbol.VarSymbol(
				Flags.HASINIT | Flags.STATIC | Flags.PUBLIC,
				names.fromString(IDENT_NAME),
				tab.intType,
				symIdentClass
		);
		// Public static method taking two ints and returning boolean; generated code calls it with
		// the first and last mutant number of a site.
		symCover = new Symbol.MethodSymbol(
				Flags.STATIC | Flags.PUBLIC,
				names.fromString(COVER_NAME),
				new Type.MethodType(
						List.from(new Type[]{tab.intType, tab.intType}),
						tab.booleanType,
						List.<Type>nil(),
						symIdentClass
				), 
				symIdentClass
		);
        
		// The refactorer builds its own trees against the same synthetic class, field and method
		// symbols.
		refactor = new Refactorer(c, symIdentClass, symIdent, symCover);

		// initialize logging files

		try { 
			mutantsLog = new java.io.FileWriter(MUTANTS_LOG);
		} catch (java.io.IOException e) {
			LOGGER.severe("Cannot open mutants log file!");
			e.printStackTrace();
		}
		
		if (EXPORT_CONTEXT) {
			try { 
				mutantsContext = new java.io.FileWriter(EXPORT_CONTEXT_FILE);
				// The CSV header is written once per instance, before any row.
				writeContextHeader();
			} catch (java.io.IOException e) {
				LOGGER.severe("Cannot open mutants context file!");
				e.printStackTrace();
			}
		}

        try {
			suppressionLog = new java.io.FileWriter(SUPPRESSION_LOG);
		} catch (java.io.IOException e) {
			LOGGER.severe("Cannot open suppression log file!");
			throw new RuntimeException(e);
		}

        initOperatorSymbols();
	}

	/* 
	 * operator symbols are global variables and therefore not readily available
	 * we need to look up the operator symbols used for conditional mutants and
	 * initialize the opcodeMap mapping operator names to mutation operators
	 * and tree tags
	 */	
	private void initOperatorSymbols() {
		// Registers every OperatorSymbol of the predefined class in opNameMap by its toString, and
		// keeps the first matching symbol for each comparison and logical operator used when
		// building selector conditions.
		LOGGER.info("Initializing operator symbols for opcode mapping");
		for (Symbol s : tab.predefClass.members().getSymbols()) {
			if ( ! (s instanceof Symbol.OperatorSymbol)) continue;
            Symbol.OperatorSymbol sym = (Symbol.OperatorSymbol)s;
			opNameMap.put(sym.toString(), sym);
			// sym.type.contains(tab.intType) selects the int versions of ==, !=, < and >, since
			// the selector field is an int; the null checks keep the first match.
			if (symEQ == null && sym.opcode == ByteCodes.if_icmpeq && sym.type.contains(tab.intType)) {
				symEQ = sym;
			} else if (symNE == null && sym.opcode == ByteCodes.if_icmpne && sym.type.contains(tab.intType)) {
				symNE = sym;
			}
			// Only the first bool_and symbol is kept; the empty branch leaves an already found one
			// in place.
			if (symAND != null) {
				// nothing to do 
			} else if (sym.opcode == ByteCodes.bool_and) {
				symAND = sym;
			}
			if (symLT == null && sym.opcode == ByteCodes.if_icmplt && sym.type.contains(tab.intType)) {
				symLT = sym;
			}
			if (symGT == null && sym.opcode == ByteCodes.if_icmpgt && sym.type.contains(tab.intType)) {
				symGT = sym;
			}
			if (symOR == null && sym.opcode == ByteCodes.bool_or) {
				symOR = sym;
			}
			if (symNOT == null && sym.opcode == ByteCodes.bool_not) {
				symNOT = sym;
			}
		}

        Map<String, Pair<MutationProvider.MutationOperator,Tag>> tmp;

		// Table mapping unary operators

		tmp = new HashMap<>();
		// Unary names all fall in the ORU group; '++_' and '--_' are the prefix forms and '_++'
		// and '_--' the postfix ones, the same marks that getUnaryOpString adds.
		tmp.put("!", Pair.of(MutationProvider.MutationOperator.ORU, Tag.NOT));
		tmp.put("~", Pair.of(MutationProvider.MutationOperator.ORU, Tag.COMPL));
		tmp.put("+", Pair.of(MutationProvider.MutationOperator.ORU, Tag.POS));
		tmp.put("-", Pair.of(MutationProvider.MutationOperator.ORU, Tag.NEG));
		tmp.put("++_", Pair.of(MutationProvider.MutationOperator.ORU, Tag.PREINC));
		tmp.put("--_", Pair.of(MutationProvider.MutationOperator.ORU, Tag.PREDEC));
		tmp.put("_++", Pair.of(MutationProvider.MutationOperator.ORU, Tag.POSTINC));
		tmp.put("_--", Pair.of(MutationProvider.MutationOperator.ORU, Tag.POSTDEC));
		opcodeMap.put(MutationProvider.MutationOperatorType.UNR, tmp);
		 
		// Table mapping binary operators

		tmp = new HashMap<String, Pair<MutationProvider.MutationOperator,Tag>>();
		// Binary groups: AOR arithmetic, SOR shift, LOR bitwise, COR conditional and ROR
		// relational. "+" and "-" also appear in the unary table; convertOperator chooses the
		// table by the symbol's parameter count.
		tmp.put("+",   Pair.of(MutationProvider.MutationOperator.AOR, Tag.PLUS));
		tmp.put("-",   Pair.of(MutationProvider.MutationOperator.AOR, Tag.MINUS));
		tmp.put("*",   Pair.of(MutationProvider.MutationOperator.AOR, Tag.MUL));
		tmp.put("/",   Pair.of(MutationProvider.MutationOperator.AOR, Tag.DIV));
		tmp.put("%",   Pair.of(MutationProvider.MutationOperator.AOR, Tag.MOD));
		tmp.put("<<",  Pair.of(MutationProvider.MutationOperator.SOR, Tag.SL));
		tmp.put(">>",  Pair.of(MutationProvider.MutationOperator.SOR, Tag.SR));
		tmp.put(">>>", Pair.of(MutationProvider.MutationOperator.SOR, Tag.USR));
		tmp.put("|",   Pair.of(MutationProvider.MutationOperator.LOR, Tag.BITOR));
		tmp.put("&",   Pair.of(MutationProvider.MutationOperator.LOR, Tag.BITAND));
		tmp.put("^",   Pair.of(MutationProvider.MutationOperator.LOR, Tag.BITXOR));
		tmp.put("||",  Pair.of(MutationProvider.MutationOperator.COR, Tag.OR));
		tmp.put("&&",  Pair.of(MutationProvider.MutationOperator.COR, Tag.AND));
		tmp.put("<",   Pair.of(MutationProvider.MutationOperator.ROR, Tag.LT));
		tmp.put("<=",  Pair.of(MutationProvider.MutationOperator.ROR, Tag.LE));
		tmp.put(">",   Pair.of(MutationProvider.MutationOperator.ROR, Tag.GT));
		tmp.put(">=",  Pair.of(MutationProvider.MutationOperator.ROR, Tag.GE));
		tmp.put("==",  Pair.of(MutationProvider.MutationOperator.ROR, Tag.EQ));
		tmp.put("!=",  Pair.of(MutationProvider.MutationOperator.ROR, Tag.NE));
		opcodeMap.put(MutationProvider.MutationOperatorType.BIN, tmp);
	}
	
	/**
	 * Number of the last mutant created; since numbering starts at 1, it also equals how many
	 * mutants this instance has made so far.
	 */
	public int getMutationCounter() {
		return this.mutCounter;
	}
	
	/**
	 * Per-class entry point: env.tree is cast to JCClassDecl. The pre-pass marks constant types,
	 * then treeCopy, the simplicity cache, the root path and the Suppression object are set up
	 * before translate, and treeCopy and suppression are cleared afterwards, so the visitors may
	 * only run inside this call.
	 */
	public void mutateTree(Env<AttrContext> env) {
		LOGGER.info("Mutating tree: " + env);
		this.env = env;
		this.lineMap = env.toplevel.lineMap;
		this.classDeclTree = (JCClassDecl)env.tree;
		this.toplevel = env.toplevel;
        // Pre-pass that propagates constant types bottom-up, so that folding and suppression later
        // see as constant the expressions whose operands are constant, including effectively final
        // locals with constant initializers.
        env.tree.accept(new TreeScanner() {

            @Override
            public void scan(JCTree tree) {
                // Children are scanned first, so an operand already carries any constant type
                // found for it before its parent is checked.
                super.scan(tree);
                if (tree instanceof JCExpression && tree.type != null && tree.type.constValue() == null) {
                    JCExpression expr = (JCExpression)tree;
                    Type t = TreeUtils.getConstType(expr);
                    if (t != null) {
                        expr.setType(t);
                    }
                }
            }

            @Override
            public void visitVarDef(JCVariableDecl tree) {
                super.visitVarDef(tree);
                // The variable's symbol receives the initializer's constant type and value, so
                // later uses of the variable can be typed as constants too.
                if (TreeUtils.isEffectivelyFinalWithConstInit(tree)) {
                    tree.type = tree.init.type;
                    tree.sym.type = tree.init.type;
                    tree.sym.setData(tree.init.type.constValue());
                }
            }

            @Override
            public void visitBinary(JCBinary tree) {
                // An expression that is already constant is skipped whole; otherwise its operands
                // are scanned and, if both then have constant types, the operator is folded.
                // Example: operand types holding 3 and 1 under + give the constant type of 4 when
                // fold2 succeeds, and a null result keeps the old type.
                if (tree.type.constValue() == null) {
                    super.visitBinary(tree);
                    Type lhsType = tree.lhs.type;
                    Type rhsType = tree.rhs.type;
                    if (lhsType != null && lhsType.constValue() != null &&
                            rhsType != null && rhsType.constValue() != null) {
                        Type t = ConstFoldWrapper.fold2(context, tree.operator.opcode, lhsType, rhsType);
                        tree.type = t != null ? t : tree.type;
                    }
                }
            }

            @Override
            public void visitUnary(JCUnary tree) {
                // Same scheme for unary operators: an operand typed as constant 2 under unary
                // minus gives a constant -2 when fold1 succeeds.
                if (tree.type.constValue() == null) {
                    super.visitUnary(tree);
                    Type exprType = tree.getExpression().type;
                    if (exprType != null && exprType.constValue() != null) {
                        Type t = ConstFoldWrapper.fold1(context, tree.operator.opcode, exprType);
                        tree.type = t != null ? t : tree.type;
                    }
                }
            }
        });
		// Copied after the pre-pass, so the copy carries the constant types.
		treeCopy = copy.copy(env.tree);
        // Keys come from TreeUtils.getTreePosHash on the current tree, so the cache starts afresh
        // for each tree.
        boolExprSimplicityCache = new TreeMap<>();
		treePath = new TreePath(toplevel);
		suppression = new Suppression(
		        ENABLE_SUPPRESSION, opcodeMap, types, copy, replacer, make, names, 
                tab, context, env, toplevel, lineMap, suppressionLog
        );
		// Translates the live tree in place; the visitors replace nodes through result.
		translate(env.tree);
		treeCopy = null;
		suppression = null;
	}
	
	@Override
	public <T extends JCTree> T translate(T tree) {
		LOGGER.finest("translate() ");
		if (tree == null) {
			return null;
		}
		LOGGER.finest("tree.tag: " + tree.getTag());
		if (!endPositions.containsKey(tree.getTag())) {
			// preallocate for 300 nodes per tag to avoid the map growing too often
			endPositions.put(tree.getTag(),new HashMap<Long, Integer>(300));
		}
		endPositions.get(tree.getTag()).put(
				TreeUtils.getTreePosHash(tree),
				tree.getEndPosition(toplevel.endPositions)
		);
		// Type-bound kinds are translated without being added to the path.
		if (tree.getTag() == JCTree.Tag.TYPEBOUNDKIND) {
			return super.translate(tree);
		}
		// The previous path is restored after the visit, even when the visitor replaced the node.
		TreePath prev = treePath;
		treePath = new TreePath(treePath,tree);
		T result = super.translate(tree);
		treePath = prev;
		return result;
	}
	
	@Override
	public void visitBinary(JCBinary tree) {
		LOGGER.finest(String.format("visitBinary: kind:%s; tag:%s; op:%s",
				tree.getKind(), tree.getTag(), tree.getOperator()));
		// Registered with suppression before the operands change.
		suppression.cacheRange(tree);
		// Skipped when the provider disables this operator's group for the current class or
		// method, or when mutate is off because of dead-code suppression or a constant variable.
		if (!
				(mutationProvider.isOperatorEnabled(getFlatnameList(), convertOperator(tree.operator)))
						|| !mutate
				) {
			LOGGER.finest("mutation not enabled, continuing...");
			tree.lhs = translate(tree.lhs);
			tree.rhs = translate(tree.rhs);
			result = tree;
			// If an operand was replaced by a non-constant conditional, the node drops its
			// constant type too; otherwise javac could emit the node as a folded constant and skip
			// the mutated operands.
			checkConstType(tree, tree.lhs.type, tree.rhs.type);
		} else {
            JCExpression res = tree;
			// Must be taken before the operands are translated, or the mutants would contain
			// operand mutants.
			JCBinary clone = copy.copy(tree);
			
			tree.lhs = translate(tree.lhs);
			tree.rhs = translate(tree.rhs);
			// Candidate names for this operator from the provider, keyed by the operator symbol's
			// string.
			Collection<String> mutations =
					mutationProvider.getMutationOperators(
							getFlatnameList(), MutationProvider.MutationOperatorType.BIN,
							tree.operator.toString()
					);
			if (!mutations.isEmpty()) {
				Tag opcode = tree.getTag();
				boolean verifyMutants = false;
				// Only relational, && and || nodes are scanned: the Tag ordinals from EQ through
				// GE cover ==, !=, <, >, <= and >=.
				if (  opcode.ordinal() >= Tag.EQ.ordinal()
                        && opcode.ordinal() <= Tag.GE.ordinal()
                        || opcode == Tag.AND
                        || opcode == Tag.OR
                ){
					/* signals an assignment to a possibly uninitialized variable */
					class UnInitVarException extends RuntimeException {
					}
					// The local exception only ends the scan at the first assignment to a variable
					// that checkInit flags; verifyMutants then forces a flow check on every
					// candidate of this node.
					try {
						(new TreeScanner() {
							@Override
							public void visitAssign(JCAssign tree) {
								Symbol sym = TreeInfo.symbol(tree.lhs);
								if (sym != null && checkInit(sym))
									throw new UnInitVarException();
							}
						}).scan(clone);
					} catch (UnInitVarException ve) {
						/* The boolean expression assigns variables that may be uninitialized.
						   If it were ever evaluated (and not simplified by res=lhs/rhs) 
						   this would generate a compiler error.
						   We therefore check the validity of mutants. */
						verifyMutants = true;
					}
				}
				res = buildConditional(tree, clone, mutations.iterator(), verifyMutants);
				checkConstType(tree, tree.lhs.type, tree.rhs.type);
			}
			result = res;
		}
	}
    
    /**
     * Builds the provider key from the operator symbol's string, marking the operand side for
     * increments and decrements: a postfix increment whose string contains '++(' becomes '_++('
     * and a prefix one '++_(', and the same holds for '--'. Other operators are returned
     * unchanged.
     */
    private String getUnaryOpString(JCUnary tree) {
        String opString = tree.operator.toString();
        switch (tree.getTag()) {
            case POSTDEC:
                return opString.replace("--(", "_--(");
            case POSTINC:
                return opString.replace("++(", "_++(");
            case PREDEC:
                return opString.replace("--(", "--_(");
            case PREINC:
                return opString.replace("++(", "++_(");
            default:
                return opString;
        }
    }

	@Override
	@MutantSuppression
	public void visitUnary(JCUnary tree) {
		LOGGER.finest(String.format(
				"visitUnary(): tag:%s, kind:%s, op:%s, expr:%s",
				tree.getTag(), tree.getKind(), tree.getOperator(),
				tree.getExpression()
        ));
		// Increments and decrements that form a whole expression statement are left to visitExec,
		// which deletes them instead. The path leaf is the unary node itself, so its parent is the
		// enclosing node.
		if (
				mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.ORU)
				&& mutate
				&& !(   tree.getTag().isIncOrDecUnaryOp()
						&& treePath.getParentPath().getLeaf() instanceof ExpressionStatementTree
					)
				) {
            JCExpression res = tree;
			Collection<String> mutations =
				mutationProvider.getMutationOperators(
						getFlatnameList(), MutationProvider.MutationOperatorType.UNR,
						getUnaryOpString(tree)
				);
			if (!mutations.isEmpty()) {
				// The clone is taken before the operand is translated, so mutants hold the
				// unmutated operand.
				JCUnary clone = copy.copy(tree);
				res = buildConditional(tree, clone, mutations.iterator());
			}
			// Translating after buildConditional keeps operand mutants out of the operator
			// mutants, but they still appear in the fallback branch, since that branch is this
			// same node object.
			tree.arg = translate(tree.arg);
			checkConstType(tree, tree.arg.type);
			result = res;
		}
		else {
			// super.visitUnary translates the operand; the unary node itself stays unmutated.
			super.visitUnary(tree);
			checkConstType(tree, tree.arg.type);
		}
	}

	@Override
	public void visitClassDef(final JCClassDecl tree) {
		LOGGER.info(String.format("CLASS: %s", tree.sym.flatname));
		final JCClassDecl classDefPrev = classDef;
		classDef = tree;
		final String currentFlatNamePrev = currentFlatname;
		currentFlatname = tree.sym.flatName().toString();
		tree.mods = translate(tree.mods);
		tree.typarams = translateTypeParams(tree.typarams);
		tree.extending = translate(tree.extending);
		tree.implementing = translate(tree.implementing);
		// Per method, the range of mutant numbers created while translating it, used by the method
		// refactor.
		Map<JCMethodDecl, Pair<Integer,Integer>> mutantRanges = new HashMap<>();
		if (tree.defs != null) {
			for(List<JCTree> l =tree.defs; l.nonEmpty(); l = l.tail) {
				int oldMutCounter = mutCounter;
				l.head = translate(l.head);
				if (l.head instanceof JCMethodDecl) {
					/* save and display mutant range information for each method */
					JCMethodDecl meth = (JCMethodDecl)l.head;
					// Constructors are left out of the ranges.
					if ( !"<init>".equals(meth.getName().toString())) {
						// Half-open range: with mutCounter at 4 before the method and 7 after it,
						// the pair is (5,8), covering mutants 5, 6 and 7, and the logged count is
						// 8 - 5 = 3.
						Pair<Integer,Integer> range = 
								new Pair<Integer,Integer>(oldMutCounter + 1, mutCounter + 1);
						mutantRanges.put(meth, range);
						LOGGER.fine(range.snd.intValue()
								- range.fst.intValue() + " mutants in method " 
								+ meth.getName().toString());
					}
				}
			}
		}
        // Refactoring runs only after every member has been translated, when all ranges are known.
        if (ENABLE_DECL_REFACTOR) {
            refactor.splitLargeStaticDecls(tree);
        }
		if (ENABLE_METHOD_REFACTOR) {
            refactor.distributeMutants(tree, mutantRanges);
		}
		result = tree;
		classDef = classDefPrev;
		currentFlatname = currentFlatNamePrev;
	}

	@Override
	public void visitMethodDef(JCMethodDecl tree) {
		LOGGER.info(String.format("METHOD: %s(%s)%s",
				tree.getName().toString(),
				Arrays.toString(tree.getParameters().toArray()),
				tree.getReturnType()
        ));
		final String currentFlatNamePrev = currentFlatname;
		final StringBuffer buf = new StringBuffer("(");
		List<Type> paramTypes = tree.type.getParameterTypes();
		if (paramTypes.size() > 0) {
			buf.append(paramTypes.get(0));
			for (int i = 1; i < paramTypes.size(); i++) {
				buf.append(",").append(paramTypes.get(i));
			}
		}
		buf.append(")");
		currentFlatname = currentFlatname + "@" + tree.name + "::" + buf.toString();
		// Decided per method; reset to false after the body rather than restored.
		isEqualsMethod = suppression.isEqualsMethod(tree); 
		boolean oldMutate = mutate;
		super.visitMethodDef(tree);
		// visitIf may clear mutate for dead code; restoring it keeps that from reaching the next
		// member.
		mutate = oldMutate;
		isEqualsMethod = false;
		currentFlatname = currentFlatNamePrev;
	}

	/**
	 * Annotations are not translated, so their element values, which the language requires to be
	 * constant, are never mutated.
	 */
	@MutantSuppression
	public void visitAnnotation(JCAnnotation tree) {
		// skip annotations
		result = tree;
	}
	
	/**
	 * Only the statements are translated; the case label is never mutated, since case labels must
	 * remain constant. Suppression may also skip the statements.
	 */
	@MutantSuppression
	public void visitCase(JCCase tree) {
		if(suppression.shouldSuppressCaseMutation(
				tree, treePath, currentFlatname, mutCounter
		)) {
			// do not process statements of case labels
		} else {
			tree.stats = translate(tree.stats);
		}
		result = tree;
	}
	
	/**
	 * Conditions whose type is the constant true are not translated: a non-constant mutant would
	 * change reachability, e.g. a method ending in such a loop would then need a return. A null
	 * condition is an absent one and has nothing to mutate.
	 */
	@MutantSuppression
	public void visitForLoop(JCForLoop tree) {
		tree.init = translate(tree.init);
		if (tree.cond != null && !tree.cond.type.isTrue()) {
			tree.cond = translate(tree.cond);
		}
		tree.step = translate(tree.step);
		tree.body = translate(tree.body);
		result = tree;
	}

	@MutantSuppression
	public void visitDoLoop(JCDoWhileLoop tree) {
		// The body is translated before the condition, following source order, so mutant numbers
		// rise in reading order.
		tree.body = translate(tree.body);
		if (   ! tree.cond.type.isTrue()
				&& ! suppression.shouldSuppressDoLoopMutation(
						tree, currentFlatname, mutCounter)
        ) {
			tree.cond = translate(tree.cond);
		}
		result = tree;
	}

	@MutantSuppression
	public void visitWhileLoop(JCWhileLoop tree) {
         // Same constant-true rule as in visitForLoop.
         if (!tree.cond.type.isTrue()) {
			tree.cond = translate(tree.cond);
		 }
		 tree.body = translate(tree.body);
		 result = tree;
	}

	@Override
	@MutantSuppression
	public void visitVarDef(JCVariableDecl tree) {
		tree.mods = translate(tree.mods);
		tree.vartype = translate(tree.vartype);
		boolean oldMutate = mutate;
		int oldMutCounter = mutCounter;
		// Computed on the unmutated tree and the copy before translation; the result is also
		// passed to the EVR equality check at the end.
		boolean isDummyInit = suppression.isDummyInit(
				tree, treeCopy, currentFlatname, mutCounter
		);
		/* suppress dummy initializations of queues and stacks */
		if (tree.init != null && tree.init.type != tab.botType
				&& isDummyInit	) {
			
			suppression.logSuppression(
					Suppression.SuppressionType.DUMMY_INIT, tree, "ANY",
					currentFlatname,mutCounter
			);
			if (ENABLE_SUPPRESSION) {
				result = tree;
				return;
			}
		}
		// A variable with a constant value (final with a constant initializer, or effectively
		// final with one after the pre-pass in mutateTree) is inlined by javac at every use, so
		// mutants of its initializer, EVR included, would never run. Mutating its initializer
		// would also remove constancy that switch labels and other constant contexts may depend on.
		boolean isConstVar = tree.sym.getConstValue() != null;
		if (isConstVar) {
            mutate = false;
        }
		// Unmutated initializer, used by EVR after the live one has been translated.
		JCExpression initClone = copy.copy(tree.init);
		tree.init = translate(tree.init);
		mutate = oldMutate;
		result = tree;
		// A local without initializer gets a default one, so it stays definitely assigned when an
		// assignment to it is later wrapped in a mutant-selecting if statement.
		if (tree.init == null) {
			if (tree.sym.isDirectlyOrIndirectlyLocal()) {
				tree.init = createDefaultInitLiteral(tree.type, tree.pos);
			}
			return;
		}
		// EVR is checked per class and method through the flatname list.
		if (!mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.EVR)) {
			return;
		}
		// EVR is skipped for enum constants, null initializers, constant variables, and
		// initializers that already received mutants during translation.
		if // EVR does not apply
		(   TreeInfo.isEnumInit(tree)
				|| tree.init.type == tab.botType
				|| mutCounter > oldMutCounter
				|| isConstVar	) {
			return;
		}
		// replace initializations of variables with default values
		tree.init = replaceTreeWithDefault(tree.init, initClone, isDummyInit);
		result = tree;
	}

	@MutantSuppression
	public void visitBreak(JCBreak tree) {
		MutationProvider.STD_TYPE stdType = MutationProvider.STD_TYPE.BREAK;
		if (! shouldDeleteStmt(stdType)) {
			super.visitBreak(tree);
			return;
		}
		if (suppression.shouldSuppressBreakDeletion(
				tree, treePath, currentFlatname, mutCounter)
        ) {
			super.visitBreak(tree);
			return;
		}
		// delete break 
		result = deleteContBreakReturn(tree, stdType);
	}
	
	@MutantSuppression
	public void visitContinue(JCContinue tree) {
		MutationProvider.STD_TYPE stdType = MutationProvider.STD_TYPE.CONT;
		if (! shouldDeleteStmt(stdType)) {
			super.visitContinue(tree);
			return;
		}
		if (suppression.shouldSuppressContinueDeletion(
				tree, treePath, currentFlatname, mutCounter)
        ) {
			super.visitContinue(tree);
			return;
		}
		// delete continue 
		result = deleteContBreakReturn(tree, stdType);
	}

	@MutantSuppression
	public void visitReturn(JCReturn tree) {
		boolean isEVR = mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.EVR);
		MutationProvider.STD_TYPE stdType = MutationProvider.STD_TYPE.RETURN;
		if (! (shouldDeleteStmt(stdType) || isEVR)) {
			super.visitReturn(tree);
			return;
		}
		if (suppression.shouldSuppressReturnDeletion(
				tree, suppressInEquals, treePath, currentFlatname, mutCounter
		)) {
			super.visitReturn(tree);
			return;
		}
		// delete return; and
		// delete return <expr>, while replacing <expr> at the same time! 
		int oldMutCounter = mutCounter; 
		// The copy keeps the unmutated expression for deletion logging and EVR, while tree.expr is
		// translated in place.
		JCReturn orig = copy.copy(tree); // save a copy of the original node
		tree.expr = translate(tree.expr);
		result = tree;
		// deleteStatement calls nextMutant, so a successful deletion raises mutCounter and so
		// rules out the EVR step below.
		if (shouldDeleteStmt(stdType)) { 
			result = deleteContBreakReturn(tree, stdType, orig);
		}
		// A null literal returned has no default different from itself, so BOT-typed expressions
		// are skipped.
		if (	 // EVR: mutate the return statement
				isEVR
				&& mutCounter == oldMutCounter
				&& tree.expr != null && tree.expr.type.getTag() != TypeTag.BOT
                ) {
			tree.expr = replaceTreeWithDefault(tree.expr, orig.expr, false);
			result = tree;
		}
	}
	
	/**
	 * Overload for break and continue, whose node also serves as the logged unmutated statement.
	 */
	private JCStatement deleteContBreakReturn(
			JCStatement tree, MutationProvider.STD_TYPE stdType
    ) {
		return deleteContBreakReturn(tree, stdType, tree);
	}
	
	/**
	 * Checks whether skipping the statement keeps the enclosing code valid: it builds a trial copy
	 * of the enclosing node without the statement, flow-checks it, and only then wraps the live
	 * statement with deleteStatement. A failed check returns the statement unchanged.
	 */
	private JCStatement deleteContBreakReturn(
			JCStatement tree, MutationProvider.STD_TYPE stdType, JCStatement orig
    ) {
		JCStatement result = tree;
		if (!shouldDeleteStmt(stdType)) {
			return result;
		}
		/* check if we can safely remove the annotated break, continue or return,
		 * do not remove it if the result is not a valid statement,
		 * i.e. a body statement of a loop or a conditional 
		 */
		JCStatement mutant;
		// Path taken in the live compilation unit; the loop climbs past the statement itself and
		// any parentheses to the enclosing node.
		TreePath path = TreePath.getPath(toplevel, tree);
		while (path.getLeaf() == tree || path.getLeaf() instanceof JCParens) {
			path = path.getParentPath();
		}
		final JCTree parent = (JCTree) path.getLeaf();
		switch (parent.getKind()) {
		// For case and block parents, the trial copy keeps every statement whose position hash
		// differs from that of the deleted one.
		case CASE:
			JCCase caze = (JCCase)parent;
			mutant = copy.copy(caze);
			List<JCStatement> stmts = ((JCCase)mutant).stats;
			((JCCase)mutant).stats = List.nil();
			for (JCStatement stmt : stmts) {
				if (TreeUtils.getTreePosHash(stmt) 
						!= TreeUtils.getTreePosHash(tree)) {
					((JCCase)mutant).stats = 
							((JCCase)mutant).stats.append(stmt);
				}
			}
			break;
		case BLOCK:
			JCBlock block = (JCBlock)parent;
			mutant = copy.copy(block);
			stmts = ((JCBlock)mutant).stats;
			((JCBlock)mutant).stats = List.nil();
			for (JCStatement stmt : stmts) {
				if (TreeUtils.getTreePosHash(stmt) 
						!= TreeUtils.getTreePosHash(tree)) {
					((JCBlock)mutant).stats = 
							((JCBlock)mutant).stats.append(stmt);
				}
			}
			break;
		// For an if, the branch that holds the statement is replaced by an empty block; the
		// identity comparisons require the statement to be the branch itself, not nested in a
		// block.
		case IF:
			JCIf iff = (JCIf)parent;
			mutant = copy.copy(iff);
			if (iff.thenpart == tree) {
				((JCIf)mutant).thenpart =
						make.Block(0,List.<JCStatement>nil()).setPos(mutant.pos);
			} else if (iff.elsepart == tree) { 
				((JCIf)mutant).elsepart =
						make.Block(0,List.<JCStatement>nil()).setPos(mutant.pos);
			} else {
				throw new IllegalArgumentException("Couldn't localize "
						+ "continue/break in if statement: " + iff
				);
			}
			break;
		// For a while loop, the body is replaced by an empty block.
		case WHILE_LOOP:
			JCWhileLoop loop = (JCWhileLoop)parent;
			mutant = copy.copy(loop);
			((JCWhileLoop)mutant).body =
					make.Block(0,List.<JCStatement>nil()).setPos(mutant.pos);
			break;
		// Any other parent, such as a for loop or a labeled statement, leads to an exception
		// rather than a skipped mutant.
		default:
			throw new IllegalArgumentException(
					"Unexpected parent type for "
					+ "continue/break/return statement: " 
					+ parent.getKind() + ": " + parent
            );
		}
		// The trial uses the enclosing statement as the node Replacer looks for in the copies.
		if (isStmtMutantValid((JCStatement)parent, mutant)) {
			result = deleteStatement(tree, stdType.toString(), orig, null);
		}
		return result;
	}

	/**
	 * Translates the expression, classifies the statement into an STD type, wraps it for deletion
	 * if allowed, and, when no mutant was made and the statement is an assignment, may replace the
	 * assigned value with a default (EVR).
	 */
	public void visitExec(JCExpressionStatement tree) {
		boolean isSTD = mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.STD);
		boolean isEVR = mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.EVR);
		// Cloned before translation, so classification, flow trials and the log see the unmutated
		// statement.
		JCExpressionStatement clone = copy.copy(tree);
		int oldMutCounter = mutCounter;
		tree.expr = translate(tree.expr);
		result = tree;
		if (shouldDeleteExec(tree) && (isSTD || isEVR)) {
			MutationProvider.STD_TYPE stdType;
			if (clone.expr instanceof JCMethodInvocation) {
				// Calls through a bare name are deletable unless the name is this or super, which
				// mark constructor calls that must stay the first statement of a constructor;
				// calls through a field access are always deletable.
				if (    ((JCMethodInvocation)tree.expr).meth
						instanceof JCIdent
						&& ((JCIdent)((JCMethodInvocation)tree.expr).meth).getName()
						!= names._super
						&& ((JCIdent)((JCMethodInvocation)tree.expr).meth).getName()
						!= names._this
                ) {
					stdType = MutationProvider.STD_TYPE.CALL;
				} else if (    ((JCMethodInvocation)tree.expr).meth
						instanceof JCFieldAccess
                ) {
					stdType = MutationProvider.STD_TYPE.CALL;
				} else {
					stdType = null;
				}
			} else if (tree.expr instanceof JCNewClass) {
				// Object creations used as statements are deleted like calls.
				stdType = MutationProvider.STD_TYPE.CALL;			} else if (
					tree.expr instanceof JCUnary
			) {
				// Only increments and decrements can form a unary expression statement; visitUnary
				// leaves these nodes as JCUnary, so any other tag is unexpected.
				switch (tree.expr.getTag()) {
					case POSTDEC:
					case PREDEC:
						stdType = MutationProvider.STD_TYPE.DEC;
						break;
					case POSTINC:
					case PREINC:
						stdType = MutationProvider.STD_TYPE.INC;
						break;
					default:
						throw new RuntimeException(
								"Unknown type of unary operator: "
										+ tree.expr.getTag()
                        );
				}
			} else if (clone.expr instanceof JCAssignOp) {
				// Compound assignments are deletable without a flow trial.
				stdType = MutationProvider.STD_TYPE.ASSIGN;			} else if (
					clone.expr instanceof JCAssign
			) {
				// For a plain assignment, the trial x = x (the right side replaced by a copy of
				// the left) is flow-checked; it reads x where the assignment stood, so it fails
				// when x is not definitely assigned without it. Assignments to final targets are
				// never deleted.
				stdType = MutationProvider.STD_TYPE.ASSIGN;
				if (shouldDeleteStmt(stdType)) {
					JCAssign expr = (JCAssign)clone.expr;
					JCExpression lhs = expr.lhs;
					JCExpressionStatement mutant = copy.copy(clone);
					JCAssign assign = (JCAssign)mutant.expr;
					assign.rhs = copy.copy(assign.lhs);
					if (    isFinal(TreeInfo.symbol(lhs))
							|| !isExprStmtMutantValid(clone, mutant)
                    ) {
						stdType = null;
					}
				}
			} else {
				// Other expression statements are reported on stderr and not deleted.
				System.err.println("Expression statement not mutatable: " + clone);
				stdType = null;
			}
            // STD on statements
			if (stdType != null && shouldDeleteStmt(stdType)) {
				// delete expression statement
				if (stdType == MutationProvider.STD_TYPE.ASSIGN && 
						suppression.shouldSuppressAssignDeletion(
								tree, treePath, currentFlatname, mutCounter)
                ) {
					// A suppressed assignment deletion also returns before EVR, so that assignment
					// gets no default-value mutant either.
					return;
				}
				result = deleteStatement(tree, stdType.toString(), clone, null);
			}
            // EVR on statements
			if (isEVR && mutCounter == oldMutCounter		// no mutants generated?
					&& tree.expr instanceof JCAssign		// assignment?
					&& ((JCAssign)tree.expr).rhs.type != tab.botType // rhs not the null literal?
			) {
				// replace initializations of variables with default values
				((JCAssign)tree.expr).rhs = replaceTreeWithDefault(
						((JCAssign)tree.expr).rhs,
						((JCAssign)clone.expr).rhs,
						false
                );
				// EVR only runs when neither translation nor deletion made a mutant, as mutCounter
				// == oldMutCounter checks.
				result = tree;
			}
		}
	}
	
	/**
	 * Expressions in a for loop's update list cannot be wrapped in an if statement, since that
	 * list only takes expressions, so those are never deleted.
	 */
	private boolean shouldDeleteExec(ExpressionStatementTree tree) {
		Tree parent = TreeUtils.getParentNodeSkipParens(treePath);
		if (parent.getKind() == Tree.Kind.FOR_LOOP) {
			for (ExpressionStatementTree step : ((ForLoopTree)parent).getUpdate()) {
				if (TreeUtils.isSameNode(step, tree)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * True only when STD is enabled for the current class or method and the provider lists a DEL
	 * entry for this statement type.
	 */
	private boolean shouldDeleteStmt(MutationProvider.STD_TYPE stdType) {
		if(!mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.STD)) {
			return false;
		}
        Collection<String> mutations = mutationProvider.getMutationOperators(
                getFlatnameList(), MutationProvider.MutationOperatorType.DEL,
                stdType.toString()
        );
		return !mutations.isEmpty();
	}

	@MutantSuppression
	public void visitLiteral(JCLiteral tree) {
		LIT_TYPE litType = getLiteralType(tree.typetag); 
		final java.util.List<String> flatName = getFlatnameList();
		if // LVR is disabled
		(	! mutationProvider.isOperatorEnabled(flatName, MutationProvider.MutationOperator.LVR)
				|| mutationProvider.getMutationOperators(
						flatName, MutationProvider.MutationOperatorType.LIT, litType.toString()
                ).isEmpty()
				|| !mutate
        ) {
			result = tree;
			return;
		}
		/* mutate literal (LVR) */
		boolean suppressNegation =
				suppression.shouldSuppressLiteralNegation(
						tree, treePath, currentFlatname, mutCounter   
		);
        // Example: int 5 gives val1 0 (POS to 0) and val2 -5 (POS to NEG); int 0 gives 1 and -1; a
        // negative -3 gives 0 and 3 with labels NEG to 0 and NEG to POS. suppressNegation only
        // clears val2 for int and long.
        Object val1, val2 = null;
		String opFrom = ZERO, opTo1 = POS, opTo2 = NEG;
		switch (tree.typetag) {
			case BYTE:
				if (tree.value.equals(0)) {
					val1 = (byte)1;
					val2 = (byte)-1;
				} else {
					val1 = (byte)0; 
                    val2 = (byte) -((Byte) tree.value).byteValue();
					if (((Byte)tree.value).byteValue() < 0) {
						opFrom = NEG;
						opTo2 = POS; 
					} else {
						opFrom = POS;
						opTo2 = NEG; 
					}
					opTo1 = ZERO;
				}
				break;
			case SHORT:
				if (tree.value.equals(0)) {
					val1 = (short)1;
					val2 = (short)-1;
				} else {
					val1 = (short)0;
                    val2 = (short)-((Short)tree.value).shortValue();
					if (((Short)tree.value).shortValue() < 0) {
						opFrom = NEG;
						opTo2 = POS; 
					} else {
						opFrom = POS;
						opTo2 = NEG; 
					}
					opTo1 = ZERO;
				}
				break;
			case INT:
				if (tree.value.equals(0)) {
					val1 = Integer.valueOf(1);
					val2 = Integer.valueOf(-1);
				} else {
					val1 = Integer.valueOf(0);
                    val2 = suppressNegation ?
                            null : -((Integer)tree.value).intValue();
					if (((Integer)tree.value).intValue() < 0) {
						opFrom = NEG;
						opTo2 = POS; 
					} else {
						opFrom = POS;
						opTo2 = NEG; 
					}
					opTo1 = ZERO;
				}
				break;
			case LONG:
				if (((Long)tree.value).longValue() == 0) {
					val1 = Long.valueOf(1);
					val2 = Long.valueOf(-1);
				} else {
					val1 = Long.valueOf(0);
                    val2 = suppressNegation ?
                            null : -((Long)tree.value).longValue();
					if (((Long)tree.value).longValue() < 0) {
						opFrom = NEG;
						opTo2 = POS; 
					} else {
						opFrom = POS;
						opTo2 = NEG; 
					}
					opTo1 = ZERO;
				}
				break;
			case FLOAT:
				if (Float.compare(0, ((Number)tree.value).floatValue()) == 0) {
					val1 = Float.valueOf(1);
					val2 = Float.valueOf(-1);
				} else {
					val1 = Float.valueOf(0);
					val2 = -((Float)tree.value);
					if (((Float)tree.value).floatValue() < 0) {
						opFrom = NEG;
						opTo2 = POS; 
					} else {
						opFrom = POS;
						opTo2 = NEG; 
					}
					opTo1 = ZERO;
				}
				break;
			case DOUBLE:
				if (Double.compare(0, ((Number)tree.value).doubleValue()) == 0) {
					val1 = Double.valueOf(1);
					val2 = Double.valueOf(-1);
				} else {
					val1 = Double.valueOf(0);
					val2 = -((Double)tree.value);
					if (((Double)tree.value).doubleValue() < 0) {
						opFrom = NEG;
						opTo2 = POS; 
					} else {
						opFrom = POS;
						opTo2 = NEG; 
					}
					opTo1 = ZERO;
				}
				break;
			// javac stores boolean literal values as the Integers 0 and 1, so the flipped value is
			// the other Integer and there is no second mutant.
			case BOOLEAN:
				if (tree.value.equals(0)) {
					val1 = Integer.valueOf(1);
					opFrom = FALSE;
					opTo1 = TRUE;
				} else {
					val1 = Integer.valueOf(0);
					opFrom = TRUE;
					opTo1 = FALSE;
				}
				break;
			// A non-empty string gets the empty string as its only mutant; an empty one is left
			// alone.
			case CLASS:
				if (("").equals(tree.value)) {
					result = tree;
					return;
				}
				val1 = ("");
				opFrom = CLASS;
				opTo1 = EMPTY;
				break;
			// Other tags, such as char and the null literal, get no mutant.
			default:
				result = tree;	
				return;
		}
		// When val2 equals the literal's value, the equality is logged, and val2 is dropped only
		// if suppression is enabled.
		boolean literalValueEqual =
				suppression.isLiteralValueEqual(val2, tree, currentFlatname, mutCounter);
		if (    literalValueEqual) {
			suppression.logSuppression(
					Suppression.SuppressionType.LITERAL_SAME_VALUE, tree,
					val2 + "", currentFlatname, mutCounter
			);
			if (ENABLE_SUPPRESSION) {
				val2 = null;
			}
		}
		// Each mutant keeps a constant type of its own value, so the mutant literal is still a
		// constant expression.
		JCLiteral mutant1 = copy.copy(tree);
		mutant1.value = val1;
		mutant1.setType(tree.type.constType(val1));
		// Starting point for the coverage range of this literal's mutants.
		int oldCounter = mutCounter;
		result = tree;
		// With mutCounter at 10 and both mutants accepted, mutant1 gets 11 and mutant2 12, giving
		// M == 12 ? -5 : (M == 11 ? 0 : 5) for the literal 5.
		if(!suppression.isConstFoldEquivalent(
				tree, mutant1, treeCopy, currentFlatname, mutCounter, true)) {
			JCExpression cond = make.Binary(
					Tag.EQ,
					make.Select(make.Ident(symIdentClass),symIdent),
					make.Literal(Integer.valueOf(nextMutant()))
            );
			((JCBinary)cond).operator = symEQ;
			cond.type = tab.booleanType;
			result = make.Conditional(
                    cond, mutant1, ((JCExpression)result)
            ).setType(tree.type.baseType())
            .setPos(tree.pos);
			logMutant(MutationProvider.MutationOperator.LVR,
						opFrom, opTo1, tree, mutant1, mutCounter);
		}
		// val2 is null for booleans, strings, suppressed negations and suppressed equal values.
		if (val2 != null) {
			JCLiteral mutant2 = copy.copy(tree);
			mutant2.value = val2;
			mutant2.setType(tree.type.constType(val2));
			if(!suppression.isConstFoldEquivalent(
					tree, mutant2, treeCopy, currentFlatname, mutCounter, !literalValueEqual
            )) {
				JCExpression cond = make.Binary(
						Tag.EQ,
						make.Select(make.Ident(symIdentClass),symIdent),
						make.Literal(Integer.valueOf(nextMutant()))
				);
				((JCBinary)cond).operator = symEQ;
				cond.type = tab.booleanType;
				result = make.Conditional(
                        cond, mutant2, ((JCExpression)result)
                ).setType(tree.type.baseType())
				.setPos(tree.pos);
				logMutant(MutationProvider.MutationOperator.LVR,
							opFrom, opTo2, tree, mutant2, mutCounter);
			}
		}
		// With major.mutants.only set to "true", the coverage branch is left out.
		if ("true".equals(System.getProperty("major.mutants.only"))) return;

		// No accepted mutant means the literal stays unchanged and gets no coverage branch.
		if (mutCounter == oldCounter) return; 

        // Coverage range of this site, e.g. 11 to 12 in the example above, giving (M == 0 &&
        // cover(11, 12)) ? 5 : ...
        JCLiteral from = make.Literal(Integer.valueOf(oldCounter+1)); 
        JCLiteral to   = make.Literal(Integer.valueOf(mutCounter)); 
		JCBinary condM0 = (JCBinary)make.Binary(Tag.EQ, make.Select(make.Ident(symIdentClass), symIdent), make.Literal(Integer.valueOf(0))).setType(tab.booleanType).setPos(tree.pos);
	    condM0.operator = symEQ;		
		JCExpression condCover = make.App(make.Select(make.Ident(symIdentClass), symCover).setPos(tree.pos),
		        List.<JCExpression>from(new JCExpression[]{ from, to })).setType(tab.booleanType).setPos(tree.pos);
		JCBinary condExpr = (JCBinary)make.Binary(Tag.AND, condM0, condCover).setType(tab.booleanType).setPos(tree.pos);
        condExpr.operator = symAND;
		result =
				make.Conditional(
				condExpr,
				tree,
				(JCExpression)result
                ).setType(tree.type.baseType())
				.setPos(tree.pos);
	}

    /**
     * Category under which the provider lists literal mutations; char and null literals also map
     * to NUMBER here, but visitLiteral leaves them unchanged.
     */
    private LIT_TYPE getLiteralType(TypeTag typeTag) {
        switch (typeTag) {
            case CLASS:
                return LIT_TYPE.STRING;
            case BOOLEAN:
                return LIT_TYPE.BOOLEAN;
            default:
                return LIT_TYPE.NUMBER;
        }
    }

	/** 
	 * Visitor method: Translate a conditional expression.
	 */
	public void visitConditional(JCConditional tree) {
		// Constancy of the condition is read before translation, since mutating the condition can
		// remove its constant type.
		final boolean isConstTrue = TreeUtils.isConstTrue(tree.cond);
		final boolean isConstFalse = TreeUtils.isConstFalse(tree.cond);
		tree.cond = translate(tree.cond);
		/* suppress mutants in dead code */
		if (isConstTrue) {
			tree.truepart = translate(tree.truepart);
			suppression.logSuppression(
				Suppression.SuppressionType.DEADCODE_IF_TRUE_FALSE,
				tree, "ANY", currentFlatname, mutCounter
			);
			if (!ENABLE_SUPPRESSION) {
				tree.falsepart = translate(tree.falsepart);
			}
		} else if (isConstFalse) {
			suppression.logSuppression(
				Suppression.SuppressionType.DEADCODE_IF_TRUE_FALSE,
				tree, "ANY", currentFlatname, mutCounter
			);
			if (!ENABLE_SUPPRESSION) {
				tree.truepart = translate(tree.truepart);
			}
			tree.falsepart = translate(tree.falsepart);
		} else {
			tree.truepart = translate(tree.truepart);
			tree.falsepart = translate(tree.falsepart);
		}
		result = tree;
		// The conditional drops its constant type when any of its three parts lost one.
		checkConstType(((JCConditional)result), tree.cond.type, tree.truepart.type, tree.falsepart.type);	}

	/** 
	 * Visitor method: Translate an if statement.
	 */
	@MutantSuppression
	public void visitIf(JCIf tree) {
		// Empty ifs are skipped only when suppression is enabled; otherwise they are translated as
		// usual.
		if (suppression.isEmptyIf(tree, currentFlatname, mutCounter)
				&& ENABLE_SUPPRESSION) {
			result = tree;
			return;
		}
		/* suppress mutants in dead code */
		if (TreeUtils.isConstTrue(tree.cond)) {
			tree.cond = translate(tree.cond);
			tree.thenpart = translate(tree.thenpart);
			suppression.logSuppression(
				Suppression.SuppressionType.DEADCODE_IF_TRUE_FALSE,
				tree, "ANY", currentFlatname, mutCounter
			);
			if (!ENABLE_SUPPRESSION) {
				suppression.setDeadCode(true);
				tree.elsepart = translate(tree.elsepart);
				suppression.setDeadCode(false);
			}
			result = tree;
			// mutate stays on unless the code after this if is dead and suppression is enabled;
			// visitBlock restores it when the enclosing block ends.
			mutate &= !suppression.isDeadCodeAfterIf(
					tree, tree.thenpart,treePath, currentFlatname, mutCounter
            ) || !ENABLE_SUPPRESSION;
			return;
		} else if (TreeUtils.isConstFalse(tree.cond)) {
			tree.cond = translate(tree.cond);
			suppression.logSuppression(
				Suppression.SuppressionType.DEADCODE_IF_TRUE_FALSE,
				tree, "ANY", currentFlatname, mutCounter
			);
			if (!ENABLE_SUPPRESSION) {
				suppression.setDeadCode(true);
				tree.thenpart = translate(tree.thenpart);
				suppression.setDeadCode(false);
			}
			tree.elsepart = translate(tree.elsepart);
			result = tree;
			mutate &= !suppression.isDeadCodeAfterIf(
					tree, tree.elsepart, treePath, currentFlatname, mutCounter
            ) || !ENABLE_SUPPRESSION;
			return;
		}
		/* suppress mutants in equals method after safety shortcut pattern,
		 * i.e. if (this == obj) return true; */
		if (isEqualsMethod && suppression.isEqualsShortCutPattern(tree, treePath)) {
			// suppressInEquals covers the whole if, condition and branches, and is cleared
			// afterwards.
			suppressInEquals = true;
			super.visitIf(tree);
			suppressInEquals = false;
			return;
		}
		super.visitIf(tree);
	}

	@Override
	public void visitBlock(JCBlock tree) {
		boolean oldMutate = mutate;
		super.visitBlock(tree);
		mutate = oldMutate;
	}

	/**
	 * If the call is itself the whole condition of an if or a conditional, it is wrapped with
	 * false and true mutants after normal translation; the clone holds the unmutated call for the
	 * suppression checks and the log.
	 */
	public void visitApply(JCMethodInvocation tree) {
		suppression.cacheRange(tree);
		if (isSimpleIfCondition(tree)) {
			JCMethodInvocation clone = copy.copy(tree);
			super.visitApply(tree);
			result = mutateSimpleIfCondition(tree, clone);
		} else {
			super.visitApply(tree);
		}
	}

	/**
	 * Same treatment as visitApply for a bare name used as a condition.
	 */
	public void visitIdent(JCIdent tree) {
		if (isSimpleIfCondition(tree)) {
			JCIdent clone = copy.copy(tree);
			super.visitIdent(tree);
			result = mutateSimpleIfCondition(tree, clone);
		} else {
			super.visitIdent(tree);
		}
	}

	/**
	 * Same treatment as visitApply for a field access used as a condition.
	 */
	public void visitSelect(JCFieldAccess tree) {
		if (isSimpleIfCondition(tree)) {
			final JCFieldAccess clone = copy.copy(tree);
			super.visitSelect(tree);
			result = mutateSimpleIfCondition(tree, clone);
		} else {
			super.visitSelect(tree);
		}
	}
	
	@Override
	public void visitParens(JCParens tree) {
	    // If the inner expression was constant before translation but is not afterwards, the
	    // parenthesized node drops its constant type too.
	    boolean isConst = tree.expr.type.constValue() != null;
        super.visitParens(tree);
        if (isConst && ((JCParens)result).expr.type.constValue() == null) {
            result.type = result.type.baseType();
        }
    }

	/**
	 * Create conditional expression with mutants replacing expr.
	 * The condition selects the appropriate mutation corresponding to
	 * the global mutation index specified by symIdent.
	 * If verifyMutants is set to true, CFC check all mutants  
	 */
	private JCExpression buildConditional(final JCBinary expr, JCBinary orig, Iterator<String> opList, boolean verifyMutants) {
		// With mutCounter at 7 and two accepted candidates, the result is M == 9 ? m2 : (M == 8 ?
		// m1 : ((M == 0 && cover(8, 9)) ? copy : expr)), where copy is the unmutated clone and
		// expr the live node with translated operands.
		JCLiteral from = make.Literal(Integer.valueOf(mutCounter+1));
			JCBinary condM0 = (JCBinary)make.Binary(Tag.EQ,		
					make.Select(make.Ident(symIdentClass), symIdent).setPos(orig.pos),
					make.Literal(Integer.valueOf(0))).setType(tab.booleanType).setPos(orig.pos);
		    condM0.operator = symEQ;
            
			// Built with null arguments and filled in at the end, once the last accepted number is
			// known.
			JCExpression condCover = make.App(make.Select(make.Ident(symIdentClass), symCover).setPos(orig.pos)
			        , null).setType(tab.booleanType).setPos(orig.pos);
			JCBinary condExpr = (JCBinary)make.Binary(Tag.AND, condM0, condCover).setType(tab.booleanType).setPos(orig.pos);
	        condExpr.operator = symAND;
			JCExpression result =
					make.Conditional(
					condExpr, 
					copy.copy(orig),
					expr
			).setType(expr.type.baseType())
			.setPos(orig.pos);
		// Without the coverage branch, the chain ends directly in expr.
		if ("true".equals(System.getProperty("major.mutants.only"))) {
			result = expr;
		}
		int mutations = 0;
		while (opList.hasNext()) {
            String nextOp = opList.next();
			// Names that are not registered operator symbols are logged and skipped.
			Symbol.OperatorSymbol mutantOp = opNameMap.get(nextOp);
            if (mutantOp == null) {
                LOGGER.warning("opNameMap.get(" + nextOp + ") is null, continuing");
                continue;
            }
            // Candidates are skipped when they keep the same operator or suppression rejects them;
            // the for-loop boundary check applies only when this node's parent is a for loop, i.e.
            // when the node is that loop's condition.
            if (    mutantOp == expr.getOperator()
                    || (   treePath.getParentPath().getLeaf().getKind()
                        == Tree.Kind.FOR_LOOP
					    && suppression.shouldSuppressBoundaryCheckMutation(
							    orig, mutantOp, treeCopy, currentFlatname,
                                mutCounter
							    )
					)
					|| suppression.shouldSuppressSizeCheckMutation(
					        orig, mutantOp, currentFlatname, mutCounter
                    )
					|| suppression.shouldSuppressBinaryMutation(
                            orig, mutantOp, suppressInEquals, currentFlatname,
                            mutCounter
                    )
					|| suppression.shouldSuppressMutuallyExclusive(
							orig, mutantOp, currentFlatname, mutCounter
                    )
            ) {
                continue;
            }
			JCExpression mutant = copy.copy(orig);
			// Operator replacement: the tag is set by reflection on JCOperatorExpression's
			// declared field "opcode", and the operator symbol is swapped.
			if (opcodeMap.get(MutationProvider.MutationOperatorType.BIN).containsKey(mutantOp.name.toString())) {
				try {
					Field opcodeField = JCOperatorExpression.class.getDeclaredField("opcode");
					opcodeField.setAccessible(true); 
					opcodeField.set(mutant,opcodeMap.get(MutationProvider.MutationOperatorType.BIN).get(
							mutantOp.name.toString()).snd);
				} catch (Exception e) {
					throw new RuntimeException("Reflection error", e);
				}
				((JCBinary)mutant).operator = mutantOp;
				// A constant node has its mutant folded; mutants that suppression finds equal to
				// the unmutated value are skipped, and if folding fails the mutant gets the
				// non-constant base type.
				if (orig.type.constValue() != null) {
					Type constType = 
						ConstFoldWrapper.fold2(
								context, mutantOp.opcode, 
                                ((JCBinary)mutant).lhs.type,
								((JCBinary)mutant).rhs.type
                        );
 					if (constType != null) {
	                    mutant.setType(constType);
	                    if(suppression.isConstFoldEquivalent(
								orig, mutant, treeCopy, currentFlatname,
                                mutCounter, true)
                        ) {	
	                    	continue;						
	                    }					
					} else {
						mutant.setType(orig.type.baseType());
					}
				}
			} 
	        else if ("TRUE".equals(mutantOp.name.toString())) {
	        		// TRUE and FALSE replace the whole expression with a boolean literal typed as
	        		// a constant.
	        		mutant =  make.Literal(TypeTag.BOOLEAN, Integer.valueOf(1)).setType(orig.type.constType(1)).setPos(orig.pos);
	        }
	        else if ("FALSE".equals(mutantOp.name.toString())) {
	        		mutant = make.Literal(TypeTag.BOOLEAN, Integer.valueOf(0)).setType(orig.type.constType(0)).setPos(orig.pos);
	        }
	        else if ("LHS".equals(mutantOp.name.toString())) {
                // LHS and RHS replace the expression with a copy of one unmutated operand.
                mutant = copy.copy(orig.lhs);
            }
	        else if ("RHS".equals(mutantOp.name.toString())) {
                mutant = copy.copy(orig.rhs);
            }
	        else {
				throw new RuntimeException("Unknown opcode for operator: " + mutantOp);
			}
			
			// This validates the mutant in copies of both the compilation unit and the class
			// declaration. Bit 1 of the result marks an error and always rejects the mutant. Bit 2
			// rejects it only under STRICT_FLOW. A constant mutant is always validated: as the
			// condition of a loop it changes reachability (while (false) does not compile).
			if (verifyMutants || STRICT_FLOW || mutant.type.constValue() != null) {
				JCTree clone = copy.copy(treeCopy);			// make a copy of compilation unit
				replacer.replaceExpression(clone, orig, mutant);	// insert mutant in compilation unit copy
				TreeMaker localMake = make.forToplevel(toplevel);		// switch position of TreeMaker to compilation unit
				Env<AttrContext> envClone = env.dup(clone);		// duplicate Env to mutated AST
				int problems = ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
				if ((problems & 1) == 0) {							// no error found: check the class declaration as well
					clone = copy.copy(classDeclTree);					// make a copy of class declaration
					replacer.replaceExpression(clone, orig, mutant);		// insert mutant in class declaration copy
					problems |= ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
				}
				if ((problems & 1) > 0) continue;					// skip mutant if it causes an error
				if ((problems & 2) > 0 && STRICT_FLOW) continue;	// skip invalid mutant if STRICT_FLOW is enabled
			}

			// A number is only taken after every filter, so skipped candidates leave no gaps in
			// the numbering.
			JCExpression cond = make.Binary(Tag.EQ,
					make.Select(make.Ident(symIdentClass),symIdent),
					make.Literal(Integer.valueOf(nextMutant())));
			((JCBinary)cond).operator = symEQ;
			cond.type = tab.booleanType;

			// The group is looked up from the unmutated operator, e.g. ROR when < is replaced.
			logMutant(
			        opcodeMap.get(MutationProvider.MutationOperatorType.BIN)
							.get(orig.operator.name.toString()).fst,
					orig.operator.toString(),
                    mutantOp.toString(),
					orig, mutant, mutCounter
            );
			// Each accepted mutant adds one layer outside the previous result.
			result =
			    make.Conditional(
					cond, mutant, result
				).setType(expr.type.baseType());
			mutations++;
		}
		// With no accepted candidate the node is returned as is and the coverage tree is
		// discarded.
		if (mutations == 0) {
			return expr;
		}
        // mutCounter is now the last accepted number, closing the range opened by from.
        JCLiteral to = make.Literal(Integer.valueOf(mutCounter));
		((JCMethodInvocation)condCover).args = List.<JCExpression>from(new JCExpression[]{from, to});		
		return result;
	}
	
	/**
	 * Create conditional expression with mutants replacing expr.
	 * The condition selects the appropriate mutation corresponding to
	 * the global mutation index specified by symIdent.
	 */
	private JCExpression buildConditional(final JCUnary expr, JCUnary orig, Iterator<String> opList)
	{
		// Same layout as the binary version: a coverage branch over expr first, then one M == k
		// layer per accepted operator, with the cover call's arguments filled in at the end.
		JCLiteral from = make.Literal(Integer.valueOf(mutCounter+1));
		JCBinary condM0 = (JCBinary)make.Binary(Tag.EQ,
				make.Select(make.Ident(symIdentClass), symIdent),
				make.Literal(Integer.valueOf(0))).setType(tab.booleanType).setPos(orig.pos);
	    condM0.operator = symEQ;
		JCExpression condCover = make.App(make.Select(make.Ident(symIdentClass), symCover).setPos(orig.pos)
		        , null).setType(tab.booleanType).setPos(orig.pos);
		JCBinary condExpr = (JCBinary)make.Binary(Tag.AND, condM0, condCover).setType(tab.booleanType).setPos(orig.pos);
		condExpr.operator = symAND;
		JCExpression result =
				make.Conditional(
				condExpr, 
				copy.copy(orig),
				expr
		).setType(expr.type.baseType())
		.setPos(orig.pos);

		if ("true".equals(System.getProperty("major.mutants.only"))) {
			result = expr;
		}
		int mutations = 0;
		while (opList.hasNext()) {
			// Candidates that keep the same operator symbol are skipped.
			Symbol.OperatorSymbol op = opNameMap.get(opList.next());
            if (op == expr.getOperator()) {
				continue;
			}
            
			JCUnary mutant = copy.copy(orig);
			// The tag comes from the unary table, so a postfix increment becomes, for instance, a
			// prefix one.
			if (opcodeMap.get(MutationProvider.MutationOperatorType.UNR).containsKey(op.name.toString())) {
				mutant.setTag(opcodeMap.get(MutationProvider.MutationOperatorType.UNR).get(op.name.toString()).snd);
			}
			mutant.operator = op;
			
			// A constant node gets a folded mutant type, and a mutant that suppression finds equal
			// to the unmutated value is skipped.
			if (orig.type.constValue() != null) {
				mutant.setType(ConstFoldWrapper.fold1(context, op.opcode, mutant.arg.type));
				if(suppression.isConstFoldEquivalent(orig, mutant, treeCopy, currentFlatname, mutCounter, true)) {
					continue;
				}			
			}
			
			// Unary mutants are only flow-checked under STRICT_FLOW.
			if (STRICT_FLOW) {
				JCTree clone = copy.copy(treeCopy);					// make a copy of compilation unit
				replacer.replaceExpression(clone, orig, mutant);	// insert mutant in compilation unit copy
				TreeMaker localMake = make.forToplevel(toplevel);	// switch position of TreeMaker to compilation unit
				Env<AttrContext> envClone = env.dup(clone);			// duplicate Env to mutated AST
				int problems = ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
				if ((problems & 1) == 0) {							// no error found: check the class declaration as well
					clone = copy.copy(classDeclTree);				// make a copy of class declaration
					replacer.replaceExpression(clone, orig, mutant);	// insert mutant in class declaration copy
					problems = problems | ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
				}
				if ((problems & 1) > 0) continue;					// skip mutant if it causes an error
				if ((problems & 2) > 0 && STRICT_FLOW) continue;	// skip invalid mutant if STRICT_FLOW is enabled
			}
			
			JCExpression cond = make.Binary(Tag.EQ,
					make.Select(make.Ident(symIdentClass), symIdent),
					make.Literal(Integer.valueOf(nextMutant())));
			((JCBinary)cond).operator = symEQ;
			cond.type = tab.booleanType;

			logMutant(
			        opcodeMap.get(MutationProvider.MutationOperatorType.UNR)
							.get(op.name.toString()).fst,
                    getUnaryOpString(orig), op.toString(), orig, 
                    mutant, mutCounter
            );

			result = 
			    make.Conditional(
					cond, mutant, result
				).setType(expr.type.baseType());
			mutations++;
		}
		if (mutations == 0) {
			return expr;
		}
        JCLiteral to = make.Literal(Integer.valueOf(mutCounter));
	    ((JCMethodInvocation)condCover).args = List.<JCExpression>from(new JCExpression[] {from, to});
		return result;
	}
	
	/**
	 * Drops the node's constant type when any listed child type is not constant; e.g. a + 1 typed
	 * as constant 4 whose operand a was replaced by a non-constant conditional becomes plain int.
	 */
	private void checkConstType(JCExpression tree, Type... childrenType) {
		if (tree.type.constValue() == null) return;
		for (Type t : childrenType) {
            if (t.constValue() == null) {
                tree.setType(tree.type.baseType());
                return;
            }
        }
	}

    /**
	 * Create conditional statement that skips statement tree when its
	 * mutant is selected, executing the optional mutant statement instead.
	 * The condition selects the appropriate mutation corresponding to
	 * the global mutation index specified by symIdent.
	 */
	private JCStatement deleteStatement(
			JCStatement tree, String type, JCStatement orig, JCStatement mutant
    ) {
		// Wraps the statement as if (M != k && !(M == 0 && cover(k, k))) stmt, with no else branch
		// since every caller passes mutant as null; the statement runs unless mutant k is
		// selected, and under selector 0 its running also depends on the cover call's result.
		JCExpression cond;
		
		// The number is taken first, so the cover call and the log below use it through
		// mutCounter.
		JCBinary condMut = (JCBinary)make.Binary(Tag.NE,	
				make.Select(make.Ident(symIdentClass), symIdent),
				make.Literal(Integer.valueOf(nextMutant()))).setType(tab.booleanType).setPos(tree.pos);
	    condMut.operator = symNE;

        JCBinary condM0 = (JCBinary)make.Binary(Tag.EQ,
				make.Select(make.Ident(symIdentClass), symIdent),
				make.Literal(Integer.valueOf(0))).setType(tab.booleanType).setPos(tree.pos);
	    condM0.operator = symEQ;

		JCExpression condCover = make.App(make.Select(make.Ident(symIdentClass), symCover).setPos(tree.pos),
		        List.<JCExpression>from(new JCExpression[]{ make.Literal(Integer.valueOf(mutCounter)),make.Literal(Integer.valueOf(mutCounter)) })).setType(tab.booleanType).setPos(tree.pos);

        JCBinary condCov = (JCBinary)make.Binary(Tag.AND, condM0, condCover).setType(tab.booleanType).setPos(tree.pos);
		condCov.operator = symAND;
		JCUnary negCov = (JCUnary)make.Unary(
		        Tag.NOT, condCov
		).setPos(tree.pos).setType(tab.booleanType);
		negCov.operator = symNOT;
		
		JCBinary condExpr = (JCBinary)make.Binary(Tag.AND, condMut, negCov).setType(tab.booleanType).setPos(tree.pos);
	    condExpr.operator = symAND;

		// With major.mutants.only, the condition is M != k && M != k, which keeps the same &&
		// shape without the cover call.
		if("true".equals(System.getProperty("major.mutants.only"))) {
				cond = condMut;
				cond = make.Binary(Tag.AND, cond, cond).setType(tab.booleanType).setPos(tree.pos);
				((JCBinary)cond).operator = symAND;
		}			
		else{
			cond = condExpr;
		}
		
		JCStatement res = make.If(
				cond,
				tree, mutant).setPos(tree.pos);
		// Logged as "<TYPE>" to "<NO-OP>" when no replacement statement is given.
		logMutantSTD(MutationProvider.MutationOperator.STD, "<" + type + ">",
					 mutant == null ? "<NO-OP>" : mutant.toString(), orig, mutCounter);
		return res;
	}

	/**
	 * True when an identifier, field access, array access or call is the whole condition of an if,
	 * or directly the condition of a conditional; results are cached by position hash.
	 */
	private boolean isSimpleIfCondition(JCTree tree) {
		if (    tree == null
                || tree.getTag() == JCTree.Tag.TYPEBOUNDKIND
                || tree.getTag() == JCTree.Tag.LETEXPR
                ) {
            return false;
        }
		switch(tree.getKind()) {
			case IDENTIFIER:
			case MEMBER_SELECT:
			case ARRAY_ACCESS:
			case METHOD_INVOCATION:
				final Long posHash = TreeUtils.getTreePosHash(tree);
				if (!boolExprSimplicityCache.containsKey(posHash)) {
                    TreePath path =
                            TreePath.getPath(toplevel, tree).getParentPath();
                    // Parentheses and unary operators are climbed, so in if (!done) the name done
                    // counts as the whole condition.
                    while (path.getLeaf() instanceof JCParens
                            || path.getLeaf() instanceof JCUnary ) {
                        path = path.getParentPath();
                    }
                    // && binds tighter than ||: any node directly under an if counts, while under
                    // a conditional the node must itself be the cond field.
                    boolExprSimplicityCache.put(
							posHash,
							    path.getLeaf() instanceof JCIf
							    || path.getLeaf() instanceof JCConditional
                                && ((JCConditional)path.getLeaf()).cond == tree
					);
				}
				return boolExprSimplicityCache.get(posHash).booleanValue();
			default:
				return false;
		}
	}

	/**
	 * Default value of each type as a literal at pos; byte, short and char take an int 0, which a
	 * constant assignment conversion accepts, and reference types take the null literal typed as
	 * botType. Other tags throw.
	 */
	private JCLiteral createDefaultInitLiteral(Type type, int pos) {
		JCLiteral result;
		switch(type.getTag()) {
		case BYTE:
			result = make.Literal(new Integer(0));
			break; /* int literal used where byte is expected */
		case SHORT:
			result = make.Literal(new Integer(0));
			break; /* int literal used where short is expected */
		case INT:
			result = make.Literal(new Integer(0));
			break;
		case LONG:
			result = make.Literal(new Long(0));
			break;
		case FLOAT:
			result = make.Literal(new Float(0));
			break;
		case DOUBLE:
			result = make.Literal(new Double(0));
			break;
		case BOOLEAN:
			result = make.Literal(Boolean.FALSE);
			break;
		case CHAR:
			result = make.Literal(new Integer(0));
			break; /* int literal used where char is expected */
		case CLASS:
		case ARRAY:
		case TYPEVAR:
			result = make.Literal(TypeTag.BOT, null);
			result.setType(tab.botType);
			break;
		default:
			throw new IllegalArgumentException(
					"Unexpected type for default literal: " + type.getTag());
		}
		result.pos = pos;
		return result;
	}

    /**
     * COR on a simple condition: each of false and true becomes a mutant unless suppression finds
     * the condition's constant value equal to it, followed by a coverage branch, e.g. from
     * mutCounter 20: M == 22 ? true : (M == 21 ? false : cond).
     */
    private JCExpression mutateSimpleIfCondition(
			JCExpression tree, JCExpression clone
    ) {
		if (
				!mutationProvider.isOperatorEnabled(getFlatnameList(), MutationProvider.MutationOperator.COR)
            ) {
			return tree;
		}
        JCExpression translated = tree;
        JCLiteral mutant1 = make.Literal(Boolean.valueOf(false));
		mutant1.setPos(tree.pos);
		JCLiteral mutant2 = make.Literal(Boolean.valueOf(true));
		mutant2.setPos(tree.pos);
		final int oldCounter = mutCounter;
		// The clone is checked, since the live node may already be translated.
		if (!suppression.isConstValueEqual(
				mutant1, clone, currentFlatname, mutCounter, false)
				) {
			JCExpression cond = make.Binary(Tag.EQ,
					make.Select(make.Ident(symIdentClass), symIdent),
					make.Literal(Integer.valueOf(nextMutant())));
			((JCBinary)cond).operator = symEQ;
			cond.type = tab.booleanType;
			translated = make.Conditional(
                    cond, mutant1, translated
            ).setType(tree.type.baseType())
            .setPos(tree.pos);
			// LOG_COMPATIBLE only swaps the label; the literal is false either way.
			if(LOG_COMPATIBLE) {
				logMutant(
						MutationProvider.MutationOperator.COR,
						"<" + clone.getKind().name() + "(" + clone.type + ")>",
						"TRUE", clone,  mutant1, mutCounter
                );
			} else {
				logMutant(
						MutationProvider.MutationOperator.COR,
						"<" + clone.getKind().name() + "(" + clone.type + ")>",
						"FALSE", clone,  mutant1, mutCounter
                );
			}
		}
		if (!suppression.isConstValueEqual(
				mutant2, clone, currentFlatname, mutCounter, false)
				) {
			JCExpression cond = make.Binary(Tag.EQ,
					make.Select(make.Ident(symIdentClass), symIdent),
					make.Literal(Integer.valueOf(nextMutant())));
			((JCBinary)cond).operator = symEQ;
			cond.type = tab.booleanType;
			translated = make.Conditional(
                    cond, mutant2, translated
            ).setType(tree.type.baseType())
            .setPos(tree.pos);
			if(LOG_COMPATIBLE) {
				logMutant(MutationProvider.MutationOperator.COR,
						"<" + clone.getKind().name() + "(" + clone.type + ")>",
						"FALSE", clone,  mutant2, mutCounter
                );
			} else {
				logMutant(MutationProvider.MutationOperator.COR,
						"<" + clone.getKind().name() + "(" + clone.type + ")>",
						"TRUE", clone,  mutant2, mutCounter
                );
			}
		}
		// The coverage branch's first part is a copy of the false literal.
		if (mutCounter > oldCounter) {
            JCLiteral from = make.Literal(Integer.valueOf(oldCounter + 1));
            JCLiteral to = make.Literal(Integer.valueOf(mutCounter));
            JCBinary condM0 = (JCBinary) make.Binary(Tag.EQ
                    ,make.Select(make.Ident(symIdentClass), symIdent)
                    ,make.Literal(Integer.valueOf(0))
            ).setType(tab.booleanType)
                    .setPos(tree.pos);
            condM0.operator = symEQ;
            JCExpression condCover = make.App(make.Select(make.Ident(symIdentClass), symCover)
                            .setPos(tree.pos)
                    , List.<JCExpression>from(new JCExpression[]{from, to})
            ).setType(tab.booleanType)
                    .setPos(tree.pos);
            JCBinary condExpr = (JCBinary) make.Binary(Tag.AND, condM0, condCover)
                    .setType(tab.booleanType)
                    .setPos(tree.pos);
            condExpr.operator = symAND;
            JCExpression fake = copy.copy(mutant1);
		    translated = make.Conditional(
					condExpr, fake, translated
            ).setType(tree.type.baseType())
            .setPos(tree.pos);
		}
		return translated;
	}

	/**
	 * EVR: replaces an expression with its type's default literal behind M == k, then adds a
	 * coverage branch with range (k, k) unless major.mutants.only is set; e.g. an int compute()
	 * becomes M == k ? 0 : compute(). Literals are left alone, as are sites where the flow check
	 * fails or suppression finds the values equal.
	 */
	private JCExpression replaceTreeWithDefault(
			final JCExpression tree, JCExpression clone, boolean isDummyInit) {
		if (clone instanceof JCLiteral) {
			return tree;
		}
        JCLiteral mutant = createDefaultInitLiteral(clone.type, clone.pos);
		if (!isMutantValid(clone, mutant)) {
			return tree;
		}
		if (suppression.isConstValueEqual(
				mutant, clone, currentFlatname, mutCounter, isDummyInit)
				) {
			return tree;
		}
		JCExpression cond = make.Binary(Tag.EQ,
				make.Select(make.Ident(symIdentClass),symIdent),
				make.Literal(Integer.valueOf(nextMutant()))
        );
		((JCBinary)cond).operator = symEQ;
		cond.type = tab.booleanType;
        JCExpression translated = make.Conditional(
				cond, mutant, tree
        ).setType(tree.type.baseType());
		logMutant(MutationProvider.MutationOperator.EVR,
				"<" + clone.getKind().name() + "(" + clone.type + ")>",
				"<DEFAULT>", clone,  mutant, mutCounter);
        if ("true".equals(System.getProperty("major.mutants.only"))) {
            return translated;
        }
		final JCBinary condM0 = (JCBinary)make.Binary(Tag.EQ
                ,make.Select(make.Ident(symIdentClass), symIdent)
                ,make.Literal(Integer.valueOf(0))
        ).setType(tab.booleanType)
                .setPos(tree.pos);
		condM0.operator = symEQ;
		final JCExpression condCover = make.App(make.Select(make.Ident(symIdentClass), symCover)
                        .setPos(tree.pos)
                , List.<JCExpression>from(new JCExpression[]{
                                make.Literal(Integer.valueOf(mutCounter)
                                ),make.Literal(Integer.valueOf(mutCounter))
                })
        ).setType(tab.booleanType)
                .setPos(tree.pos);
		JCBinary condExpr = (JCBinary)make.Binary(Tag.AND, condM0, condCover)
                .setType(tab.booleanType)
                .setPos(tree.pos);
		condExpr.operator = symAND;
		JCExpression fake = copy.copy(mutant);
	    translated = make.Conditional(
				condExpr, fake, translated
        ).setType(tree.type.baseType())
        .setPos(tree.pos);
		return translated;
	}

	/**
	 * Picks the table by the operator's parameter count: "+" with two int parameters gives AOR,
	 * with one it gives ORU.
	 */
	private MutationProvider.MutationOperator convertOperator(Symbol s){
        return opcodeMap.get(
                (s.type.getParameterTypes().size() == 2) ?
                        MutationProvider.MutationOperatorType.BIN :
                        MutationProvider.MutationOperatorType.UNR).
                 get(s.name.toString()).fst;
	}

	private java.util.List<String> getFlatnameList() {
		// Example: "pkg.Outer$Inner@foo::(int,java.lang.String)" splits into pkg, Outer, Inner,
		// foo, "(int,java", "lang" and "String)".
		return Arrays.asList(currentFlatname.split("[.$@]|::"));
	}

	/**
	 * Write mutant to mutant log file for subsequent processing
	 */
	private void logMutant(
	        MutationProvider.MutationOperator op, String from, String to,
            JCTree orig, JCTree mut, int m_no
    ) {
		// Namespace for the log: class and method names on the path to orig in treeCopy; the last
		// collected name comes first, then the others in collected order, e.g. X, Y, Z give
		// "Z.X.Y".
		List<JCTree> path = TreeUtils.getPath(orig, treeCopy);
		Stack<String> namespaceStack = new Stack<String>(); 
		for(JCTree n: path) {
			if (n instanceof JCMethodDecl) {
				namespaceStack.add(((JCMethodDecl)n).name.toString());
			} else if (n instanceof JCClassDecl) {
				namespaceStack.add(((JCClassDecl)n).name.toString());
			}
		}
		StringBuilder sb = new StringBuilder();
		String namespace = "";
		if (!namespaceStack.isEmpty()) {
			sb.append(namespaceStack.pop());
			for(String s: namespaceStack) {
				sb.append('.');
				sb.append(s);
			}
			namespace = sb.toString();
		}
		// Line and column come from the mutant's pos, which the mutant builders set from the
		// unmutated node.
		final long lineno = lineMap.getLineNumber(mut.pos);
		final long colno = lineMap.getColumnNumber(mut.pos);
		LOGGER.info(String.format(
				"Logging mutant %d: %s(line %d, col %d)\n            " +
				"mutation operator group:   %s\n            " +
				"mutation operator:         %s |==> %s\n            " +
				"original:                  %s \n            " +
				"mutant:                    %s",
				m_no, namespace, lineno, colno, op.toString(),
				from, to, orig.toString(), mut.toString()
		));
		writeMutantToFile(orig, mut.toString(), m_no);
		String opDef;
		// Context label of the change: the special TRUE, FALSE, LHS and RHS names, else the kinds
		// of the unmutated and mutant nodes.
		if (to.startsWith("FALSE")) {
			opDef = orig.getKind() + ":FALSE";
		} else if (to.startsWith("TRUE")) {
			opDef = orig.getKind() + ":TRUE";
		} else if (to.startsWith("LHS")) {
			opDef = orig.getKind() + ":LHS";
		} else if (to.startsWith("RHS")) {
			opDef = orig.getKind() + ":RHS";
		} else {
			opDef = orig.getKind() + ":" + mut.getKind();
		} 
		exportContext(m_no, op, opDef, orig);
		// Only the first line of a multi-line tree is logged, e.g. "foo(\n a)" becomes "foo(...)".
		String strTree = orig.toString();
		int pos = strTree.indexOf('\n');
		if (pos != -1) {
			strTree = strTree.substring(0, pos) + "...)"; 
		}
		pos = from.indexOf('\n');
		if (pos != -1) {
			from = from.substring(0, pos) + "...)"; 
		}
		try {
			// Log line layout: number:group:from:to:flatname:line:start:unmutated |==> mutant;
			// without a line map the line and start fields are replaced by "(start)".
			if (lineMap == null) {
				mutantsLog.write(
						m_no + ":" + op + ":" + from + ":" + to + ":"
								+ TreeUtil.prettifyFlatname(currentFlatname) +
								":(" + mut.getStartPosition() + "):"
									+ strTree + " |==> " + mut + "\n"
                );
			} else {
				mutantsLog.write(
						m_no + ":" + op + ":" + from + ":" + to + ":"
								+ TreeUtil.prettifyFlatname(currentFlatname) + ":"
								+ lineMap.getLineNumber(mut.getStartPosition()) + ":"
								+ mut.getStartPosition() + ":"
								+ strTree + " |==> " + mut + "\n"
                );
			}
			mutantsLog.flush();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same log layout as logMutant, but the "to" field is always <NO-OP> and the actual
	 * replacement text follows the arrow.
	 */
	private void logMutantSTD(
	        MutationProvider.MutationOperator op,
            String from, String to, JCTree orig, int m_no
    ) {
		final String NO_OP = "<NO-OP>";
		LOGGER.info(String.format(
            "Logging mutantSTD %d: (%s) %s -> %s",
            m_no, op.toString(), orig.toString(), to
        ));
		// The exported source replaces the statement with an empty statement.
		writeMutantToFile(orig,";", m_no);
		String opDef = from + ":" + to;
		exportContext(m_no, op, opDef, orig);

		String strTree = orig.toString();
		int pos = strTree.indexOf('\n');
		if (pos != -1) {
			strTree = strTree.substring(0, pos) + "...)"; 
		}
		try {
			if (lineMap == null) {
				mutantsLog.write(
						m_no + ":" + op + ":" + from + ":" + NO_OP + ":" 
								+ TreeUtil.prettifyFlatname(currentFlatname) +
								":(" + orig.getStartPosition() + "):"
								+ strTree + " |==> " + to + "\n"
                );
			} else {
				mutantsLog.write(
						m_no + ":" + op + ":" + from + ":" + NO_OP + ":" 
								+ TreeUtil.prettifyFlatname(currentFlatname) + ":"
								+ lineMap.getLineNumber(orig.getStartPosition()) + ":"
                                + orig.getStartPosition() + ":"
								+ strTree + " |==> " + to + "\n"
                );
			}
			mutantsLog.flush();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	private void writeMutantToFile(JCTree orig, String repl, int m_no) {
		if (!EXPORT_MUTANTS) return;
		
		String packageName = toplevel.getPackageName() != null ?
		        toplevel.getPackageName() + "." : "";
		final String packageDir = packageName.replaceAll("\\.", "/");
		final String className =
				new File(toplevel.getSourceFile().getName()).getName();
		// The replacement is kept on one line, so the lines after it keep their numbers.
		repl = repl.replaceAll("\\n", "");
		try {
			Path mdir = Paths.get(EXPORT_MUTANTS_DIR, String.valueOf(m_no),
			                      packageDir);
			Path mfile = mdir.resolve(className);
			mdir.toFile().mkdirs();
			BufferedReader in = Files.newBufferedReader(
					Paths.get(toplevel.getSourceFile().getName()), encoding
            );
			BufferedWriter out = Files.newBufferedWriter(mfile, encoding);
			
			// When the end-position table returns -1, the value translate recorded for this node
			// is used instead.
			int endPos = orig.getEndPosition(toplevel.endPositions);
			if (endPos == -1) {
			    assert(endPositions.get(
			            orig.getTag()).containsKey(TreeUtils.getTreePosHash(orig)
                )
            );
				endPos = endPositions.get(
				        orig.getTag()).get(TreeUtils.getTreePosHash(orig)
                );
			}
			// The first read fills the buffer up to the node's end, so later reads continue right
			// after the replaced text.
			char[] buf = new char[endPos];
			int read = in.read(buf);
			assert (read == buf.length);
			// Writes the text before the node, then the replacement, in parentheses when a numeric
			// or char literal becomes text starting with '-': with 5 in x-5 mutated to -5, plain
			// text would read x--5, a decrement, while x-(-5) keeps the meaning.
			out.write(buf, 0, orig.getStartPosition());
			// mutants of literals need to be protected by parentheses
			if (
				orig.getKind() != Tree.Kind.FLOAT_LITERAL
				&& orig.getKind() != Tree.Kind.DOUBLE_LITERAL
				&& orig.getKind() != Tree.Kind.INT_LITERAL
				&& orig.getKind() != Tree.Kind.LONG_LITERAL
				&& orig.getKind() != Tree.Kind.CHAR_LITERAL
				|| !repl.startsWith("-")
            ) {
				out.write(repl);
			} else {
				out.write("("+repl+")");
			}
			// Copies the remainder of the file after the replaced range.
			while ((read = in.read(buf)) > 0) {
				out.write(buf, 0, read);
			}
			out.flush();
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
		
	/**
	 * Appends one CSV row of 15 fields for the mutant, matching writeContextHeader's columns:
	 * operator and type data of the node, its own context, and the contexts of its ancestors.
	 */
	private void exportContext(int mutantId, MutationProvider.MutationOperator op, String opDef, JCTree node) {
		if (!EXPORT_CONTEXT) return;
		List<NodeContext> augContext = getAugmentedContext(node);
		String opTypeBasic = simplifyType(node.type);
		String opTypeDetailed;
		if (node instanceof JCBinary) {
			// The operator type's commas become semicolons so the field does not split the CSV
			// row.
			opTypeDetailed = ((JCBinary)node).getOperator().type.toString().replace(',', ';');
		} else if (node instanceof JCExpressionStatement) {
			opTypeDetailed = simplifyType(((JCExpressionStatement)node).expr.type);
		} else if (node instanceof JCReturn && ((JCReturn)node).expr != null) {
			opTypeDetailed = simplifyType(((JCReturn)node).expr.type);
		} else {
			opTypeDetailed = simplifyType(node.type);
		}
		// The head describes the node itself; the tail holds its enclosing nodes.
		String nodeContext = augContext.head.toString();
		boolean hasLiteralChild = augContext.head.hasLiteralChild();
		boolean hasVariableChild = augContext.head.hasVariableChild();
		boolean hasOperatorChild = augContext.head.hasOperatorChild();
		augContext = augContext.tail;
		StringBuffer bufAstBasic = new StringBuffer();
		StringBuffer bufAstDetailed = new StringBuffer();
		String parentBasic = null, parentDetailed = null,
		       parentStmtBasic = null, parentStmtDetailed = null;
		JCStatement statementNode = null;
		for (NodeContext c : augContext) {
			// The parent columns use the first enclosing node that is not parentheses; the
			// statement columns use the first statement that is not a block.
			if (parentBasic == null && c.getKind() != Tree.Kind.PARENTHESIZED) {
				parentBasic = c.getKind().toString();
				parentDetailed = c.toString();
			}
			bufAstBasic.append(c.getKind().toString()).append(";");
			bufAstDetailed.append(c.toString()).append(";");
			if (parentStmtBasic == null && c.isStmtNode() && !c.isBlockNode()) {
				parentStmtBasic = c.getKind().toString();
				parentStmtDetailed = c.toString();
				statementNode = (JCStatement)c.getNode();
			}
		}
		// Drops the trailing ';'; this needs at least one enclosing node, or the buffer would be
		// empty.
		bufAstBasic.deleteCharAt(bufAstBasic.length() - 1);
		bufAstDetailed.deleteCharAt(bufAstDetailed.length() - 1);
		assert statementNode != null; 
		writeContextRow(""+mutantId, op.toString(), opDef, opTypeBasic, opTypeDetailed, nodeContext, bufAstBasic.toString(),
				bufAstDetailed.toString(), parentBasic, parentDetailed, parentStmtBasic, parentStmtDetailed, 
				hasLiteralChild ? "1" : "0", hasVariableChild ? "1" : "0", hasOperatorChild ? "1" : "0");
	}
	
	/**
	 * Upper-case tag name for the CSV; a null type and unlisted tags give "null".
	 */
	private String simplifyType(Type t) {
		if (t == null) return "null";
		switch (t.getTag()) {
			case BYTE:
				return "BYTE";
			case SHORT:
				return "SHORT";
			case INT:
				return "INT";
			case LONG:
				return "LONG";
			case FLOAT:
				return "FLOAT";
			case DOUBLE:
				return "DOUBLE";
			case BOOLEAN:
				return "BOOLEAN";
			case CHAR:
				return "CHAR";
			case CLASS:
				return "CLASS";
			case ARRAY:
				return "ARRAY";
			case TYPEVAR:
				return "TYPEVAR";
			case VOID:
				return "VOID";
            case METHOD:
                return "METHOD";
            case PACKAGE:
                return "PACKAGE";
            case WILDCARD:
                return "WILDCARD";
            case FORALL:
                return "FORALL";
            case BOT:
                return "BOT";
            case NONE:
                return "NONE";
            case ERROR:
                return "ERROR";
            default:
                return "null";
		}
	}
	
	/**
	 * Writes the 15 column names; the column named mutationOperator receives opDef.
	 */
	private void writeContextHeader() {
		try {
			mutantsContext.write("mutantNo" + "," + "mutationOperatorGroup" + ","
					+ "mutationOperator" + "," + "nodeTypeBasic" + "," + "nodeTypeDetailed" + ","
					+ "nodeContextBasic" + "," + "astContextBasic" + ","
					+ "astContextDetailed" + "," + "parentContextBasic" + ","
					+ "parentContextDetailed" + "," + "parentStmtContextBasic" + ","
					+ "parentStmtContextDetailed" + "," + "hasLiteralChild" + "," + "hasVariableChild" + ","
					+ "hasOperatorChild");
			mutantsContext.write("\n");
			mutantsContext.flush();
		} catch (IOException e) {
			throw new RuntimeException("Cannot write context", e);
		}
	}

	/**
	 * Joins the fields with commas without quoting, so callers replace commas inside fields with
	 * ';' first.
	 */
	private void writeContextRow(String... fields) {
		try {
			for (int i = 0; i < fields.length - 1; i++) {
				mutantsContext.write(fields[i] + ",");
			}
			mutantsContext.write(fields[fields.length - 1]);
			mutantsContext.write("\n");
			mutantsContext.flush();
		} catch (IOException e) {
			throw new RuntimeException("Cannot write context", e);
		}
	}

	/**
	 * Builds a context for the node and, for each later element on its path in treeCopy, a context
	 * with the element before it given as child.
	 */
	private List<NodeContext> getAugmentedContext(JCTree node) {
		/* get the path from the top level to the node */
		List<JCTree> path = TreeUtils.getPath(node, treeCopy);
		NodeContextVisitor ncv = new NodeContextVisitor(); 
		List<NodeContext> augContext = List.<NodeContext>of(ncv.getContext(node, null));
		JCTree child = path.head;
		path = path.tail;
		for(JCTree c: path) {
			augContext = augContext.append(ncv.getContext(c, child));
			child = c;
		}
		return augContext;
	}
	
	/* check whether variable may lack a definite initialization */ 
	private boolean checkInit(Symbol sym) {
		// True for a local variable that is not a parameter, or for a blank final (FINAL without
		// HASINIT, not a parameter) owned by a class that encloses the current one; e.g. int x; in
		// a method, or a final field assigned in a constructor.
		return (sym.owner.kind == Kinds.Kind.MTH &&
				(sym.flags() & Flags.PARAMETER) == 0) ||
				(sym.flags() & (Flags.PARAMETER | Flags.HASINIT | Flags.FINAL)) == Flags.FINAL &&
				classDef.sym.isEnclosedBy((Symbol.ClassSymbol)sym.owner);
	}

	/**
	 * A null symbol, as for a target that has none, counts as not final.
	 */
	private boolean isFinal(Symbol sym) {
		if (sym == null) return false;
		return ((sym.flags() & Flags.FINAL) == Flags.FINAL);
	}
	
	/** Find error free mutants.
	 * 
	 * Returns true if no error was found for given flow analysis.
	 * 
	 * @param clone  original expression statement (not visited by Mutator)
	 * @param mutant mutant to inspect
	 */
	private boolean isExprStmtMutantValid(JCExpressionStatement clone, JCExpressionStatement mutant) {
		// Called from visitExec with a plain assignment and its trial x = x; true lets the
		// assignment be wrapped for deletion.
		JCTree cloneTree = copy.copy(treeCopy);			// make a copy of compilation unit
		replacer.replaceExpressionStatement(cloneTree, clone, mutant);	// insert mutant in compilation unit copy
		TreeMaker localMake = make.forToplevel(toplevel);		// switch position of TreeMaker to compilation unit
		Env<AttrContext> envClone = env.dup(cloneTree);		// duplicate Env to mutated AST
		int problems = ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
		if ((problems & 1) == 0) {							// no error found: check the class declaration as well
			cloneTree = copy.copy(classDeclTree);				// make a copy of class declaration
			replacer.replaceExpressionStatement(cloneTree, clone, mutant);		// insert mutant in class declaration copy
			problems |= ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
		}
		if ((problems & 1) > 0) return false;				// mutant is erroneous if it causes an error
		if ((problems & 2) > 0) return !STRICT_FLOW;		// invalid mutant is erroneous if STRICT_FLOW == TRUE 
		return true;										// errors can be safely ignored
	}
	
	/** Find error free mutants.
	 * 
	 * Returns true if no error was found for given flow analysis.
	 * 
	 * @param clone original statement (not visited by Mutator)
	 * @param mutant mutant to inspect
	 */
	private boolean isStmtMutantValid(JCStatement clone, JCStatement mutant) {
		// Called from deleteContBreakReturn with the enclosing statement and its trial copy
		// without the break, continue or return.
		JCTree cloneTree = copy.copy(treeCopy);			// make a copy of compilation unit
		replacer.replaceStatement(cloneTree, clone, mutant);	// insert mutant in compilation unit copy
		TreeMaker localMake = make.forToplevel(toplevel);		// switch position of TreeMaker to compilation unit
		Env<AttrContext> envClone = env.dup(cloneTree);		// duplicate Env to mutated AST
		int problems = ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
		if ((problems & 1) == 0) {							// no error found: check the class declaration as well
			cloneTree = copy.copy(classDeclTree);				// make a copy of class declaration
			replacer.replaceStatement(cloneTree, clone, mutant);		// insert mutant in class declaration copy
			problems |= ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
		}
		if ((problems & 1) > 0) return false;				// mutant is erroneous if it causes an error
		if ((problems & 2) > 0) return !STRICT_FLOW;		// invalid mutant is erroneous if STRICT_FLOW == TRUE 
		return true;										// errors can be safely ignored
	}

	/** Find error free mutants.
	 * 
	 * Returns true if no error was found for given flow analysis.
	 * 
	 * @param clone original expression (not visited by Mutator)
	 * @param mutant mutant to inspect
	 */
	private boolean isMutantValid(JCTree clone, JCTree mutant) {
		// Called from replaceTreeWithDefault with the unmutated expression and its default
		// literal; false means that site gets no EVR mutant.
		LOGGER.finer(String.format("Checking mutant validity: %s vs %s", clone.toString(), mutant.toString()));
		JCTree cloneTree = copy.copy(treeCopy);			// make a copy of compilation unit
		replacer.replaceTree(cloneTree, clone, mutant);	// insert mutant in compilation unit copy
		TreeMaker localMake = make.forToplevel(toplevel);		// switch position of TreeMaker to compilation unit
		Env<AttrContext> envClone = env.dup(cloneTree);		// duplicate Env to mutated AST
		int problems = ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
		if ((problems & 1) == 0) {							// no error found: check the class declaration as well
			cloneTree = copy.copy(classDeclTree);				// make a copy of class declaration
			replacer.replaceTree(cloneTree, clone, mutant);		// insert mutant in class declaration copy
			problems |= ValidMutationFlow.checkFlowViolations(context, envClone, localMake, mutCounter);	// call CFC
		}
		if ((problems & 1) > 0) return false;				// mutant is erroneous if it causes an error
		if ((problems & 2) > 0) return !STRICT_FLOW;		// invalid mutant is erroneous if STRICT_FLOW == TRUE 
		return true;										// errors can be safely ignored
	}
	
	/* increment and return global mutant counter */
	private int nextMutant() { 
		// Pre-increments, so the first mutant is number 1 and 0 stays free for the coverage
		// branch.
		mutCounter++;
		LOGGER.info("Creating mutant " + mutCounter);
		return mutCounter;
	}

	/* labels used in the mutants log */
	private static final String
		ZERO = "0",
		EMPTY = "<EMPTY>",
		POS = "POS",
		NEG = "NEG",
		TRUE = "TRUE",
		FALSE = "FALSE",
		CLASS = "<CLASS>";
}
