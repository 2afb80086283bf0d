/*
 * Reads a script from an ANTLR token stream in one pass and applies each statement as soon as it
 * is recognised; no syntax tree is built. script() calls stmt() repeatedly, and stmt() looks one
 * or two tokens ahead to choose the statement form. Variable and operator definitions go into the
 * symbol table field. Replacement, deletion, literal and call statements act directly on the
 * mutation tree field. Because lookups happen while parsing, a name is found only if its
 * definition was parsed earlier. Failures from the tree, the table's operators or scope strings
 * set the error flag, while syntax errors are reported and recovered from inside each rule.
 */
package org.calrania.major.mml.antlr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.calrania.major.mml.CallStatement;
import org.calrania.major.mml.InvalidFlatnameException;
import org.calrania.major.mml.ReplacementStatement;
import org.calrania.major.mml.Statement;
import org.calrania.major.mml.SymbolTable;
import org.calrania.major.mml.UserDefinedOperator;
import org.calrania.major.mml.VarDefException;
import org.calrania.major.mutation.operator.MutationProvider.MutationOperator;
import org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType;
import org.calrania.major.mutation.operator.TreeMutationProvider;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

/**
 * Parser implementation for Mutation Model Language.
 */
@SuppressWarnings("all")
public class MmlParser extends Parser {
    /**
     * Indexed by token type. The first four entries are the runtime's reserved types, so entry 4
     * is AND and entry 44 is IDENT, matching the constants below. Error messages print token names
     * through this array, so adding or reordering a token means changing the array and the
     * constants together.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AND", "AND_ASSIGN", "AOR", "ARROW", "ASSIGN", "AT", "BIN", "BIT_SHIFT_RIGHT", "BIT_SHIFT_RIGHT_ASSIGN", "BOOL_LIT", "CHAR_LIT", "COLON", "COMMA", "COMMENT", "COR", "DEL", "DELIM", "DEL_ASSIGN", "DEL_BREAK", "DEL_CALL", "DEL_CONT", "DEL_DEC", "DEL_INC", "DEL_RETURN", "DIG", "DIV", "DIV_ASSIGN", "DOLLAR", "DOT", "DOTSTAR", "ELLIPSIS", "EQUAL", "ESC_QUOTE", "ESC_SINGLE", "EVR", "FALSE", "FLOAT_LIT", "GREATER_OR_EQUAL", "GREATER_THAN", "HEX", "IDENT", "IDENT_START", "INIT_NAME", "INT", "INT_LIT", "LBRACK", "LCURLY", "LESS_OR_EQUAL", "LESS_THAN", "LHS", "LIT", "LIT_BOOLEAN", "LIT_NUMBER", "LIT_STRING", "LOGICAL_AND", "LOGICAL_NOT", "LOGICAL_OR", "LOR", "LPAREN", "LVR", "MINUS", "MINUS_ASSIGN", "MOD", "MOD_ASSIGN", "NOT", "NOT_EQUAL", "NO_ESC_SINGLE", "OR", "ORU", "OR_ASSIGN", "PLUS", "PLUS_ASSIGN", "POST_DEC", "POST_INC", "PRE_DEC", "PRE_INC", "QUESTION", "RBRACK", "RCURLY", "RHS", "ROR", "RPAREN", "SEMI", "SHIFT_LEFT", "SHIFT_LEFT_ASSIGN", "SHIFT_RIGHT", "SHIFT_RIGHT_ASSIGN", "SOR", "STAR", "STAR_ASSIGN", "STD", "STRING_LIT", "TRUE", "UNDERSCORE", "UNR", "WS", "XOR", "XOR_ASSIGN"
    };
    /**
     * End-of-input type from the runtime. It is not in the statement start set, so script() ends
     * its loop when it sees it.
     */
    public static final int EOF=-1;
    /**
     * Several lookahead tests below compare ranges of these numbers rather than single values.
     * Examples are COMMENT..DEL (17 to 19, which takes in COR), LVR..MINUS (63 to 64),
     * DEL_ASSIGN..DEL_RETURN (21 to 27) and LIT_BOOLEAN..LIT_STRING (55 to 57). Renumbering tokens
     * therefore changes what those tests accept.
     */
    public static final int AND=4;
    public static final int AND_ASSIGN=5;
    public static final int AOR=6;
    public static final int ARROW=7;
    public static final int ASSIGN=8;
    public static final int AT=9;
    public static final int BIN=10;
    public static final int BIT_SHIFT_RIGHT=11;
    public static final int BIT_SHIFT_RIGHT_ASSIGN=12;
    public static final int BOOL_LIT=13;
    public static final int CHAR_LIT=14;
    public static final int COLON=15;
    public static final int COMMA=16;
    public static final int COMMENT=17;
    public static final int COR=18;
    public static final int DEL=19;
    public static final int DELIM=20;
    /**
     * DEL_ASSIGN through DEL_RETURN are consecutive, and del_op() accepts the whole block with one
     * range test.
     */
    public static final int DEL_ASSIGN=21;
    public static final int DEL_BREAK=22;
    public static final int DEL_CALL=23;
    public static final int DEL_CONT=24;
    public static final int DEL_DEC=25;
    public static final int DEL_INC=26;
    public static final int DEL_RETURN=27;
    public static final int DIG=28;
    public static final int DIV=29;
    public static final int DIV_ASSIGN=30;
    public static final int DOLLAR=31;
    public static final int DOT=32;
    public static final int DOTSTAR=33;
    public static final int ELLIPSIS=34;
    public static final int EQUAL=35;
    public static final int ESC_QUOTE=36;
    public static final int ESC_SINGLE=37;
    public static final int EVR=38;
    public static final int FALSE=39;
    public static final int FLOAT_LIT=40;
    public static final int GREATER_OR_EQUAL=41;
    public static final int GREATER_THAN=42;
    public static final int HEX=43;
    public static final int IDENT=44;
    public static final int IDENT_START=45;
    public static final int INIT_NAME=46;
    public static final int INT=47;
    public static final int INT_LIT=48;
    public static final int LBRACK=49;
    public static final int LCURLY=50;
    public static final int LESS_OR_EQUAL=51;
    public static final int LESS_THAN=52;
    public static final int LHS=53;
    public static final int LIT=54;
    public static final int LIT_BOOLEAN=55;
    /**
     * LIT_BOOLEAN, LIT_NUMBER and LIT_STRING are consecutive, and lit_type() accepts exactly these
     * three by range.
     */
    public static final int LIT_NUMBER=56;
    public static final int LIT_STRING=57;
    public static final int LOGICAL_AND=58;
    public static final int LOGICAL_NOT=59;
    public static final int LOGICAL_OR=60;
    public static final int LOR=61;
    public static final int LPAREN=62;
    /**
     * LVR and MINUS are adjacent, so the LVR..MINUS range used when predicting calls covers both
     * the LVR operator and a leading minus sign.
     */
    public static final int LVR=63;
    public static final int MINUS=64;
    public static final int MINUS_ASSIGN=65;
    public static final int MOD=66;
    public static final int MOD_ASSIGN=67;
    public static final int NOT=68;
    public static final int NOT_EQUAL=69;
    public static final int NO_ESC_SINGLE=70;
    public static final int OR=71;
    public static final int ORU=72;
    public static final int OR_ASSIGN=73;
    public static final int PLUS=74;
    public static final int PLUS_ASSIGN=75;
    public static final int POST_DEC=76;
    public static final int POST_INC=77;
    public static final int PRE_DEC=78;
    public static final int PRE_INC=79;
    public static final int QUESTION=80;
    public static final int RBRACK=81;
    public static final int RCURLY=82;
    public static final int RHS=83;
    public static final int ROR=84;
    public static final int RPAREN=85;
    public static final int SEMI=86;
    public static final int SHIFT_LEFT=87;
    public static final int SHIFT_LEFT_ASSIGN=88;
    public static final int SHIFT_RIGHT=89;
    public static final int SHIFT_RIGHT_ASSIGN=90;
    public static final int SOR=91;
    public static final int STAR=92;
    public static final int STAR_ASSIGN=93;
    public static final int STD=94;
    public static final int STRING_LIT=95;
    public static final int TRUE=96;
    public static final int UNDERSCORE=97;
    public static final int UNR=98;
    public static final int WS=99;
    public static final int XOR=100;
    public static final int XOR_ASSIGN=101;

    // delegates
    public Parser[] getDelegates() {
        // No other recognizers are composed into this one, so the array is always empty.
        return new Parser[] {};
    }


    /**
     * Starts with a fresh shared state. That state holds the follow-set stack, the error-recovery
     * flag and the other bookkeeping the runtime keeps between rule calls.
     */
    public MmlParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }
    /**
     * Passing a state object lets several recognizers share one follow stack and one error state;
     * this class adds no setup of its own.
     */
    public MmlParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);
         
    }
        

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the names
     * seen by every parser instance.
     */
    public String[] getTokenNames() { return MmlParser.tokenNames; }
    public String getGrammarFileName() { return "Mml.g"; }


    
    /**
     * The root node starts with an empty name. Replace, delete, lit and call statements pass their
     * scope lists to this provider while they are parsed. The getter returns the same instance, so
     * read it after script() returns to see the accumulated result.
     */
    private TreeMutationProvider tree = new TreeMutationProvider(new TreeMutationProvider.TreeNode(""));
    public TreeMutationProvider getTreeMutationProvider() {
    	return tree;
    }
    
    /**
     * Holds named flat names, named operator sets and user-defined operators created by vardef and
     * opdef. Later statements look names up here during parsing, so only definitions earlier in
     * the script are visible to them.
     */
    private SymbolTable tab = new SymbolTable();
    public SymbolTable getSymbolTable() {
    	return tab;
    }
    
    /**
     * Set when a scope string is rejected, or when the tree or a user-defined operator returns
     * false. It is never cleared. Syntax errors handled by the inherited reportError leave it
     * unchanged, because that runtime method has no access to this private field.
     */
    private boolean error = false;
    public boolean error() {
    	return error;
    }
    
    //handle flatname references
    private Pattern pFlatname = Pattern.compile("[a-zA-z_]\\w*(\\.([a-zA-z_][\\w]*))*(\\$(([a-zA-z_][\\w]+)|\\d+))*(\\@(([a-zA-z_][\\w]+)|<init>|<clinit>))?");
    /**
     * Splits a target name into segments at every '.', '$' and '@'. The whole text is first
     * checked against pFlatname: dotted name segments, then any number of '$' parts, then an
     * optional '@' part. A '$' part is either a name of two or more characters or a run of digits.
     * The '@' part is a name, <init> or <clinit>. For example, "org.Foo$1@bar" gives [org, Foo, 1,
     * bar]. Text that fails the check is handed to parseScope, which accepts the '::' member form
     * or throws.
     */
    private List<String> parseFlatname(String text, TokenStream input) throws InvalidFlatnameException {
    	Matcher matcher = pFlatname.matcher(text);
    	//if it does not match flatname strictly, it can be a scope
    	if(!matcher.matches())
    		return parseScope(text, input);
    	
    	// Each split piece becomes one list element in source order. Which separator ('.', '$' or
    	// '@') stood before a piece is not kept.
    	List<String> parts = new ArrayList<String>();
    	String[] split = text.split("[.$@]");
    	for(String part: split)
    		parts.add(part);
    	
    	return parts;
    }
    
    //handle scope references
    private Pattern pType = Pattern.compile("[a-zA-z_]\\w*(\\.([a-zA-z_][\\w]*))*(\\$(([a-zA-z_][\\w]+)|\\d+))*(::[a-zA-z_]\\w*(\\(([^,]+(,[^,]+)*)?\\))?)?");

    /**
     * Accepts the pType form: a dotted name with optional '$' parts, then an optional '::' member
     * name, then an optional parenthesised list of comma-separated arguments. A mismatch sets the
     * error flag before throwing, so the flag stays set even if a caller catches the exception.
     */
    private List<String> parseScope(String text, TokenStream input) throws InvalidFlatnameException {
    	Matcher matcher = pType.matcher(text);
    	if(!matcher.matches()) {
    		error = true;
    		throw new InvalidFlatnameException(input, "invalid scope: " + text);
    	}    	
    	
    	//separate the argument list from the method name by adding a dummy ::
    	text = text.replace("(", "::(");
    	
    	// The inserted '::' makes the argument list come out of the split as one final element.
    	// Example: "pkg.Cls::m(int,int)" becomes "pkg.Cls::m::(int,int)" and splits into [pkg,
    	// Cls, m, (int,int)]. A scope without '::' splits the same way a flat name does.
    	List<String> parts = new ArrayList<String>();
    	String[] split = text.split("[.$@]|::");
    	for(String part: split)
    		parts.add(part);
    	
    	return parts;
    }
    
    private void checkType(String text, TokenStream input) throws InvalidFlatnameException {
    	//flatnames as well as types should match the pattern above
    	Matcher matcher = pType.matcher(text);
    	if(!matcher.matches()) {
    		error = true;
    		throw new InvalidFlatnameException(input, "invalid flatname: " + text);
    	}
    }



    // $ANTLR start "script"
    public final void script() throws RecognitionException {
        // The loop stops at the first token that cannot begin a statement, EOF included. That
        // token is left unconsumed, and no error is reported for it.
        try {
            {
            loop1:
            do {
                // Defaults to 2 (leave the loop). It switches to 1 only when the next token is in
                // the statement start set.
                int alt1=2;
                int LA1_0 = input.LA(1);

                // This set holds every token that can start a stmt alternative: IDENT, the
                // operator names and their signs, BIN, UNR, DEL and LIT with their '+' and '!'
                // prefixes, COMMENT and a bare ';'.
                if ( (LA1_0==AOR||LA1_0==BIN||(LA1_0>=COMMENT && LA1_0<=DEL)||LA1_0==EVR||LA1_0==IDENT||LA1_0==LIT||LA1_0==LOGICAL_NOT||LA1_0==LOR||(LA1_0>=LVR && LA1_0<=MINUS)||LA1_0==ORU||LA1_0==PLUS||LA1_0==ROR||LA1_0==SEMI||LA1_0==SOR||LA1_0==STD||LA1_0==UNR) ) {
                    alt1=1;
                }


                switch (alt1) {
                case 1 :
                    {
                    // Every sub-rule call is bracketed by pushFollow and state._fsp--. The pushed
                    // set tells recover() which tokens may follow, and the decrement pops it
                    // again. The two must stay paired, or later recovery uses the wrong follow
                    // sets.
                    pushFollow(FOLLOW_stmt_in_script3261);
                    stmt();

                    state._fsp--;


                    }
                    break;

                default :
                    // The labelled break leaves the do-while; a plain break would only leave the
                    // switch.
                    break loop1;
                }
            } while (true);


            }

        }
        catch (RecognitionException re) {
            // reportError reports the problem, and recover skips tokens until one fits the follow
            // sets on the stack. script then returns normally instead of passing the exception to
            // its caller.
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "script"



    // $ANTLR start "stmt"
    public final void stmt() throws RecognitionException {
        try {
            int alt2=8;
            // Chooses among eight forms. Alternatives 1 to 6 are vardef, call, replace, delete,
            // lit and opdef; 7 is a comment and 8 an empty ';'. One token of lookahead is enough
            // except after IDENT, '+' and '!', which need two.
            switch ( input.LA(1) ) {
            case IDENT:
                {
                // An IDENT alone is ambiguous. 'name = ...' is a variable definition, 'name <...>'
                // or 'name ;' is a call to a user-defined operator, and 'name {' is an operator
                // definition.
                switch ( input.LA(2) ) {
                case ASSIGN:
                    {
                    alt2=1;
                    }
                    break;
                case LESS_THAN:
                case SEMI:
                    {
                    alt2=2;
                    }
                    break;
                case LCURLY:
                    {
                    alt2=6;
                    }
                    break;
                default:
                    // One token is consumed before the exception is built so that it points at the
                    // second lookahead token. The finally block then rewinds to the mark, so the
                    // stream position is unchanged when the error propagates.
                    int nvaeMark = input.mark();
                    try {
                        input.consume();
                        NoViableAltException nvae =
                            new NoViableAltException("", 2, 1, input);

                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }

                }

                }
                break;
            // A leading '-' or a bare operator name can only start an operator call.
            case LVR:
            case MINUS:
            case SOR:
            case AOR:
            case LOR:
            case COR:
            case STD:
            case EVR:
            case ROR:
            case ORU:
                {
                alt2=2;
                }
                break;
            // BIN and UNR with no prefix start a replacement in the default replace mode.
            case BIN:
            case UNR:
                {
                alt2=3;
                }
                break;
            case DEL:
                {
                alt2=4;
                }
                break;
            case LIT:
                {
                alt2=5;
                }
                break;
            case COMMENT:
                {
                alt2=7;
                }
                break;
            // A lone ';' is an empty statement and is consumed with no effect.
            case SEMI:
                {
                alt2=8;
                }
                break;
            // '+' is both the non-replacing scope prefix and the enabling sign of a call, so the
            // next token decides. A statement keyword means a prefix, and an operator name means a
            // call. Example: '+AOR;' goes to call, while '+BIN(...)' goes to replace_stmt.
            case PLUS:
                {
                switch ( input.LA(2) ) {
                case BIN:
                case UNR:
                    {
                    alt2=3;
                    }
                    break;
                case DEL:
                    {
                    alt2=4;
                    }
                    break;
                case LIT:
                    {
                    alt2=5;
                    }
                    break;
                case LVR:
                case SOR:
                case AOR:
                case LOR:
                case COR:
                case STD:
                case EVR:
                case ROR:
                case ORU:
                    {
                    alt2=2;
                    }
                    break;
                default:
                    int nvaeMark = input.mark();
                    try {
                        input.consume();
                        NoViableAltException nvae =
                            new NoViableAltException("", 2, 2, input);

                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }

                }

                }
                break;
            // '!' is only ever a prefix, so it must be followed by BIN, UNR, DEL or LIT. '!AOR' is
            // rejected here.
            case LOGICAL_NOT:
                {
                switch ( input.LA(2) ) {
                case BIN:
                case UNR:
                    {
                    alt2=3;
                    }
                    break;
                case DEL:
                    {
                    alt2=4;
                    }
                    break;
                case LIT:
                    {
                    alt2=5;
                    }
                    break;
                default:
                    int nvaeMark = input.mark();
                    try {
                        input.consume();
                        NoViableAltException nvae =
                            new NoViableAltException("", 2, 15, input);

                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }

                }

                }
                break;
            // Any other token, such as '{' or a literal, fails at once with no token consumed. The
            // catch below reports it, and recover discards input.
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 2, 0, input);

                throw nvae;

            }

            switch (alt2) {
                case 1 :
                    {
                    pushFollow(FOLLOW_vardef_in_stmt3280);
                    vardef();

                    state._fsp--;


                    // Every alternative except opdef, the comment and the empty statement ends
                    // with ';'. That ';' is matched here by stmt, not by the sub-rule. op_block,
                    // by contrast, matches its own ';'.
                    match(input,SEMI,FOLLOW_SEMI_in_stmt3282); 

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_call_in_stmt3300);
                    call();

                    state._fsp--;


                    match(input,SEMI,FOLLOW_SEMI_in_stmt3302); 

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_replace_stmt_in_stmt3320);
                    replace_stmt();

                    state._fsp--;


                    match(input,SEMI,FOLLOW_SEMI_in_stmt3322); 

                    }
                    break;
                case 4 :
                    {
                    pushFollow(FOLLOW_delete_stmt_in_stmt3340);
                    delete_stmt();

                    state._fsp--;


                    match(input,SEMI,FOLLOW_SEMI_in_stmt3342); 

                    }
                    break;
                case 5 :
                    {
                    pushFollow(FOLLOW_lit_stmt_in_stmt3360);
                    lit_stmt();

                    state._fsp--;


                    match(input,SEMI,FOLLOW_SEMI_in_stmt3362); 

                    }
                    break;
                case 6 :
                    {
                    pushFollow(FOLLOW_opdef_in_stmt3380);
                    // An operator definition ends with its own closing '}', so no ';' is expected
                    // after it.
                    opdef();

                    state._fsp--;


                    }
                    break;
                case 7 :
                    {
                    match(input,COMMENT,FOLLOW_COMMENT_in_stmt3398); 

                    }
                    break;
                case 8 :
                    {
                    match(input,SEMI,FOLLOW_SEMI_in_stmt3416); 

                    }
                    break;

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "stmt"



    // $ANTLR start "replace_stmt"
    public final void replace_stmt() throws RecognitionException {
        Token IDENT2=null;
        ParserRuleReturnScope op4 =null;
        Set<String> ops =null;

        List<String> stmt_scope1 =null;

        // Stays null if mut_kind fails. mut_kind recovers by itself, so the tree call below can
        // still receive null.
        MutationOperatorType mut_kind3 =null;

        boolean scope_prefix5 =false;


        		//default values for operators set and statement scope
        		List<String> flatname = Collections.<String>emptyList();
        		// Empty until the right side of the arrow is parsed. If op_list recovers from an
        		// error, whatever set it had built so far is used.
        		Set<String> opList = Collections.emptySet();
        	
        // The form is: prefix, BIN or UNR, '(' op ')', optional scope, '->', then either an inline
        // '{...}' list or the name of a set variable. Example: 'BIN(+) -> {-, *};' passes kind
        // BIN, text "+", an empty scope, the set {*, -} and prefix true to the tree.
        try {
            {
            {
            pushFollow(FOLLOW_scope_prefix_in_replace_stmt3459);
            scope_prefix5=scope_prefix();

            state._fsp--;


            pushFollow(FOLLOW_mut_kind_in_replace_stmt3461);
            mut_kind3=mut_kind();

            state._fsp--;


            match(input,LPAREN,FOLLOW_LPAREN_in_replace_stmt3463); 

            pushFollow(FOLLOW_op_in_replace_stmt3465);
            op4=op();

            state._fsp--;


            match(input,RPAREN,FOLLOW_RPAREN_in_replace_stmt3467); 

            pushFollow(FOLLOW_stmt_scope_in_replace_stmt3469);
            stmt_scope1=stmt_scope();

            state._fsp--;


            // Copies the parsed scope into the local declared above. When no '<...>' was written,
            // stmt_scope has returned an empty list.
            flatname = stmt_scope1;

            match(input,ARROW,FOLLOW_ARROW_in_replace_stmt3473); 

            // Only two forms may follow the arrow: '{' opens an inline list, and an IDENT names a
            // set defined earlier by vardef.
            int alt3=2;
            int LA3_0 = input.LA(1);

            if ( (LA3_0==LCURLY) ) {
                alt3=1;
            }
            else if ( (LA3_0==IDENT) ) {
                alt3=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 3, 0, input);

                throw nvae;

            }
            switch (alt3) {
                case 1 :
                    {
                    pushFollow(FOLLOW_op_list_in_replace_stmt3494);
                    ops=op_list();

                    state._fsp--;


                    opList = ops;

                    }
                    break;
                case 2 :
                    {
                    IDENT2=(Token)match(input,IDENT,FOLLOW_IDENT_in_replace_stmt3532); 

                    // The set is looked up by name now, through the symbol table. It is found only
                    // if an earlier vardef defined it.
                    opList = tab.getOpSet((IDENT2!=null?IDENT2.getText():null), input);

                    }
                    break;

            }


            			// A false result from the tree marks the whole parse as failed through the
            			// error flag. The op text is read from the token range op() recorded. The
            			// prefix boolean is true for a bare or '!' prefix and false for '+'.
            			error |= !tree.setMutationOperators(flatname,
            									 mut_kind3, 
            									(op4!=null?input.toString(op4.start,op4.stop):null), 
            									 opList,
            									 scope_prefix5);
            		

            }


            }

        }
        catch (RecognitionException re) {
            // Sub-rules such as op and stmt_scope recover from their own errors and return
            // normally. An exception that reaches this handler skips the tree call above, so that
            // statement has no effect on the tree.
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "replace_stmt"



    // $ANTLR start "delete_stmt"
    public final void delete_stmt() throws RecognitionException {
        ParserRuleReturnScope del_op7 =null;

        List<String> stmt_scope6 =null;

        boolean scope_prefix8 =false;


        		//default values for operators sets and statement scope
        		List<String> flatname = Collections.emptyList();
        		// Delete statements have no replacement list of their own, so this single marker
        		// set is what is passed as the replacements.
        		Set<String> opList = Collections.singleton("NO-OP");
        	
        // The form is: prefix, DEL '(' one DEL_ token ')', optional scope, with no arrow. The kind
        // is always DEL and the set always the marker, so only the prefix, the op text and the
        // scope vary between delete statements.
        try {
            {
            {
            pushFollow(FOLLOW_scope_prefix_in_delete_stmt3630);
            scope_prefix8=scope_prefix();

            state._fsp--;


            match(input,DEL,FOLLOW_DEL_in_delete_stmt3632); 

            match(input,LPAREN,FOLLOW_LPAREN_in_delete_stmt3634); 

            pushFollow(FOLLOW_del_op_in_delete_stmt3636);
            del_op7=del_op();

            state._fsp--;


            match(input,RPAREN,FOLLOW_RPAREN_in_delete_stmt3638); 

            pushFollow(FOLLOW_stmt_scope_in_delete_stmt3640);
            stmt_scope6=stmt_scope();

            state._fsp--;


            flatname = stmt_scope6;

            // Same failure rule as replace_stmt: a false result sets the error flag. The op text
            // is the text of the single token del_op consumed.
            error |= !tree.setMutationOperators(flatname, 
            								MutationOperatorType.DEL, 
            								(del_op7!=null?input.toString(del_op7.start,del_op7.stop):null), 
            								opList,
            								scope_prefix8
            								);
            		

            }


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "delete_stmt"



    // $ANTLR start "lit_stmt"
    public final void lit_stmt() throws RecognitionException {
        ParserRuleReturnScope lit_type10 =null;

        List<String> stmt_scope9 =null;

        boolean scope_prefix11 =false;


        		//default values for operators sets and statement scope
        		List<String> flatname = Collections.emptyList();
        		// Literal statements always pass the single marker set "ALL" as their
        		// replacements.
        		Set<String> opList = Collections.singleton("ALL");
        	
        // The form is: prefix, LIT '(' LIT_BOOLEAN, LIT_NUMBER or LIT_STRING ')', optional scope.
        // Like delete it has no arrow, and the kind passed to the tree is always LIT.
        try {
            {
            pushFollow(FOLLOW_scope_prefix_in_lit_stmt3704);
            scope_prefix11=scope_prefix();

            state._fsp--;


            match(input,LIT,FOLLOW_LIT_in_lit_stmt3706); 

            match(input,LPAREN,FOLLOW_LPAREN_in_lit_stmt3708); 

            pushFollow(FOLLOW_lit_type_in_lit_stmt3710);
            lit_type10=lit_type();

            state._fsp--;


            match(input,RPAREN,FOLLOW_RPAREN_in_lit_stmt3712); 

            pushFollow(FOLLOW_stmt_scope_in_lit_stmt3714);
            stmt_scope9=stmt_scope();

            state._fsp--;


            flatname = stmt_scope9;
             
            // The op text is the literal-type token's text, taken from the range lit_type
            // recorded.
            error |= !tree.setMutationOperators(flatname, 
            								MutationOperatorType.LIT, 
            								(lit_type10!=null?input.toString(lit_type10.start,lit_type10.stop):null), 
            								opList, 
            								scope_prefix11
            								);
            		

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "lit_stmt"



    // $ANTLR start "scope_prefix"
    public final boolean scope_prefix() throws RecognitionException {
        boolean replace = false;


        		//default replacement mode is replace, but can be over-ridden by prefix symbols
                replace = true;
        	
        // Returns true for no prefix or '!', and false for '+'. Example: '+DEL(...)' yields false,
        // while 'DEL(...)' and '!DEL(...)' both yield true. After a syntax error the initial
        // value, true, is returned.
        try {
            int alt5=2;
            int LA5_0 = input.LA(1);

            // Bare keywords and '!' share the first branch, and '+' takes the second. stmt and
            // op_block have already checked this token, so the final else fires only when the rule
            // is invoked directly.
            if ( (LA5_0==BIN||LA5_0==UNR||LA5_0==LOGICAL_NOT||LA5_0==DEL||LA5_0==LIT) ) {
                alt5=1;
            }
            else if ( (LA5_0==PLUS) ) {
                alt5=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 5, 0, input);

                throw nvae;

            }
            switch (alt5) {
                case 1 :
                    {
                    int alt4=2;
                    int LA4_0 = input.LA(1);

                    // The '!' is consumed and otherwise ignored; both paths of this inner choice
                    // set the same value below.
                    if ( (LA4_0==LOGICAL_NOT) ) {
                        alt4=1;
                    }
                    else if ( (LA4_0==BIN||LA4_0==UNR||LA4_0==DEL||LA4_0==LIT) ) {
                        alt4=2;
                    }
                    else {
                        NoViableAltException nvae =
                            new NoViableAltException("", 4, 0, input);

                        throw nvae;

                    }
                    switch (alt4) {
                        case 1 :
                            {
                            match(input,LOGICAL_NOT,FOLLOW_LOGICAL_NOT_in_scope_prefix3771); 

                            }
                            break;

                    }


                    replace = true;

                    }
                    break;
                case 2 :
                    {
                    {
                    match(input,PLUS,FOLLOW_PLUS_in_scope_prefix3765); 

                    }


                    // '+' is the only prefix that turns replacement mode off.
                    replace = false;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return replace;
    }
    // $ANTLR end "scope_prefix"



    // $ANTLR start "stmt_scope"
    public final List<String> stmt_scope() throws RecognitionException {
        List<String> flatname = null;


        Token strLit=null;
        Token IDENT12=null;


        		//default category of matching tree nodes is all
        		flatname = Collections.emptyList();
        	
        // The scope is optional. '<' starts one, while an arrow or ';' means there is none and the
        // empty list is returned. Any other token is an error; the empty list is then returned
        // unless a name was already resolved.
        try {
            int alt7=2;
            int LA7_0 = input.LA(1);

            if ( (LA7_0==LESS_THAN) ) {
                alt7=1;
            }
            else if ( (LA7_0==ARROW||LA7_0==SEMI) ) {
                alt7=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 7, 0, input);

                throw nvae;

            }
            switch (alt7) {
                case 1 :
                    {
                    {
                    match(input,LESS_THAN,FOLLOW_LESS_THAN_in_stmt_scope3862); 

                    int alt6=2;
                    int LA6_0 = input.LA(1);

                    if ( (LA6_0==IDENT) ) {
                        alt6=1;
                    }
                    else if ( (LA6_0==STRING_LIT) ) {
                        alt6=2;
                    }
                    else {
                        NoViableAltException nvae =
                            new NoViableAltException("", 6, 0, input);

                        throw nvae;

                    }
                    switch (alt6) {
                        case 1 :
                            {
                            IDENT12=(Token)match(input,IDENT,FOLLOW_IDENT_in_stmt_scope3894); 

                            // An IDENT inside '<...>' names a variable from an earlier 'name =
                            // "..."' definition. It is resolved through the symbol table at this
                            // point.
                            flatname = tab.getFlatname((IDENT12!=null?IDENT12.getText():null), input);

                            }
                            break;
                        case 2 :
                            {
                            strLit=(Token)match(input,STRING_LIT,FOLLOW_STRING_LIT_in_stmt_scope3916); 

                            // A string is split directly. Strict flat names and '::' scopes are
                            // both accepted; anything else sets the error flag and throws from
                            // parseScope.
                            flatname = parseFlatname((strLit!=null?strLit.getText():null), input);

                            }
                            break;

                    }


                    // The closing '>' must come right after the one name or string, so each scope
                    // holds exactly one target.
                    match(input,GREATER_THAN,FOLLOW_GREATER_THAN_in_stmt_scope3936); 

                    }


                    }
                    break;
                case 2 :
                    {
                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return flatname;
    }
    // $ANTLR end "stmt_scope"



    // $ANTLR start "mut_kind"
    public final MutationOperatorType mut_kind() throws RecognitionException {
        MutationOperatorType type = null;

        // Maps the BIN and UNR keywords to the operator type of the same name. On a syntax error,
        // null is returned and the caller carries on with it.
        try {
            int alt8=2;
            int LA8_0 = input.LA(1);

            if ( (LA8_0==BIN) ) {
                alt8=1;
            }
            else if ( (LA8_0==UNR) ) {
                alt8=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 8, 0, input);

                throw nvae;

            }
            switch (alt8) {
                case 1 :
                    {
                    match(input,BIN,FOLLOW_BIN_in_mut_kind3979); 

                    type = MutationOperatorType.BIN;

                    }
                    break;
                case 2 :
                    {
                    match(input,UNR,FOLLOW_UNR_in_mut_kind3999); 

                    type = MutationOperatorType.UNR;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return type;
    }
    // $ANTLR end "mut_kind"

    public static class mut_op_return extends ParserRuleReturnScope {
        /**
         * The operator named by the matched token, or null if none matched.
         */
        public MutationOperator op;
        /**
         * True only for a leading '-'. A leading '+' or no sign leaves it false.
         */
        public boolean remove;
    };


    // $ANTLR start "mut_op"
    public final MmlParser.mut_op_return mut_op() throws RecognitionException {
        // Records the first token so callers can recover the consumed text through
        // input.toString(start, stop). stop is set only when the rule succeeds.
        MmlParser.mut_op_return retval = new MmlParser.mut_op_return();
        retval.start = input.LT(1);


        try {
            {
            // The sign is optional. With neither '+' nor '-' ahead, alt9 stays 3, no case matches
            // and remove keeps its default false, so 'AOR' and '+AOR' mean the same thing.
            int alt9=3;
            int LA9_0 = input.LA(1);

            if ( (LA9_0==PLUS) ) {
                alt9=1;
            }
            else if ( (LA9_0==MINUS) ) {
                alt9=2;
            }
            switch (alt9) {
                case 1 :
                    {
                    match(input,PLUS,FOLLOW_PLUS_in_mut_op4042); 

                    retval.remove = false;

                    }
                    break;
                case 2 :
                    {
                    match(input,MINUS,FOLLOW_MINUS_in_mut_op4047); 

                    retval.remove = true;

                    }
                    break;

            }


            // Exactly one of the nine operator names must follow the optional sign. The switch
            // below maps each token to the enum constant of the same name.
            int alt10=9;
            switch ( input.LA(1) ) {
            case AOR:
                {
                alt10=1;
                }
                break;
            case LOR:
                {
                alt10=2;
                }
                break;
            case COR:
                {
                alt10=3;
                }
                break;
            case ROR:
                {
                alt10=4;
                }
                break;
            case SOR:
                {
                alt10=5;
                }
                break;
            case ORU:
                {
                alt10=6;
                }
                break;
            case LVR:
                {
                alt10=7;
                }
                break;
            case EVR:
                {
                alt10=8;
                }
                break;
            case STD:
                {
                alt10=9;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 10, 0, input);

                throw nvae;

            }

            switch (alt10) {
                case 1 :
                    {
                    match(input,AOR,FOLLOW_AOR_in_mut_op4069); 

                    retval.op = MutationOperator.AOR;

                    }
                    break;
                case 2 :
                    {
                    match(input,LOR,FOLLOW_LOR_in_mut_op4089); 

                    retval.op = MutationOperator.LOR;

                    }
                    break;
                case 3 :
                    {
                    match(input,COR,FOLLOW_COR_in_mut_op4109); 

                    retval.op = MutationOperator.COR;

                    }
                    break;
                case 4 :
                    {
                    match(input,ROR,FOLLOW_ROR_in_mut_op4129); 

                    retval.op = MutationOperator.ROR;

                    }
                    break;
                case 5 :
                    {
                    match(input,SOR,FOLLOW_SOR_in_mut_op4149); 

                    retval.op = MutationOperator.SOR;

                    }
                    break;
                case 6 :
                    {
                    match(input,ORU,FOLLOW_ORU_in_mut_op4169); 

                    retval.op = MutationOperator.ORU;

                    }
                    break;
                case 7 :
                    {
                    match(input,LVR,FOLLOW_LVR_in_mut_op4189); 

                    retval.op = MutationOperator.LVR;

                    }
                    break;
                case 8 :
                    {
                    match(input,EVR,FOLLOW_EVR_in_mut_op4209); 

                    retval.op = MutationOperator.EVR;

                    }
                    break;
                case 9 :
                    {
                    match(input,STD,FOLLOW_STD_in_mut_op4229); 

                    retval.op = MutationOperator.STD;

                    }
                    break;

            }


            }

            // LT(-1) is the last consumed token, the operator name, so the recorded range also
            // covers the sign when one was present.
            retval.stop = input.LT(-1);


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "mut_op"



    // $ANTLR start "op_list"
    public final Set<String> op_list() throws RecognitionException {
        Set<String> opList = null;


        ParserRuleReturnScope opFirst =null;

        ParserRuleReturnScope opRest =null;


        		// A TreeSet, so entries come out in sorted string order rather than source order.
        		opList = new TreeSet<String>();
        	
        try {
            {
            match(input,LCURLY,FOLLOW_LCURLY_in_op_list4291); 

            pushFollow(FOLLOW_op_in_op_list4295);
            opFirst=op();

            state._fsp--;


            // The first entry needs no duplicate check because the set is still empty at this
            // point.
            opList.add((opFirst!=null?input.toString(opFirst.start,opFirst.stop):null));

            loop11:
            do {
                int alt11=2;
                int LA11_0 = input.LA(1);

                if ( (LA11_0==COMMA) ) {
                    alt11=1;
                }


                switch (alt11) {
                case 1 :
                    {
                    match(input,COMMA,FOLLOW_COMMA_in_op_list4300); 

                    pushFollow(FOLLOW_op_in_op_list4304);
                    opRest=op();

                    state._fsp--;


                    // A repeated operator marks the symbol table as failed and throws a
                    // VarDefException. Example: '{+, -, +}' adds "+" and "-", then stops at the
                    // second "+".
                    if (opList.contains((opRest!=null?input.toString(opRest.start,opRest.stop):null))) {
                    						tab.setFailed();
                    						throw new VarDefException(input, "Redundant operator "+ (opRest!=null?input.toString(opRest.start,opRest.stop):null) + " in replacement List!");
                    					}
                    opList.add((opRest!=null?input.toString(opRest.start,opRest.stop):null));

                    }
                    break;

                default :
                    break loop11;
                }
            } while (true);


            // The list must close with '}' after its last entry. A trailing comma makes op() fail,
            // because op() expects another operator token.
            match(input,RCURLY,FOLLOW_RCURLY_in_op_list4324); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return opList;
    }
    // $ANTLR end "op_list"

    public static class op_return extends ParserRuleReturnScope {
    };


    // $ANTLR start "op"
    public final MmlParser.op_return op() throws RecognitionException {
        // op_return carries only its start and stop tokens; callers turn them into text with
        // input.toString.
        MmlParser.op_return retval = new MmlParser.op_return();
        retval.start = input.LT(1);


        try {
            {
            // Accepts one operator or boolean token from this fixed set. The set includes the
            // ranges GREATER_OR_EQUAL..GREATER_THAN, LESS_OR_EQUAL..LHS, LOGICAL_AND..LOGICAL_OR,
            // NOT..NOT_EQUAL and POST_DEC..PRE_INC, so each range also takes in the types between
            // its ends.
            if ( input.LA(1)==AND||input.LA(1)==BIT_SHIFT_RIGHT||input.LA(1)==DIV||input.LA(1)==EQUAL||input.LA(1)==FALSE||(input.LA(1)>=GREATER_OR_EQUAL && input.LA(1)<=GREATER_THAN)||(input.LA(1)>=LESS_OR_EQUAL && input.LA(1)<=LHS)||(input.LA(1)>=LOGICAL_AND && input.LA(1)<=LOGICAL_OR)||input.LA(1)==MINUS||input.LA(1)==MOD||(input.LA(1)>=NOT && input.LA(1)<=NOT_EQUAL)||input.LA(1)==OR||input.LA(1)==PLUS||(input.LA(1)>=POST_DEC && input.LA(1)<=PRE_INC)||input.LA(1)==RHS||input.LA(1)==SHIFT_LEFT||input.LA(1)==SHIFT_RIGHT||input.LA(1)==STAR||input.LA(1)==TRUE||input.LA(1)==XOR ) {
                input.consume();
                // Clearing errorRecovery after a successful match lets the runtime report the next
                // syntax error; while the flag is set, the runtime stays quiet.
                state.errorRecovery=false;
            }
            else {
                // No token is consumed on failure. The handler below reports the error and
                // resynchronises, and retval.stop stays unset.
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }


            }

            retval.stop = input.LT(-1);


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "op"



    // $ANTLR start "assign_op"
    public final void assign_op() throws RecognitionException {
        try {
            {
            if ( input.LA(1)==AND_ASSIGN||input.LA(1)==ASSIGN||input.LA(1)==BIT_SHIFT_RIGHT_ASSIGN||input.LA(1)==DIV_ASSIGN||input.LA(1)==MINUS_ASSIGN||input.LA(1)==MOD_ASSIGN||input.LA(1)==OR_ASSIGN||input.LA(1)==PLUS_ASSIGN||input.LA(1)==SHIFT_LEFT_ASSIGN||input.LA(1)==SHIFT_RIGHT_ASSIGN||input.LA(1)==STAR_ASSIGN||input.LA(1)==XOR_ASSIGN ) {
                input.consume();
                state.errorRecovery=false;
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "assign_op"

    public static class del_op_return extends ParserRuleReturnScope {
    };


    // $ANTLR start "del_op"
    public final MmlParser.del_op_return del_op() throws RecognitionException {
        MmlParser.del_op_return retval = new MmlParser.del_op_return();
        retval.start = input.LT(1);


        try {
            {
            // Accepts one token from the consecutive DEL_ASSIGN..DEL_RETURN block, that is
            // DEL_ASSIGN, DEL_BREAK, DEL_CALL, DEL_CONT, DEL_DEC, DEL_INC or DEL_RETURN. Its text
            // becomes the op text of a delete.
            if ( (input.LA(1)>=DEL_ASSIGN && input.LA(1)<=DEL_RETURN) ) {
                input.consume();
                state.errorRecovery=false;
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }


            }

            retval.stop = input.LT(-1);


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "del_op"

    public static class lit_type_return extends ParserRuleReturnScope {
    };


    // $ANTLR start "lit_type"
    public final MmlParser.lit_type_return lit_type() throws RecognitionException {
        MmlParser.lit_type_return retval = new MmlParser.lit_type_return();
        retval.start = input.LT(1);


        try {
            {
            // Accepts one of LIT_BOOLEAN, LIT_NUMBER or LIT_STRING, tested as a range of
            // consecutive types.
            if ( (input.LA(1)>=LIT_BOOLEAN && input.LA(1)<=LIT_STRING) ) {
                input.consume();
                state.errorRecovery=false;
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }


            }

            retval.stop = input.LT(-1);


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "lit_type"



    // $ANTLR start "vardef"
    public final void vardef() throws RecognitionException {
        Token id=null;
        Token strLit=null;
        Set<String> op_list13 =null;

        try {
            {
            // The form is IDENT '=' followed by either a string, stored as a split flat name, or a
            // '{...}' operator list, stored as a named set. stmt matches the ';' afterwards.
            // Example: 'ops = {+, -};' defines ops as the set {+, -}.
            id=(Token)match(input,IDENT,FOLLOW_IDENT_in_vardef5163); 

            match(input,ASSIGN,FOLLOW_ASSIGN_in_vardef5165); 

            int alt12=2;
            int LA12_0 = input.LA(1);

            // The token after '=' alone decides which kind of variable is defined. Any other token
            // fails, and no definition is recorded.
            if ( (LA12_0==STRING_LIT) ) {
                alt12=1;
            }
            else if ( (LA12_0==LCURLY) ) {
                alt12=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 12, 0, input);

                throw nvae;

            }
            switch (alt12) {
                case 1 :
                    {
                     //store variable
                    strLit=(Token)match(input,STRING_LIT,FOLLOW_STRING_LIT_in_vardef5187); 

                    // The string is split by parseFlatname before it is stored, so a later
                    // '<name>' scope gets the same segment list the string itself would give.
                    tab.defVarFlatname((id!=null?id.getText():null), parseFlatname((strLit!=null?strLit.getText():null), input), input);

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_op_list_in_vardef5209);
                    op_list13=op_list();

                    state._fsp--;


                    // The set keeps op_list's sorted, duplicate-free form. A later '-> name'
                    // reference, in a statement or in an op_block, receives this set.
                    tab.defVarSet((id!=null?id.getText():null), op_list13, input);

                    }
                    break;

            }


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "vardef"



    // $ANTLR start "opdef"
    public final void opdef() throws RecognitionException {
        Token IDENT15=null;
        Statement op_block14 =null;


        	// Collects one Statement per op_block in source order. The list is handed to the new
        	// operator only after the closing brace.
        	List<Statement> stmtList = new ArrayList<Statement>();
        	
        try {
            {
            IDENT15=(Token)match(input,IDENT,FOLLOW_IDENT_in_opdef5278); 

            match(input,LCURLY,FOLLOW_LCURLY_in_opdef5280); 

            loop13:
            do {
                int alt13=2;
                int LA13_0 = input.LA(1);

                // Same start set as script(). Any other token, normally '}', ends the body.
                if ( (LA13_0==AOR||LA13_0==BIN||(LA13_0>=COMMENT && LA13_0<=DEL)||LA13_0==EVR||LA13_0==IDENT||LA13_0==LIT||LA13_0==LOGICAL_NOT||LA13_0==LOR||(LA13_0>=LVR && LA13_0<=MINUS)||LA13_0==ORU||LA13_0==PLUS||LA13_0==ROR||LA13_0==SEMI||LA13_0==SOR||LA13_0==STD||LA13_0==UNR) ) {
                    alt13=1;
                }


                switch (alt13) {
                case 1 :
                    {
                    pushFollow(FOLLOW_op_block_in_opdef5283);
                    op_block14=op_block();

                    state._fsp--;


                    // Comment and empty-statement blocks return null, and that null is added to
                    // the list as well.
                    stmtList.add(op_block14);

                    }
                    break;

                default :
                    break loop13;
                }
            } while (true);


            match(input,RCURLY,FOLLOW_RCURLY_in_opdef5289); 

            // The operator is registered only after its body is parsed, so its own name is not yet
            // defined while its blocks are read.
            tab.defOp((IDENT15!=null?IDENT15.getText():null), new UserDefinedOperator((IDENT15!=null?IDENT15.getText():null), stmtList), input);
             
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "opdef"



    // $ANTLR start "op_block"
    public final Statement op_block() throws RecognitionException {
        Statement stmt = null;


        Token IDENT16=null;
        Token IDENT25=null;
        ParserRuleReturnScope op18 =null;

        ParserRuleReturnScope del_op20 =null;

        ParserRuleReturnScope lit_type22 =null;

        ParserRuleReturnScope mut_op24 =null;

        Set<String> ops =null;

        MutationOperatorType mut_kind17 =null;

        boolean scope_prefix19 =false;

        boolean scope_prefix21 =false;

        boolean scope_prefix23 =false;


        	// Default replacement set. The replacement branch overwrites it, and the delete and
        	// literal branches replace it with their marker sets.
        	Set<String> opList = Collections.emptySet();
        	
        try {
            // Same choice as in stmt, with these differences: an IDENT alone always means a nested
            // operator reference, there is no vardef, opdef or scope, and every branch matches its
            // own ';'.
            int alt15=7;
            switch ( input.LA(1) ) {
            case IDENT:
                {
                alt15=5;
                }
                break;
            case BIN:
            case UNR:
                {
                alt15=1;
                }
                break;
            case DEL:
                {
                alt15=2;
                }
                break;
            case LIT:
                {
                alt15=3;
                }
                break;
            case LVR:
            case MINUS:
            case SOR:
            case AOR:
            case LOR:
            case COR:
            case STD:
            case EVR:
            case ROR:
            case ORU:
                {
                alt15=4;
                }
                break;
            case COMMENT:
                {
                alt15=6;
                }
                break;
            case SEMI:
                {
                alt15=7;
                }
                break;
            case PLUS:
                {
                switch ( input.LA(2) ) {
                case BIN:
                case UNR:
                    {
                    alt15=1;
                    }
                    break;
                case DEL:
                    {
                    alt15=2;
                    }
                    break;
                case LIT:
                    {
                    alt15=3;
                    }
                    break;
                case LVR:
                case SOR:
                case AOR:
                case LOR:
                case COR:
                case STD:
                case EVR:
                case ROR:
                case ORU:
                    {
                    alt15=4;
                    }
                    break;
                default:
                    int nvaeMark = input.mark();
                    try {
                        input.consume();
                        NoViableAltException nvae =
                            new NoViableAltException("", 15, 1, input);

                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }

                }

                }
                break;
            case LOGICAL_NOT:
                {
                switch ( input.LA(2) ) {
                case BIN:
                case UNR:
                    {
                    alt15=1;
                    }
                    break;
                case DEL:
                    {
                    alt15=2;
                    }
                    break;
                case LIT:
                    {
                    alt15=3;
                    }
                    break;
                default:
                    int nvaeMark = input.mark();
                    try {
                        input.consume();
                        NoViableAltException nvae =
                            new NoViableAltException("", 15, 4, input);

                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }

                }

                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 15, 0, input);

                throw nvae;

            }

            // Each branch builds a Statement to run later instead of changing the tree now. The
            // scope comes from the call that executes the operator.
            switch (alt15) {
                case 1 :
                    {
                    pushFollow(FOLLOW_scope_prefix_in_op_block5364);
                    scope_prefix19=scope_prefix();

                    state._fsp--;


                    pushFollow(FOLLOW_mut_kind_in_op_block5366);
                    mut_kind17=mut_kind();

                    state._fsp--;


                    match(input,LPAREN,FOLLOW_LPAREN_in_op_block5368); 

                    pushFollow(FOLLOW_op_in_op_block5370);
                    op18=op();

                    state._fsp--;


                    match(input,RPAREN,FOLLOW_RPAREN_in_op_block5372); 

                    match(input,ARROW,FOLLOW_ARROW_in_op_block5374); 

                    // Mirrors replace_stmt, except that no scope may appear between ')' and '->'.
                    int alt14=2;
                    int LA14_0 = input.LA(1);

                    if ( (LA14_0==LCURLY) ) {
                        alt14=1;
                    }
                    else if ( (LA14_0==IDENT) ) {
                        alt14=2;
                    }
                    else {
                        NoViableAltException nvae =
                            new NoViableAltException("", 14, 0, input);

                        throw nvae;

                    }
                    switch (alt14) {
                        case 1 :
                            {
                            pushFollow(FOLLOW_op_list_in_op_block5398);
                            ops=op_list();

                            state._fsp--;


                            opList = ops;

                            }
                            break;
                        case 2 :
                            {
                            IDENT16=(Token)match(input,IDENT,FOLLOW_IDENT_in_op_block5422); 

                            opList = tab.getOpSet((IDENT16!=null?IDENT16.getText():null), input);

                            }
                            break;

                    }


                    match(input,SEMI,FOLLOW_SEMI_in_op_block5444); 

                    stmt = new ReplacementStatement(mut_kind17, (op18!=null?input.toString(op18.start,op18.stop):null), 
                        										opList, scope_prefix19);

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_scope_prefix_in_op_block5480);
                    scope_prefix21=scope_prefix();

                    state._fsp--;


                    match(input,DEL,FOLLOW_DEL_in_op_block5482); 

                    match(input,LPAREN,FOLLOW_LPAREN_in_op_block5484); 

                    pushFollow(FOLLOW_del_op_in_op_block5486);
                    del_op20=del_op();

                    state._fsp--;


                    match(input,RPAREN,FOLLOW_RPAREN_in_op_block5488); 

                    match(input,SEMI,FOLLOW_SEMI_in_op_block5490); 

                     // The marker set and the DEL kind are the same ones delete_stmt uses.
                     opList = Collections.singleton("NO-OP");
                    			stmt = new ReplacementStatement(MutationOperatorType.DEL, 
                    										 (del_op20!=null?input.toString(del_op20.start,del_op20.stop):null), 
                    										 opList, scope_prefix21); 
                    		

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_scope_prefix_in_op_block5526);
                    scope_prefix23=scope_prefix();

                    state._fsp--;


                    match(input,LIT,FOLLOW_LIT_in_op_block5528); 

                    match(input,LPAREN,FOLLOW_LPAREN_in_op_block5530); 

                    pushFollow(FOLLOW_lit_type_in_op_block5532);
                    lit_type22=lit_type();

                    state._fsp--;


                    match(input,RPAREN,FOLLOW_RPAREN_in_op_block5534); 

                    match(input,SEMI,FOLLOW_SEMI_in_op_block5536); 

                    // The marker set and the LIT kind are the same ones lit_stmt uses.
                    opList = Collections.singleton("ALL");
                    		 	stmt = new ReplacementStatement(MutationOperatorType.LIT, (lit_type22!=null?input.toString(lit_type22.start,lit_type22.stop):null), 
                    								 opList, scope_prefix23);
                    		

                    }
                    break;
                case 4 :
                    {
                    pushFollow(FOLLOW_mut_op_in_op_block5573);
                    mut_op24=mut_op();

                    state._fsp--;


                    match(input,SEMI,FOLLOW_SEMI_in_op_block5575); 

                    // A sign plus an operator name becomes a CallStatement. '-' gives remove true;
                    // '+' or no sign gives false.
                    stmt = new CallStatement((mut_op24!=null?((mut_op_return)mut_op24).op:null), (mut_op24!=null?((mut_op_return)mut_op24).remove:false));

                    }
                    break;
                case 5 :
                    {
                    IDENT25=(Token)match(input,IDENT,FOLLOW_IDENT_in_op_block5595); 

                    match(input,SEMI,FOLLOW_SEMI_in_op_block5597); 

                    // Refers to another user-defined operator, fetched from the symbol table now.
                    // The returned operator is used directly as this block's Statement.
                    stmt = tab.getOperator((IDENT25!=null?IDENT25.getText():null), input);

                    }
                    break;
                case 6 :
                    {
                    // Comments and bare ';' produce no Statement, so null is returned for them.
                    match(input,COMMENT,FOLLOW_COMMENT_in_op_block5617); 

                    }
                    break;
                case 7 :
                    {
                    match(input,SEMI,FOLLOW_SEMI_in_op_block5635); 

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return stmt;
    }
    // $ANTLR end "op_block"



    // $ANTLR start "call"
    public final void call() throws RecognitionException {
        Token IDENT28=null;
        List<String> stmt_scope26 =null;

        ParserRuleReturnScope mut_op27 =null;

        List<String> stmt_scope29 =null;


        try {
            int alt16=2;
            int LA16_0 = input.LA(1);

            // Operator names and signs start a built-in operator call, and an IDENT starts a call
            // to a user-defined operator. Both forms take an optional scope after the name.
            if ( (LA16_0==AOR||LA16_0==COR||LA16_0==EVR||LA16_0==LOR||(LA16_0>=LVR && LA16_0<=MINUS)||LA16_0==ORU||LA16_0==PLUS||LA16_0==ROR||LA16_0==SOR||LA16_0==STD) ) {
                alt16=1;
            }
            else if ( (LA16_0==IDENT) ) {
                alt16=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 16, 0, input);

                throw nvae;

            }
            switch (alt16) {
                case 1 :
                    {
                    pushFollow(FOLLOW_mut_op_in_call5667);
                    mut_op27=mut_op();

                    state._fsp--;


                    pushFollow(FOLLOW_stmt_scope_in_call5669);
                    stmt_scope26=stmt_scope();

                    state._fsp--;


                    // Passes the operator, its remove flag and the parsed scope to the tree. A
                    // false result sets the error flag.
                    error |= !tree.enableOperator(stmt_scope26, (mut_op27!=null?((mut_op_return)mut_op27).op:null), (mut_op27!=null?((mut_op_return)mut_op27).remove:false));

                    }
                    break;
                case 2 :
                    {
                    IDENT28=(Token)match(input,IDENT,FOLLOW_IDENT_in_call5689); 

                    pushFollow(FOLLOW_stmt_scope_in_call5691);
                    stmt_scope29=stmt_scope();

                    state._fsp--;


                    // Executes the operator registered under this name against the tree, using the
                    // call's scope. Its boolean result feeds the error flag the same way. The name
                    // must come from an earlier opdef to be found.
                    error |= !tab.getOperator((IDENT28!=null?IDENT28.getText():null), input).execute(tree, stmt_scope29);

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "call"


 

    public static final BitSet FOLLOW_stmt_in_script3261 = new BitSet(new long[]{0xA8401040000E0442L,0x0000000448500501L});
    /**
     * Each FOLLOW_ set lists the token types that may come after one element at one place in a
     * rule. pushFollow and match hand these sets to the runtime, which uses them to resynchronise
     * after an error. The set for a position must change whenever the grammar around that position
     * changes.
     */
    public static final BitSet FOLLOW_vardef_in_stmt3280 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_stmt3282 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_call_in_stmt3300 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_stmt3302 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_replace_stmt_in_stmt3320 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_stmt3322 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_delete_stmt_in_stmt3340 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_stmt3342 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_lit_stmt_in_stmt3360 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_stmt3362 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_opdef_in_stmt3380 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMENT_in_stmt3398 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SEMI_in_stmt3416 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_scope_prefix_in_replace_stmt3459 = new BitSet(new long[]{0x0000000000000400L,0x0000000400000000L});
    public static final BitSet FOLLOW_mut_kind_in_replace_stmt3461 = new BitSet(new long[]{0x4000000000000000L});
    public static final BitSet FOLLOW_LPAREN_in_replace_stmt3463 = new BitSet(new long[]{0x1C38068820000810L,0x000000111288F4B5L});
    public static final BitSet FOLLOW_op_in_replace_stmt3465 = new BitSet(new long[]{0x0000000000000000L,0x0000000000200000L});
    public static final BitSet FOLLOW_RPAREN_in_replace_stmt3467 = new BitSet(new long[]{0x0010000000000080L});
    public static final BitSet FOLLOW_stmt_scope_in_replace_stmt3469 = new BitSet(new long[]{0x0000000000000080L});
    public static final BitSet FOLLOW_ARROW_in_replace_stmt3473 = new BitSet(new long[]{0x0004100000000000L});
    public static final BitSet FOLLOW_op_list_in_replace_stmt3494 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENT_in_replace_stmt3532 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_scope_prefix_in_delete_stmt3630 = new BitSet(new long[]{0x0000000000080000L});
    public static final BitSet FOLLOW_DEL_in_delete_stmt3632 = new BitSet(new long[]{0x4000000000000000L});
    public static final BitSet FOLLOW_LPAREN_in_delete_stmt3634 = new BitSet(new long[]{0x000000000FE00000L});
    public static final BitSet FOLLOW_del_op_in_delete_stmt3636 = new BitSet(new long[]{0x0000000000000000L,0x0000000000200000L});
    public static final BitSet FOLLOW_RPAREN_in_delete_stmt3638 = new BitSet(new long[]{0x0010000000000000L});
    public static final BitSet FOLLOW_stmt_scope_in_delete_stmt3640 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_scope_prefix_in_lit_stmt3704 = new BitSet(new long[]{0x0040000000000000L});
    public static final BitSet FOLLOW_LIT_in_lit_stmt3706 = new BitSet(new long[]{0x4000000000000000L});
    public static final BitSet FOLLOW_LPAREN_in_lit_stmt3708 = new BitSet(new long[]{0x0380000000000000L});
    public static final BitSet FOLLOW_lit_type_in_lit_stmt3710 = new BitSet(new long[]{0x0000000000000000L,0x0000000000200000L});
    public static final BitSet FOLLOW_RPAREN_in_lit_stmt3712 = new BitSet(new long[]{0x0010000000000000L});
    public static final BitSet FOLLOW_stmt_scope_in_lit_stmt3714 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PLUS_in_scope_prefix3765 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOGICAL_NOT_in_scope_prefix3771 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LESS_THAN_in_stmt_scope3862 = new BitSet(new long[]{0x0000100000000000L,0x0000000080000000L});
    public static final BitSet FOLLOW_IDENT_in_stmt_scope3894 = new BitSet(new long[]{0x0000040000000000L});
    public static final BitSet FOLLOW_STRING_LIT_in_stmt_scope3916 = new BitSet(new long[]{0x0000040000000000L});
    public static final BitSet FOLLOW_GREATER_THAN_in_stmt_scope3936 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BIN_in_mut_kind3979 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UNR_in_mut_kind3999 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * The sets after '+' and after '-' in mut_op are identical, because either sign is followed by
     * one operator name.
     */
    public static final BitSet FOLLOW_PLUS_in_mut_op4042 = new BitSet(new long[]{0xA000004000040040L,0x0000000048100100L});
    public static final BitSet FOLLOW_MINUS_in_mut_op4047 = new BitSet(new long[]{0xA000004000040040L,0x0000000048100100L});
    public static final BitSet FOLLOW_AOR_in_mut_op4069 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOR_in_mut_op4089 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COR_in_mut_op4109 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ROR_in_mut_op4129 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SOR_in_mut_op4149 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ORU_in_mut_op4169 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LVR_in_mut_op4189 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_EVR_in_mut_op4209 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STD_in_mut_op4229 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Same words as the set after '(' in replace_stmt and op_block, since in each of these places
     * the next element is op().
     */
    public static final BitSet FOLLOW_LCURLY_in_op_list4291 = new BitSet(new long[]{0x1C38068820000810L,0x000000111288F4B5L});
    public static final BitSet FOLLOW_op_in_op_list4295 = new BitSet(new long[]{0x0000000000010000L,0x0000000000040000L});
    public static final BitSet FOLLOW_COMMA_in_op_list4300 = new BitSet(new long[]{0x1C38068820000810L,0x000000111288F4B5L});
    public static final BitSet FOLLOW_op_in_op_list4304 = new BitSet(new long[]{0x0000000000010000L,0x0000000000040000L});
    public static final BitSet FOLLOW_RCURLY_in_op_list4324 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENT_in_vardef5163 = new BitSet(new long[]{0x0000000000000100L});
    public static final BitSet FOLLOW_ASSIGN_in_vardef5165 = new BitSet(new long[]{0x0004000000000000L,0x0000000080000000L});
    public static final BitSet FOLLOW_STRING_LIT_in_vardef5187 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_op_list_in_vardef5209 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENT_in_opdef5278 = new BitSet(new long[]{0x0004000000000000L});
    /**
     * After '{' and after each op_block the same tokens may follow, so these two entries are
     * identical.
     */
    public static final BitSet FOLLOW_LCURLY_in_opdef5280 = new BitSet(new long[]{0xA8401040000E0440L,0x0000000448540501L});
    public static final BitSet FOLLOW_op_block_in_opdef5283 = new BitSet(new long[]{0xA8401040000E0440L,0x0000000448540501L});
    public static final BitSet FOLLOW_RCURLY_in_opdef5289 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_scope_prefix_in_op_block5364 = new BitSet(new long[]{0x0000000000000400L,0x0000000400000000L});
    public static final BitSet FOLLOW_mut_kind_in_op_block5366 = new BitSet(new long[]{0x4000000000000000L});
    public static final BitSet FOLLOW_LPAREN_in_op_block5368 = new BitSet(new long[]{0x1C38068820000810L,0x000000111288F4B5L});
    public static final BitSet FOLLOW_op_in_op_block5370 = new BitSet(new long[]{0x0000000000000000L,0x0000000000200000L});
    public static final BitSet FOLLOW_RPAREN_in_op_block5372 = new BitSet(new long[]{0x0000000000000080L});
    public static final BitSet FOLLOW_ARROW_in_op_block5374 = new BitSet(new long[]{0x0004100000000000L});
    public static final BitSet FOLLOW_op_list_in_op_block5398 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_IDENT_in_op_block5422 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_op_block5444 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_scope_prefix_in_op_block5480 = new BitSet(new long[]{0x0000000000080000L});
    public static final BitSet FOLLOW_DEL_in_op_block5482 = new BitSet(new long[]{0x4000000000000000L});
    public static final BitSet FOLLOW_LPAREN_in_op_block5484 = new BitSet(new long[]{0x000000000FE00000L});
    public static final BitSet FOLLOW_del_op_in_op_block5486 = new BitSet(new long[]{0x0000000000000000L,0x0000000000200000L});
    public static final BitSet FOLLOW_RPAREN_in_op_block5488 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_op_block5490 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_scope_prefix_in_op_block5526 = new BitSet(new long[]{0x0040000000000000L});
    public static final BitSet FOLLOW_LIT_in_op_block5528 = new BitSet(new long[]{0x4000000000000000L});
    public static final BitSet FOLLOW_LPAREN_in_op_block5530 = new BitSet(new long[]{0x0380000000000000L});
    public static final BitSet FOLLOW_lit_type_in_op_block5532 = new BitSet(new long[]{0x0000000000000000L,0x0000000000200000L});
    public static final BitSet FOLLOW_RPAREN_in_op_block5534 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_op_block5536 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_mut_op_in_op_block5573 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_op_block5575 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENT_in_op_block5595 = new BitSet(new long[]{0x0000000000000000L,0x0000000000400000L});
    public static final BitSet FOLLOW_SEMI_in_op_block5597 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMENT_in_op_block5617 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SEMI_in_op_block5635 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Within call, a built-in operator and an IDENT are followed by the same set, since each may
     * be followed by an optional scope.
     */
    public static final BitSet FOLLOW_mut_op_in_call5667 = new BitSet(new long[]{0x0010000000000000L});
    public static final BitSet FOLLOW_stmt_scope_in_call5669 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENT_in_call5689 = new BitSet(new long[]{0x0010000000000000L});
    public static final BitSet FOLLOW_stmt_scope_in_call5691 = new BitSet(new long[]{0x0000000000000002L});

}
