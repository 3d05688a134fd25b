/*
 * Parses arithmetic expressions with the operators + - * / ^ % and parentheses, and evaluates them
 * over numbers and named variables. convertToPostFix turns infix text into a comma-separated
 * postfix string using an operator stack, and records each non-numeric operand in variablesHash
 * with an empty value. Values must then be put into that table, through setVariablesHash or the
 * console prompt in getValuesForVariables. After that, evaluateExpr computes the postfix string
 * with a value stack. Failures return null or -1 and leave a text in errorMessage.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExpressionParser implements Serializable{

	/**
	 * Maps each variable name to its value string; convertToPostFix replaces it with a fresh
	 * table, so values must be supplied after conversion and before evaluation.
	 */
	private Hashtable variablesHash;
        /**
         * Holds only the latest message from errMsg and is never cleared on success, so it is
         * meaningful only after a call signals failure.
         */
        String errorMessage = "";


	/**
	 *
	 *      Converts an infix expression to its postfix form
	**/
	public String convertToPostFix(String Expression)
	{
		variablesHash = new Hashtable();
		Vector stack = new Vector();
		String pchar="";
		String pfix="";
		// operator is true while an operand is expected (at the start, after an operator or "(").
		// Uniminus marks a pending sign. paran is true right after "(". afterOtherThanOperators is
		// true after an operand or ")", so a following operand or "(" is rejected. openPara counts
		// unclosed parentheses.
		boolean operator=true;
		boolean Uniminus=false;
		boolean paran=false;
		int openPara=0;
		boolean afterOtherThanOperators = false;
		boolean afterVar = false;

		// The "#" sentinel ends the token loop. The copy pushed on the stack has priority 0, so
		// the popping loops stop at it. Delimiters are returned as tokens, and spaces are then
		// skipped.
		Expression+="#";
		stack.addElement("#");
		StringTokenizer Ptok=new StringTokenizer(Expression,"+-*/^%()# ",true);
		do
		{
			pchar=Ptok.nextToken();
			if(pchar.equals(" "))
				continue;
			if(oper(pchar) )
			{
				// A sign followed by yet another operator.
				if(Uniminus==true)
				{
                                        errMsg("two/three operators consequtively");
					return null;
				}
				// Right after "(" any operator is rejected, including a leading sign.
				if(paran==true)
				{
                                        errMsg("Invalid Expression satement at 46"+pfix);
 					return null;
				}
                                if (operator == false) {
					String popchar=pop(stack);
					// Using >= pops equal priorities too, so every operator is left-associative:
					// "2^3^2" becomes 2,3,^,2,^, which is (2^3)^2 = 64.
					while(priority(popchar) >= priority(pchar))
					{
						pfix+=popchar+",";
						popchar=pop(stack);
					}
					// The first item with lower priority was popped only to compare, so it goes
					// back under the new operator.
					push(stack,popchar);
					push(stack,pchar);
					operator=true;
					paran=false;
					afterVar = false;
					afterOtherThanOperators = false;
				}
				else
				{
					// a unary plus is ignored, a unary minus is applied to the next operand
					if(pchar.equals("-"))
						Uniminus=true;
					else if(!pchar.equals("+"))
					{
                                                errMsg("Two operators together");
						return null;
					}
				}
			}
			else if(pchar.equals("("))
			{
				if(afterOtherThanOperators)
				{
                                        errMsg("Invalid Expression satement at 87 "+pfix);
					return null;
				}
				openPara++;
				if(afterVar)
				{
                                        errMsg("Invalid Input a variable should be followed by an operator");
					return null;
				}
				push(stack,pchar);
				operator=true;
				paran=true;
				afterOtherThanOperators = false;
			}
			else if(pchar.equals("#"))
			{
				String popchar=pop(stack);
				if( openPara != 0)
                                {
                                        errMsg("mismatched paranthesis");
 					return null;
                                }
				// operator starts true, so an empty input, or one ending in an operator or "(", is
				// reported as incomplete.
				if( operator==true || paran==true )
				{
                                        errMsg("Incomplete Expression");
                                	return null;
				}
				// Flushes the remaining operators, for example "a+b*2" gives "a,b,2," then "*,"
				// then "+,".
				while(popchar.equals("#")==false)
				{
					pfix+=popchar+",";
					popchar=pop(stack);
				}
				operator=false;
				paran=false;
				afterVar = false;
				afterOtherThanOperators = false;
			}
			else if(pchar.equals(")"))
			{
				String popchar=pop(stack);
				openPara--;
				if( openPara < 0)
                                {
                                        errMsg("mismatched paranthesis");
 					return null;
                                }
				if( operator==true )
				{
                                        errMsg("Invalid Expression satement at 132 "+pfix);
                                	return null;
				}
				// The matching "(" is popped and dropped; parentheses never reach the output.
				while(popchar.equals("(")==false)
				{
					pfix+=popchar+",";
					popchar=pop(stack);
				}
				operator=false;
				paran=false;
				afterOtherThanOperators = true;
				afterVar = false;
			}
			else
			{
				if(afterOtherThanOperators)
				{
                                        errMsg("Invalid Expression satement at 149"+pfix);
					return null;
				}
				if(Uniminus==true)
				{
					// A unary minus is encoded as zero minus the operand: "-x" becomes "0,x,-,".
					pfix+="0,";
					pfix+=pchar+",";
					pfix+="-,";
					Uniminus=false;
				}
				else
					pfix+=pchar+",";
				operator=false;
				paran=false;
				afterVar = true;
				afterOtherThanOperators = true;
                                // Numeric tokens are not recorded; anything Double parses counts
                                // as a number.
                                if(isNumber(pchar) == false)
                                        variablesHash.put(pchar,"");
			}
		}while(pchar.equals("#") == false);
		// The result ends with a comma; StringTokenizer skips the empty last token.
		return pfix;
	}


	/**
	 *
	 *       Evaluates the given expression in Postfix form
	**/
	public double evaluateExpr(String pfix)
	{
		Vector stack =new Vector();
		String temp="";
		// Covers the null that convertToPostFix returns on error.
		if((pfix == null) || (pfix.equals("")))
		{
                        errMsg("String not proper");
                        return -1;
		}
		StringTokenizer pftok=new StringTokenizer(pfix,",");
		while(pftok.hasMoreTokens())
		{
			temp= pftok.nextToken();
			if(isNumber(temp))
				push(stack,temp);
			else if(oper(temp)==true)
			{
				// Java evaluates arguments left to right, so the first pop is the right operand:
				// "8,2,/" calls applyOperator("2","8","/") and yields 4.0.
				temp = applyOperator(pop(stack),pop(stack),temp);
				push(stack,temp);
			}
			else
			{
				// A variable is replaced by its value string from the table; a name with no value
				// pushes null.
				push(stack,(String)variablesHash.get(temp));
			}
		}
		temp=pop(stack);
		double ans=new Double(temp).doubleValue();
		return ans;
	}


	/** Applies the operator to the two values popped
	* from the result stack
	*/
	private String applyOperator(String Sop1,String Sop2,String oper)
	{
		// Sop1 is the right-hand operand (popped first), hence the swap.
		double op2=new Double(Sop1).doubleValue();
		double op1=new Double(Sop2).doubleValue();
		double ans=0;
		if(oper.equals("^"))
			ans= Math.pow(op1,op2);
		else if(oper.equals("*"))
			ans= op1*op2;
		else if(oper.equals("/"))
			ans= op1/op2;
		else if(oper.equals("+"))
			ans= op1+op2;
		else if(oper.equals("-"))
			ans= op1-op2;
		else if(oper.equals("%"))
                {
                        // Only % checks for a zero divisor; "/" follows double arithmetic, so 8/0
                        // gives Infinity.
                        if(op2 == 0)
                        {
                                errMsg("Can't Proceed Since a Divide by Zero Operation attempted");
                                return null;
                        }
                        ans= op1%op2;
                }
		return String.valueOf(ans);
	}


	/**
	*  This is a simple check that checks if the string is an operator
	*/
	private boolean oper(String str)
	{
		if(str.equals("+"))
			return true;
		else if(str.equals("-"))
			return true;
		else if(str.equals("*"))
			return true;
		else if(str.equals("/"))
			return true;
		else if(str.equals("^"))
			return true;
		else if(str.equals("%"))
			return true;
		else
			return false;
	}

	/**
	 * Prompts on standard input for each recorded variable, trims the line and stores it; a read
	 * exception logs and terminates the process.
	 */
	private void getValuesForVariables()
	{
		String key;
		String value="";
		Enumeration enum1 = variablesHash.keys();
		while(enum1.hasMoreElements())
		{
			key = (String)enum1.nextElement();
			System.out.println("Enter the value for "+key+" : ");
			DataInputStream in = new DataInputStream(System.in);
			try {
			value = in.readLine();
			}
			catch(Exception e)
			{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid Input"),null);
				System.exit(1);
			}
			System.out.print("INPUT: ");
			System.out.println(value);
			value = value.trim();
			variablesHash.put(key,value);
		}
	}




	private int priority(String str)
	{
		// Ranks are ^ and % 3, * and / 2, + and - 1. Brackets and the sentinel get 0, so no
		// operator ever pops them.
		if(str.equals("^")||str.equals("%"))
			return 3;
		else if(str.equals("*") || str.equals("/"))
			return 2;
		else if(str.equals("+") || str.equals("-"))
			return 1;
		else if(str.equals(")")|| str.equals("#")||str.equals("("))
			return 0;
		else
                {
                        // An unknown token also ranks 0 and records a message, but conversion
                        // carries on.
                        errMsg("Given Precedece Character is invalid "+str);
			return 0;
                }
	}

	/**
	*  This checks if the string is a number (double)
	*/

	private boolean isNumber(String no)
	{
		try {
			no = no.trim();
			// Double parsing also accepts forms such as "1.5", "NaN" or "Infinity", so such tokens
			// are treated as numbers, not variables.
			new Double(no.trim()).doubleValue();
			return true;
		}
		catch (NumberFormatException nf)
		{
			return false;
		}
	}

	/** This pops out the top most element from the stack
	*/

        public String pop(Vector v)
        {
                // An empty stack yields null instead of throwing.
                if(v.size()==0)
                {
                        return null;
                }
                String temp=(String)v.lastElement();
                v.removeElementAt(v.size()-1);
                return temp;
        }

	/** Pushes the New element into the stack
	*/

        public void push(Vector v,String Sop)
        {
                v.addElement(Sop);
        }

	/**
	*  Records the error message
	*/

        public void errMsg(String errStr)
        {
		errorMessage = errStr;
        }

	/**
	*  This sets the variable name and its value pairs
	* to the Hashtable
	*/

	public void setVariablesHash(Hashtable variablesHash)
	{
		this.variablesHash = variablesHash;
	}


	/**
	*  This returns the Hashtable that contains the variable Names
	* and its values
	*/


	public Hashtable getVariablesHash()
	{
		return this.variablesHash;
	}

	public static void main(String args[])
	{
		ExpressionParser expParser = new ExpressionParser();
                // The expression is taken from the first argument; variable values are then read
                // interactively.
                String pfix = expParser.convertToPostFix(args[0]);
		if(pfix == null)
                {
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("PostFix Form is NULL"),null);
                        System.exit(1);
                }
		expParser.getValuesForVariables();
		System.out.println("Value of Expression is: "+expParser.evaluateExpr(pfix));
	}


  /**
   * Getter for property errorMessage.
   * @return Value of property errorMessage.
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Setter for property errorMessage.
   * @param errorMessage New value of property errorMessage.
   */
  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

}
