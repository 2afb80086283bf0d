/*
 * Lexer of the Mutation Model Language. Token types come from Mml.tokens (MmlParser's constants);
 * the parser stores the texts of operator, DEL_* and LIT_* tokens as the names that SymtabUtil
 * enters and the Mutator looks up.
 */
lexer grammar MmlLexer;
options { tokenVocab=Mml; }
@header { package org.calrania.major.mml.antlr; }
@members {
  // count the characters no rule matches, as the parser counts its syntax errors
  @Override
  public void reportError(RecognitionException e) {
    state.syntaxErrors++;
    super.reportError(e);
  }
}

// keywords (before IDENT, which would match them too)
BIN : 'BIN' ;
UNR : 'UNR' ;
DEL : 'DEL' ;
LIT : 'LIT' ;
AOR : 'AOR' ;
LOR : 'LOR' ;
SOR : 'SOR' ;
COR : 'COR' ;
ROR : 'ROR' ;
ORU : 'ORU' ;
LVR : 'LVR' ;
EVR : 'EVR' ;
STD : 'STD' ;
LHS : 'LHS' ;
RHS : 'RHS' ;
TRUE : 'TRUE' ;
FALSE : 'FALSE' ;

// statement kinds of DEL, literal kinds of LIT (MutationProvider.STD_TYPE and LIT_TYPE names)
DEL_CALL : 'CALL' ;
DEL_INC : 'INC' ;
DEL_DEC : 'DEC' ;
DEL_ASSIGN : 'ASSIGN' ;
DEL_CONT : 'CONT' ;
DEL_BREAK : 'BREAK' ;
DEL_RETURN : 'RETURN' ;
LIT_BOOLEAN : 'BOOLEAN' ;
LIT_NUMBER : 'NUMBER' ;
LIT_STRING : 'STRING' ;

// increment and decrement: '_' marks the side of the operand
PRE_INC : '++_' ;
POST_INC : '_++' ;
PRE_DEC : '--_' ;
POST_DEC : '_--' ;

// Java operators
PLUS : '+' ;
MINUS : '-' ;
STAR : '*' ;
DIV : '/' ;
MOD : '%' ;
AND : '&' ;
OR : '|' ;
XOR : '^' ;
NOT : '~' ;
LOGICAL_NOT : '!' ;
LOGICAL_AND : '&&' ;
LOGICAL_OR : '||' ;
SHIFT_LEFT : '<<' ;
SHIFT_RIGHT : '>>' ;
BIT_SHIFT_RIGHT : '>>>' ;
EQUAL : '==' ;
NOT_EQUAL : '!=' ;
LESS_THAN : '<' ;
LESS_OR_EQUAL : '<=' ;
GREATER_THAN : '>' ;
GREATER_OR_EQUAL : '>=' ;
ASSIGN : '=' ;
PLUS_ASSIGN : '+=' ;
MINUS_ASSIGN : '-=' ;
STAR_ASSIGN : '*=' ;
DIV_ASSIGN : '/=' ;
MOD_ASSIGN : '%=' ;
AND_ASSIGN : '&=' ;
OR_ASSIGN : '|=' ;
XOR_ASSIGN : '^=' ;
SHIFT_LEFT_ASSIGN : '<<=' ;
SHIFT_RIGHT_ASSIGN : '>>=' ;
BIT_SHIFT_RIGHT_ASSIGN : '>>>=' ;

ARROW : '->' ;
LPAREN : '(' ;
RPAREN : ')' ;
LCURLY : '{' ;
RCURLY : '}' ;
COMMA : ',' ;
SEMI : ';' ;

IDENT : IDENT_START (IDENT_START | DIG)* ;
fragment IDENT_START : 'a'..'z' | 'A'..'Z' | '_' ;
fragment DIG : '0'..'9' ;

// the parser matches the text between the quotes as a flatname or scope
STRING_LIT : '"' (~('"' | '\r' | '\n'))* '"' { setText(getText().substring(1, getText().length() - 1)); } ;

// comments reach the parser, whose stmt and op_block accept them
COMMENT : '//' (~('\r' | '\n'))* | '/*' (options { greedy=false; } : .)* '*/' ;

WS : (' ' | '\t' | '\r' | '\n')+ { $channel=HIDDEN; } ;
