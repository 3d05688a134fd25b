/*
 * Builds JDT DOM nodes for generated code from one static AST held by the class, so setAST must be
 * called with the target compilation unit's AST before any builder runs, and again before
 * generating into another unit. Each builder makes a fresh node and wires in the parts it is
 * given. Nodes passed in become children of the new node, and a JDT node can have only one parent,
 * so each node passed may be used in only one built node.
 */
package com.adventnet.nms.edp.utils;

import java.util.Vector;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Builds JDT DOM nodes for the source generators. All nodes come from the AST given to setAST,
 * which must be the AST of the compilation unit they go into.
 */
public class CodeGenUtil
{
	/**
	 * Shared by every builder and dereferenced by each of them; it stays null until setAST is
	 * called.
	 */
	private static AST ast;

	public static void setAST(AST newAst)
	{
		ast = newAst;
	}

	/** {"adp", "getName"} gives adp.getName(); {"NmsLogMgr", "TOPOUSER", "log"} gives NmsLogMgr.TOPOUSER.log(). */
	public static MethodInvocation getMethodInvocation(String[] path)
	{
		return getMethodInvocation(path, new Expression[0]);
	}

	/**
	 * path must hold at least one element. All but the last element form the receiver as a simple
	 * or qualified name, and the last is the method name; a one-element path gives a call with no
	 * receiver, such as getName(). A null args array gives a call with no arguments.
	 */
	public static MethodInvocation getMethodInvocation(String[] path, Expression[] args)
	{
		MethodInvocation inv = ast.newMethodInvocation();
		// For {"adp", "getName"} the receiver array is {"adp"}; for a three-part path it is the
		// first two parts, which newName turns into a qualified name.
		if(path.length > 1)
		{
			String[] receiver = new String[path.length-1];
			System.arraycopy(path, 0, receiver, 0, receiver.length);
			inv.setExpression(ast.newName(receiver));
		}
		inv.setName(ast.newSimpleName(path[path.length-1]));
		if(args != null)
		{
			for(int i = 0; i < args.length; i++)
				inv.arguments().add(args[i]);
		}
		return inv;
	}

	public static InfixExpression getInfixExpression(Expression left, InfixExpression.Operator op, Expression right)
	{
		InfixExpression exp = ast.newInfixExpression();
		exp.setLeftOperand(left);
		exp.setOperator(op);
		exp.setRightOperand(right);
		return exp;
	}

	/** exp instanceof type */
	public static InstanceofExpression getInstanceOf(Expression exp, Type type)
	{
		InstanceofExpression inst = ast.newInstanceofExpression();
		inst.setLeftOperand(exp);
		inst.setRightOperand(type);
		return inst;
	}

	/** type name = init; */
	public static VariableDeclarationStatement getVariableDeclarationStatement(String type, String name, Expression init)
	{
		VariableDeclarationFragment frag = ast.newVariableDeclarationFragment();
		frag.setName(ast.newSimpleName(name));
		// A null init leaves a declaration with no initializer, such as "String name;".
		if(init != null)
			frag.setInitializer(init);
		VariableDeclarationStatement st = ast.newVariableDeclarationStatement(frag);
		// The type string goes through newName, so "java.util.Vector" becomes a qualified type and
		// "Vector" a simple one.
		st.setType(ast.newSimpleType(ast.newName(type)));
		return st;
	}

	public static Assignment getAssignment(Expression left, Expression right)
	{
		Assignment as = ast.newAssignment();
		as.setLeftHandSide(left);
		as.setRightHandSide(right);
		return as;
	}

	public static StringLiteral getStringLiteral(String value)
	{
		StringLiteral lit = ast.newStringLiteral();
		lit.setLiteralValue(value);
		return lit;
	}

	/** The Vector holds the parts of the name, e.g. NmsLogMgr, TOPOUSER. */
	public static Name getQualifiedName(Vector parts)
	{
		// Every element of parts must be a String, or the copy into a String array fails.
		return ast.newName((String[])parts.toArray(new String[parts.size()]));
	}

	/** com.x.Card gives Card. */
	public static String getNameWithoutPackage(String name)
	{
		// With no dot, lastIndexOf returns -1 and substring(0) gives back the whole name, so
		// "Card" stays "Card".
		return name.substring(name.lastIndexOf('.')+1);
	}

	public static ClassInstanceCreation getNewClassInstance(String type, Expression[] args)
	{
		ClassInstanceCreation inst = ast.newClassInstanceCreation();
		inst.setType(ast.newSimpleType(ast.newName(type)));
		// A null args array gives a creation with no arguments, as in new Card().
		if(args != null)
		{
			for(int i = 0; i < args.length; i++)
				inst.arguments().add(args[i]);
		}
		return inst;
	}

	public static ReturnStatement getReturn(Expression exp)
	{
		ReturnStatement ret = ast.newReturnStatement();
		ret.setExpression(exp);
		return ret;
	}

	public static Block getBlock(Statement[] statements)
	{
		Block block = ast.newBlock();
		// Statements are added in array order and each is moved into the new block as its child.
		for(int i = 0; i < statements.length; i++)
			block.statements().add(statements[i]);
		return block;
	}
}
