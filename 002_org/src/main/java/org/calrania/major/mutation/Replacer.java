package org.calrania.major.mutation;

import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCBinary;
import com.sun.tools.javac.tree.JCTree.JCConditional;
import com.sun.tools.javac.tree.JCTree.JCExpression;
import com.sun.tools.javac.tree.JCTree.JCExpressionStatement;
import com.sun.tools.javac.tree.JCTree.JCParens;
import com.sun.tools.javac.tree.JCTree.JCStatement;
import com.sun.tools.javac.tree.JCTree.JCTypeCast;
import com.sun.tools.javac.tree.JCTree.JCUnary;
import com.sun.tools.javac.tree.TreeTranslator;
import com.sun.tools.javac.util.Context;

import org.calrania.major.mutation.comp.ConstFoldWrapper;
import org.calrania.major.mutation.tree.TreeUtils;

/**
 * A class that can replace subtrees of the compilations tree.
 * Where possible, constant types of enclosing expressions are updated to reflect the new structure.
 */
public class Replacer {
  
  private Context context;

  /**
   * The context is passed on to the replacers, which use it for constant folding.
   */
  public Replacer(Context context) {
    this.context = context;
  }

  /**
   * Replace a {@link JCBinary} within another {@link JCTree} with a more general class.
   * Subtrees are matched by their position hash.
   */
  protected JCTree replaceExpression(JCTree toplevel, final JCBinary orig, final JCExpression mutant) {
    class BinaryReplacer extends ConstUpdatingReplacer {
      private BinaryReplacer(Context context) {
        super(context);
      }
      /**
       * Matching is by position hash rather than identity, so an equivalent node from another tree
       * instance still matches.
       */
      public void visitBinary(final JCBinary tree) {
        if(tree != null 
            && TreeUtils.getTreePosHash(tree) == TreeUtils.getTreePosHash(orig)) {
          result = mutant;
        } else {
          // The superclass visit translates the operands and refolds the constant type when an
          // operand changed.
          super.visitBinary(tree);
        }
      }
    }
    return new BinaryReplacer(context).translate(toplevel);
  }

  
  /**
   * Replace a {@link JCUnary} within another {@link JCTree} with a more general class.
   * Subtrees are matched by their position hash.
   */
  protected JCTree replaceExpression(JCTree toplevel, final JCUnary orig, final JCExpression mutant) {
    class UnaryReplacer extends ConstUpdatingReplacer {
      private UnaryReplacer(Context context) {
        super(context);
      }
      public void visitUnary(final JCUnary tree) {
        if(tree != null 
            && TreeUtils.getTreePosHash(tree) == TreeUtils.getTreePosHash(orig)) {
          result = mutant;
        } else {
          super.visitUnary(tree);
        }
      }
    }
    return new UnaryReplacer(context).translate(toplevel);
  }
  
 
  /**
   * Replace a {@link JCExpressionStatement} within another {@link JCTree}.
   * Subtrees are matched by their position hash.
   */
  protected JCTree replaceExpressionStatement(JCTree toplevel, final JCExpressionStatement orig, final JCExpressionStatement mutant) {
    // Extends the plain translator, so no constant types are updated after the statement is
    // replaced.
    class ExpressionStatementReplacer extends TreeTranslator {
      public void visitExec(final JCExpressionStatement tree) {
        if(tree != null 
            && TreeUtils.getTreePosHash(tree) == TreeUtils.getTreePosHash(orig)) {
          result = mutant;
        } else {
          super.visitExec(tree);
        }
      }
    }
    return new ExpressionStatementReplacer().translate(toplevel);
  }
  
  protected JCTree replaceStatement(JCTree toplevel, final JCStatement orig, final JCStatement mutant) {
    class StatementReplacer extends TreeTranslator {
      /**
       * Overriding translate catches a matching node of any kind before its visit method runs.
       */
      public <T extends JCTree> T translate(T tree) {
        if (tree != null
            && TreeUtils.getTreePosHash(tree) == TreeUtils.getTreePosHash(orig)) {
          return (T) mutant;
        } else {
          return super.translate(tree);
        }
      }
    }
    return new StatementReplacer().translate(toplevel);
  }
  
  protected JCTree replaceTree(JCTree toplevel, final JCTree orig, final JCTree mutant) {
    class TreeReplacer extends ConstUpdatingReplacer {

      private TreeReplacer(Context context) {
        super(context);
      }
      /**
       * Any node kind can be matched, and enclosing constant expressions are still refolded by the
       * superclass.
       */
      public <T extends JCTree> T translate(T tree) {
        if (tree != null
            && TreeUtils.getTreePosHash(tree) == TreeUtils.getTreePosHash(orig)) {
          return (T) mutant;
        } else {
          return super.translate(tree);
        }
      }
    }
    return new TreeReplacer(context).translate(toplevel);
  }
  
  
  /**
   * An abstract class that updates constant types upward in a {@link JCTree} after subtrees
   * have been translated. Constant folding (via {@link ConstFoldWrapper}) is only attempted
   * when an operand type changed and all involved operand types carry a constant value.
   */
  private abstract class ConstUpdatingReplacer extends TreeTranslator {
    private Context context;
    public ConstUpdatingReplacer(Context context) {
      this.context = context;
    }
    @Override
    public void visitConditional(JCConditional tree) {
      // The original operand types are saved before translation, so a change can be detected
      // afterward.
      Type condOrigType = tree.cond.type;
      Type trueOrigType = tree.truepart.type;
      Type falseOrigType = tree.falsepart.type;

      tree.cond = translate(tree.cond);
      tree.truepart = translate(tree.truepart);
      tree.falsepart = translate(tree.falsepart);
      
      Type condType = tree.cond.type;
      Type trueType = tree.truepart.type;
      Type falseType = tree.falsepart.type;
      
      // Retyping happens only when some part changed and all three parts are constants; otherwise
      // the old type stays.
      if( (! condType.equals(condOrigType) 
              || ! trueType.equals(trueOrigType)
              || ! falseType.equals(falseOrigType))
          && condType.constValue() != null
          && trueType.constValue() != null 
          && falseType.constValue() != null) {
            // The constant condition selects the branch type: a true condition takes truepart's
            // type.
            tree.type = condType.isTrue() ? trueType : falseType;
      }
      
      this.result = tree;
    }
    @Override
    public void visitParens(JCParens tree) {
      Type exprOrigType = tree.expr.type;

      tree.expr = translate(tree.expr);
      
      //Update the overall type if necessary
      if(! tree.expr.type.equals(exprOrigType)) {
        // Parentheses take the new inner type even when it is not constant, so enclosing nodes see
        // the change.
        tree.type = tree.expr.type;
      }
      
      this.result = tree;
    }
    @Override
    public void visitUnary(JCUnary tree) {
      Type argOrigType = tree.arg.type;

      tree.arg = translate(tree.arg);
      
      //Update the overall type if necessary
      if(! tree.arg.type.equals(argOrigType) && tree.arg.type.constValue() != null) {
        // The unary is refolded only when the new operand is constant, using the operator's opcode
        // on its new constant type.
        tree.setType(ConstFoldWrapper.fold1(context, tree.operator.opcode, tree.arg.type));
      }
      
      this.result = tree;
    }
    public void visitBinary(final JCBinary tree) {
      Type lhsOrigType = tree.lhs.type;
      Type rhsOrigType = tree.rhs.type;

      tree.lhs = translate(tree.lhs);
      tree.rhs = translate(tree.rhs);
      
      //Update the overall type if necessary
      if((! tree.lhs.type.equals(lhsOrigType) || ! tree.rhs.type.equals(rhsOrigType))
          && tree.lhs.type.constValue() != null && tree.rhs.type.constValue() != null) {
        // A binary is refolded only when an operand changed and both operands are now constants.
        Type constType = ConstFoldWrapper.fold2(context, tree.operator.opcode, tree.lhs.type, tree.rhs.type);
        if(constType != null) {
          tree.setType(constType);
        } else {
          // If folding yields null, the constant value is dropped by falling back to the base
          // type.
          tree.setType(tree.type.baseType());
        }
      }
      
      this.result = tree;
    }
    public void visitTypeCast(final JCTypeCast tree) {
      Type clazzOrigType = tree.clazz.type;
      Type exprOrigType = tree.expr.type;

      tree.clazz = translate(tree.clazz);
      tree.expr = translate(tree.expr);
      
      //Update the overall type if necessary
      if((! tree.clazz.type.equals(clazzOrigType) || ! tree.expr.type.equals(exprOrigType))
          && tree.expr.type.constValue() != null) {
        // A cast of a constant keeps its target type but carries the new constant value of the
        // expression, converted to that type as javac does.
        tree.type = ConstFoldWrapper.coerce(context, tree.expr.type, tree.type);
      }
      
      this.result = tree;
    }
  }
}
