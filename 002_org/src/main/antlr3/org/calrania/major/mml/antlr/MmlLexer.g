lexer grammar MmlLexer;
// SKELETON
options { tokenVocab=Mml; }
@header { package org.calrania.major.mml.antlr; }
WS : (' '|'\t'|'\r'|'\n')+ { $channel=HIDDEN; } ;
